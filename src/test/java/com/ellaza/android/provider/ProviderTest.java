/*
 * Runs a Provider subclass against a local HttpServer on a free loopback port. Before each test
 * the server starts; CityProvider then posts a fixed JSON body to it, and the listener stores the
 * result code and parsed result for the test to check. The server keeps the posted body in posted
 * and replies with whatever HTTP status the status field holds, so a test sets status before
 * querying to reach the error path. query() idles the main looper while it waits, so the
 * listener's call can run.
 */
package com.ellaza.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A provider as the app writes one: it posts to a loopback server and gets a parsed result on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderTest {
    private HttpServer server;
    /**
     * Volatile because the server thread reads status and the test thread writes it; posted
     * crosses threads the other way.
     */
    private volatile int status = 200;
    private volatile String posted;
    private int resultCode;
    private ProviderResult result;

    /**
     * Sends request type 7 with a fixed body; the listener asserts requestCode 7, so the type
     * given here must come back as the request code.
     */
    static class CityProvider extends Provider {
        CityProvider(Context context) {
            super(context);
        }

        void query(String url) {
            getDataFromNet(7, 0, url, "{\"city\":\"beijing\"}");
        }

        @Override
        public ResultParser createResultParser() {
            return new ResultParser() {
                @Override
                public ProviderResult parseResult(int requestType, int responseType, String jsonStr) {
                    // parseBaseResult is enough here, since the reply carries only the result
                    // object with its code and reason.
                    return parseBaseResult(jsonStr);
                }
            };
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the system pick a free port, which query() reads back through getAddress();
        // a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = "{\"result\":{\"code\":1,\"reason\":\"ok\"}}".getBytes(StandardCharsets.UTF_8);
            // The same body goes out with every status, so the 500 test shows the error result
            // comes from the status alone.
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void query() throws Exception {
        CityProvider provider = new CityProvider(RuntimeEnvironment.getApplication());
        provider.setOnProviderListener(new OnProviderListener() {
            @Override
            public void onProviderResponse(int requestCode, int code, ProviderResult providerResult) {
                assertEquals(7, requestCode);
                resultCode = code;
                result = providerResult;
            }

            @Override
            public void onReadResponse(int requestCode, int size) {
            }
        });
        provider.query("http://127.0.0.1:" + server.getAddress().getPort() + "/city");
        // At most 1000 rounds of 10 ms, about 10 s, before the assertion below fails with "no
        // result".
        for (int i = 0; i < 1000 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no result", result);
    }

    @Test
    public void aJsonReplyIsParsedAndPostedToTheListener() throws Exception {
        query();
        assertEquals("{\"city\":\"beijing\"}", posted);
        assertEquals(Provider.RESULT_OK, resultCode);
        assertEquals("ok", result.getReason());
    }

    @Test
    public void aServerErrorGivesTheErrorResult() throws Exception {
        status = 500;
        query();
        assertEquals(Provider.RESULT_ERROR, resultCode);
        // The reason is the provider's own network-error text, not the "ok" the reply carries.
        assertEquals("网络异常，请检查您的网络！", result.getReason());
    }

    @Test
    public void aBuildNotSignedWithTheAcceptedKeysGetsNoServerUrl() {
        // Under Robolectric the build is not signed with the keys UrlHelper accepts, so the login
        // URL comes back as about:blank.
        assertEquals("about:blank", UrlHelper.getInstance(RuntimeEnvironment.getApplication()).getUrl(UrlHelper.URL_LOGIN));
    }
}

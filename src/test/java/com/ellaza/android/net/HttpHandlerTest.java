/*
 * Exercises MyHttpHandler and NetHttpHandler against an in-process HttpServer on an ephemeral
 * loopback port. The server records each request's method, path, body and Cookie header, answers
 * 500 while failuresLeft is positive and otherwise echoes the body, and always sets a sid cookie.
 * run executes a handler and blocks on a latch until its listener fires. The cookie test replaces
 * the server with a raw socket so the exact headers sent back can be read.
 */
package com.ellaza.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The HTTP engine against a loopback server: requests, retries, the response cache and cookies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpHandlerTest {
    private HttpServer server;
    /** "METHOD path body" and the Cookie header of every request the server saw */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds the Cookie header of each request, or null when none was sent.
     */
    private final List<String> cookies = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each request consumes one value; while the value taken is positive the reply is 500. For
     * example, set to 1, the first request gets 500 and the second gets 200.
     */
    private final AtomicInteger failuresLeft = new AtomicInteger();
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which url reads back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body);
            cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
            int code = failuresLeft.getAndDecrement() > 0 ? 500 : 200;
            // Only the success path echoes the body, prefixed "echo:", so an empty GET body yields
            // "echo:".
            byte[] reply = (code == 200 ? "echo:" + body : "down").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Set-Cookie", "sid=42");
            exchange.sendResponseHeaders(code, reply.length);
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

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the handler and returns "code body" as the listener got it. */
    private String run(HttpHandler handler) throws Exception {
        final String[] reply = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The result is flattened to "code body", with the text "null" when data is null.
        handler.setHttpHandlerListener((code, msg, data) -> {
            reply[0] = code + " " + (data == null ? null : new String(data, StandardCharsets.UTF_8));
            done.countDown();
        });
        handler.execute();
        // Fails the test if the listener has not fired within 10 s.
        assertTrue("no response", done.await(10, TimeUnit.SECONDS));
        return reply[0];
    }

    @Test
    public void getAndPostReachTheListenerWithTheBody() throws Exception {
        MyHttpHandler get = new MyHttpHandler(app);
        // Type 0 sends a GET and type 1 a POST; the assertion on seen confirms that the second
        // request went out as a POST carrying the data.
        get.setRequest(url("/get"), 0);
        assertEquals("200 echo:", run(get));

        MyHttpHandler post = new MyHttpHandler(app);
        post.setRequest(url("/post"), 1);
        post.setPostData("city=beijing");
        assertEquals("200 echo:city=beijing", run(post));
        assertEquals("POST /post city=beijing", seen.get(1));
    }

    @Test
    public void aFailedFirstAttemptIsRetried() throws Exception {
        // One 500 then success: the listener gets 200 only after a second request, and seen proves
        // there were exactly two.
        failuresLeft.set(1);
        NetHttpHandler handler = new NetHttpHandler(app);
        handler.setRequest(url("/retry"), HttpHandler.HttpRequestType.GET);
        assertEquals("200 echo:", run(handler));
        assertEquals(2, seen.size());
    }

    @Test
    public void theResponseCacheServesTheSecondRequest() throws Exception {
        // a request that fails on every attempt leaves nothing in the cache
        failuresLeft.set(3);
        NetHttpHandler failing = new NetHttpHandler(app);
        failing.setRequest(url("/cached"), HttpHandler.HttpRequestType.GET);
        failing.setCache(HttpHandler.CacheType.ONE_DAY);
        run(failing);
        seen.clear();
        // Two fresh handlers with the same URL and cache type. Only the first reaches the server
        // and the second is answered from the cache, so seen holds one entry.
        for (int i = 0; i < 2; i++) {
            NetHttpHandler handler = new NetHttpHandler(app);
            handler.setRequest(url("/cached"), HttpHandler.HttpRequestType.GET);
            handler.setCache(HttpHandler.CacheType.ONE_DAY);
            assertEquals("200 echo:", run(handler));
        }
        assertEquals(1, seen.size());
    }

    @Test
    public void aCookieFromTheServerIsSentBackWithTheGuidToThatHostAlone() throws Exception {
        // a raw server: HttpServer spells the header "Set-cookie", and the JDK's header map, unlike
        // Android's, is case-sensitive
        try (ServerSocket raw = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"))) {
            // Accepts three connections in turn. For each it reads header lines up to the blank
            // line that ends them, records any Cookie value, and replies 200 with Set-Cookie
            // sid=42 and an empty body.
            Thread serve = new Thread(() -> {
                for (int i = 0; i < 3; i++) {
                    try (Socket s = raw.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                        for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                            if (line.toLowerCase().startsWith("cookie:")) {
                                cookies.add(line.substring(7).trim());
                            }
                        }
                        s.getOutputStream().write(("HTTP/1.1 200 OK\r\nSet-Cookie: sid=42\r\nContent-Length: 0\r\n"
                                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        // An accept or I/O error ends the serving thread, and the join below stops
                        // waiting after 5 s.
                        return;
                    }
                }
            });
            serve.start();
            for (String host : new String[] {"127.0.0.1", "127.0.0.1", "localhost"}) {
                NetHttpHandler handler = new NetHttpHandler(app);
                handler.setRequest("http://" + host + ":" + raw.getLocalPort() + "/cookie", HttpHandler.HttpRequestType.GET);
                handler.setGUID("g1");
                run(handler);
            }
            serve.join(5000);
        }
        // another host gets none of it
        assertEquals(List.of("m_guid=g1", "sid=42;m_guid=g1", "m_guid=g1"), cookies);
    }
}

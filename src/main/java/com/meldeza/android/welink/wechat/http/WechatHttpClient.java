/*
 * Fetches the device service's QR code, binding state, bound user, device messages and a user's
 * head image with plain GETs. Each public method fills one placeholder of a WechatUrls template
 * with the URL-encoded id and passes the URL to get. get runs the request on a cached pool,
 * decodes the body as JSON or leaves it as bytes, and posts either onSuccess or onFail to the main
 * thread. There is no cancelling, so every request is answered.
 */
package com.meldeza.android.welink.wechat.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meldeza.android.welink.wechat.api.WechatUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * HTTP client of the WeChat device service (device QR code, binding state, bound user, device
 * messages). Requests run on a worker pool; results come back on the main thread.
 */
public class WechatHttpClient {

    private final Context context;
    /**
     * A cached pool lets requests run concurrently, so they may complete in any order.
     */
    private final ExecutorService queue = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WechatHttpClient(Context context) {
        this.context = context;
    }

    public void requestQrcode(String linkId, HttpCallback callback) {
        get(WechatUrls.getQrCodeLinkUrl().replace("{link_id}", encode(linkId)), true, callback);
    }

    public void requestDevState(String linkId, HttpCallback callback) {
        get(WechatUrls.getBindUrl().replace("{link_id}", encode(linkId)), true, callback);
    }

    public void requestDevUserInfo(String openId, HttpCallback callback) {
        get(WechatUrls.getUserInfoUrl().replace("{openid}", encode(openId)), true, callback);
    }

    public void requestDevMsg(String linkId, HttpCallback callback) {
        get(WechatUrls.getMessageUrl().replace("{link_id}", encode(linkId)), true, callback);
    }

    /**
     * The URL is used as given, and the body comes back as raw bytes, not JSON.
     */
    public void requestUserHeadImage(String url, HttpCallback callback) {
        get(url, false, callback);
    }

    private void get(final String url, final boolean json, final HttpCallback callback) {
        queue.execute(new Runnable() {
            @Override
            public void run() {
                // Starts at -1, so a failure before any response, such as a bad URL or no network,
                // reports -1.
                int code = -1;
                Object result = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // 15 s each for connecting and for reading.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    code = connection.getResponseCode();
                    // Only a 200 reply has its body read; any other code is reported with the
                    // server's reason phrase, for example 404 with its message.
                    if (code == HttpURLConnection.HTTP_OK) {
                        byte[] data = read(connection.getInputStream());
                        // A reply that is not a JSON object throws JSONException, which the catch
                        // turns into code -1.
                        result = json ? new JSONObject(new String(data, "UTF-8")) : data;
                    } else {
                        error = connection.getResponseMessage();
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    // Overwrites any HTTP code already read, so a 200 with a bad body reports -1,
                    // not 200.
                    code = -1;
                    error = String.valueOf(e);
                }
                final int status = code;
                final Object success = result;
                final String failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-null error string selects onFail; otherwise the decoded result is
                        // passed on.
                        if (failure != null) {
                            callback.onFail(status, failure);
                        } else {
                            callback.onSuccess(success);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks, then closes it.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            data.write(buffer, 0, n);
        }
        in.close();
        return data.toByteArray();
    }

    /**
     * null becomes an empty parameter, so the placeholder is replaced with nothing.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}

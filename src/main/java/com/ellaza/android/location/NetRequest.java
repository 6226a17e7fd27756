package com.ellaza.android.location;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A GET of {@link #url} that gives the answer's text. */
final class NetRequest {
    /**
     * This must be set before execute(); a null or malformed URL fails every try as an
     * IOException.
     */
    String url;
    private final int retries;

    /**
     * @param retries how many times the request is tried
     * @param method 0, GET, the only method there is here
     */
    NetRequest(Context context, int retries, int method) {
        // With retries of 0 or less, execute makes no try and returns null.
        this.retries = retries;
    }

    /** @return the answer as a String, or null when no try got a 200 */
    Object execute() {
        for (int i = 0; i < retries; i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // These limit connecting and each single read wait, not the whole download.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // Any status other than 200 ends this try unread and moves on to the next one.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    // The body is decoded as UTF-8 whatever charset the server names.
                    return out.toString("UTF-8");
                }
            } catch (IOException e) {
                Log.w("NetRequest", "try " + (i + 1) + " failed", e);
            } finally {
                if (conn != null) {
                    // This runs on every path, including after the return above.
                    conn.disconnect();
                }
            }
        }
        return null;
    }
}

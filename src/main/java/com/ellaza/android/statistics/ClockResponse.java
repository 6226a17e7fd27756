/*
 * Fetches a server's clock over HTTP on its own thread and reports it through a ClockListener. The
 * constructor stores the attempt count and timeout and sets url to the server property itself.
 * Callers may change url and set callback before execute(). request() resolves url against the
 * property and reads the whole body as a number, and execute() repeats it until a value arrives or
 * the attempts run out.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One request to the time server. execute() runs it on a new thread, trying up to the given number
 * of times, stores the server's time (milliseconds, the whole response body) in serverTime, or -1
 * when none came, and then hands itself to callback.
 */
public final class ClockResponse {
    /**
     * System property holding the time server's address; url is resolved against it, so a url
     * without scheme and host goes to that server. Unset, such a url is not requested.
     */
    public static final String SERVER_PROPERTY = "statistics.clock.url";

    public ConnectivityManager connectivityManager;
    public String url;
    public ClockListener callback;
    /**
     * -1 means no time yet; the retry loop keeps going only while it holds.
     */
    public long serverTime = -1;
    private Context context;
    private int attempts;
    private int timeoutSeconds;

    public ClockResponse(Context context, int attempts, int timeoutSeconds) {
        this.context = context;
        this.attempts = attempts;
        this.timeoutSeconds = timeoutSeconds;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.url = System.getProperty(SERVER_PROPERTY, "");
    }

    /**
     * The URL-encoded query sent with the request: the device time and the app's package.
     */
    public String buildQuery() throws UnsupportedEncodingException {
        return "device_time=" + System.currentTimeMillis()
                + "&pkg=" + URLEncoder.encode(UdsAbnormalController.getPackageName(context), "UTF-8");
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: with attempts 3, a failure and then a body of 1234 stop after two
                // requests. Three failures leave -1. With attempts 0 nothing is requested, and the
                // callback still runs, on this worker thread.
                for (int i = 0; i < attempts && serverTime == -1; i++) {
                    serverTime = request();
                }
                if (callback != null) {
                    callback.onClockUpdate(ClockResponse.this);
                }
            }
        }).start();
    }

    private long request() {
        HttpURLConnection connection = null;
        try {
            String server = System.getProperty(SERVER_PROPERTY, "");
            // With the property empty, the base is null, so url must be absolute or the
            // constructor throws, which is caught below as a failure.
            URL target = new URL(server.isEmpty() ? null : new URL(server), url);
            connection = (HttpURLConnection) target.openConnection();
            // Seconds are turned into milliseconds: 5 gives 5000 for both connect and read.
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            String body = new String(UdsAbnormalController.readStream(connection.getInputStream()), "UTF-8");
            // trim drops a trailing newline. A body that is not a number throws and counts as a
            // failed attempt.
            return Long.parseLong(body.trim());
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("ClockResponse", "request err:", e);
            }
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

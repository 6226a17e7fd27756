/*
 * Sends one file in a single blocking HTTP POST and returns the parsed JSON reply. Each param
 * becomes a URL-encoded query pair on AddressEnum.VOICE_UPLOAD_PATH, and the file is streamed as
 * an octet-stream body in 4 KB chunks. The reply body, whether success or error, is read whole and
 * then parsed. An I/O or JSON failure is logged and gives null, and the finally block closes the
 * open stream and the connection. Blocking for up to the timeouts, it must run off the main
 * thread.
 */
package com.ellaza.meldeza.launcher.common.util;

import com.meldeza.welink.message.common.enums.AddressEnum;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a recorded WeChat voice to the voice server: the file as the body of a POST, its
 * description (format, type, length) in the query.
 */
public class FileUploader {

    private static final String TAG = "FileUploader";
    /**
     * Ten seconds, used both for connecting and for each read.
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * The server's JSON answer (status, data or url of the voice); null when it could not be
     * sent or read.
     */
    public static JSONObject uploadFile(Map<String, String> params, File file) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            StringBuilder url = new StringBuilder(AddressEnum.VOICE_UPLOAD_PATH);
            // The first pair is joined with '?' and the rest with '&', so {format: amr, len: 3}
            // gives ?format=amr&len=3, in the map's iteration order.
            char sep = '?';
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                sep = '&';
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Enables a request body, which POST needs for the file bytes.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (in != null && (n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            // A reply that is not a JSON object throws JSONException and gives null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            LogManager.e(TAG, "uploadFile:" + e.getMessage());
            return null;
        } finally {
            // Closes whichever stream in refers to last, the file or the response.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

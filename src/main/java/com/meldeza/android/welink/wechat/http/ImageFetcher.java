/*
 * Drives the web WeChat login and sync over HTTP. Each public call reads the session fields of
 * WeChatVerifyData on the calling thread, fills them into a WechatUrls template or a JSON body,
 * and hands the request to request. request runs exchange on the pool and decodes the bytes as
 * text, JSON, raw bytes or a Bitmap, then delivers the outcome to the WechatCallback through
 * mainHandler unless generation has changed. Because URLs and bodies are built when the call is
 * made, each session field must be set before the step that reads it, for example uuid before
 * fetchLoginStatus and passTicket before fetchInit.
 */
package com.meldeza.android.welink.wechat.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meldeza.android.welink.wechat.api.JsonUtils;
import com.meldeza.android.welink.wechat.api.WechatLog;
import com.meldeza.android.welink.wechat.api.WechatUrls;
import com.meldeza.android.welink.wechat.model.BaseRequest;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.android.welink.wechat.model.SyncKeyItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP client of web WeChat. Requests run on a worker pool and their results are delivered on the
 * main thread; cancelAll drops the results of every request sent before it. The URLs come from
 * WechatUrls, filled from the session in WeChatVerifyData.
 */
public final class ImageFetcher {

    /**
     * These select how request decodes a response body: TEXT as a UTF-8 String, JSON as a
     * JSONObject, BYTES unchanged, and BITMAP through BitmapFactory.
     */
    private static final int TEXT = 0;
    private static final int JSON = 1;
    private static final int BYTES = 2;
    private static final int BITMAP = 3;

    /** Members or groups per webwxbatchgetcontact request. */
    private static final int PAGE_SIZE = 50;

    /**
     * Only the context from the first getInstance call is kept; later calls return the same object
     * whatever context they pass.
     */
    private static ImageFetcher instance;

    private final Context context;
    /**
     * A cached pool starts threads as needed, so several requests run at once and may finish in
     * any order; work that depends on order has to be chained from the callbacks.
     */
    private final ExecutorService queue = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read when a request is sent and again at delivery. Example: a request sent while this is 3
     * is dropped if cancelAll raises it to 4 before the response arrives.
     */
    private volatile int generation;

    private ImageFetcher(Context context) {
        // Keeps the application context so the singleton does not hold an Activity; the given
        // context is used only when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ImageFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new ImageFetcher(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("WeLinkWeChatCookie", Context.MODE_PRIVATE);
    }

    /**
     * Forgets the session: the values in WeChatVerifyData and the saved cookie and base URL.
     */
    public void resetSession() {
        WeChatVerifyData.reset();
        // commit writes synchronously, so hasSavedCookie sees the removal as soon as this returns.
        prefs().edit().remove("WeChatCookie").remove("WeChatWXUrl").commit();
    }

    public void cancelAll() {
        // Running requests are not interrupted: they still finish their HTTP exchange, and only
        // their callbacks are skipped.
        generation++;
    }

    public boolean hasSavedCookie() {
        // A missing key reads as the empty string, which counts as no saved cookie.
        return !TextUtils.isEmpty(prefs().getString("WeChatCookie", ""));
    }

    /**
     * Asks for a login uuid. Asked for after a saved cookie failed, it drops that cookie, so the
     * next start goes to the QR code.
     */
    public void fetchUuid(Context context, boolean fromCookie, WechatCallback callback) {
        if (fromCookie) {
            // Only the cookie is removed here; the base URL stored under WeChatWXUrl stays.
            prefs().edit().remove("WeChatCookie").commit();
        }
        request("GET", WechatUrls.getLoginUrl().replace("{time}", now()), null, TEXT, callback);
    }

    /** The QR code image, as a Bitmap. */
    public void fetchUrl(WechatCallback callback, String url) {
        request("GET", url, null, BITMAP, callback);
    }

    /** tip 1 until a scan has been reported, then 0. */
    public void fetchLoginStatus(WechatCallback callback, boolean scanned) {
        // Before a scan, scanned is false and tip is 1. {r} is the time in seconds and {time} the
        // time in milliseconds.
        String url = WechatUrls.getLoginPollUrl().replace("{uuid}", WeChatVerifyData.uuid)
                .replace("{tip}", scanned ? "0" : "1").replace("{r}", String.valueOf(System.currentTimeMillis() / 1000))
                .replace("{time}", now());
        request("GET", url, null, TEXT, callback);
    }

    /** The login page of the redirect, whose XML holds skey, wxsid, wxuin and pass_ticket. */
    public void fetchCookie(WechatCallback callback) {
        // pollUrl must already hold the redirect; an empty value makes new URL throw inside
        // request, which reaches the caller as onFail.
        request("GET", WeChatVerifyData.pollUrl, null, TEXT, callback);
    }

    public void fetchInit(WechatCallback callback) {
        String url = WechatUrls.getInstance().getInitUrl().replace("{time}", now())
                .replace("{pass_ticket}", encode(WeChatVerifyData.passTicket));
        try {
            // Posts only the BaseRequest; a JSONException while building it is reported through
            // fail.
            post(url, baseBody(), callback);
        } catch (JSONException e) {
            fail(callback, e);
        }
    }

    public void fetchContacts(WechatCallback callback) {
        String url = WechatUrls.getInstance().getContactUrl().replace("{pass_ticket}", encode(WeChatVerifyData.passTicket))
                .replace("{time}", now()).replace("{skey}", encode(WeChatVerifyData.skey));
        // The reply is parsed as a JSONObject, so a body that is not JSON arrives as a
        // JSONException in onFail.
        request("GET", url, null, JSON, callback);
    }

    /** webwxsync with the current sync key. */
    public void fetchSyncKey(WechatCallback callback) {
        String url = WechatUrls.getInstance().getSyncUrl().replace("{sid}", encode(WeChatVerifyData.sid))
                .replace("{skey}", encode(WeChatVerifyData.skey)).replace("{pass_ticket}", encode(WeChatVerifyData.passTicket));
        try {
            JSONObject body = baseBody();
            body.put("SyncKey", JsonUtils.toSyncKeyJson(WeChatVerifyData.syncKey));
            // rr is the bitwise complement of the current time, which is always negative: ~1000 is
            // -1001.
            body.put("rr", ~System.currentTimeMillis());
            post(url, body, callback);
        } catch (Exception e) {
            fail(callback, e);
        }
    }

    public void fetchGroupInfo(WechatCallback callback, String group) {
        try {
            JSONArray list = new JSONArray();
            // A one-entry batch holding the group's UserName with an empty EncryChatRoomId.
            list.put(new JSONObject().put("UserName", group).put("EncryChatRoomId", ""));
            postBatch(list, callback);
        } catch (JSONException e) {
            fail(callback, e);
        }
    }

    /** Page (from 1) of the comma-separated user names. */
    public void fetchBatchContacts(WechatCallback callback, int page, String userNames) {
        try {
            // split drops trailing empty strings, so a trailing comma adds no entry, but an empty
            // userNames still yields one empty name.
            String[] names = userNames.split(",");
            JSONArray list = new JSONArray();
            // Indices run from (page - 1) * 50 to page * 50 - 1, capped at the end of the array.
            // With 120 names, page 3 sends entries 100 to 119, and page 4 sends an empty list with
            // Count 0.
            for (int i = (page - 1) * PAGE_SIZE; i < names.length && i < page * PAGE_SIZE; i++) {
                list.put(new JSONObject().put("UserName", names[i]).put("EncryChatRoomId", ""));
            }
            postBatch(list, callback);
        } catch (JSONException e) {
            fail(callback, e);
        }
    }

    /** Page (from 1) of the group's members, asked for within the group (groupId). */
    public void fetchGroupMembers(WechatCallback callback, int page, List<MemberBean> members, String groupId) {
        try {
            JSONArray list = new JSONArray();
            // Same paging as fetchBatchContacts, over the members list; a null groupId becomes an
            // empty EncryChatRoomId.
            for (int i = (page - 1) * PAGE_SIZE; i < members.size() && i < page * PAGE_SIZE; i++) {
                list.put(new JSONObject().put("UserName", members.get(i).getUserName())
                        .put("EncryChatRoomId", groupId == null ? "" : groupId));
            }
            postBatch(list, callback);
        } catch (JSONException e) {
            fail(callback, e);
        }
    }

    public void fetchSyncCheck(WechatCallback callback) {
        // Joins key_val pairs with '|': items (1, 100) and (2, 200) give 1_100|2_200, sent
        // URL-encoded as 1_100%7C2_200. Without a syncKey the value is empty.
        StringBuilder keys = new StringBuilder();
        if (WeChatVerifyData.syncKey != null) {
            for (SyncKeyItem item : WeChatVerifyData.syncKey.getList()) {
                if (keys.length() > 0) {
                    keys.append('|');
                }
                keys.append(item.getKey()).append('_').append(item.getVal());
            }
        }
        // The parameters are appended to the URL from WechatUrls, starting with r=. deviceid is
        // the only value that is not URL-encoded, and now is called twice, so r and _ may differ.
        String url = WechatUrls.getInstance().getSyncCheckUrl() + "r=" + now() + "&skey=" + encode(WeChatVerifyData.skey)
                + "&sid=" + encode(WeChatVerifyData.sid) + "&uin=" + encode(WeChatVerifyData.uin)
                + "&deviceid=" + WeChatVerifyData.deviceId + "&synckey=" + encode(keys.toString()) + "&_=" + now();
        request("GET", url, null, TEXT, callback);
    }

    public void postMessage(String url, String json, WechatCallback callback) {
        // The json string is sent as given; exchange labels it application/json only if it starts
        // with '{'.
        request("POST", url, json, JSON, callback);
    }

    /**
     * fetchVoice and fetchImage make the same GET and pass the bytes back undecoded.
     */
    public void fetchVoice(WechatCallback callback, String url) {
        request("GET", url, null, BYTES, callback);
    }

    public void fetchImage(String url, WechatCallback callback) {
        request("GET", url, null, BYTES, callback);
    }

    public void statusNotify(WechatCallback callback) {
        String url = WechatUrls.getInstance().getStatusNotifyUrl().replace("{pass_ticket}", encode(WeChatVerifyData.passTicket));
        try {
            // Without a logged-in self, both names become empty strings rather than null.
            String self = WeChatVerifyData.self != null ? WeChatVerifyData.self.getUserName() : "";
            JSONObject body = baseBody();
            body.put("Code", 3);
            body.put("FromUserName", self);
            body.put("ToUserName", self);
            // ClientMsgId is the current time in milliseconds.
            body.put("ClientMsgId", System.currentTimeMillis());
            post(url, body, callback);
        } catch (Exception e) {
            fail(callback, e);
        }
    }

    public void logout(WechatCallback callback) {
        // skey is appended to the end of the logout URL, while sid and uin go in a form body.
        // exchange sends that body as application/x-www-form-urlencoded because it does not start
        // with '{'.
        String url = WechatUrls.getInstance().getLogoutUrl() + encode(WeChatVerifyData.skey);
        request("POST", url, "sid=" + encode(WeChatVerifyData.sid) + "&uin=" + encode(WeChatVerifyData.uin), TEXT, callback);
    }

    /** Downloads on the calling thread; null when it fails. */
    public byte[] download(String url) {
        // Unlike request, this blocks, ignores generation and returns the bytes or null. Android
        // refuses network I/O on the main thread, so call it from a worker.
        try {
            return exchange("GET", url, null);
        } catch (IOException e) {
            WechatLog.logError("ImageFetcher", "download " + url + " failed: " + e);
            return null;
        }
    }

    private JSONObject baseBody() throws JSONException {
        // Every JSON POST starts from this body: the session's uin, sid, skey and deviceId under
        // BaseRequest.
        BaseRequest base = new BaseRequest(WeChatVerifyData.uin, WeChatVerifyData.sid, WeChatVerifyData.skey,
                WeChatVerifyData.deviceId);
        JSONObject body = new JSONObject();
        body.put("BaseRequest", JsonUtils.toBaseRequestJson(base));
        return body;
    }

    private void postBatch(JSONArray list, WechatCallback callback) throws JSONException {
        String url = WechatUrls.getInstance().getBatchContactUrl().replace("{time}", now())
                .replace("{pass_ticket}", encode(WeChatVerifyData.passTicket));
        JSONObject body = baseBody();
        // Count is taken from the list, so it always matches the entries sent.
        body.put("Count", list.length());
        body.put("List", list);
        post(url, body, callback);
    }

    private void post(String url, JSONObject body, WechatCallback callback) {
        request("POST", url, body.toString(), JSON, callback);
    }

    private void request(final String method, final String url, final String body, final int type,
                         final WechatCallback callback) {
        // Captured on the calling thread before queueing, so a cancelAll issued after this call
        // drops the result even if the worker has not started yet.
        final int sent = generation;
        queue.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception error = null;
                try {
                    byte[] data = exchange(method, url, body);
                    if (type == TEXT) {
                        result = new String(data, "UTF-8");
                    } else if (type == JSON) {
                        result = new JSONObject(new String(data, "UTF-8"));
                    } else if (type == BITMAP) {
                        // decodeByteArray returns null for bytes that are not an image. That null
                        // becomes an IOException, so the caller gets onFail instead of a null
                        // success.
                        result = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (result == null) {
                            throw new IOException("not an image: " + url);
                        }
                    } else {
                        result = data;
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Object success = result;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, comparing the current counter with the value
                        // captured at send time.
                        if (sent != generation) {
                            return;
                        }
                        if (failure != null) {
                            callback.onFail(failure);
                        } else {
                            callback.onSuccess(success);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts without comparing generation, so errors raised while building a request reach the
     * caller even after cancelAll.
     */
    private void fail(final WechatCallback callback, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(e);
            }
        });
    }

    private static byte[] exchange(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The connect timeout is 15 s.
            connection.setConnectTimeout(15000);
            // synccheck is held by the server for up to 25 s
            connection.setReadTimeout(35000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("User-Agent", WechatUrls.getUserAgent());
            connection.setRequestProperty("Referer", WechatUrls.getReferer());
            connection.setRequestProperty("Accept", WechatUrls.getAccept());
            connection.setRequestProperty("Accept-Language", WechatUrls.getAcceptLanguage());
            connection.setRequestProperty("Connection", WechatUrls.getConnection());
            if (body != null) {
                connection.setDoOutput(true);
                // The content type depends only on the body's first character: a JSON object gets
                // JSON, and anything else gets form encoding.
                connection.setRequestProperty("Content-Type", body.startsWith("{")
                        ? "application/json;charset=UTF-8" : "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Any status other than 200 becomes an IOException, so the body of an error reply is
            // never read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks until the end of the stream and holds the whole body in memory.
            while ((n = in.read(buffer)) != -1) {
                data.write(buffer, 0, n);
            }
            in.close();
            return data.toByteArray();
        } finally {
            // disconnect runs whether the exchange succeeds or throws.
            connection.disconnect();
        }
    }

    /**
     * null is sent as an empty value; UTF-8 is always supported, so the empty fallback is not
     * reached in practice.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The current time in milliseconds as a decimal string, used for the {time}, r and _ values.
     */
    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}

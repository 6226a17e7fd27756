/*
 * Runs one HTTP GET or POST as a background task: callers set the URL, method, parameters, files,
 * headers, cache policy and listener, then call execute, and doInBackground does the work on the
 * worker thread. doInBackground merges GET parameters into the URL and answers from the response
 * cache when it holds a non-empty entry. Otherwise it opens a connection, through an explicit
 * proxy or the carrier default, adds the guid cookie and headers, writes any POST body, and reads
 * the response, retrying up to numRetry times. Response cookies are stored per host in shared
 * preferences and sent again on later requests. Requests that share a group name share a static
 * token map, so only the latest request's listener in a group is called.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Each instance holds the settings for one request, and doInBackground changes that state while it
 * runs: for GET it rewrites url and nulls params, and it clears headers after an attempt
 * completes.
 */
public abstract class HttpHandler extends BackgroundTask<Object, Integer, Object> {

    /**
     * Receives the server's Date header as epoch milliseconds; processServerTime calls it on the
     * worker thread right after connect.
     */
    public interface ServerTimeListener {
        public void onCallBack(long serverTime);
    }

    /**
     * Static and shared by every instance; doInBackground only logs when it is unset, and
     * otherwise the class only stores and returns it.
     */
    private static NetCallback requestListener;
    /**
     * Set by onCancelled. The openConnection-failure and final-response callbacks check it, but
     * the cache-hit and no-network replies are sent without checking it.
     */
    private boolean cancelled = false;
    /**
     * When true, setRequestHeaders sends Accept-Encoding gzip and deflate; decoding still depends
     * only on the response's Content-Encoding.
     */
    private boolean gzipEnabled = true;
    /**
     * Becomes false after the first failed reflective guid lookup, so later getGuid calls on this
     * instance skip the lookup.
     */
    private boolean guidEnabled = true;
    /**
     * Used as both the connect timeout and the read timeout, in milliseconds; setConnectTimeOut
     * can only raise it.
     */
    private int connectionTimeOut = 30000;


    /**
     * Optional value for a custom space header; null leaves the header out.
     */
    private String mapbarSpace;
    /**
     * The explicit proxy set by setProxy. A port of -1 means none: getProxy uses it only when the
     * host is non-empty and the port is above zero.
     */
    private String proxyHost;
    private int proxyPort = -1;
    /**
     * True for every cache type except NOCACHE; together with a non-null responseCache it turns on
     * both the cache lookup and the cache store.
     */
    private boolean cacheEnabled;
    private String url;
    /**
     * Holds the name of a CacheType constant; formatCacheUrl turns it back into the enum to pick
     * the time bucket of the cache key.
     */
    private String cacheType;
    /**
     * Applies only to a raw postData body and to urlencoded form bodies; multipart uploads always
     * set their own Content-Type.
     */
    private String contentType = null;
    /**
     * Holds the enum name "GET" or "POST" and is compared as a string throughout.
     */
    private String requestMethod;
    /**
     * Raw request body; when it is set, writePostEntity sends it instead of any form fields or
     * files.
     */
    private byte[] postData;
    /**
     * Query parameters for GET or form fields for POST; generateGetUrl merges them into the url
     * and then sets this to null.
     */
    private HashMap<String, String> params;
    /**
     * Files for a multipart upload, keyed by form field name; having any file here switches the
     * POST body to multipart.
     */
    private HashMap<String, FileBean> fileParams;
    private String userAgent;
    private ResponseCache responseCache;
    private ConnectivityManager connectivityManager;
    private NetworkHelper networkMonitor;
    private Context context;
    private TelephonyManager telephonyManager;
    private HttpHandlerListener httpListener;
    private ServerTimeListener serverTimeListener;
    /**
     * Set by setGUID or loaded on demand by getGuid; when non-empty it is sent as the m_guid
     * cookie and in the mck header.
     */
    private String guid;
    /**
     * Group name checked in execute; it has an effect only when a listener is already set at that
     * point.
     */
    private String group;
    /**
     * Opened on first use by getCookie or SaveCookies from the "sp_net_cookie" preferences file.
     */
    private SharedPreferences cookieStore;
    /**
     * Rebuilt on each attempt from the stored host cookie plus m_guid, and sent by
     * setRequestHeaders.
     */
    private String cookie;
    /**
     * These static formatters give the time buckets that formatCacheUrl appends, so a cache key
     * changes each day, hour or month.
     */
    private final static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    private final static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH");
    private final static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");

    /**
     * Only applies to https hosts that none of the fixed host rules in openConnection2 match.
     */
    private boolean checkServer = false;

    private final static String LOG_TAG = "HttpHandler";
    /**
     * Static, so setNumRetry on any instance changes the count for all of them; it is the total
     * number of attempts, not the number of extra retries.
     */
    private static int numRetry = 3;
    /**
     * Picks the cache key's time bucket in formatCacheUrl and the cache directory in setCache;
     * ONE_DAY and TODAY share the day bucket, and NOCACHE turns caching off.
     */
    public enum CacheType {
        ONE_MONTH, ONE_HOUR, ONE_DAY, TODAY, NOCACHE
    }

    public enum HttpRequestType {
        GET, POST
    }

    /**
     * Extra headers copied onto every attempt's connection. setHeader(map) replaces this reference
     * with the caller's map, so the clear in doInBackground empties the caller's map as well.
     */
    private HashMap<String, String> headers = new HashMap<>();

    /**
     * Keeps the application context, takes the ConnectivityManager from the shared NetworkHelper,
     * and looks up the TelephonyManager that getSimSerial reads.
     */
    public HttpHandler(String threadName, Context context) {
        super(threadName);
        this.context = context.getApplicationContext();
        // Check-then-create on a static field: the first handler built creates the helper, and
        // every later instance reuses it.
        if (NetworkHelper.instance == null) {
            NetworkHelper.instance = new NetworkHelper(context);
        }
        networkMonitor = NetworkHelper.instance;
        connectivityManager = networkMonitor.getConnectivityManager();
        mapbarSpace = null;
        telephonyManager = (TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE);
        NetLog.setContext(context);
    }

    /**
     * getProxy uses this pair only when the host is non-empty and the port is above zero;
     * otherwise it falls back to the system default proxy on mobile networks.
     */
    public void setProxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    /**
     * Restores the values that getProxy and setRequestHeaders both treat as having no explicit
     * proxy.
     */
    public void cancelProxy() {
        proxyHost = null;
        proxyPort = -1;
    }

    /**
     * A non-empty guid here stops getGuid from running the reflective lookup.
     */
    public void setGUID(String guid) {
        this.guid = guid;
    }

    /**
     * Maps a group name to the token of the latest execute in that group. Tokens start at 0 and go
     * up by one per execute, so three executes give 0, 1 and 2, and only the request holding 2
     * reaches its listener.
     */
    private static HashMap<String, Integer> groupTokens = new HashMap<String, Integer>();

    /**
     * Removing the entry makes every pending GroupListener of this group drop its response, and
     * the next execute in the group starts again at 0.
     */
    public static void clearGroup(String group) {
        if (NetLog.isEnabled()) {
            NetLog.logError(LOG_TAG, " -->> group=" + group);
        }
        groupTokens.remove(group);
    }

    /**
     * @param group 此次请求的GroupName，如果其他请求中，同样设置了GroupName， 那么只需回调GroupName最后一次的Listener
     */
    public void setGroup(String group) {
        // Must be set before execute, which is where the listener is wrapped for the group.
        this.group = group;
    }

    /**
     * The flag is only read after the network work is done, so cancelling does not stop a
     * connection already in progress.
     */
    @Override
    protected final void onCancelled() {
        cancelled = true;
        super.onCancelled();
    }

    /**
     * Runs the whole request synchronously and always returns null; every result goes to
     * httpListener as a code, a message and a body. The order matters: GET parameters are merged
     * before the cache key is built, the cache is checked before the network, and each attempt
     * sets the method, cookie and headers before connect, because POST bodies are written inside
     * setRequestHeaders.
     */
    @Override
    public Object doInBackground(Object... params) {
        // Both fields are set by setRequest (url can also be set by setRequestUrl), which must be
        // called before the task runs.
        if (url == null || requestMethod == null) {
            throw new NullPointerException(
                    "Must call HttpHandler.setRequest(String url, HttpRequestType requestType). url="
                            + url + "; HttpRequestType="
                            + requestMethod);
        }
        // RequestID only ties log lines together; it stays null when logging is off.
        String RequestID = null;
        if (NetLog.isEnabled()) {
            RequestID = String
                    .valueOf(System.currentTimeMillis());
            NetLog.logError(LOG_TAG, "requestID===" + RequestID + "---->> URL="
                    + url);
        }
        // The merge must happen before formatCacheUrl, so that the cache key includes the query.
        if (requestMethod.equals(HttpRequestType.GET.name())) {
            generateGetUrl();
        }
        if (requestListener == null && NetLog.isEnabled()) {
            NetLog.logError(LOG_TAG, "obj=" + this + "---requestListener = null -->> URL=" + url);
        }

        byte[] data = null;
        int responseCode = 0;
        String msg = null;
        // Built once, so the lookup and the store in this run use the same time bucket even if the
        // hour changes during retries.
        String cacheUrl = formatCacheUrl(url);
        // A cached body that is non-empty is reported as 200 and skips the network; an empty or
        // missing entry falls through to a real request.
        if (cacheEnabled && responseCache != null) {
            byte[] cacheByte = (byte[]) responseCache.get(cacheUrl);
            if (httpListener != null && cacheByte != null && cacheByte.length > 0) {
                httpListener.onResponse(200, "Http catch 200 OK.", cacheByte);
                return null;
            }
        }

        // With no active network, the listener is told 503 and no attempt is made; this reply
        // needs a listener to be set.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null && httpListener != null) {
            httpListener.onResponse(503, "Network 503", null);
            return null;
        }
        // Each pass is one attempt. Before the last pass, a connection failure, a non-200 code or
        // an exception leads to continue; otherwise the result is reported and the loop breaks.
        // For example, with numRetry 3 and codes 500, 500, 404, the caller gets 404 with its error
        // body.
        for (int i = 0; i < numRetry; i++) {
            if (NetLog.isEnabled()) {
                NetLog.logError(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID + " -->> URL="
                        + url + ",请求方式=" + requestMethod + ",已尝试次数="
                        + i + ",总共进行：" + numRetry + "次");
            }
            HttpURLConnection httpurlconnection = openConnection2(this.getProxy(info));
            if (httpurlconnection == null) {
                if (i < numRetry - 1) {
                    continue;
                }
                if (!cancelled && httpListener != null) {
                    httpListener.onResponse(HttpURLConnection.HTTP_ACCEPTED, "openConnection failed", null);
                }
                break;
            }
            // If setting the method throws ProtocolException, the failure is logged and the
            // connection keeps its default method.
            try {
                httpurlconnection.setRequestMethod(requestMethod);
            } catch (ProtocolException ex2) {
                if (NetLog.isEnabled()) {
                    NetLog.logError(LOG_TAG, "setRequestMethod 设置网络请求方法异常 --------->");
                }
            }
            // 获取guid
            if (NetLog.isEnabled()) {
                NetLog.logError(LOG_TAG, "obj=" + this + "--->>尝试获取guid，并封装在cookie中");
            }
            // 获取guid
            if (TextUtils.isEmpty(this.guid)) {
                this.guid = getGuid(context);
                if (NetLog.isEnabled()) {
                    NetLog.logError(LOG_TAG, "obj=" + this + "--->>获取guid结束，guid=" + this.guid);
                }
            }

            // 将guid封装到cookie中
            if (!TextUtils.isEmpty(this.guid)) {
                this.cookie = getCookie(context, httpurlconnection);
                if (!TextUtils.isEmpty(cookie)) {
                    cookie = cookie + ";" + "m_guid=" + this.guid;
                } else {
                    cookie = "m_guid=" + this.guid;
                }

                if (NetLog.isEnabled()) {
                    NetLog.logError(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID +
                            " -->>将guid封装在cookie的值中");
                }
            }
            // For POST this call also writes the body, so it has to run before connect and
            // getResponseCode.
            setRequestHeaders(httpurlconnection);
            try {
                if (NetLog.isEnabled()) {
                    NetLog.logError(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID
                            + " -->> 执行前");
                }
                httpurlconnection.connect();
                if (NetLog.isEnabled()) {
                    NetLog.logError(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID
                            + " -->> 执行后");
                }
                // Server time and cookies are taken from every response, including non-200
                // responses that will be retried.
                processServerTime(httpurlconnection);
                SaveCookies(context, httpurlconnection);

                // 获取响应码
                responseCode = httpurlconnection.getResponseCode();
                // 获取响应信息
                msg = httpurlconnection.getResponseMessage();
                if (NetLog.isEnabled()) {
                    NetLog.logError(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID
                            + " -->> 响应码=" + responseCode + ",响应信息=" + msg);
                }
                // The body is read for a 200, or for any code on the final attempt, so the caller
                // also receives error bodies.
                if (responseCode == HttpURLConnection.HTTP_OK || (i >= (numRetry - 1)))
                {
                    // Used only as the read buffer size: the declared Content-Length, or 2048 when
                    // the length is unknown (-1) or reading the headers throws. A declared length
                    // of 0 gives an empty buffer, so read returns 0 at once and data is empty.
                    int length = 0;
                    String gzipHeader;
                    try {
                        length = httpurlconnection.getContentLength();
                        gzipHeader = httpurlconnection.getContentEncoding();
                        if (length < 0) {
                            length = 2048;
                        }
                    } catch (Exception e1) {
                        if (NetLog.isEnabled()) {
                            NetLog.logErrorWithThrowable(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID
                                    + ",response entity err -->> ", e1);
                        }
                        if (length <= 0) {
                            length = 2048;
                        }
                        gzipHeader = null;
                    }
                    if (NetLog.isEnabled()) {
                        NetLog.logError(LOG_TAG, "obj=" + this + "--->> contentLength=" + length
                                + ",gzipHeader=" + gzipHeader);
                    }
                    // Any Content-Encoding containing "gzip" counts; only a 200 stream is
                    // unzipped, and error streams are read as they arrive.
                    boolean useGzip = gzipHeader != null && gzipHeader.indexOf("gzip") >= 0;
                    InputStream inputstream = null;
                    ByteArrayOutputStream output = null;
                    try {
                        if (useGzip) {
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                inputstream = new GZIPInputStream(httpurlconnection.getInputStream());
                            } else {
                                inputstream = httpurlconnection.getErrorStream();
                            }
                        } else {
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                inputstream = httpurlconnection.getInputStream();
                            } else {
                                inputstream = httpurlconnection.getErrorStream();
                            }
                        }

                        // An exception while reading is logged and data stays null, so the code is
                        // still reported, with no body.
                        output = new ByteArrayOutputStream();
                        byte buffer[] = new byte[length];
                        int readCount = inputstream.read(buffer);
                        while (readCount > 0) {
                            output.write(buffer, 0, readCount);
                            readCount = inputstream.read(buffer);
                        }
                        data = output.toByteArray();
                    } catch (Exception e2) {
                        if (NetLog.isEnabled()) {
                            NetLog.logErrorWithThrowable(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID
                                    + "--doInBackground method exception--", e2);
                        }
                    } finally {
                        if (output != null) {
                            try {
                                output.close();
                                output = null;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (inputstream != null) {
                            try {
                                inputstream.close();
                                inputstream = null;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    if (NetLog.isEnabled()) {
                        NetLog.logError(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID
                                + ",connection shutdown");
                    }
                    httpurlconnection.disconnect();
                } else {
                    httpurlconnection.disconnect();
                    if (NetLog.isEnabled()) {
                        NetLog.logError(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID
                                + ",connection shutdown");
                    }
                    httpurlconnection.disconnect();
                    continue;
                }
            } catch (Exception e) {
                if (NetLog.isEnabled()) {
                    NetLog.logErrorWithThrowable(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID + " -->> ",
                            e);
                }
                msg = e.toString();
                if (i >= (numRetry - 1)) {
                    responseCode = HttpURLConnection.HTTP_ACCEPTED;
                    if (NetLog.isEnabled()) {
                        NetLog.logError(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID
                                + ",connection shutdown");
                    }
                    httpurlconnection.disconnect();
                } else {
                    if (NetLog.isEnabled()) {
                        NetLog.logError(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID
                                + ",connection shutdown");
                    }
                    httpurlconnection.disconnect();
                    continue;
                }
            } catch (Error err) {
                if (NetLog.isEnabled()) {
                    NetLog.logError(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID
                            + ",connection shutdown");
                }
                httpurlconnection.disconnect();
                throw err;
            }
            if (NetLog.isEnabled()) {
                NetLog.logNetError("obj=" + this + "---RequestID=" + RequestID
                        + ",go go");
            }
            // Headers added through addHeader or setHeader are cleared once an attempt completes,
            // so they apply only to this run.
            headers.clear();
            // Only non-empty 200 bodies are cached, under the time-bucketed key.
            if (cacheEnabled && responseCache != null && responseCode == HttpURLConnection.HTTP_OK && data != null
                    && data.length > 0) {
                responseCache.put(cacheUrl, data);
            }
            if (NetLog.isEnabled()) {
                NetLog.logError(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID
                        + ",AsyncTask is cancelled=" + cancelled+",httpHandlerListener=" + httpListener);
            }

            // At most one response is sent per loop, and the loop exits right after it.
            if (!cancelled && httpListener != null) {
                if (NetLog.isEnabled()) {
                    NetLog.logError(LOG_TAG, "responseCode="
                            + responseCode);
                    if (data != null && data.length > 0) {
                        NetLog.logError(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID
                                + " -->> 响应内容=" + new String(data));
                    } else {
                        NetLog.logError(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID
                                + " -->> 响应内容=null");
                    }
                }
                httpListener.onResponse(responseCode, msg, data);
            }
            break;
        }
        if (NetLog.isEnabled()) {
            NetLog.logError(LOG_TAG, "obj=" + this + "---RequestID=" + RequestID + ",doInBackground finish.");
        }
        return null;
    }

    /**
     * Moves any query already in the url into params, then rebuilds the url as base?k=v&... in
     * HashMap order. For example, "h/p?a=1" with {b=2} becomes "h/p?a=1&b=2" or "h/p?b=2&a=1".
     * Query values overwrite params of the same name, pairs with an empty key or value are
     * dropped, and nothing is URL-encoded. params is set to null afterwards, so a second call does
     * nothing.
     */
    private void generateGetUrl() {
        // With no params, the url and any query it already has are left as they are.
        if (this.params == null || this.params.size() == 0) {
            return;
        }

        boolean hasGetParams = this.url.contains("?");
        if (hasGetParams) {
            String tempString = this.url.substring(this.url.indexOf("?") + 1);
            this.url = this.url.replace("?" + tempString, "");
            if (!TextUtils.isEmpty(tempString)) {
                String[] getParams_Array = tempString.split("&");
                int length = getParams_Array.length;
                for (int i = 0; i < length; i++) {
                    // A pair is split on every '=' and only the first two pieces are kept, so
                    // "x=a=b" stores x=a, and a pair with no value is ignored.
                    String[] temp = getParams_Array[i].split("=");
                    if (temp.length > 1) {
                        this.params.put(temp[0], temp[1]);
                    }
                }
            }
        }

        StringBuilder str = new StringBuilder();
        for (Map.Entry<String, String> entity : this.params.entrySet()) {
            String key = entity.getKey();
            String value = entity.getValue();
            if (NetLog.isEnabled()) {
                NetLog.logError(LOG_TAG, "generateGetUrl   -->> get parameter：name="
                        + key + ",value=" + value);
            }
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            str.append("&").append(key).append("=").append(value);
        }
        // If every pair is dropped, the url ends with a bare '?'.
        String getParams = "";
        if (str.length() > 0) {
            getParams = str.substring(1, str.length());
        }
        this.url = this.url + "?" + getParams;
        this.params = null;
    }

    private HttpURLConnection openConnection2(Proxy proxy) {
        try {
            URL itemUrl = new URL(url);
            boolean isHttp = url.startsWith("http://");
            boolean isHttps = url.startsWith("https://");
            if (isHttp) {
                HttpURLConnection connection = null;
                if (proxy != null) {
                    connection = (HttpURLConnection) itemUrl.openConnection(proxy);
                } else {
                    connection = (HttpURLConnection) itemUrl
                            .openConnection();
                }
                connection.setConnectTimeout(connectionTimeOut);
                connection.setReadTimeout(connectionTimeOut);
                return connection;
            } else if (isHttps) {
                HttpsURLConnection connection = null;
                if (proxy != null) {
                    connection = (HttpsURLConnection) itemUrl
                            .openConnection(proxy);
                } else {
                    connection = (HttpsURLConnection) itemUrl
                            .openConnection();
                }
                connection.setConnectTimeout(connectionTimeOut);
                connection.setReadTimeout(connectionTimeOut);
                connection.setRequestProperty("Charset", "UTF-8");
                // The checks use contains on the whole URL, and the first match wins. Matching
                // hosts get a socket factory built from bundled certificate files or a bundled
                // asset, plus a hostname verifier for the matching wildcard; other hosts keep the
                // default factory unless checkServer is set.
                if(url.contains(".skyroute.example")){
                    connection.setSSLSocketFactory(CertificateUtils.createSocketFactory(CertificateUtils.CERT_FILES, context));
                    connection.setHostnameVerifier(CertificateUtils.createHostnameVerifier("*.skyroute.example"));
                } else if(url.contains(".northwind.example")){
                    connection.setSSLSocketFactory(CertificateUtils.createSocketFactory(CertificateUtils.CERT_FILES, context));
                    connection.setHostnameVerifier(CertificateUtils.createHostnameVerifier("*.northwind.example"));
                } else if(url.contains(".cloud.fabrikam.example")) {
                    connection.setSSLSocketFactory(CertificateUtils.createSocketFactoryFromAsset("mos_prod.crt", context));
                    connection.setHostnameVerifier(CertificateUtils.createHostnameVerifier("*.cloud.fabrikam.example"));
                } else if (checkServer) {
                    connection.setSSLSocketFactory(CertificateUtils.createTrustFactory(checkServer));
                }
                return connection;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (NetLog.isEnabled()) {
                NetLog.logError(LOG_TAG, "getHttpClient  -->> exception："
                        + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 向http请求头部添加新的属性和值
     */
    public void addHeader(String key, String value) {
        // Behaves the same as setHeader(key, value): a later value for the same key replaces the
        // earlier one, and null keys or values are ignored.
        if (headers != null && key != null && value != null) {
            headers.put(key, value);
        }
    }

    /**
     * 设置http请求头部的属性和值
     */
    public void setHeader(String key, String value) {
        if (headers != null && key != null && value != null) {
            headers.put(key, value);
        }
    }

    /**
     * 设置http请求头部，会覆盖以前的头部配置
     *
     * @param map 新的请求头集合
     */
    public void setHeader(HashMap<String, String> map) {
        // Swaps in the caller's map only when it is non-empty; a null or empty map leaves the
        // current headers in place.
        if (map != null && map.size() > 0) {
            headers = map;
        }
    }

    /**
     * 设置请求头部信息
     */
    private void setRequestHeaders(HttpURLConnection httpurlconnection) {
        // Both tests check a non-empty literal, so every request carries the maptag header.
        if (!TextUtils.isEmpty("northwind")
                && "northwind".trim().length() > 0) {
            httpurlconnection.setRequestProperty("maptag", "northwind");
        }
        if (gzipEnabled) {
            httpurlconnection.setRequestProperty("Accept-Encoding",
                    "gzip, deflate");
        }
        if (mapbarSpace != null) {
            httpurlconnection.setRequestProperty("MapbarSpace", mapbarSpace);
        }
        httpurlconnection.setRequestProperty("Version", this.getAppVersion());
        String imei = getIMEI(context);
        httpurlconnection.setRequestProperty("IMEI", imei);
        // userAgentStr is always the generated string and goes into s_n, while User-Agent uses the
        // value from setUserAgent when one is set.
        String userAgentStr = getUserAgentString();
        if (userAgent != null) {
            httpurlconnection.setRequestProperty("User-Agent", userAgent);
        } else {
            httpurlconnection.setRequestProperty("User-Agent",
                    getUserAgentString());
        }
        httpurlconnection.setRequestProperty("s_n", userAgentStr);

        // Proxy-Authorization carries the guid only when an explicit proxy host and port are
        // configured.
        boolean useProxy = (proxyHost != null && proxyHost.trim().length() > 0) && (proxyPort != -1);

        if (useProxy && guid != null && guid.trim().length() > 0) {
            httpurlconnection.setRequestProperty("Proxy-Authorization", guid);
        }
        if (!TextUtils.isEmpty(this.guid)) {
            httpurlconnection.setRequestProperty("cookie", this.cookie);
            httpurlconnection.setRequestProperty("mck", "m_guid=" + this.guid);
            if (NetLog.isEnabled()) {
                NetLog.logError(LOG_TAG, "setParameter   -->>设置http请求头部 ---------->");
            }
        }

        //设置通过addHeader方法添加的头信息
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            httpurlconnection.setRequestProperty(key, value);
        }

        // Output is enabled and written here, before connect, because HttpURLConnection needs the
        // body in place before the response is read.
        if (requestMethod.equals(HttpRequestType.POST.name())) {
            httpurlconnection.setDoOutput(true);
            httpurlconnection.setDoInput(true);
            writePostEntity(params, fileParams, httpurlconnection);
        }
    }

    /**
     * 向连接中写入post请求的参数
     */
    private void writePostEntity(HashMap<String, String> paramMaps, HashMap<String, FileBean> fileParams, HttpURLConnection connection) {
        // Picks one body format in this order: the raw postData, then multipart when any file
        // exists (form fields first, then files), then urlencoded form fields. Write failures are
        // only logged, and the caller still goes on to connect and read a response.
        if (this.postData != null) {
            // An explicit contentType wins; otherwise form encoding is set only when no
            // Content-Type was added earlier, for example through addHeader.
            if (!TextUtils.isEmpty(contentType)) {
                connection.setRequestProperty("Content-Type", contentType);
            } else if (null == connection.getRequestProperty("Content-Type")) {
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");
            }
            OutputStream os = null;
            try {
                os = connection.getOutputStream();
                os.write(postData);
                os.flush();
                os.close();
                if (NetLog.isEnabled()) {
                    NetLog.logError(LOG_TAG, "getPostEntity post body -->> success");
                }
            } catch (IOException ex) {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ex2) {
                        ex2.printStackTrace();
                    }
                }
                if (NetLog.isEnabled()) {
                    NetLog.logError(LOG_TAG, "getPostEntity post body -->> exception:" + ex.getMessage());
                }
            }
            return;
        }
        // 上传文件
        if (fileParams != null && fileParams.size() > 0) {
            // A random UUID for each request separates the multipart parts.
            String BOUNDARY = UUID.randomUUID().toString();
            connection.setRequestProperty("Charsert", "utf-8");
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data;" + "boundary=" + BOUNDARY);
            if (NetLog.isEnabled()) {
                NetLog.logError(LOG_TAG, "getPostEntity post -->> start");
            }
            // In the multipart body, form values are URL-encoded as UTF-8 and written as part
            // bodies; keys are written as they are.
            if (paramMaps != null && paramMaps.size() > 0) {
                StringBuffer strBuf = new StringBuffer();

                for (Map.Entry<String, String> entity : paramMaps.entrySet()) {
                    String key = entity.getKey();
                    String value = entity.getValue();
                    if (NetLog.isEnabled()) {
                        NetLog.logError(LOG_TAG, "getPostEntity  postParams -->> post parameter：name="
                                + key + ",value=" + value);
                    }
                    try {
                        strBuf.append("--").append(BOUNDARY).append("\r\n");
                        strBuf.append("Content-Disposition: form-data; name=\""
                                + key + "\"" + "\r\n");
                        strBuf.append("\r\n").append(
                                URLEncoder.encode(value, "utf-8"));
                        strBuf.append("\r\n");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                DataOutputStream outStream = null;
                try {
                    String tempStr = strBuf.toString();
                    if (!TextUtils.isEmpty(tempStr)) {
                        outStream = new DataOutputStream(connection
                                .getOutputStream());
                        outStream.write(tempStr.getBytes());
                        if (NetLog.isEnabled()) {
                            NetLog.logError(LOG_TAG, "getPostEntity post file and params -->> writeBytes--->params");
                        }
                    }

                    Iterator<Map.Entry<String, FileBean>> iterator = fileParams.entrySet().iterator();
                    boolean firstFile = true;

                    while (iterator.hasNext()) {
                        Map.Entry<String, FileBean> entry = iterator
                                .next();
                        // Parts after the first are preceded by CRLF, and the closing boundary
                        // also starts with CRLF, so every file's bytes are followed by CRLF and
                        // then a boundary line.
                        if (!firstFile) {
                            outStream.write("\r\n".getBytes());
                        }
                        firstFile = false;
                        String key = entry.getKey();
                        FileBean fb = entry.getValue();
                        if (NetLog.isEnabled()) {
                            NetLog.logError(LOG_TAG, "getPostEntity postParamsForByte -->> post file and params -->> parameter：name=" + key + ",value=" + fb.toString());
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append("--");
                        sb.append(BOUNDARY);
                        sb.append("\r\n");
                        sb.append("Content-Disposition: form-data; name=\"" + key
                                + "\"; filename=\"" + fb.file.getName()
                                + "\"" + "\r\n");
                        sb.append("Content-Type: application/octet-stream;")
                                .append("\r\n");
                        sb.append("\r\n");
                        outStream.write(sb.toString().getBytes());
                        if (NetLog.isEnabled()) {
                            NetLog.logError(LOG_TAG, "getPostEntity post file and params -->>  writeBytes file start");
                        }
                        InputStream is = null;
                        try {
                            is = new FileInputStream(fb.file);
                            byte[] buffer = new byte[1024];
                            int len = 0;
                            while ((len = is.read(buffer)) != -1) {
                                outStream.write(buffer, 0, len);
                            }
                            is.close();
                            if (NetLog.isEnabled()) {
                                NetLog.logError(LOG_TAG, "getPostEntity post file and params -->>  writeBytes file finish");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                is = null;
                            }
                        }
                    }

                    // The closing boundary carries a trailing "--", which ends the multipart body.
                    StringBuilder endSB = new StringBuilder();
                    endSB.append("\r\n").append("--").append(BOUNDARY)
                            .append("--").append("\r\n");
                    outStream.write(endSB.toString().getBytes());
                    if (NetLog.isEnabled()) {
                        NetLog.logError(LOG_TAG, "getPostEntity post file and params-->>  writeBytes--->end");
                    }
                    outStream.flush();
                    outStream.close();
                    if (NetLog.isEnabled()) {
                        NetLog.logError(LOG_TAG, "getPostEntity post file and params -->> finish");
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (NetLog.isEnabled()) {
                        NetLog.logError(LOG_TAG, "getPostEntity post file -->> exception:" + ex.getMessage());
                    }
                }
            } else {
                // This branch writes the same file parts as above but has no form-field parts
                // before them.
                DataOutputStream outStream = null;
                try {
                    outStream = new DataOutputStream(connection.getOutputStream());
                    boolean firstFile = true;
                    for (Map.Entry<String, FileBean> entry : fileParams.entrySet()) {
                        if (!firstFile) {
                            outStream.write("\r\n".getBytes());
                        }
                        firstFile = false;
                        String key = entry.getKey();
                        FileBean fb = entry.getValue();
                        if (NetLog.isEnabled()) {
                            NetLog.logError(LOG_TAG, "getPostEntity postParamsForByte -->> post file and params -->> parameter：name=" + key + ",value=" + fb.toString());
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append("--");
                        sb.append(BOUNDARY);
                        sb.append("\r\n");
                        sb.append("Content-Disposition: form-data; name=\"" + key
                                + "\"; filename=\"" + fb.file.getName()
                                + "\"" + "\r\n");
                        sb.append("Content-Type: application/octet-stream;")
                                .append("\r\n");
                        sb.append("\r\n");
                        outStream.write(sb.toString().getBytes());
                        if (NetLog.isEnabled()) {
                            NetLog.logError(LOG_TAG, "getPostEntity post file and params -->>  writeBytes file start");
                        }
                        InputStream is = null;
                        try {
                            is = new FileInputStream(fb.file);
                            byte[] buffer = new byte[1024];
                            int len = 0;
                            while ((len = is.read(buffer)) != -1) {
                                outStream.write(buffer, 0, len);
                            }
                            is.close();
                            if (NetLog.isEnabled()) {
                                NetLog.logError(LOG_TAG, "getPostEntity post file and params -->>  writeBytes file finish");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                is = null;
                            }
                        }
                    }
                    StringBuilder endSB = new StringBuilder();
                    endSB.append("\r\n").append("--").append(BOUNDARY)
                            .append("--").append("\r\n");
                    outStream.write(endSB.toString().getBytes());
                    if (NetLog.isEnabled()) {
                        NetLog.logError(LOG_TAG, "getPostEntity post file and params-->>  writeBytes--->end");
                    }
                    outStream.flush();
                    outStream.close();
                    if (NetLog.isEnabled()) {
                        NetLog.logError(LOG_TAG, "getPostEntity post file and params -->> finish");
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    if (NetLog.isEnabled()) {
                        NetLog.logError(LOG_TAG, "getPostEntity post file -->> exception:" + ex.getMessage());
                    }
                }
            }
            return;
        }

        // Fields are encoded with the one-argument URLEncoder.encode, which uses the platform
        // default charset, and joined with '&'. For example, {a=1, b=x y} gives "a=1&b=x+y" in map
        // order once the trailing '&' is removed.
        DataOutputStream outStream = null;
        // 无文件上传，只有参数
        if (paramMaps != null && paramMaps.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (Map.Entry<String, String> entity : paramMaps.entrySet()) {
                String key = entity.getKey();
                String value = entity.getValue();
                if (NetLog.isEnabled()) {
                    NetLog.logError(LOG_TAG, "getPostEntity  postParams -->> post parameter：name="
                            + key + ",value=" + value);
                }
                stringBuffer.append(URLEncoder.encode(key)).append("=")
                        .append(URLEncoder.encode(value)).append("&");
            }
            // The same Content-Type rule as the raw-body branch: an explicit value wins, otherwise
            // the form type is used unless a header already set one.
            if (!TextUtils.isEmpty(contentType)) {
                connection.setRequestProperty("Content-Type", contentType);
            } else if (null == connection.getRequestProperty("Content-Type")) {
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");
            }
            String temp = stringBuffer.toString();
            if (!TextUtils.isEmpty(temp)) {
                stringBuffer = stringBuffer.deleteCharAt(temp.length() - 1);
                String str = stringBuffer.toString();
                try {
                    outStream = new DataOutputStream(connection.getOutputStream());
                    outStream.writeBytes(str);
                    outStream.flush();
                    outStream.close();
                    if (NetLog.isEnabled()) {
                        NetLog.logError(LOG_TAG, "getPostEntity post params -->> success");
                    }
                    return;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (NetLog.isEnabled()) {
                        NetLog.logError(LOG_TAG, "getPostEntity post params -->> exception:" + ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 代理初始化
     */
    private Proxy getProxy(NetworkInfo info) {
        // Returns the explicit HTTP proxy when one is configured. Otherwise, on a mobile network
        // it returns the system default proxy if one exists, and on any other network it returns
        // null for a direct connection. Any exception is logged and gives null.
        Proxy proxy = null;
        try {
            if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
                InetSocketAddress address;
                address = new InetSocketAddress(proxyHost, proxyPort);
                proxy = new Proxy(Proxy.Type.HTTP, address);
                if (NetLog.isEnabled()) {
                    NetLog.logError(LOG_TAG,
                            "--setProxy method--mHost=" + proxyHost
                                    + " mPort=" + proxyPort);
                }
            } else {
                int type = info.getType();
                // 判断是否是手机网络
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    // 获取默认的pdp proxy
                    if (NetLog.isEnabled()) {
                        NetLog.logError(LOG_TAG, "setProxy  net -->> mobile");
                    }
                    String host = android.net.Proxy.getDefaultHost();
                    int port = android.net.Proxy.getDefaultPort();
                    if (host != null && port != -1) {
                        InetSocketAddress address = new InetSocketAddress(
                                host, port);
                        Proxy.Type proxyType = Proxy.Type.valueOf(new URL(url)
                                .getProtocol().toUpperCase());
                        proxy = new Proxy(proxyType, address);
                    }
                } else {
                    if (NetLog.isEnabled()) {
                        NetLog.logError(LOG_TAG, "setProxy net -->> wifi or other");
                    }
                }
            }
        } catch (Exception e) {
            if (NetLog.isEnabled()) {
                NetLog.logErrorWithThrowable(LOG_TAG, "setProxy err:", e);
            }
        }
        return proxy;
    }

    /**
     * Appends a time bucket so cache entries expire when the key changes: ONE_HOUR appends "&ct="
     * plus now in yyyyMMddHH form, and a url with no '?' first gets one, giving "?&ct=...".
     * NOCACHE appends the current milliseconds plus a random fraction, so each key is unique. The
     * '?' test reads the url field, which doInBackground passes in as the argument.
     */
    private String formatCacheUrl(String cacheUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append(cacheUrl);
        try {
            if (url.indexOf("?") < 0) {
                sb.append("?");
            }
            // If cacheType was never set, valueOf throws; the catch logs it, and the key is the
            // url with at most a '?' added.
            switch (CacheType.valueOf(cacheType)) {
                case ONE_DAY:
                case TODAY: {
                    sb.append("&ct=");
                    sb.append(dayFormat.format(System
                            .currentTimeMillis()));
                }
                break;
                case ONE_HOUR: {
                    sb.append("&ct=");
                    sb.append(hourFormat.format(System
                            .currentTimeMillis()));
                }
                break;
                case ONE_MONTH: {
                    sb.append("&ct=");
                    sb.append(monthFormat.format(System
                            .currentTimeMillis()));
                }
                break;
                case NOCACHE: {
                    sb.append("&ct=");
                    sb.append((System.currentTimeMillis() + Math
                            .random()));
                }
                break;
            }
        } catch (Exception e) {
            if (NetLog.isEnabled()) {
                NetLog.logErrorWithThrowable(
                        LOG_TAG,
                        "--formatCacheUrl method exception--", e);
            }
        }
        return sb.toString();
    }

    /**
     * Supplies query parameters for GET or form fields for POST; a repeated key replaces the
     * earlier value.
     */
    public void addParamete(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        this.params.put(key, value);
    }

    @Deprecated
    public void addPostParamete(String key, String value) {
        addParamete(key, value);
    }

    /**
     * Stores the file with no MIME type, using the one-argument FileBean constructor.
     */
    public void addPostParamete(String name, File file) {
        addPostParamete(name, file, null);
    }

    /**
     * Registers a file under a form field name; any entry here makes writePostEntity build a
     * multipart body, unless postData is set.
     */
    public void addPostParamete(String key, File value, String mime) {
        FileBean fb = mime == null ? new FileBean(value) : new FileBean(
                value, mime);
        if (fileParams == null) {
            fileParams = new HashMap<>();
        }
        fileParams.put(key, fb);
    }

    /**
     * Acts only on connectivity-change broadcasts whose noConnectivity extra is true, and then
     * tells the shared NetworkHelper that the connection was lost.
     */
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean noConnectivity = intent.getBooleanExtra(
                    "noConnectivity", false);
            if (noConnectivity) {
                networkMonitor.onConnectionLost();
            }
        }
    }

    /**
     * Makes sure a directory of the given name exists under the app cache directory, deleting a
     * plain file of that name first. It returns null only when an exception is thrown, not when
     * mkdirs fails.
     */
    private static File getCachePath(Context context, String uniqueName) {
        File path = null;
        try {
            path = new File(context.getCacheDir(), uniqueName);
            if (path.exists()) {
                if (!path.isDirectory()) {
                    path.delete();
                    path.mkdirs();
                }
            } else {
                path.mkdirs();
            }
        } catch (Exception e) {
            if (NetLog.isEnabled()) {
                NetLog.logErrorWithThrowable(LOG_TAG,
                        "--getCachePath method exception--", e);
            }
            path = null;
        }
        return path;
    }

    /**
     * When set, this value is sent as User-Agent; the s_n header still carries the generated
     * string.
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Static: built once and shared by all instances, so the app name, version and device ids are
     * read only once when the build succeeds.
     */
    private static StringBuffer userAgentCache = null;

    /**
     * Format: Android_<app name>_<version>;<device id>;<SIM serial>;<brand>;<model>;<SDK>. A null
     * piece is appended as the text "null".
     */
    public String getUserAgentString() {
        if (userAgentCache == null) {
            try {
                userAgentCache = new StringBuffer();
                userAgentCache.append("Android_").append(getAppName())
                        .append("_").append(getAppVersion())
                        .append(";").append(getIMEI(context))
                        .append(";").append(getSimSerial()).append(";")
                        .append(Build.BRAND).append(";").append(Build.MODEL)
                        .append(";").append(Build.VERSION.SDK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userAgentCache.toString();
    }


    /**
     * When a group and a listener are set, takes the next token for the group and wraps the
     * listener before the task starts. For example, a stored token of 1 gives this request 2, and
     * earlier requests in the group will then drop their responses. A first execute in a group
     * gets 0.
     */
    public void execute() {
        if (NetLog.isEnabled()) {
            NetLog.logError(LOG_TAG, "execute    -->> group=" + group);
        }
        if (!TextUtils.isEmpty(group) && httpListener != null) {
            Integer temp = groupTokens.get(group);
            Integer globalToken = (temp == null) ? 0 : (temp + 1);
            if (NetLog.isEnabled()) {
                NetLog.logError(LOG_TAG, "execute  修改后 -->> token=" + globalToken);
            }
            httpListener = new GroupListener(group, globalToken,
                    httpListener);
            groupTokens.put(group, globalToken);
        }
        // The url is passed as the task argument, but doInBackground reads the url field instead.
        super.execute(url);
    }


    /**
     * Forwards a response only if this request still holds the group's latest token when the
     * response arrives.
     */
    final class GroupListener implements HttpHandlerListener {
        private int token;
        private String group;
        private HttpHandlerListener listener;
        /**
         * Used only to name the handler in log lines.
         */
        private HttpHandler outer = HttpHandler.this;

        public GroupListener(String group, int token,
                             HttpHandlerListener listener) {
            this.group = group;
            this.token = token;
            this.listener = listener;
        }

        /**
         * Reads the static token map when the response arrives, not when execute ran, so any later
         * execute or clearGroup changes the outcome.
         */
        @Override
        public final void onResponse(int responseCode, String msg, byte[] data) {
            Integer globalToken = groupTokens.get(group);
            if (NetLog.isEnabled()) {
                NetLog.logError(LOG_TAG, "obj=" + outer + "--->> token=" + token
                        + ",globalToken=" + globalToken + ",group=" + group);
            }
            // The stored token is compared after unboxing. If clearGroup ran after execute, the
            // stored value is null and the response is dropped.
            if (globalToken != null && token == globalToken) {
                listener.onResponse(responseCode, msg, data);
            }
        }
    }

    /**
     * ONE_MONTH uses a monthly cache in the net_m directory, and the other caching types share the
     * net directory. NOCACHE only turns caching off, and a null directory leaves responseCache as
     * it was.
     */
    public void setCache(CacheType type) {
        cacheEnabled = type != CacheType.NOCACHE;
        this.cacheType = type.name();
        if (cacheEnabled) {
            if (type == CacheType.ONE_MONTH) {
                File path = HttpHandler.getCachePath(context, "net_m");
                if (path != null) {
                    responseCache = ResponseCache.createMonthly(path);
                }
            } else {
                File path = HttpHandler.getCachePath(context, "net");
                if (path != null) {
                    responseCache = ResponseCache.create(path);
                }
            }
        }
    }

    /**
     * The boolean is ignored; the type alone decides whether caching is on.
     */
    @Deprecated
    public void setCache(boolean cacheEnabled, CacheType type) {
        setCache(type);
    }

    /**
     * Only changes whether gzip is requested; a gzip response is still unzipped either way.
     */
    public void setGzip(boolean gzipEnabled) {
        this.gzipEnabled = gzipEnabled;
    }


    /**
     * Trims the string and removes every CR and LF, so a URL copied with line breaks stays on one
     * line. A null string throws inside the try and is stored as null, which doInBackground
     * rejects.
     */
    public void setRequest(String urlString, HttpRequestType type) {
        try {
            urlString = urlString.trim().replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "");
        } catch (Exception e) {
        }
        this.url = urlString;
        requestMethod = type.name();
        if (NetLog.isEnabled()) {
            NetLog.logError(LOG_TAG, "setRequest url=" + urlString);
        }
    }

    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    /**
     * Only raises the timeout: with the default of 30000, a value of 10000 is ignored and 60000
     * replaces it.
     */
    public void setConnectTimeOut(int connectionTimeOut) {
        if (this.connectionTimeOut < connectionTimeOut) {
            this.connectionTimeOut = connectionTimeOut;
        }
    }

    /**
     * Must be set before execute if a group is used, because execute wraps whatever listener is
     * present at that moment.
     */
    public void setHttpHandlerListener(HttpHandlerListener listener) {
        if (NetLog.isEnabled()) {
            NetLog.logNetError("obj=" + this + "---setHttpHandlerListener-->" + listener);
        }
        httpListener = listener;
    }

    /**
     * A null value removes the custom space header from later requests.
     */
    public void setMapbarSapce(String mapbarSapce) {
        mapbarSpace = mapbarSapce;
    }

    /**
     * Returns the package versionName, or null when the lookup throws.
     */
    private String getAppVersion() {
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Returns the app label URL-encoded as UTF-8, or null on any failure.
     */
    private String getAppName() {
        String appName = null;
        try {
            appName = URLEncoder.encode(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .applicationInfo.loadLabel(context.getPackageManager())
                    .toString(),"utf-8");
        } catch (Exception e) {
        }
        return appName;
    }

    /**
     * On API 29 and above this reads ANDROID_ID through Settings.System with the Secure key; below
     * that it reads the telephony device id. Any exception gives a fixed fallback string.
     */
    private static String getIMEI(Context context) {
        String result = null;
        try {
            if (Build.VERSION.SDK_INT>=29){
                result = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                result = tm.getDeviceId();
            }
        } catch (Exception e) {
            if (NetLog.isEnabled()) {
                NetLog.logErrorWithThrowable(LOG_TAG, "getIMEI err:", e);
            }
            result = "000000000000001";
        }
        return result;
    }

    /**
     * Returns an empty string if the call throws, or whatever the TelephonyManager returns, which
     * can be null.
     */
    private String getSimSerial() {
        String result = "";
        try {
            result = telephonyManager.getSimSerialNumber();
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Static, so the callback set here is seen by every handler instance.
     */
    public static void setRequestListener(NetCallback requestListener) {
        HttpHandler.requestListener = requestListener;
    }

    public static NetCallback getRequestListener() {
        return requestListener;
    }


    /** 获取此次Http请求的Url */
    public String getRequestUrl() {
        // After a GET run, this returns the rebuilt url that includes the merged query.
        return url;
    }

    /**
     * 替换此次Http请求的Url
     *
     * @param newUrl 修改后url
     */
    public void setRequestUrl(String newUrl) {
        // Unlike setRequest, this does not trim the new url or remove its line breaks.
        if (NetLog.isEnabled()) {
            NetLog.logError(LOG_TAG, "obj=" + this + "--->> 替换前URL=" + url);
        }
        this.url = newUrl;
        if (NetLog.isEnabled()) {
            NetLog.logError(LOG_TAG, "obj=" + this + "--->> 替换后URL=" + url);
        }
    }

    /** 获取post请求参数 */
    public Map<String, String> getPostParams() {
        // Merges a postData body of k=v&k=v form into params and then clears postData, so
        // writePostEntity sends params instead of the raw bytes. Nothing is URL-decoded, and the
        // bytes are read with the platform charset. For example, "a=1&b" adds a=1 and b="".
        if (this.params == null) {
            this.params = new HashMap<String, String>();
        }
        if (this.postData != null) {
            String postData = new String(this.postData);
            String[] temp = postData.split("&");
            for (String line : temp) {
                // Each pair is split on '='; a pair without a value gets an empty value.
                String[] keyValue = line.split("=");
                params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }
        this.postData = null;
        return this.params;
    }

    public String getHttpMethod() {
        return this.requestMethod;
    }


    /**
     * Returns the cached guid, or loads one by reflection through a static getRandomGUID(Context)
     * on the named class. Any failure turns off further lookups for this instance and leaves guid
     * unchanged.
     */
    public String getGuid(Context context) {

        if (TextUtils.isEmpty(guid)) {
            try {
                if (guidEnabled) {
                    Class<?> c = Class
                            .forName("com.ellaza.android.guid.GUIDController");
                    Method m = c.getDeclaredMethod("getRandomGUID",
                            Context.class);
                    guid = (String) m.invoke(c, context);
                }
            } catch (Exception e) {
                guidEnabled = false;
                if (NetLog.isEnabled()) {
                    NetLog.logErrorWithThrowable(LOG_TAG, "getGuid  err:", e);
                }
            }
        }
        return guid;
    }


    /**
     * Needs a non-null context on first use to open the store; it returns null when nothing was
     * saved for this URL's host.
     */
    public String getCookie(Context context, HttpURLConnection connection) {
        if (cookieStore == null && context != null) {
            cookieStore = getSP(context);
        }
        // One cookie string is kept for each host, under "cookie" and the host in "sp_net_cookie".
        return cookieStore.getString("cookie" + connection.getURL().getHost(), null);
    }

    /**
     * Overwrites the host's stored cookie on every response that carries Set-Cookie headers. The
     * string written is whatever was collected from them.
     */
    public boolean SaveCookies(Context context, HttpURLConnection connection) {

        boolean result = false;
        Map<String, List<String>> headerFields = connection.getHeaderFields();

        // A response with no headers, or with no Set-Cookie values, leaves the stored cookie as it
        // is and returns false.
        if ((headerFields == null) || (headerFields.isEmpty())) {
            return result;
        } else {
            StringBuilder str = new StringBuilder();
            List<String> tempCookies = headerFields.get("Set-Cookie");
            if (tempCookies != null && !tempCookies.isEmpty()) {
                for (String s : tempCookies) {
                    str.append(s);
                }
            }
            if (str.length() == 0) {
                return result;
            }
            if (cookieStore == null) {
                cookieStore = getSP(context);
            }
            SharedPreferences.Editor editor = cookieStore.edit();
            // commit writes synchronously on the worker thread, so getCookie on the next attempt
            // already sees the new value.
            editor.putString("cookie" + connection.getURL().getHost(), str.toString()).commit();
            result = true;
        }

        return result;
    }

    /**
     * Every cookie read and write in this class goes through this one private preferences file.
     */
    public SharedPreferences getSP(Context context) {
        return context.getSharedPreferences("sp_net_cookie", Context.MODE_PRIVATE);
    }

    /**
     * One callback for every outcome: 200 with a body or from the cache, 503 when there is no
     * network, 202 for connection or final-attempt failures, or the server's own code.
     */
    public interface HttpHandlerListener {
        public void onResponse(int responseCode, String msg, byte[] data);
    }

    /**
     * Returns true whenever there is an active network, whether or not it is actually connected.
     */
    public boolean isNetworkAvailable() {
        if (connectivityManager.getActiveNetworkInfo() != null) {
            return true;
        }
        return false;
    }

    /**
     * Parses the first non-null Date header with the Date(String) parser and passes its epoch
     * milliseconds to serverTimeListener. A parse failure is logged and ignored, and the loop
     * stops at the first non-null value either way.
     */
    private void processServerTime(HttpURLConnection connection) {
        try {
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            List<String> data = headerFields.get("Date");
            if (null != data) {
                for (String time : data) {
                    if (null != time) {
                        try {
                            Date date = new Date(time);
                            if (null != serverTimeListener) {
                                serverTimeListener.onCallBack(date.getTime());
                            }
                        } catch (Exception e) {
                            if (NetLog.isEnabled()) {
                                NetLog.logErrorWithThrowable("TAG", "", e);
                            }
                        }
                        break;
                    }
                }
            }

        } catch (Exception e) {
            if (NetLog.isEnabled()) {
                NetLog.logError("TAG", "processHeader exception:" + e.getMessage());
            }
        }
    }

    /**
     * Called on the worker thread after each successful connect, including responses that are
     * later retried.
     */
    public void setServerTimeListener(ServerTimeListener listener) {
        this.serverTimeListener = listener;
    }

    /**
     * <p/>
     * Title:setNumRetry
     * </p>
     * Description:设置连接失败时重试次数
     *
     * @param numRetry 要设置的重试次数
     */
    public void setNumRetry(int numRetry) {
        // Values of zero or below become 1, so at least one attempt is made. The field is static,
        // so every handler uses the new count.
        if (numRetry > 0) {
            this.numRetry = numRetry;
        } else {
            this.numRetry = 1;
        }
    }

    /**
     * 控制是否打印log开关
     *
     * @param isEnable 为true打印log
     */
    public void setShowLog(boolean isEnable) {
        // Turns logging on or off for the whole NetLog class, not only for this handler.
        NetLog.setEnabled(isEnable);
    }

    /**
     * 设置Content-Type，Content-Type是用来处理POST请求方式时，请求体内容格式
     *
     * @param contentType 默认为"application/x-www-form-urlencoded;charset=UTF-8"
     */
    public void setContentType(String contentType) {
        // Ignored for multipart uploads, which always set multipart/form-data with their boundary.
        this.contentType = contentType;
    }

    /**
     * 设置https请求时，是否校验服务端证书有效性
     *
     * @param checkServer 为true的时候使用CertificateUtils进行校验，否则使用系统默认校验
     */
    public void setCheckServer(boolean checkServer) {
        // Only affects https URLs whose host matches none of the fixed certificate rules in
        // openConnection2.
        this.checkServer = checkServer;
    }

    /**
     * 获取SDK版本号
     *
     * @return SDK版本号
     */
    public String getSDKVersion() {
        return "V2.0.14";
    }

}

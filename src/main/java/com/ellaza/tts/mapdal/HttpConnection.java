/*
 * Wraps one HttpURLConnection or HttpsURLConnection for a single request that is driven step by
 * step. connect picks the connection type from the URL prefix; sendRequest sets method, timeouts
 * and headers and opens the link; write and endWrite send a body for POST or PUT; read pulls the
 * response body in chunks; getResponseHeader renders the headers as one text block; disconnect
 * releases everything. mIsHttps, set by connect, selects which connection field every later step
 * uses, and mIsWritable, set by sendRequest, gates write. Failures come back as false, -1 or null,
 * never as thrown exceptions.
 */
package com.ellaza.tts.mapdal;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

final class HttpConnection {

    private static final String TAG = "[HttpConnection]";

    /**
     * 默认超时时长
     */
    private static final int DEFAULT_TIMEOUT = 10000;

    private final Context mContext = NativeEnv.getContext();
    private HttpURLConnection mHttpConnection = null;
    /**
     * Only one of this and mHttpConnection serves a request, chosen by mIsHttps.
     */
    private HttpsURLConnection mHttpsConnection;
    /**
     * Cache for getResponseHeader; connect resets it so a new request never returns the previous
     * response's headers.
     */
    private String mRawResponseHeader = null;
    private BufferedOutputStream mBufferedOutputStream = null;
    private BufferedInputStream mBufferedInputStream = null;
    private String mUrl = null;
    private boolean mIsWritable;
    private boolean mIsHttps = false;


    private boolean connect(String url) {
        mUrl = url;
        boolean ret = true;

        // https is tested first because every https URL also starts with http; the match is
        // case-sensitive, so any other scheme, or an upper-case one, makes connect return false.
        if (url.startsWith("https")) {//https
            SSLContext sslcontext = null;
            try {
                sslcontext = SSLContext.getInstance("TLS");
                // default trust managers: server certificates are verified
                sslcontext.init(null, null, new SecureRandom());
                // setDefaultSSLSocketFactory is process-wide, so this factory also applies to
                // every HttpsURLConnection opened afterwards anywhere in the process.
                HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
                // openConnection does not contact the server; the network is first used by connect
                // in sendHttpsRequest.
                mHttpsConnection = (HttpsURLConnection) new URL(url).openConnection();
                mIsHttps = true;
            } catch (Exception e) {
                ret = false;
            }
        } else if (url.startsWith("http")) {
            try {
                mHttpConnection = (HttpURLConnection) new URL(url).openConnection();
                mIsHttps = false;
            } catch (Exception e) {
                ret = false;
            }
        } else {
            ret = false;
        }
        mRawResponseHeader = null;
        return ret;
    }

    private boolean sendHttpRequest(String method, String params) {
        if (mHttpConnection != null) {
            try {
                // The method is upper-cased for setRequestMethod, but the test below compares the
                // string as passed, so only exactly POST or PUT enables a request body.
                mHttpConnection.setRequestMethod(method.toUpperCase(Locale.getDefault()));

                mHttpConnection.setDoInput(true);

                if (method.equals("POST") || method.equals("PUT")) {
                    mHttpConnection.setDoOutput(true);
                    mIsWritable = true;
                } else {
                    mHttpConnection.setDoOutput(false);
                    mIsWritable = false;
                }

                mHttpConnection.setUseCaches(false);

                mHttpConnection.setConnectTimeout(DEFAULT_TIMEOUT);
                mHttpConnection.setReadTimeout(DEFAULT_TIMEOUT);

                // params holds header lines separated by CRLF, each split at its first colon; for
                // example Accept:text/html followed by X-Id: 7 sets Accept to text/html and X-Id
                // to a value that keeps its leading space, and a line with no colon is skipped.
                if (params != null && !TextUtils.isEmpty(params)) {
                    String[] headerParms = params.split("\r\n");
                    for (String headerParm : headerParms) {
                        String[] keyValuePair = headerParm.split(":", 2);
                        if (keyValuePair.length == 2) mHttpConnection.setRequestProperty(keyValuePair[0], keyValuePair[1]);
                    }
                }

                // Any exception while configuring or connecting, such as an unsupported method,
                // turns into a false return.
                mHttpConnection.connect();

                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }
    /**
     * Same steps as sendHttpRequest, applied to the HTTPS connection.
     */
    private boolean sendHttpsRequest(String method, String params) {
        if (mHttpsConnection != null) {
            try {
                mHttpsConnection.setRequestMethod(method.toUpperCase(Locale.getDefault()));

                mHttpsConnection.setDoInput(true);

                if (method.equals("POST") || method.equals("PUT")) {
                    mHttpsConnection.setDoOutput(true);
                    mIsWritable = true;
                } else {
                    mHttpsConnection.setDoOutput(false);
                    mIsWritable = false;
                }

                mHttpsConnection.setUseCaches(false);

                mHttpsConnection.setConnectTimeout(DEFAULT_TIMEOUT);
                mHttpsConnection.setReadTimeout(DEFAULT_TIMEOUT);

                if (params != null && !TextUtils.isEmpty(params)) {
                    String[] headerParms = params.split("\r\n");
                    for (String headerParm : headerParms) {
                        String[] keyValuePair = headerParm.split(":", 2);
                        if (keyValuePair.length == 2) mHttpsConnection.setRequestProperty(keyValuePair[0], keyValuePair[1]);
                    }
                }

                mHttpsConnection.connect();

                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean sendRequest(String method, String params) {
        // Dispatches on the mIsHttps value left by the last connect; if no connection of that type
        // was opened, the chosen method returns false.
        if(mIsHttps){
            return sendHttpsRequest(method, params);
        }else{
            return sendHttpRequest(method, params);
        }
    }

    /**
     * Returns data.length once the bytes are in the buffer, or -1 when the request is not POST or
     * PUT or when opening or writing the stream fails; the output stream is opened on the first
     * call and reused afterwards.
     */
    private int write(byte[] data) {
        if (!mIsWritable) {
            return -1;
        }
        int result = -1;
        try {
            if (mBufferedOutputStream == null) {
                if(mIsHttps){
                    if (mHttpsConnection != null){
                        mBufferedOutputStream = new BufferedOutputStream(mHttpsConnection.getOutputStream());
                    }
                }else{
                    if (mHttpConnection != null)
                        mBufferedOutputStream = new BufferedOutputStream(mHttpConnection.getOutputStream());
                }

            }
            // With no connection the stream is still null here; the resulting exception is caught
            // and the call returns -1.
            mBufferedOutputStream.write(data);
            result = data.length;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Flushing pushes any buffered body bytes out before the stream closes; returns false if write
     * never opened a stream or if flush or close fails.
     */
    private boolean endWrite() {
        if (mBufferedOutputStream != null) {
            try {
                mBufferedOutputStream.flush();
                mBufferedOutputStream.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Reads at most recvLen bytes per call and returns exactly the bytes read, an empty array at
     * end of stream, or null on any exception, including HttpURLConnection refusing the input
     * stream for an error status.
     */
    private byte[] read(int recvLen) {
        byte[] dst = null;
        try {
            if (mBufferedInputStream == null) {
                if(mIsHttps){
                    if (mHttpsConnection != null){
                        mBufferedInputStream = new BufferedInputStream(mHttpsConnection.getInputStream());
                    }
                }else{
                    if (mHttpConnection != null)
                        mBufferedInputStream = new BufferedInputStream(mHttpConnection.getInputStream());
                }
            }
            byte buffer[] = new byte[recvLen];
            // One read can return fewer bytes than asked even before the end, so the body is
            // complete only once an empty array comes back.
            int actualLen = mBufferedInputStream.read(buffer);
            // End of stream (-1), or a recvLen of 0 (read returns 0), both yield an empty array
            // and close the stream.
            if (actualLen <= 0) {
                dst = new byte[0];
                mBufferedInputStream.close();
            } else if (actualLen < recvLen) {
                dst = new byte[actualLen];
                System.arraycopy(buffer, 0, dst, 0, actualLen);
            } else {
                dst = buffer;
            }
        } catch (Exception e) {
        }
        return dst;
    }

    /**
     * Resets the streams and the URL but leaves mIsHttps and the cached header as they are; the
     * next connect resets the header.
     */
    private void disconnectProcess() {
        if(mIsHttps){
            if (mHttpsConnection != null) {
                mHttpsConnection.disconnect();
                mHttpsConnection = null;
            }
        }else{
            if (mHttpConnection != null) {
                mHttpConnection.disconnect();
                mHttpConnection = null;
            }
        }
        mBufferedInputStream = null;
        mBufferedOutputStream = null;
        mUrl = null;
    }

    private void disconnect() {
        // On the main thread the release runs on a new thread so closing the connection does not
        // block it, and the call returns before the fields are cleared.
        if (Thread.currentThread().getId() == NativeEnv.getMainThreadId()) {
            Thread disconnectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    disconnectProcess();
                }
            });
            disconnectThread.start();
        } else {
            disconnectProcess();
        }
    }

    /**
     * Builds and caches one CRLF-terminated Name:value line per header, with no space after the
     * colon; returns null when no connection exists or header retrieval fails before anything is
     * cached.
     */
    private String getResponseHeader() {
        if(mIsHttps){
            if (mHttpsConnection != null) {
                try{
                    if (mRawResponseHeader == null) {
                        Set<String> keySet = mHttpsConnection.getHeaderFields().keySet();
                        StringBuilder paramsBuilder = new StringBuilder();
                        for (String key : keySet) {
                            // HttpURLConnection files the status line under a null key, so it is
                            // written as a bare line without a name.
                            if (key == null) {
                                // getHeaderField returns only the last value of a repeated header,
                                // so such a header appears once.
                                paramsBuilder.append(mHttpsConnection.getHeaderField(key));
                                paramsBuilder.append("\r\n");
                            } else {
                                paramsBuilder.append(key);
                                paramsBuilder.append(":");
                                paramsBuilder.append(mHttpsConnection.getHeaderField(key));
                                paramsBuilder.append("\r\n");
                            }
                        }
                        mRawResponseHeader = paramsBuilder.toString();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }else{
            if (mHttpConnection != null) {
                try {
                    if (mRawResponseHeader == null && mHttpConnection.getHeaderFields() != null) {
                        Set<String> keySet = mHttpConnection.getHeaderFields().keySet();
                        StringBuilder paramsBuilder = new StringBuilder();
                        boolean headerField0 = false;
                        for (String key : keySet) {
                            if (key == null) {
                                paramsBuilder.append(mHttpConnection.getHeaderField(key));
                                paramsBuilder.append("\r\n");
                                headerField0 = true;
                            } else {
                                paramsBuilder.append(key);
                                paramsBuilder.append(":");
                                paramsBuilder.append(mHttpConnection.getHeaderField(key));
                                paramsBuilder.append("\r\n");
                            }
                        }
                        if (!headerField0) {//最前面没有HTTP协议的版本及状态码信息
                            // With no null key in the map, the field at index 0 is tried as the
                            // leading status line.
                            String status = mHttpConnection.getHeaderField(0);
                            if (status != null) {
                                status = status + "\r\n" + paramsBuilder.toString();
                                mRawResponseHeader = status;
                            } else {
                                try {
                                    // For example, code 200 with message OK yields HTTP/1.1 200 OK
                                    // followed by the collected headers; getResponseCode throws if
                                    // the exchange failed.
                                    String errorMsg = "HTTP/1.1 " + mHttpConnection.getResponseCode() + " " + mHttpConnection.getResponseMessage() + "\r\n" + paramsBuilder.toString();
                                    mRawResponseHeader = errorMsg;
                                } catch (IOException e) {
                                    // If even the response code cannot be read, a 404 status line
                                    // is put in front so the text still begins with a status line.
                                    paramsBuilder.insert(0, "HTTP/1.1 404 Not Found\r\n");
                                    mRawResponseHeader = paramsBuilder.toString();
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            mRawResponseHeader = paramsBuilder.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return mRawResponseHeader;
    }

}

package com.meldeza.android.welink.wechat.http;

/**
 * WechatHttpClient 请求的回调，在主线程上调用；code 为 HTTP 状态码，-1 为网络或解析错误
 */
public interface HttpCallback {

    void onSuccess(Object data);

    /**
     * msg is the server's reason phrase for an HTTP status, or the exception text when code is -1.
     */
    void onFail(int code, String msg);
}

/*
 * Gets one ImageFetcher result: the decoded data or the exception.
 */
package com.meldeza.android.welink.wechat.http;

/**
 * ImageFetcher 请求的回调，在主线程上调用
 */
public interface WechatCallback {

    void onSuccess(Object data);

    void onFail(Exception e);
}

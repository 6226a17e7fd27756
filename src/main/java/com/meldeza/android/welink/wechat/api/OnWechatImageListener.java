package com.meldeza.android.welink.wechat.api;

/**
 * 图片下载的回调：state 1 成功（data 为图片的 byte[]），2 失败
 */
public interface OnWechatImageListener {

    /**
     * data is the image's byte[] only when state is 1.
     */
    void onWeChatData(int state, Object data);
}

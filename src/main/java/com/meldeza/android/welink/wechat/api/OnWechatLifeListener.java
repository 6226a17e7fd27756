package com.meldeza.android.welink.wechat.api;

/**
 * 微信各环节的回调。what、code 见 WechatCode。
 */
public interface OnWechatLifeListener {

    /**
     * 登录、联系人、消息、发送与语音的结果（WechatCode.STATUS_*）
     */
    void onWeChatData(int what, Object data);

    /**
     * 每一步联网前询问（WechatCode.ACTION_*）；返回 false 则不做这一步
     */
    boolean onWeChatAction(int action, Object data);

    /**
     * 群组导航的结果（WechatCode.STATUS_GROUP_*）
     */
    void onGroupResponse(int code, Object data, String msg);

    /**
     * 设备绑定的结果（WechatCode.TYPE_DEVICE_*）
     */
    void onDeviceResponse(int code, Object data);
}

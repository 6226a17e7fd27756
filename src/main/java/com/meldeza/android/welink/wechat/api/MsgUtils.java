/*
 * Copies one synced WeChatMessage's id, sender, receiver, content and creation time into a new
 * MsgInfo tagged with the given type.
 */
package com.meldeza.android.welink.wechat.api;

import com.meldeza.android.welink.wechat.model.MsgInfo;
import com.meldeza.android.welink.wechat.model.WeChatMessage;

/**
 * 由同步到的消息生成 MsgInfo
 */
public final class MsgUtils {

    /**
     * @param msgType WechatCode.MSGTYPE_*（1 文本，2 语音，3 位置）；语音的地址取自 voiceUrl，其他取自 Url
     */
    public static MsgInfo buildMsgInfo(int msgType, WeChatMessage msg) {
        MsgInfo info = new MsgInfo();
        info.setMsgType(msgType);
        info.setMsgId(msg.getMsgId());
        info.setFromUserName(msg.getFromUserName());
        info.setToUserName(msg.getToUserName());
        info.setContent(msg.getContent());
        info.setCreateTime(msg.getCreateTime());
        // Only MSGTYPE_VOICE takes voiceUrl; text and location messages keep Url.
        info.setUrl(msgType == WechatCode.MSGTYPE_VOICE ? msg.getVoiceUrl() : msg.getUrl());
        return info;
    }
}

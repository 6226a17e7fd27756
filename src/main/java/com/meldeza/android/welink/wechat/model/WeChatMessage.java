/*
 * Mutable model of one message entry from a sync reply; which fields matter depends on msgType and
 * subMsgType, and unused ones stay null or 0. content and oriContent, and url and voiceUrl, are
 * separate strings, and no field is filled from another.
 */
package com.meldeza.android.welink.wechat.model;

/**
 * webwxsync 返回的一条消息（AddMsgList 的一项）
 */
public class WeChatMessage {

    /**
     * An int code with no meaning defined here; reads 0 when not set.
     */
    private int appMsgType;
    private String content;
    /**
     * A long, so large time values fit; this class fixes no unit.
     */
    private long createTime;
    private String fromUserName;
    /**
     * Held apart from fromUserName; nothing here fills one from the other.
     */
    private String fromGroupUserName;
    /**
     * Held as a string, so two ids must be compared with equals rather than ==.
     */
    private String msgId;
    private int msgType; // 1 文本，34 语音，51 状态通知，10000 系统消息
    private int subMsgType; // 48 位置
    /**
     * An int code paired with statusNotifyUserName; 0 is also the unset value, so an absent code
     * reads like code 0.
     */
    private int statusNotifyCode;
    private String statusNotifyUserName;
    private String toUserName;
    private String url;
    /**
     * Separate slot next to content; setting one leaves the other unchanged.
     */
    private String oriContent;
    /**
     * Kept apart from url, so a voice address must be read here rather than from url.
     */
    private String voiceUrl;

    public final int getAppMsgType() {
        return appMsgType;
    }

    public final void setAppMsgType(int appMsgType) {
        this.appMsgType = appMsgType;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final String getFromUserName() {
        return fromUserName;
    }

    public final void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public final String getFromGroupUserName() {
        return fromGroupUserName;
    }

    public final void setFromGroupUserName(String fromGroupUserName) {
        this.fromGroupUserName = fromGroupUserName;
    }

    public final String getMsgId() {
        return msgId;
    }

    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public final int getMsgType() {
        return msgType;
    }

    public final void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public final int getSubMsgType() {
        return subMsgType;
    }

    public final void setSubMsgType(int subMsgType) {
        this.subMsgType = subMsgType;
    }

    public final int getStatusNotifyCode() {
        return statusNotifyCode;
    }

    public final void setStatusNotifyCode(int statusNotifyCode) {
        this.statusNotifyCode = statusNotifyCode;
    }

    public final String getStatusNotifyUserName() {
        return statusNotifyUserName;
    }

    public final void setStatusNotifyUserName(String statusNotifyUserName) {
        this.statusNotifyUserName = statusNotifyUserName;
    }

    public final String getToUserName() {
        return toUserName;
    }

    public final void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getOriContent() {
        return oriContent;
    }

    public final void setOriContent(String oriContent) {
        this.oriContent = oriContent;
    }

    public final String getVoiceUrl() {
        return voiceUrl;
    }

    public final void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    @Override
    public String toString() {
        // Prints every field, including both content and oriContent, so a single log line can grow
        // long for large messages.
        return "WeChatMessage{" +
                "AppMsgType=" + appMsgType +
                ", Content='" + content + '\'' +
                ", CreateTime=" + createTime +
                ", FromUserName='" + fromUserName + '\'' +
                ", FromGroupUserName='" + fromGroupUserName + '\'' +
                ", MsgId='" + msgId + '\'' +
                ", MsgType=" + msgType +
                ", SubMsgType=" + subMsgType +
                ", StatusNotifyCode=" + statusNotifyCode +
                ", StatusNotifyUserName='" + statusNotifyUserName + '\'' +
                ", ToUserName='" + toUserName + '\'' +
                ", Url='" + url + '\'' +
                ", OriContent='" + oriContent + '\'' +
                ", VoiceUrl='" + voiceUrl + '\'' +
                '}';
    }
}

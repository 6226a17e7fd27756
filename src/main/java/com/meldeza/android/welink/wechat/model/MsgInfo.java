/*
 * Mutable message record passed to upper layers; one class serves text, voice and location
 * messages, so fields a message's msgType does not use stay null or 0. Compared with WeChatMessage
 * it adds a Point, raw byteData and a separate sayUserName, and each field is set on its own with
 * no derivation.
 */
package com.meldeza.android.welink.wechat.model;

import android.graphics.Point;

/**
 * 交给上层的一条消息（文本、语音或位置）
 */
public class MsgInfo {

    private String msgId;
    private int msgType; // WechatCode.MSGTYPE_*
    private String url; // 语音地址或位置图片地址
    /**
     * Stored and returned by reference, not copied, so a caller changing the array changes this
     * message's data too.
     */
    private byte[] byteData;
    private String fromUserName;
    private String toUserName;
    private String content;
    /**
     * A long, unlike DevUserInfo's int subscribe_time, so values past 2147483647 still fit.
     */
    private long createTime;
    /**
     * Point holds ints, so scaling by 1000000 keeps six decimal places: 39.915123 becomes 39915123
     * and anything finer is lost; the largest longitude, 180, gives 180000000, well inside int
     * range.
     */
    private Point point; // 位置：经度与纬度乘以 1000000
    private String sayUserName; // 群消息的发送者
    private String poiname;
    private String address;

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

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final byte[] getByteData() {
        return byteData;
    }

    public final void setByteData(byte[] byteData) {
        this.byteData = byteData;
    }

    public final String getFromUserName() {
        return fromUserName;
    }

    public final void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public final String getToUserName() {
        return toUserName;
    }

    public final void setToUserName(String toUserName) {
        this.toUserName = toUserName;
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

    public final Point getPoint() {
        return point;
    }

    public final void setPoint(Point point) {
        this.point = point;
    }

    public final String getSayUserName() {
        return sayUserName;
    }

    public final void setSayUserName(String sayUserName) {
        this.sayUserName = sayUserName;
    }

    public final String getPoiname() {
        return poiname;
    }

    public final void setPoiname(String poiname) {
        this.poiname = poiname;
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        // Leaves out byteData, so raw bytes never reach the log line; point prints through Point's
        // own toString.
        return "MsgInfo{" +
                "MsgId='" + msgId + '\'' +
                ", MsgType=" + msgType +
                ", Url='" + url + '\'' +
                ", FromUserName='" + fromUserName + '\'' +
                ", ToUserName='" + toUserName + '\'' +
                ", Content='" + content + '\'' +
                ", CreateTime=" + createTime +
                ", Point=" + point +
                ", SayUserName='" + sayUserName + '\'' +
                ", Poiname='" + poiname + '\'' +
                ", Address='" + address + '\'' +
                '}';
    }
}

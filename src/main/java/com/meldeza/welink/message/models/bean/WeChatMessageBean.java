/*
 * Holds one received message as a plain mutable bean, with a getter and setter per field and a
 * toString that prints every field. WeChatPresenter fills one per incoming WeChat, voice-link or
 * device message and hands it to IOnWeChatListener, so the meaning of each field follows from how
 * that presenter sets it.
 */
package com.meldeza.welink.message.models.bean;

/**
 * 微聊消息（存于 WeMessageTable）
 */
public class WeChatMessageBean {

    /**
     * Device messages use the device msg_id here.
     */
    private String id; // 消息 id（表中的 mid）
    private String title;
    /**
     * Emoji-formatted text for text and voice links, the text from
     * MessageUtils.locationHistoryFormat for locations, and WeChat's raw content for voices.
     */
    private String content;
    /**
     * The presenter sets text, location or audio.
     */
    private int contentType; // MsgEnum.type
    private int platform; // PlatformEnum.type
    /**
     * Empty string when no name is known for the sender.
     */
    private String source; // 发送者名称
    private String sourceGroup; // 群名称（群消息）
    /**
     * A value starting with @@ marks a group chat.
     */
    private String sourceId; // 会话的用户名（好友或群）
    /**
     * Set only for group messages.
     */
    private String sourceId2; // 群消息的发送者用户名
    /**
     * The presenter writes it in degrees: a WeChat point of x 116397000, y 39908000 becomes
     * "116.397:39.908", while device messages copy longitude and latitude unscaled.
     */
    private String destination; // 位置：经度:纬度（乘以 1000000）
    private String destinationId; // 接收者用户名
    private String locationName;
    private String locationAddress;
    /**
     * Milliseconds since the epoch: WeChat seconds times 1000, or the receive time when WeChat
     * gives 0 or less and for device messages.
     */
    private long createdTime;
    private String status;
    /**
     * For a voice link it is the voice server path plus the id; for a WeChat voice it is the URL
     * also used as the cache key.
     */
    private String extra; // 语音地址或位置图片地址
    /**
     * Copied from the conversation contact's muted flag; false when that contact is unknown.
     */
    private boolean mute; // 免打扰

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceGroup() {
        return sourceGroup;
    }

    public void setSourceGroup(String sourceGroup) {
        this.sourceGroup = sourceGroup;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceId2() {
        return sourceId2;
    }

    public void setSourceId2(String sourceId2) {
        this.sourceId2 = sourceId2;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public String toString() {
        // Prints content and location fields in full; the presenter logs this string for every
        // message it delivers.
        return "WeChatMessageBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", contentType=" + contentType +
                ", platform=" + platform +
                ", source='" + source + '\'' +
                ", sourceGroup='" + sourceGroup + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", sourceId2='" + sourceId2 + '\'' +
                ", destination='" + destination + '\'' +
                ", destinationId='" + destinationId + '\'' +
                ", locationName='" + locationName + '\'' +
                ", locationAddress='" + locationAddress + '\'' +
                ", createdTime=" + createdTime +
                ", status='" + status + '\'' +
                ", extra='" + extra + '\'' +
                ", mute=" + mute +
                '}';
    }
}

/*
 * Mutable record for one group member that carries two sets of identity: userName, nickName,
 * headUrl and chatroomId on one side, and userid, guin, status and the avatar fields on the other.
 * Each field is filled independently through its setter, so any of them may still be null or 0
 * when read. The same type is stored in ContactInfo's memberList and memberMaps and in
 * GroupInfoResult's members map.
 */
package com.meldeza.android.welink.wechat.model;

/**
 * 群成员；userid、guin 与头像状态来自群组导航服务
 */
public class MemberBean {

    private String userName;
    private String nickName;
    private String headUrl;
    private String chatroomId;
    private String userid;
    private String guin;
    /**
     * Reads 0 when never set; the class defines no meaning for any code.
     */
    private int status;
    private int imgStatus; // 1 服务端已有头像
    /**
     * Null until set; nothing here checks that the file exists or agrees with imgStatus.
     */
    private String imgPath; // 本地缓存的头像文件

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getNickName() {
        return nickName;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final String getHeadUrl() {
        return headUrl;
    }

    public final void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public final String getChatroomId() {
        return chatroomId;
    }

    public final void setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
    }

    public final String getUserid() {
        return userid;
    }

    public final void setUserid(String userid) {
        this.userid = userid;
    }

    public final String getGuin() {
        return guin;
    }

    public final void setGuin(String guin) {
        this.guin = guin;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getImgStatus() {
        return imgStatus;
    }

    public final void setImgStatus(int imgStatus) {
        this.imgStatus = imgStatus;
    }

    public final String getImgPath() {
        return imgPath;
    }

    public final void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    @Override
    public String toString() {
        // Lists every field, so one log line shows both sets of identity.
        return "MemberBean{" +
                "UserName='" + userName + '\'' +
                ", NickName='" + nickName + '\'' +
                ", HeadUrl='" + headUrl + '\'' +
                ", ChatroomId='" + chatroomId + '\'' +
                ", Userid='" + userid + '\'' +
                ", Guin='" + guin + '\'' +
                ", Status=" + status +
                ", ImgStatus=" + imgStatus +
                ", ImgPath='" + imgPath + '\'' +
                '}';
    }
}

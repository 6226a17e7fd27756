/*
 * Mutable record describing one friend or group as handed to callers, filled and read through
 * plain getters and setters with no logic of their own. Group members can be kept twice: as an
 * ordered list, which starts empty, and as a map, which starts null until setMemberMaps is called.
 * memberCount is a separate field and is not computed from either collection, so all three can
 * disagree unless the code that fills them keeps them in step.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 对外的联系人资料（好友或群）
 */
public class ContactInfo {

    private int sortNum; // 最近会话中的顺序
    private String nickName;
    private String headImgUrl;
    private String userName;
    private String remarkName;
    private boolean muted; // 消息免打扰
    /**
     * Starts as an empty ArrayList, so getMemberList returns null only if setMemberList was given
     * null; the setter stores the caller's list itself, so later changes to that list show here.
     */
    private List<MemberBean> memberList = new ArrayList<MemberBean>();
    private int memberCount;
    /**
     * Null until set; no key rule is defined here, and nothing keeps this map in step with
     * memberList.
     */
    private HashMap<String, MemberBean> memberMaps;
    private boolean updated; // 资料有变动

    public final int getSortNum() {
        return sortNum;
    }

    public final void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public final String getNickName() {
        return nickName;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final String getHeadImgUrl() {
        return headImgUrl;
    }

    public final void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getRemarkName() {
        return remarkName;
    }

    public final void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public final boolean isMuted() {
        return muted;
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    public final List<MemberBean> getMemberList() {
        return memberList;
    }

    public final void setMemberList(List<MemberBean> memberList) {
        this.memberList = memberList;
    }

    public final int getMemberCount() {
        return memberCount;
    }

    public final void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public final HashMap<String, MemberBean> getMemberMaps() {
        return memberMaps;
    }

    public final void setMemberMaps(HashMap<String, MemberBean> memberMaps) {
        this.memberMaps = memberMaps;
    }

    public final boolean isUpdated() {
        return updated;
    }

    public final void setUpdated(boolean updated) {
        this.updated = updated;
    }

    @Override
    public String toString() {
        // Prints memberCount but neither memberList nor memberMaps, so the output stays one line
        // however large the group is.
        return "ContactInfo{" +
                "SortNum=" + sortNum +
                ", NickName='" + nickName + '\'' +
                ", HeadImgUrl='" + headImgUrl + '\'' +
                ", UserName='" + userName + '\'' +
                ", RemarkName='" + remarkName + '\'' +
                ", Muted=" + muted +
                ", MemberCount=" + memberCount +
                ", Updated=" + updated +
                '}';
    }
}

/*
 * Holds one contact's profile, plus a member list and member map for group contacts, all mutable
 * through setters. Identity rests on userName alone, so two objects with the same userName but
 * different nicknames are equal and collapse to one entry in a HashSet. Changing userName after an
 * object is stored in a hash-based collection leaves it in the wrong bucket, so such a contact has
 * to be removed before the change and re-added after it.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人
 */
public class WeChatContacts {

    private int contactFlag;

    /**
     * These string fields start as "", so their getters return "" rather than null until a setter
     * stores null; alias, by contrast, starts null.
     */
    private String headImgUrl = ""; //头像url
    private String alias; // 别名
    private long uin;
    private int starFriend;
    /**
     * Starts as an empty list, and getMembers hands out this same list, so changes a caller makes
     * to it show up in this contact.
     */
    private List<MemberBean> members = new ArrayList<MemberBean>();  // 群内成员列表
    private String nickName = "";//昵称
    private String remarkName = "";//备注名
    private String userName = "";//用户唯一标识

    private int sortNum;

    /**
     * Starts null, unlike members, and nothing here keeps it in step with members, so callers
     * check for null before use.
     */
    private HashMap<String, MemberBean> memberMap;
    private int verifyFlag;
    private int sex;
    /**
     * Not part of equals, hashCode or toString, so toggling it never affects identity or
     * collection lookup.
     */
    private boolean selected = false;

    public final String getAlias() {
        return alias;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    public final long getUin() {
        return uin;
    }

    public final void setUin(long uin) {
        this.uin = uin;
    }

    public final int getStarFriend() {
        return starFriend;
    }

    public final void setStarFriend(int starFriend) {
        this.starFriend = starFriend;
    }

    public final int getSortNum() {
        return sortNum;
    }

    public final void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares exact runtime classes, so an instance of any subclass is never equal to a plain
        // WeChatContacts.
        if (obj == null || super.getClass() != obj.getClass()) {
            return false;
        }

        WeChatContacts contacts = (WeChatContacts) obj;
        // userName starts as "" but setUserName can store null, and that would throw here.
        // hashCode is also based on userName, so equal contacts land in the same hash bucket.
        return userName.equals(contacts.userName);
    }

    @Override
    public int hashCode() {
        return userName == null ? 0 : userName.hashCode();
    }

    public final String getHeadImgUrl() {
        return headImgUrl;
    }

    public final void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public final List<MemberBean> getMembers() {
        return members;
    }

    public final void setMembers(List<MemberBean> members) {
        this.members = members;
    }

    public final String getNickName() {
        return nickName;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final int getVerifyFlag() {
        return verifyFlag;
    }

    public final void setVerifyFlag(int verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

    public final int getContactFlag() {
        return contactFlag;
    }

    public final String getRemarkName() {
        return remarkName;
    }

    public final void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public final int getSex() {
        return sex;
    }

    public final void setSex(int sex) {
        this.sex = sex;
    }

    public final HashMap<String, MemberBean> getMemberMap() {
        return memberMap;
    }

    public final void setMemberMap(HashMap<String, MemberBean> memberMap) {
        this.memberMap = memberMap;
    }

    public final void setContactFlag(int contactFlag) {
        this.contactFlag = contactFlag;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // Omits alias, uin, starFriend, sex, members, memberMap and selected.
        return "WeChatContacts{" +
                "ContactFlag=" + contactFlag +
                ", HeadImgUrl='" + headImgUrl + '\'' +
                ", NickName='" + nickName + '\'' +
                ", RemarkName='" + remarkName + '\'' +
                ", UserName='" + userName + '\'' +
                ", VerifyFlag=" + verifyFlag +
                ", SortNum=" + sortNum +
                '}';
    }
}

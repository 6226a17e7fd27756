/*
 * Mutable result for a group query holding a status, a group id, a user id, a nickname and a
 * members map; fields are set one by one and none is checked.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.HashMap;

/**
 * 群组导航服务返回的群资料，成员以 guin 为键
 */
public class GroupInfoResult {

    private int status;
    private String groupId;
    private String userId;
    private String nickname;
    /**
     * Null until setMembers runs; since HashMap holds one value per key, a repeated guin keeps
     * only the MemberBean put last.
     */
    private HashMap<String, MemberBean> members;

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final HashMap<String, MemberBean> getMembers() {
        return members;
    }

    public final void setMembers(HashMap<String, MemberBean> members) {
        this.members = members;
    }
}

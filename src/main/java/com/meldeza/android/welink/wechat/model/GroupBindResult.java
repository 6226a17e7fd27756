/*
 * Mutable result holding a numeric status, a group id and the bindIds map; the map is null until
 * setBindIds is called, and the setter keeps the caller's map rather than a copy.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.HashMap;

/**
 * 生成邀请码的返回：userid 到 bindid
 */
public class GroupBindResult {

    private int status;
    private String groupId;
    private HashMap<String, String> bindIds;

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

    public final HashMap<String, String> getBindIds() {
        return bindIds;
    }

    public final void setBindIds(HashMap<String, String> bindIds) {
        this.bindIds = bindIds;
    }
}

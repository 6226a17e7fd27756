/*
 * Row holder for the userInfo table that exposes its app and user ids through IdentityHolder, so
 * shared code can read and set them.
 */
package com.ellaza.android.statistics;

/**
 * One row of the userInfo table.
 */
public final class UserInfo2 implements IdentityHolder {
    public int id;
    public String appId;
    public String guid;
    public String userId;
    public String accType;
    public String provinceCode;
    public String cityCode;
    public String areaCode;
    public String access;
    public String userName;

    /**
     * These accessors only read and write the public fields, with no check.
     */
    @Override public final void setAppId(String id) { this.appId = id; }
    @Override public final String getAppId() { return this.appId; }
    @Override public final void setUserId(String id) { this.userId = id; }
    @Override public final String getUserId() { return this.userId; }
}

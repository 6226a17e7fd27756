/*
 * Plain holder for one reported exception. It is filled by StorageController.addErrData2 callers
 * or by CrashInfoTask from a CrashInfo, and AdapterController.addErrData reads it field by field.
 */
package com.ellaza.android.statistics;

/**
 * Error record; the IdentityHolder accessors read and write appId and userId.
 */
public final class ExceptionInfo extends BaseInfo2 implements IdentityHolder
{
    /**
     * Fields start as empty strings rather than null, so toString and the native copy never see
     * null for a field that was not filled.
     */
    public String appId = "";
    public String ip = "";
    public String appVersion = "";
    public String packageName = "";
    public String className = "";
    public String methodName = "";
    public String excInfo = "";
    public String excTime = "";
    public String ext = "";

    /**
     * These are private with no setter here, so they show up only in toString. The session
     * actually sent is passed separately to addErrData.
     */
    private String sessionId = "";
    private String deviceId = "";
    public String userId = "";
    public ExceptionInfo()
    {
    }

    @Override
    public final void setAppId(String appKey)
    {
        appId = appKey;
    }

    @Override
    public final String getAppId()
    {
        return appId;
    }

    @Override
    public final void setUserId(String userId)
    {
        this.userId = userId;
    }

    @Override
    public final String getUserId()
    {
        return userId;
    }

    @Override
    public final String toString() {
        return "UDSExceptionInfo{" +
                "appId='" + appId + '\'' +
                ", IP='" + ip + '\'' +
                ", appVer='" + appVersion + '\'' +
                ", packageName='" + packageName + '\'' +
                ", className='" + className + '\'' +
                ", methodName='" + methodName + '\'' +
                ", EXC_INFO='" + excInfo + '\'' +
                ", EXC_TS='" + excTime + '\'' +
                ", EXT='" + ext + '\'' +
                ", session_Id='" + sessionId + '\'' +
                ", device_id='" + deviceId + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }

}

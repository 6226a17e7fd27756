/*
 * Plain mutable record of application-level fields, each a string that starts empty, plus an
 * integer record id. It implements IdentityHolder so that generic code can read or stamp appId and
 * userId, and toString renders every field for logging.
 */
package com.ellaza.android.statistics;

public final class AppInfo implements IdentityHolder {

    /**
     * recordId starts at 0 and is not part of IdentityHolder; only toString reads it here.
     */
    public int recordId;
    public String appId  = "";
    public String appKey = "";
    public String appStartTs = "";
    public String appStopTs  = "";
    public String appVer     = "";
    public String appPackage = "";
    public String verCode    = "";
    public String isUpdate   = "";
    public String isFirst    = "";
    public String firstUse   = "";
    public String firstDay   = "";
    public String keepAlive = "";
    public String appType  = "";
    public String sessionId = "";
    public String cheName   = "";
    public String cheType   = "";
    public String userId   = "";

    /**
     * The setters store the reference as given, so a null argument replaces the empty default with
     * null.
     */
    @Override
    public final void  setAppId  (String id) { this.appId=id; }
    @Override public final String getAppId  ()           { return this.appId;  }
    @Override public final void  setUserId (String id) { this.userId=id;  }
    @Override public final String getUserId ()           { return this.userId; }

    @Override
    public final String toString() {
        // The labels are literal text, independent of the field names, so renaming a field does
        // not change the output; anything reading these log lines depends on the exact labels.
        return "UDSAPPInfo{" +
                "ID=" + this.recordId +
                ", appId='" + this.appId + '\'' +
                ", appKey='" + this.appKey + '\'' +
                ", appStartTs='" + this.appStartTs + '\'' +
                ", appStopTs='" + this.appStopTs + '\'' +
                ", app_ver='" + this.appVer + '\'' +
                ", app_package='" + this.appPackage + '\'' +
                ", ver_code='" + this.verCode + '\'' +
                ", is_update='" + this.isUpdate + '\'' +
                ", is_first='" + this.isFirst + '\'' +
                ", first_use='" + this.firstUse + '\'' +
                ", first_day='" + this.firstDay + '\'' +
                ", keep_alive='" + this.keepAlive + '\'' +
                ", app_type='" + this.appType + '\'' +
                ", session_id='" + this.sessionId + '\'' +
                ", cheName='" + this.cheName + '\'' +
                ", cheType='" + this.cheType + '\'' +
                ", userId='" + this.userId + '\'' +
                '}';
    }
}

/*
 * Mutable holder of one crash report's fields, all kept as text and filled in by the caller.
 */
package com.ellaza.android.statistics;

/**
 * A crash report handed to the SDK; CrashInfoTask turns it into an ExceptionInfo.
 */
public final class CrashInfo {
    public String appId;
    public String userId;
    public String deviceId;
    public String ip;
    public String appVersion;
    public String packageName;
    public String className;
    public String methodName;
    public String excInfo;
    public String excTime;
    public String ext;

    @Override
    public final String toString() {
        // Only ids, IP, exception text and time are printed; version, package, class, method and
        // ext are left out, and null fields print as null.
        return "UDSCrashInfo{appId='" + appId + '\'' + ", userId='" + userId + '\'' + ", deviceId='" + deviceId + '\''
                + ", IP='" + ip + '\'' + ", EXC_INFO='" + excInfo + '\'' + ", EXC_TS='" + excTime + '\'' + '}';
    }
}

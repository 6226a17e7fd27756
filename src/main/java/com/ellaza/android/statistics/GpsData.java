package com.ellaza.android.statistics;

/**
 * One location fix on its way to the native library; all values are text.
 */
public final class GpsData {
    public String appId;
    public String userId;
    public String sessionId;
    public String lat;
    public String lon;
    public String altitude;
    public String ts;
    public String direction;

    @Override
    public final String toString() {
        // Every field appears, with altitude under the key alt.
        return "UDSGPSInfo{appId='" + appId + '\'' + ", userId='" + userId + '\'' + ", sessionId='" + sessionId + '\''
                + ", lat='" + lat + '\'' + ", lon='" + lon + '\'' + ", alt='" + altitude + '\'' + ", ts='" + ts + '\''
                + ", direction='" + direction + '\'' + '}';
    }
}

/*
 * Location record with String coordinates and time, passed to StatisticsJNI.addGPSData.
 */
package com.quatevik.wedata.kittx.uds.jni.model;

public class GpsInfo {
    public String app_id;
    public String session_id;
    public String c_lat;
    public String c_lon;
    public String c_alt;
    public String c_direct;
    public String c_ts;
    public String user_id;
    
}

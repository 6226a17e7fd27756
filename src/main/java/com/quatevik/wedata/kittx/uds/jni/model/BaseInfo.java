/*
 * Plain holder of device, OS, network and timing attributes. Every field is a public String, and
 * the whole object is handed to StatisticsJNI.setBaseData for the native layer.
 */
package com.quatevik.wedata.kittx.uds.jni.model;

public class BaseInfo {
    public String a_code;
    public String p_code;
    public String c_code;
    public String device_id;
    public String device_type;
    public String device_model;
    /**
     * Screen dimensions and memory and storage sizes are also Strings, so callers must format the
     * numbers as text themselves.
     */
    public String screen_w;
    public String screen_h;
    public String device_ver;
    public String os_type;
    public String os_ver;
    public String language;
    public String country;
    public String t_mem_size;
    public String t_store_size;
    public String cpu;
    public String brand;
    public String factory;
    public String net_type;
    /**
     * Timestamps are held as text, and nothing on the Java side checks their format.
     */
    public String d_start_ts;
    public String d_stop_ts;
    public String link_start_ts;
    public String link_stop_ts;
    public String pre_server_ts;
    public String carrier;
    public String imei;
    public String imsi;
    public String screen_orient;
    public String screen_size;
    public String screen_ratio;
    public String vin;
    public String contact_type;
}

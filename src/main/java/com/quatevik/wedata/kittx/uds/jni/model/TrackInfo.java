/*
 * App-session record passed to StatisticsJNI.addTrackData, with fields grouped by blank lines into
 * identity, current memory and storage, version, timing, first-use values, app type and session,
 * and user details.
 */
package com.quatevik.wedata.kittx.uds.jni.model;

public class TrackInfo {
    public String app_id;
    public String app_key;
    public String access;
    public String acc_type;
    
    public String c_mem_size;
    public String c_store_size;

    public String app_ver;
    public String ver_code;

    public String keep_alive;
    public String app_start_ts;
    public String app_stop_ts;
    public String app_package;

    /**
     * These four values are Strings, not booleans, so the exact text sent is up to the caller.
     */
    public String is_first;
    public String first_day;
    public String is_update;
    public String first_use;

    public String app_type;
    public String session_id;

    public String che_name;
    public String che_type;
    public String user_id;
    public String user_name;
}

/*
 * Error record made only of public String fields, passed to StatisticsJNI.addErrorData.
 */
package com.quatevik.wedata.kittx.uds.jni.model;

public class ErrorInfo {
    public String error;
    public String err_ts;
    public String app_id;
    public String session_id;
    public String device_id;
    public String app_ver;
    public String ip_addr;
    public String user_id;
    
}

/*
 * Immutable holder for one request's four session values: each field is final, the constructor
 * sets it once, and only getters exist, so changing any value means building a new instance.
 */
package com.meldeza.android.welink.wechat.model;

/**
 * 请求体中的 BaseRequest：Uin、Sid、Skey 与 DeviceID
 */
public class BaseRequest {

    private final String uin;
    private final String sid;
    private final String skey;
    private final String deviceId;

    public BaseRequest(String uin, String sid, String skey, String deviceId) {
        this.uin = uin;
        this.sid = sid;
        this.skey = skey;
        this.deviceId = deviceId;
    }

    public final String getUin() {
        return uin;
    }

    public final String getSid() {
        return sid;
    }

    public final String getSkey() {
        return skey;
    }

    public final String getDeviceId() {
        return deviceId;
    }
}

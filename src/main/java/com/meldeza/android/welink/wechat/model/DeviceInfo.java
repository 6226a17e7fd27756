/*
 * Plain pair of device number and QR ticket strings; both stay null until their setters run, and
 * nothing checks that they belong together.
 */
package com.meldeza.android.welink.wechat.model;

/**
 * 设备二维码：设备号与二维码票据
 */
public class DeviceInfo {

    private String deviceid;
    private String qrticket;

    public final String getDeviceid() {
        return deviceid;
    }

    public final void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public final String getQrticket() {
        return qrticket;
    }

    public final void setQrticket(String qrticket) {
        this.qrticket = qrticket;
    }
}

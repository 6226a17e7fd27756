/*
 * Mutable location record attached to a device message, holding a label, latitude, longitude, a
 * double scale and an android.graphics.Point.
 */
package com.meldeza.android.welink.wechat.model;

import android.graphics.Point;

/**
 * 设备消息中的位置（wxmsg_poi）
 */
public class DeviceLocInfo {

    private String label;
    private double latitude;
    private double longitude;
    private double scale;
    /**
     * The Point is kept by reference, so changing the caller's Point after setPoint changes this
     * one too; nothing derives it from latitude and longitude.
     */
    private Point point;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final double getScale() {
        return scale;
    }

    public final void setScale(double scale) {
        this.scale = scale;
    }

    public final Point getPoint() {
        return point;
    }

    public final void setPoint(Point point) {
        this.point = point;
    }
}

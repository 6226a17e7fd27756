/*
 * Mutable point for one member, pairing lat and lng doubles with their userid; unset coordinates
 * read 0.0, which is itself a valid position, so an absent value cannot be told apart.
 */
package com.meldeza.android.welink.wechat.model;

/**
 * 群组导航中一位成员的位置
 */
public class LocInfo {

    private double lat;
    private double lng;
    private String userid;

    public final double getLat() {
        return lat;
    }

    public final void setLat(double lat) {
        this.lat = lat;
    }

    public final double getLng() {
        return lng;
    }

    public final void setLng(double lng) {
        this.lng = lng;
    }

    public final String getUserid() {
        return userid;
    }

    public final void setUserid(String userid) {
        this.userid = userid;
    }
}

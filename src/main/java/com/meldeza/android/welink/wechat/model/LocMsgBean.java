/*
 * Mutable holder for one location message's attributes, with one field per attribute and plain
 * setters and getters; coordinates are doubles, while maptype and poiname are kept as raw strings.
 */
package com.meldeza.android.welink.wechat.model;

/**
 * 位置消息：<location x= y= scale= label= maptype= poiname=/>
 */
public class LocMsgBean {

    private double x; // 纬度
    private double y; // 经度
    /**
     * Scale is an int here but a double in DeviceLocInfo, so copying it from there to here needs
     * an explicit narrowing cast.
     */
    private int scale;
    private String label;
    private String maptype;
    private String poiname;

    public final double getX() {
        return x;
    }

    public final void setX(double x) {
        this.x = x;
    }

    public final double getY() {
        return y;
    }

    public final void setY(double y) {
        this.y = y;
    }

    public final int getScale() {
        return scale;
    }

    public final void setScale(int scale) {
        this.scale = scale;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getMaptype() {
        return maptype;
    }

    public final void setMaptype(String maptype) {
        this.maptype = maptype;
    }

    public final String getPoiname() {
        return poiname;
    }

    public final void setPoiname(String poiname) {
        this.poiname = poiname;
    }
}

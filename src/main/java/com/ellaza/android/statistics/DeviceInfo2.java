/*
 * Row holder for the deviceInfo table. Every column is kept as text, sizes, screen measures and
 * timestamps included, so callers convert numbers themselves.
 */
package com.ellaza.android.statistics;

/**
 * One row of the deviceInfo table.
 */
public final class DeviceInfo2 extends BaseInfo2 {
    public String guid;
    public String deviceId;
    public String vin;
    public String deviceType;
    public String deviceVer;
    public String deviceModel;
    public String storeTSize;
    public String storeCSize;
    public String memTSize;
    public String memCSize;
    public String screenH;
    public String screenW;
    public String imsi;
    public String imei;
    public String cpu;
    public String brand;
    public String startTs;
    public String stopTs;
    public String osVer;
    public String osType;
    public String netType;
    public String carrier;
    public String screenSize;
    public String screenRatio;
    public String screenOrient;
    public String contactType;
    public String factory;
    public String country;
    public String language;
    /**
     * A second start and stop pair, kept apart from startTs and stopTs.
     */
    public String linkStartTs;
    public String linkStopTs;
}

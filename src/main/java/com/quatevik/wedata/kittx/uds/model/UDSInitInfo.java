/*
 * Plain holder for the settings passed to the SDK's init. Every value is a private field reached
 * through a getter, and only some fields also have a setter, so callers can read the rest but not
 * fill them. UdsBridgeTest builds one with appId, appKey, userId, cheName, cheType, keep_alive,
 * app_type, deviceType, factory and sdkType set. It hands the object to StatisticsApi.init or to
 * the statistic manager's init, and expects the init check to name each field it rejects.
 */
package com.quatevik.wedata.kittx.uds.model;

/**
 * What the app tells the UDS SDK at init: its ids and key, the app and the car it runs with, and
 * the device. All values are text except the SDK type (UDSConstants.SDK_TYPE_APP or
 * SDK_TYPE_SERVICE). The SDK fills the first-use, update, package and free-size values itself.
 */
public class UDSInitInfo {
    private String appId;
    /**
     * UdsBridgeTest passes a 32-character key and expects the value "short" to be reported as
     * AppKey by the init check.
     */
    private String appKey;
    private String userId;
    /**
     * userName, access and accType have no setter below, so callers can only read them.
     */
    private String userName;
    private String access;
    private String accType;
    private String is_update;
    private String ver_code;
    private String is_first;
    private String first_use;
    private String first_day;
    private String app_package;
    private String app_ver;
    /**
     * appStartTs and appStopTs, like deviceStartTs and deviceStopTs, are held as text rather than
     * numbers and have getters only.
     */
    private String appStartTs;
    private String appStopTs;
    /**
     * In UdsBridgeTest an empty string here is reported as CheName by that same init check.
     */
    private String cheName;
    private String cheType;
    private String keep_alive;
    private String app_type;
    /**
     * deviceID and deviceVer can only be read; deviceType is the one device field with a setter.
     */
    private String deviceID;
    private String deviceType;
    private String deviceVer;
    /**
     * Storage and memory sizes are text too. Of the four, only storeCSize and memCSize can be set
     * from outside.
     */
    private String storeTSize;
    private String storeCSize;
    private String memTSize;
    private String memCSize;
    /**
     * The five screen values, contact_type, and the OS, network and locale fields after them have
     * getters only; factory is the one exception.
     */
    private String screen_H;
    private String screen_W;
    private String screen_size;
    private String screen_ratio;
    private String screen_orient;
    private String contact_type;
    private String deviceStartTs;
    private String deviceStopTs;
    private String os_ver;
    private String os_type;
    private String net_type;
    private String carrier;
    private String factory;
    private String country;
    private String language;
    private String vin;
    /**
     * An int rather than text, so it reads 0 until setSdkType is called; the tests set
     * UDSConstants.SDK_TYPE_APP.
     */
    private int sdkType;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public String getAccess() { return access; }
    public String getAccType() { return accType; }
    public String getIs_update() { return is_update; }
    public void setIs_update(String is_update) { this.is_update = is_update; }
    public String getVer_code() { return ver_code; }
    public void setVer_code(String ver_code) { this.ver_code = ver_code; }
    public String getIs_first() { return is_first; }
    public void setIs_first(String is_first) { this.is_first = is_first; }
    public String getFirst_use() { return first_use; }
    public void setFirst_use(String first_use) { this.first_use = first_use; }
    public String getFirst_day() { return first_day; }
    public void setFirst_day(String first_day) { this.first_day = first_day; }
    public String getApp_package() { return app_package; }
    public void setApp_package(String app_package) { this.app_package = app_package; }
    public String getApp_ver() { return app_ver; }
    public void setApp_ver(String app_ver) { this.app_ver = app_ver; }
    public String getAppStartTs() { return appStartTs; }
    public String getAppStopTs() { return appStopTs; }
    public String getCheName() { return cheName; }
    public void setCheName(String cheName) { this.cheName = cheName; }
    public String getCheType() { return cheType; }
    public void setCheType(String cheType) { this.cheType = cheType; }
    public String getKeep_alive() { return keep_alive; }
    public void setKeep_alive(String keep_alive) { this.keep_alive = keep_alive; }
    public String getApp_type() { return app_type; }
    public void setApp_type(String app_type) { this.app_type = app_type; }
    public String getDeviceID() { return deviceID; }
    public String getDeviceType() { return deviceType; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public String getDeviceVer() { return deviceVer; }
    public String getStoreTSize() { return storeTSize; }
    public String getStoreCSize() { return storeCSize; }
    public void setStoreCSize(String storeCSize) { this.storeCSize = storeCSize; }
    public String getMemTSize() { return memTSize; }
    public String getMemCSize() { return memCSize; }
    public void setMemCSize(String memCSize) { this.memCSize = memCSize; }
    public String getScreen_H() { return screen_H; }
    public String getScreen_W() { return screen_W; }
    public String getScreen_size() { return screen_size; }
    public String getScreen_ratio() { return screen_ratio; }
    public String getScreen_orient() { return screen_orient; }
    public String getContact_type() { return contact_type; }
    public String getDeviceStartTs() { return deviceStartTs; }
    public String getDeviceStopTs() { return deviceStopTs; }
    public String getOs_ver() { return os_ver; }
    public String getOs_type() { return os_type; }
    public String getNet_type() { return net_type; }
    public String getCarrier() { return carrier; }
    public String getFactory() { return factory; }
    public void setFactory(String factory) { this.factory = factory; }
    public String getCountry() { return country; }
    public String getLanguage() { return language; }
    /**
     * The getter's name is in capitals, unlike the field, so bean-style property lookup sees a
     * property named VIN rather than vin.
     */
    public String getVIN() { return vin; }
    public int getSdkType() { return sdkType; }
    public void setSdkType(int sdkType) { this.sdkType = sdkType; }
}

/*
 * Mutable record of the user profile linked to a device, set and read field by field through
 * setters and getters with no logic of their own. Numeric fields read 0 and text fields null when
 * never set, so callers cannot tell an absent value from a real zero.
 */
package com.meldeza.android.welink.wechat.model;

/**
 * 绑定设备的微信用户资料
 */
public class DevUserInfo {

    /**
     * Stored as an int with no range check; the class gives its values no meaning.
     */
    private int subscribe;
    private String openid;
    private String nickname;
    /**
     * Kept as an int code, not text; 0 is also what it reads when no value was set.
     */
    private int sex;
    private String language;
    private String city;
    private String province;
    private String country;
    private String headimgurl;
    /**
     * Held as a 32-bit int, so a time value larger than Integer.MAX_VALUE (2147483647) cannot be
     * stored here without overflow.
     */
    private int subscribe_time;
    private String unionid;
    private String remark;
    /**
     * Reads 0 when never set, the same as an explicit group 0.
     */
    private int groupid;

    public final int getSubscribe() {
        return subscribe;
    }

    public final void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public final String getOpenid() {
        return openid;
    }

    public final void setOpenid(String openid) {
        this.openid = openid;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final int getSex() {
        return sex;
    }

    public final void setSex(int sex) {
        this.sex = sex;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getCity() {
        return city;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final String getProvince() {
        return province;
    }

    public final void setProvince(String province) {
        this.province = province;
    }

    public final String getCountry() {
        return country;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final String getHeadimgurl() {
        return headimgurl;
    }

    public final void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public final int getSubscribe_time() {
        return subscribe_time;
    }

    public final void setSubscribe_time(int subscribe_time) {
        this.subscribe_time = subscribe_time;
    }

    public final String getUnionid() {
        return unionid;
    }

    public final void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final int getGroupid() {
        return groupid;
    }

    public final void setGroupid(int groupid) {
        this.groupid = groupid;
    }
}

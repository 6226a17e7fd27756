/*
 * Bundles the palyText string with related values as a mutable set of fields: a phone number, a
 * string array, two int positions, a package name, a navi type and optional contact, route,
 * phone-contact and poi objects. No method links or checks the fields against each other. Objects
 * stay null and ints stay 0 until a setter runs, so callers must handle whichever payloads were
 * never filled.
 */
package com.ellaza.meldeza.launcher.models.bean;

import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.Arrays;

public class PlayData {
    String palyText;
    String telPhone;
    /**
     * setDataList keeps the caller's array and getDataList returns that same array, so element
     * changes made on either side are shared.
     */
    String[] dataList;
    private int index;//播放的位置
    private int discernIndex;//识别的位置
    String packageName;
    ContactInfo contactInfo;
    /**
     * Stays at 0 until set; nothing in this class reads or interprets it.
     */
    int naviType;
    DriveResult driveResult;
    PhoneContact phoneContact;
    Poi poi;

    public int getDiscernIndex() {
        return discernIndex;
    }

    public void setDiscernIndex(int discernIndex) {
        this.discernIndex = discernIndex;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public int getNaviType() {
        return naviType;
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }

    public DriveResult getDriveResult() {
        return driveResult;
    }

    public void setDriveResult(DriveResult driveResult) {
        this.driveResult = driveResult;
    }

    public PhoneContact getPhoneContact() {
        return phoneContact;
    }

    public void setPhoneContact(PhoneContact phoneContact) {
        this.phoneContact = phoneContact;
    }

    public String getPalyText() {
        return palyText;
    }

    public void setPalyText(String palyText) {
        this.palyText = palyText;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String[] getDataList() {
        return dataList;
    }

    public void setDataList(String[] dataList) {
        this.dataList = dataList;
    }

    public Poi getPoi() {
        return poi;
    }

    public void setPoi(Poi poi) {
        this.poi = poi;
    }

    /**
     * Prints index but not discernIndex. Each payload is rendered through its own toString, and
     * dataList through Arrays.toString, which prints null for a null array.
     */
    @Override
    public String toString() {
        return "PlayData{" +
                "palyText='" + palyText + '\'' +
                ", telPhone='" + telPhone + '\'' +
                ", dataList=" + Arrays.toString(dataList) +
                ", index=" + index +
                ", packageName='" + packageName + '\'' +
                ", contactInfo=" + contactInfo +
                ", naviType=" + naviType +
                ", driveResult=" + driveResult +
                ", phoneContact=" + phoneContact +
                ", poi=" + poi +
                '}';
    }
}

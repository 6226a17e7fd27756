/*
 * Holds a weather-alarm query response: a status code, a detail message and a list of alarm
 * records, each a flat set of strings for one warning. The outer class and its nested record both
 * implement Serializable, so a whole response, list included, can go through Java serialization.
 * Every accessor stores or returns the reference it is given, with no copying or checks.
 */
package com.ellaza.meldeza.launcher.weather.models.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherAlarmBean implements Serializable {
    /**
     * code : 1
     * detail : query success
     * data : [{"alarmContent":"预警","districtName":"预警","downloadDate":null,"cpName":"中国气象局","alarmType":"0419","publicTime":"201605042130","cityName":"丹阳市","adminCode":"110116","alarmLevel":"绿色","provinceName":"江苏省","time":"201605050700"}]
     */
    private String code;
    /**
     * Text that goes with code; the sample above shows a success message here.
     */
    private String detail;
    /**
     * Declared as ArrayList rather than List so that the field's own type is Serializable; it
     * stays null until setData or a parser fills it, so callers should check for null and for an
     * empty list.
     */
    private ArrayList<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Returns the live list, so changes made by the caller change this bean too.
     */
    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list itself; later edits to that list show up here.
     */
    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    /**
     * One alarm entry; every field is a String except downloadDate, and none is parsed or
     * validated here.
     */
    public static class DataBean implements Serializable {
        /**
         * alarmContent : 预警
         * districtName : 预警
         * downloadDate : null
         * cpName : 中国气象局
         * alarmType : 0419
         * publicTime : 201605042130
         * cityName : 丹阳市
         * adminCode : 110116
         * alarmLevel : 绿色
         * provinceName : 江苏省
         * time : 201605050700
         */
        private String alarmContent;
        private String districtName;
        /**
         * Typed Object because the sample value is null, so any JSON value the parser finds is
         * kept as it is.
         */
        private Object downloadDate;
        private String cpName;
        /**
         * Kept as text so that leading zeros, as in the sample's four-digit code, are not lost the
         * way they would be with an int.
         */
        private String alarmType;
        /**
         * A compact digit string as sent by the service; it is not turned into a date here.
         */
        private String publicTime;
        private String cityName;
        private String adminCode;
        /**
         * Free text from the service; no fixed set of levels is enforced.
         */
        private String alarmLevel;
        private String provinceName;
        private String time;

        public String getAlarmContent() {
            return alarmContent;
        }

        public void setAlarmContent(String alarmContent) {
            this.alarmContent = alarmContent;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public Object getDownloadDate() {
            return downloadDate;
        }

        public void setDownloadDate(Object downloadDate) {
            this.downloadDate = downloadDate;
        }

        public String getCpName() {
            return cpName;
        }

        public void setCpName(String cpName) {
            this.cpName = cpName;
        }

        public String getAlarmType() {
            return alarmType;
        }

        public void setAlarmType(String alarmType) {
            this.alarmType = alarmType;
        }

        public String getPublicTime() {
            return publicTime;
        }

        public void setPublicTime(String publicTime) {
            this.publicTime = publicTime;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getAdminCode() {
            return adminCode;
        }

        public void setAdminCode(String adminCode) {
            this.adminCode = adminCode;
        }

        public String getAlarmLevel() {
            return alarmLevel;
        }

        public void setAlarmLevel(String alarmLevel) {
            this.alarmLevel = alarmLevel;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}

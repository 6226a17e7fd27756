/*
 * Carries one search request from its caller to the search code. The context and listener are
 * fixed at construction; keyword, centre, range, city and paging are set afterwards. Centre
 * coordinates are set together by setLocation, the nearby flag and range by setNearby, and city
 * name and code by setCity. Paging starts at page 1 of 10 results.
 */
package com.ellaza.meldeza.launcher.models.bean.navi;

import android.content.Context;
import android.graphics.Point;

import com.ellaza.meldeza.launcher.presenters.interfaces.navi.ISearchListener;

/**
 * What a search control searches for and whom it tells: the keyword, the centre (1/100000 degree)
 * and range of a nearby search, the city, the page, and the listener of the results.
 */
public class SearchParamBean {
    private Context context;
    private ISearchListener iSearchListener;
    private String keyWord;
    private int longitude;
    private int latitude;
    /**
     * A centre as a Point, kept apart from longitude and latitude; nothing here keeps the two in
     * step.
     */
    private Point point;
    /** Metres around the centre for a nearby search. */
    private int rang;
    /**
     * False by default, so a search is not limited to a range until setNearby is called.
     */
    private boolean isNearby;
    private String city;
    /**
     * 0 until setCity is called, together with a null city name.
     */
    private int cityCode;
    /**
     * Defaults are 10 results a page, starting at page 1; the setters accept any value, zero or
     * negative included, without checks.
     */
    private int pageSize = 10;
    private int pageNum = 1;

    public SearchParamBean(Context context, String keyWord, ISearchListener iSearchListener) {
        this.context = context;
        this.keyWord = keyWord;
        this.iSearchListener = iSearchListener;
    }

    public Context getContext() {
        return context;
    }

    public ISearchListener getiSearchListener() {
        return iSearchListener;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public int getLongitude() {
        return longitude;
    }

    public int getLatitude() {
        return latitude;
    }

    /**
     * The centre of the search.
     */
    public void setLocation(int longitude, int latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public int getRang() {
        return rang;
    }

    public boolean isNearby() {
        return isNearby;
    }

    /**
     * Searches only within range metres of the centre.
     */
    public void setNearby(boolean isNearby, int rang) {
        this.isNearby = isNearby;
        this.rang = rang;
    }

    public String getCity() {
        return city;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCity(String city, int cityCode) {
        this.city = city;
        this.cityCode = cityCode;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    public String toString() {
        // Leaves out the context, listener and point, so logging a request shows only its plain
        // values.
        return "SearchParamBean{keyWord=" + keyWord + ", longitude=" + longitude + ", latitude=" + latitude
                + ", rang=" + rang + ", isNearby=" + isNearby + ", city=" + city + ", cityCode=" + cityCode
                + ", pageSize=" + pageSize + ", pageNum=" + pageNum + "}";
    }
}

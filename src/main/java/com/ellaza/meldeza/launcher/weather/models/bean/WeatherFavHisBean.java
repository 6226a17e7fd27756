package com.ellaza.meldeza.launcher.weather.models.bean;

/**
 * A city looked up before, one row of the search-history tab; longitude and latitude in degrees.
 */
public class WeatherFavHisBean {

    /**
     * A float keeps about seven digits. At longitude 116.4 one step is about 8e-6 degrees, which
     * is under a metre.
     */
    private float lng;
    private float lat;
    private String city;

    public float getLng() {
        return lng;
    }

    public float getLat() {
        return lat;
    }

    public String getCity() {
        return city;
    }
}

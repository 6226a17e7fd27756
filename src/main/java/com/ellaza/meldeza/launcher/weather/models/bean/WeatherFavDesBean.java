package com.ellaza.meldeza.launcher.weather.models.bean;

import com.ellaza.mapdal.PoiFavorite;

/**
 * A saved destination with the city it lies in, one row of the destinations tab.
 */
public class WeatherFavDesBean {

    /**
     * A plain holder: both fields stay null until they are set, and nothing checks that the city
     * matches the destination.
     */
    private PoiFavorite poiFavorite;
    private String city;

    public PoiFavorite getPoiFavorite() {
        return poiFavorite;
    }

    public void setPoiFavorite(PoiFavorite poiFavorite) {
        this.poiFavorite = poiFavorite;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

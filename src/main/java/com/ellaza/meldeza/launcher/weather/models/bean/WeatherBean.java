/*
 * Plain serializable data classes for one forecast response, nested as wrapper, then DataBean,
 * then location, current weather, air quality, indices and the forecast and history lists. Fields
 * have only getters, so values arrive through name-based field mapping and are read-only
 * afterwards. Every nested class implements Serializable, which lets the whole tree be serialized
 * as one object. A key missing from the response leaves its field at the Java default: null for
 * objects and lists, 0 for numbers.
 */
package com.ellaza.meldeza.launcher.weather.models.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapper for a forecast query (forecastByLocation); field names match the JSON keys, so
 * renaming a field breaks mapping by name.
 * code : 1, detail : query success, data : {serverDate, location, currentWeather, weatherAir, index, forecast, hisforecast}
 */
public class WeatherBean implements Serializable {

    /**
     * Kept as text; per the sample above, success is "1", with detail as the message paired with
     * it.
     */
    private String code;
    private String detail;
    /**
     * Null unless the mapper fills it; nothing here sets a default, so callers check each level
     * before reading deeper.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The payload of a response; every part is optional in the sense that any field may be left
     * null.
     */
    public static class DataBean implements Serializable {
        /**
         * Server time, "yyyy-MM-dd HH:mm:ss"; the forecast dates are labelled relative to it.
         */
        private String serverDate;
        private LocationBean location;
        private CurrentWeatherBean currentWeather;
        private WeatherAirBean weatherAir;
        private IndexBean index;
        /**
         * Today first, then the following days.
         */
        private List<ForecastBean> forecast;
        /**
         * Yesterday.
         */
        private List<HisforecastBean> hisforecast;

        public String getServerDate() {
            return serverDate;
        }

        public LocationBean getLocation() {
            return location;
        }

        public CurrentWeatherBean getCurrentWeather() {
            return currentWeather;
        }

        public WeatherAirBean getWeatherAir() {
            return weatherAir;
        }

        public IndexBean getIndex() {
            return index;
        }

        public List<ForecastBean> getForecast() {
            return forecast;
        }

        public List<HisforecastBean> getHisforecast() {
            return hisforecast;
        }

        /**
         * Logs a short summary only, so it is not a full dump of the response.
         */
        @Override
        public String toString() {
            // location and currentWeather are null-checked so a partial response can still be
            // logged. The forecast prints as a count, and a missing list and an empty one both
            // print 0.
            return "DataBean{serverDate=" + serverDate
                    + ", city=" + (location == null ? null : location.getCityname())
                    + ", weather=" + (currentWeather == null ? null : currentWeather.getWeather())
                    + ", temperature=" + (currentWeather == null ? null : currentWeather.getTemperature())
                    + ", forecast=" + (forecast == null ? 0 : forecast.size()) + "}";
        }
    }

    public static class LocationBean implements Serializable {
        private String cityname;
        private String adminname;

        public String getCityname() {
            return cityname;
        }

        public String getAdminname() {
            return adminname;
        }
    }

    /**
     * weather is a weather code (see WeatherData.weatherInfo), temperature in degrees Celsius,
     * windDirection a wind code, windPower the wind level, visibility in km.
     */
    public static class CurrentWeatherBean implements Serializable {
        /**
         * All are strings, including temperature and visibility, so a value such as "23" must be
         * parsed before arithmetic.
         */
        private String weather;
        private String temperature;
        private String windDirection;
        private String windPower;
        private String visibility;

        public String getWeather() {
            return weather;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getWindDirection() {
            return windDirection;
        }

        public String getWindPower() {
            return windPower;
        }

        public String getVisibility() {
            return visibility;
        }
    }

    public static class WeatherAirBean implements Serializable {
        /**
         * An absent aqi stays 0, which WeatherData.airIndexColor puts in its lowest band (0 is at
         * most 50).
         */
        private int aqi;
        private String desc;

        public int getAqi() {
            return aqi;
        }

        public String getDesc() {
            return desc;
        }
    }

    public static class IndexBean implements Serializable {
        /**
         * Null when the response has no indices; an empty list is also possible.
         */
        private List<IndicesBean> indices;

        public List<IndicesBean> getIndices() {
            return indices;
        }
    }

    /**
     * type: 19 wear, 9 wash car, 33 UV, 3 tourism, 31 traffic, 32 sport.
     */
    public static class IndicesBean implements Serializable {
        /**
         * Type codes are not contiguous, so match on the value rather than using it as an index.
         * With WeatherData.WEATHER_INDEX_TYPE_ICON ordered wear, wash car, UV, tourism, traffic,
         * sport, type 19 maps to slot 0 and type 32 maps to slot 5.
         */
        private int type;
        private String desc;

        public IndicesBean() {
        }

        public int getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * time is "yyyy-MM-ddTHH:mm:ss".
     */
    public static class ForecastBean implements Serializable {
        /**
         * The 'T' separator differs from serverDate's space, so the two need different parse
         * patterns.
         */
        private String time;
        private String dayWeather;
        private String nightWeather;
        /**
         * Temperatures are floats here, unlike the text temperature of CurrentWeatherBean.
         */
        private float dayTemperature;
        private float nightTemperature;
        /**
         * Only night wind is carried; there are no day wind fields.
         */
        private String nightWindDirection;
        private String nightWindPower;

        public String getTime() {
            return time;
        }

        public String getDayWeather() {
            return dayWeather;
        }

        public String getNightWeather() {
            return nightWeather;
        }

        public float getDayTemperature() {
            return dayTemperature;
        }

        public float getNightTemperature() {
            return nightTemperature;
        }

        public String getNightWindDirection() {
            return nightWindDirection;
        }

        public String getNightWindPower() {
            return nightWindPower;
        }
    }

    /**
     * Same shape as ForecastBean minus nightWeather, so for yesterday only the day weather text is
     * available.
     */
    public static class HisforecastBean implements Serializable {
        private String time;
        private String dayWeather;
        private float dayTemperature;
        private float nightTemperature;
        private String nightWindDirection;
        private String nightWindPower;

        public String getTime() {
            return time;
        }

        public String getDayWeather() {
            return dayWeather;
        }

        public float getDayTemperature() {
            return dayTemperature;
        }

        public float getNightTemperature() {
            return nightTemperature;
        }

        public String getNightWindDirection() {
            return nightWindDirection;
        }

        public String getNightWindPower() {
            return nightWindPower;
        }
    }
}

/*
 * Builds GET URLs for weather forecasts, weather alarms and driving-restriction lookups and passes
 * each to the inherited getDataFromNet. Forecast calls choose a base URL by GlobalConfig.isIsEBO()
 * and, in that mode, first set signed time, ckey and sign headers; alarm calls always use
 * BASE_URL. Responses go through WeatherParser, which hands back the raw body with code 1 when it
 * is non-null and code 0 otherwise. The two-argument overloads fill in Chinese-language defaults.
 */
package com.ellaza.meldeza.launcher.weather.models.dao;

import android.content.Context;

import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.ResultParser;
import com.ellaza.meldeza.launcher.common.constants.GlobalConfig;
import com.ellaza.meldeza.launcher.common.util.AppUtils;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.presenters.manager.Security;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class WeatherInfoProvider extends Provider {
    public final static String WEATHER_FORECAST = "forecastByLocation";
    public final static String WEATHER_ALARM = "alarmByLocation";
    /**
     * Default language used by the two-argument overloads.
     */
    public final static String LANGUAGE_ZH_CN = "zh_CN";
    /**
     * Sent as-is as the query value.
     */
    public final static String LANGUAGE_EN_US = "en_US";
    private static final String BASE_URL = "https://weather-api.example/weather/p1/";
    private static final String BASE_URL_EBO = "https://weather-ebo.example/weather/p1/";
    private static final String url = WEATHER_FORECAST + "?"
            + "language=" + LANGUAGE_ZH_CN
            + "&" + "lng=117.39507&lat=38.893238"
            + "&" + "hisday=" + 1
            + "&" + "forecasttype=" + 7
            + "&" + "cata=" + "json"
            + "&" + "apiKey=YOUR_API_KEY";
    /**
     * Already carries a query string, so getDayLimitData appends its city parameter with & rather
     * than ?.
     */
    public final static String LIMIT_URL = "https://carlimit.example/opentsp/cms/api/carlimit/search?tp=46_1&ch=utf-8&ak=YOUR_AK";

    public WeatherInfoProvider(Context context) {
        super(context);
        isDebug = true;
    }

    @Override
    public ResultParser createResultParser() {
        // Each call returns a new WeatherParser; no parsing state is shared between requests.
        return new WeatherParser();
    }

    private class WeatherParser extends ResultParser {
        @Override
        public ProviderResult parseResult(int requestCode, int statedCode, String response) {
            ProviderResult result = new ProviderResult();
            try {
                if (response != null) {
                    result.setReason(response);
                    result.setResponseStr(response);
                    result.setResponseCode(1);
                    return result;
                }
            } catch (Exception e) {
            }
            result.setResponseCode(0);
            return result;
        }
    }

    /**
     * Parameter names differ from query keys: forecastType is sent as level, timeRange as
     * forecasttype and syncTime as hisday, while isHour is written as true or false. Numbers use
     * Java's default text form and language is not URL-encoded.
     */
    public void getWeatherData(float lon, float lat, String language, int forecastType,
                               boolean isHour, int timeRange, int syncTime) {
        String url = "";
        if (GlobalConfig.isIsEBO()) {
            url += BASE_URL_EBO;

            // The signature covers the literal "[]" plus the current time, and both go out in the
            // headers so the server can check them against each other.
            String time = AppUtils.getSignTime();
            String accessKeyStr = Security.getInstance().signStr("[]", time);
            LogManager.d("security", "time:" + time + "," + "sign:" + accessKeyStr);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("time", time);
            hashMap.put("ckey", "YOUR_CKEY");
            hashMap.put("sign", accessKeyStr);
            // Headers are set before getDataFromNet so that this request carries them.
            setHeaders(hashMap);

        } else {
            url += BASE_URL;
        }
        LogManager.d("weather", url);
        String param = url + WEATHER_FORECAST
                + "?" + "lng=" + lon + "&lat=" + lat
                + "&" + "language=" + language
                + "&" + "level=" + forecastType
                + "&" + "has24hour=" + isHour
                + "&" + "forecasttype=" + timeRange
                + "&" + "hisday=" + syncTime
                + "&" + "cata=" + "json"
                + "&" + "apiKey=YOUR_API_KEY";
        getDataFromNet(HttpHandler.HttpRequestType.GET, 0, -1, param);
    }

    public void getWeatherData(float lon, float lat) {
        // Example: getWeatherData(lon, lat) sends language=zh_CN, level=2, has24hour=false,
        // forecasttype=7 and hisday=1.
        getWeatherData(lon, lat, LANGUAGE_ZH_CN, 2, false, 7, 1);
    }

    /**
     * Always uses BASE_URL and sets no headers, whatever the EBO setting.
     */
    public void getWeatherAlarmData(float lon, float lat, String language) {
        String url = BASE_URL + WEATHER_ALARM
                + "?" + "lng=" + lon + "&lat=" + lat
                + "&" + "language=" + language
                + "&" + "cata=" + "json"
                + "&" + "apiKey=YOUR_API_KEY";
        getDataFromNet(HttpHandler.HttpRequestType.GET, 0, -1, url);
    }

    public void getWeatherAlarmData(float lon, float lat) {
        getWeatherAlarmData(lon, lat, LANGUAGE_ZH_CN);
    }

    /**
     * The city text is URL-encoded as UTF-8, so "a b" is sent as "a+b"; if encoding throws, the ct
     * value is sent empty.
     */
    public void getDayLimitData(String ct) {
        String temp = "";
        try {
            temp = URLEncoder.encode(ct, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = LIMIT_URL
                + "&ct=" + temp;
        getDataFromNet(HttpHandler.HttpRequestType.GET, 0, -1, url);
    }


}

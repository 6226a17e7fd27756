/*
 * Keeps one shared weather state that several screens register callbacks on. checkLocationAndNet
 * arms a timeout, and update(Location) stores each fix and cancels that timeout. A fix asks for
 * weather when none is kept yet or when it lies more than CITY_RADIUS from the place of the
 * weather shown. getInfoFromServer fetches the forecast and stores it with its place and time,
 * then chains the alarm request. Every failure goes through notifyError, which also clears the
 * requesting flag that update and updateWeather check before asking again. notLocate switches the
 * source from the latest fix to the recorded chosen point.
 */
package com.ellaza.meldeza.launcher.weather.models.dao;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.provider.Provider;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.weather.models.api.WeatherCallback;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherAlarmBean;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the weather of the current place (or of a city the user chose), asks the weather server
 * for it through WeatherInfoProvider and tells every registered callback; the driving limit of a
 * city is asked for on demand. Callbacks run on the main thread.
 */
public class WeatherManager {

    private static final String TAG = "weather";
    /**
     * Without a location fix this long after checkLocationAndNet, the callbacks hear
     * "weather_location_timeout".
     */
    private static final int LOCATION_TIMEOUT = 15 * 1000;
    /** Metres from the place of the weather shown beyond which a fix is in another city. */
    private static final int CITY_RADIUS = 30000;

    /**
     * Created lazily under the class lock in getInstance and never replaced.
     */
    private static WeatherManager instance;

    /**
     * Notifications iterate over a copy of this list, so a callback may remove or add itself while
     * being told without breaking the loop.
     */
    private List<WeatherCallback> callbacks = new ArrayList<>();
    /**
     * Posts to the main looper; used here only to run locationTimeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Gson gson = new Gson();

    /**
     * Latest fix, null until the first non-null update; once set, checkLocationAndNet no longer
     * arms the timeout.
     */
    private Location curLocation;
    private WeatherBean.DataBean lastData;
    /** The place whose weather lastData is: {longitude, latitude}. */
    private float[] lastPlace;
    private WeatherAlarmBean lastAlarm;
    /**
     * Set only when a forecast succeeds; an alarm answer does not change it.
     */
    private long updateTime;
    /**
     * Set just before the forecast request and cleared by its response or by notifyError. update
     * and updateWeather skip asking while it is true; getInfoFromServer and getInfoFromLocal do
     * not check it.
     */
    private boolean requesting;
    /**
     * True once the user chose a city: location fixes no longer change the weather shown, and
     * updateWeather asks again for the chosen point.
     */
    private boolean notLocate;
    /**
     * Written by getInfoFromServer only while notLocate is true, and 0 until then, so
     * setNotLocate(true) has to come before the request for the chosen city.
     */
    private float chosenLon, chosenLat;

    private Runnable locationTimeout = new Runnable() {
        @Override
        public void run() {
            // Stays silent when weather already arrived without a fix, for example for a chosen
            // city, or when a fix came after all.
            if (curLocation == null && lastData == null) {
                notifyError("weather_location_timeout");
            }
        }
    };

    private WeatherManager() {
    }

    public static synchronized WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    private Context getContext() {
        return MainApplication.getInstance().getApplicationContext();
    }

    public void addWeatherCallback(WeatherCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeWeatherCallback(WeatherCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * lastPlace and updateTime are kept; with lastData null, the next getInfoFromLocal or location
     * fix asks the server again.
     */
    public void clearLastInfo() {
        lastData = null;
        lastAlarm = null;
    }

    /**
     * Tells the callbacks at once when there is no network; otherwise waits for a location fix
     * and tells them when none comes in time.
     */
    public void checkLocationAndNet(Context context) {
        if (!CommonUtil.isNetworkAvailable(context)) {
            notifyError("weather_no_net");
            return;
        }
        if (curLocation == null) {
            // Removing first makes a repeated call restart the 15 s wait rather than queue a
            // second timeout.
            handler.removeCallbacks(locationTimeout);
            handler.postDelayed(locationTimeout, LOCATION_TIMEOUT);
        }
    }

    /**
     * Gives the weather kept from the last answer; with none kept, asks the server for the current
     * place when there is one.
     */
    public void getInfoFromLocal(WeatherCallback callback) {
        // Kept data goes only to the callback passed in, while a server answer from the branches
        // below reaches registered callbacks only, so that callback must be registered to hear it.
        if (lastData != null) {
            if (callback != null) {
                callback.onWeatherNotify(lastData);
                if (lastAlarm != null) {
                    callback.onWeatherAlarmNotify(lastAlarm);
                }
            }
        } else if (notLocate) {
            getInfoFromServer(chosenLon, chosenLat);
        } else if (curLocation != null) {
            getInfoFromServer((float) curLocation.getLongitude(), (float) curLocation.getLatitude());
        }
    }

    /**
     * Asks for the forecast of the point (degrees) and then its alarms.
     */
    public void getInfoFromServer(final float lon, final float lat) {
        // Records the point for later updateWeather calls only in chosen-city mode;
        // location-driven calls leave chosenLon and chosenLat as they were.
        if (notLocate) {
            chosenLon = lon;
            chosenLat = lat;
        }
        // Checked before requesting is set, so a missing network never leaves the flag stuck at
        // true.
        if (!CommonUtil.isNetworkAvailable(getContext())) {
            notifyError("weather_no_net");
            return;
        }
        requesting = true;
        for (WeatherCallback callback : new ArrayList<>(callbacks)) {
            callback.onWeatherRequesting();
        }
        // A fresh provider and listener per request, so each response carries its own lon and lat.
        WeatherInfoProvider provider = new WeatherInfoProvider(getContext());
        provider.setOnProviderListener(new Listener() {
            @Override
            public void onProviderResponse(int requestCode, int resultCode, ProviderResult result) {
                // Cleared before any check, so both the error return and the success path end the
                // request.
                requesting = false;
                WeatherBean bean = null;
                if (resultCode == Provider.RESULT_OK && result != null) {
                    try {
                        bean = gson.fromJson(result.getResponseStr(), WeatherBean.class);
                    } catch (Exception e) {
                        LogManager.e(TAG, "forecast: " + e);
                    }
                }
                // Success needs an OK result, JSON that parses, code exactly "1" and non-null
                // data; otherwise the network is checked again at answer time to choose between
                // the timeout and no-net errors.
                if (bean == null || !"1".equals(bean.getCode()) || bean.getData() == null) {
                    notifyError(CommonUtil.isNetworkAvailable(getContext()) ? "weather_net_timeout" : "weather_no_net");
                    return;
                }
                lastData = bean.getData();
                // The requested point, not the latest fix, becomes the place that elsewhere
                // measures from; it is stored as {lon, lat}.
                lastPlace = new float[] {lon, lat};
                updateTime = System.currentTimeMillis();
                for (WeatherCallback callback : new ArrayList<>(callbacks)) {
                    callback.onWeatherNotify(lastData);
                }
                // Alarms are asked for only after a forecast succeeds, so callbacks hear
                // onWeatherNotify first, and requesting is already false while the alarm is
                // pending.
                getAlarmFromServer(lon, lat);
            }
        });
        provider.getWeatherData(lon, lat);
    }

    private void getAlarmFromServer(float lon, float lat) {
        WeatherInfoProvider provider = new WeatherInfoProvider(getContext());
        provider.setOnProviderListener(new Listener() {
            @Override
            public void onProviderResponse(int requestCode, int resultCode, ProviderResult result) {
                WeatherAlarmBean bean = null;
                if (resultCode == Provider.RESULT_OK && result != null) {
                    try {
                        bean = gson.fromJson(result.getResponseStr(), WeatherAlarmBean.class);
                    } catch (Exception e) {
                        LogManager.e(TAG, "alarm: " + e);
                    }
                }
                // A failed alarm clears lastAlarm so getInfoFromLocal never replays an alarm from
                // an earlier place; the server's detail is passed on when the JSON parsed but the
                // code was not "1".
                if (bean == null || !"1".equals(bean.getCode())) {
                    lastAlarm = null;
                    for (WeatherCallback callback : new ArrayList<>(callbacks)) {
                        callback.onWeatherAlarmError(bean == null ? "alarm error" : bean.getDetail());
                    }
                    return;
                }
                lastAlarm = bean;
                for (WeatherCallback callback : new ArrayList<>(callbacks)) {
                    callback.onWeatherAlarmNotify(bean);
                }
            }
        });
        provider.getWeatherAlarmData(lon, lat);
    }

    /**
     * Turning it off asks for nothing by itself; the next fix asks only when lastData is null or
     * the fix lies farther than CITY_RADIUS from lastPlace.
     */
    public void setNotLocate(boolean notLocate) {
        this.notLocate = notLocate;
    }

    /**
     * Asks again for the place shown: the chosen city, else the current location.
     */
    public void updateWeather() {
        // Drops the call while a forecast is pending; no callback hears about the skip.
        if (requesting) {
            return;
        }
        if (notLocate) {
            getInfoFromServer(chosenLon, chosenLat);
        } else if (curLocation != null) {
            getInfoFromServer((float) curLocation.getLongitude(), (float) curLocation.getLatitude());
        }
    }

    /** Whether the fix lies in another city than the weather's: farther than CITY_RADIUS from its place. */
    private boolean elsewhere(Location location) {
        float[] metres = new float[1];
        // distanceBetween takes latitude first, hence index 1 before index 0 of the {lon, lat}
        // array. Callers need lastPlace to be set, which holds whenever lastData has been set.
        // Example: a fix 31 km from the shown place gives 31000 > 30000, so true.
        Location.distanceBetween(lastPlace[1], lastPlace[0], location.getLatitude(), location.getLongitude(), metres);
        return metres[0] > CITY_RADIUS;
    }

    /**
     * A new location fix; the first one (with no weather yet), or one in another city than the
     * weather's, asks for the weather.
     */
    public void update(Location location) {
        if (location == null) {
            return;
        }
        curLocation = location;
        handler.removeCallbacks(locationTimeout);
        // lastData == null is tested first, so elsewhere never runs before a forecast has set
        // lastPlace. In chosen-city mode fixes are stored but never trigger a request.
        if ((lastData == null || elsewhere(location)) && !requesting && !notLocate) {
            getInfoFromServer((float) location.getLongitude(), (float) location.getLatitude());
        }
    }

    /**
     * Asks for today's driving limit of the city; the answer ("1,6", or a text when there is no
     * limit) goes to this callback only.
     */
    public void getDayLimitInfo(String cityName, final WeatherCallback callback) {
        // An empty city or a null callback returns without any error callback.
        if (TextUtils.isEmpty(cityName) || callback == null) {
            return;
        }
        WeatherInfoProvider provider = new WeatherInfoProvider(getContext());
        provider.setOnProviderListener(new Listener() {
            @Override
            public void onProviderResponse(int requestCode, int resultCode, ProviderResult result) {
                String limit = null;
                if (resultCode == Provider.RESULT_OK && result != null) {
                    try {
                        JsonObject json = JsonParser.parseString(result.getResponseStr()).getAsJsonObject();
                        // This answer counts as good with a numeric status of 0, unlike the "1"
                        // code of the weather answers; a missing nums field throws inside the try
                        // and ends as "limit error".
                        if (json.has("status") && json.get("status").getAsInt() == 0 && json.has("data")) {
                            limit = json.getAsJsonObject("data").get("nums").getAsString();
                        }
                    } catch (Exception e) {
                        LogManager.e(TAG, "limit: " + e);
                    }
                }
                if (limit == null) {
                    callback.onDayLimitError("limit error");
                } else {
                    callback.onDayLimitNotify(limit);
                }
            }
        });
        provider.getDayLimitData(cityName);
    }

    /**
     * Time (ms) of the last weather answer, 0 before the first.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    public Location getCurLocation() {
        return curLocation;
    }

    /**
     * Clears requesting as well, so the no-net and location-timeout paths also release
     * updateWeather and update.
     */
    private void notifyError(String error) {
        requesting = false;
        for (WeatherCallback callback : new ArrayList<>(callbacks)) {
            callback.onWeatherError(error);
        }
    }

    /**
     * Supplies an empty onReadResponse so each anonymous listener only has to implement
     * onProviderResponse.
     */
    private abstract static class Listener implements OnProviderListener {
        @Override
        public void onReadResponse(int requestCode, int size) {
        }
    }
}

/*
 * Presenter for the weather page that registers one callback with the shared WeatherManager
 * singleton and pushes forecast, index, today and alarm data from that callback into the view.
 * Data comes either from local storage or from the server; the server request passes no callback,
 * so its results arrive only through the registered one. A Handler using message code 0 keeps the
 * "updated ... ago" text current: showTodayWeather starts it with a ten-minute first delay, and
 * each tick then reschedules itself every minute. Errors, viewWillDisappear and onDestroy cancel
 * the timer, and onDestroy must be called to unregister the callback.
 */
package com.ellaza.meldeza.launcher.weather.presenters;

import android.os.Handler;
import android.os.Message;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.weather.models.api.WeatherCallback;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherAlarmBean;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherBean;
import com.ellaza.meldeza.launcher.weather.models.dao.WeatherData;
import com.ellaza.meldeza.launcher.weather.models.dao.WeatherManager;
import com.ellaza.meldeza.launcher.weather.views.interfaces.IWeatherView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeatherPresenter {

    private IWeatherView weatherView;// 天气界面接口
    private ActivityInterface anInterface;// 页面切换接口
    /**
     * 更新界面时间值，1分钟移动一次
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 时间展示处理
            String updateTime = CommonUtil.getUpdateTime(WeatherManager.getInstance().getUpdateTime());
            weatherView.updateRefreshTime(updateTime);
            // Reschedules itself for one minute later, so the loop runs until cancelTik removes
            // pending code-0 messages; each tick recomputes the text from the manager's stored
            // update time.
            handler.sendEmptyMessageDelayed(0, 60000);

            return true;
        }
    });

    /**
     * 获取天气和预警信息回调
     */
    private WeatherCallback weatherCallback = new WeatherCallback() {

        @Override
        public void onWeatherNotify(WeatherBean.DataBean data) {
            super.onWeatherNotify(data);
            // Hides the empty view before filling in forecast and today data, so a page that had
            // shown an error recovers.
            weatherView.showEmptyView(false);
            showForecastView(data);
            showTodayWeather(data);
        }

        @Override
        public void onWeatherError(String error) {
            super.onWeatherError(error);
            // Stops the refresh loop before showing the empty view, because there is no valid
            // update time left to display, and drops the manager's last info.
            cancelTik();
            weatherView.showEmptyView(true);
            WeatherManager.getInstance().clearLastInfo();
        }

        @Override
        public void onWeatherAlarmNotify(WeatherAlarmBean alarmBean) {
            super.onWeatherAlarmNotify(alarmBean);
            // The alarm data may be null or empty; showWeatherAlarm then clears the alarm display
            // instead of showing it.
            showWeatherAlarm(alarmBean.getData());
        }

        @Override
        public void onWeatherAlarmError(String error) {
            super.onWeatherAlarmError(error);
            showWeatherAlarm(null);
            WeatherManager.getInstance().clearLastInfo();
        }
    };

    public WeatherPresenter(IWeatherView weatherView, ActivityInterface anInterface) {
        this.weatherView = weatherView;
        this.anInterface = anInterface;
        // Registered until onDestroy, which removes it.
        WeatherManager.getInstance().addWeatherCallback(weatherCallback);
    }

    /**
     * 页面从上层跳到天气页时刷新界面
     */
    public void showPage() {
            getWeatherInfo();
    }

    /**
     * Code 0 is the only message code used, so cancelTik removes every pending tick; calling it
     * before onTik keeps two loops from running at once.
     */
    private void onTik(int delayTime) {
        handler.sendEmptyMessageDelayed(0, delayTime);
    }

    private void cancelTik() {
        handler.removeMessages(0);
    }

    /***
     * 显示天气预报数据
     */
    public void showForecastView(WeatherBean.DataBean data) {
        ArrayList<String> titles = new ArrayList<>();// 白天日期和天气描述
        ArrayList<String> messages = new ArrayList<>();// 晚上天气和风力描述
        ArrayList<Float> daytimeTemps = new ArrayList<>();// 白天气温
        ArrayList<Float> nighttimeTemps = new ArrayList<>();// 晚上气温
        ArrayList<Integer> icons = new ArrayList<>();// 白天天气图标
        ArrayList<Integer> night_icons = new ArrayList<>();// 晚上天气图标

        // Stays false only if formatForecast throws, and then the view keeps its previous
        // forecast. An early return inside formatForecast still counts as success, so the view
        // then receives six empty lists.
        boolean formatSuccess = false;
        try {
            formatForecast(data, titles, messages, daytimeTemps, nighttimeTemps, icons, night_icons);
            formatSuccess = true;
        } catch (Exception e) {

        }
        if (formatSuccess) {
            weatherView.showForecast(titles, messages, daytimeTemps, nighttimeTemps, icons, night_icons);
        }
    }

    /**
     * 显示今日天气数据
     */
    public void showTodayWeather(WeatherBean.DataBean data) {
        // Each known index type has a fixed slot; for example type 9 always lands in slot 1.
        // Unlisted types are dropped, a repeated type keeps the last entry, and empty slots get
        // blank beans, so the view always receives exactly six entries.
        if (data.getIndex() != null) {
            List<WeatherBean.IndicesBean> indices = data.getIndex().getIndices();
            WeatherBean.IndicesBean [] validIndices = new WeatherBean.IndicesBean[6];
            if (indices != null && indices.size() > 0) {
                for (WeatherBean.IndicesBean indicesBean : indices) {
                    int type = indicesBean.getType();
                    // 按指数类型放到固定位置
                    switch (type) {
                        case 19:
                            validIndices[0] = indicesBean;
                            break;
                        case 9:
                            validIndices[1] = indicesBean;
                            break;
                        case 33:
                            validIndices[2] = indicesBean;
                            break;
                        case 3:
                            validIndices[3] = indicesBean;
                            break;
                        case 31:
                            validIndices[4] = indicesBean;
                            break;
                        case 32:
                            validIndices[5] = indicesBean;
                            break;
                    }
                }
            }
            for (int i = 0; i < validIndices.length; i++) {
                if (validIndices[i] == null) {
                    // 默认补齐数据
                    validIndices[i] = new WeatherBean.IndicesBean();
                }
            }
            // Arrays.asList gives a fixed-size list backed by the array.
            List<WeatherBean.IndicesBean> list = Arrays.asList(validIndices);
            weatherView.showIndex(list);
        }
        // Runs even when the index section is null, so today's weather is shown without indices.
        weatherView.showWeatherInfo(data);
        // 时间展示处理
        String updateTime = CommonUtil.getUpdateTime(WeatherManager.getInstance().getUpdateTime());
        weatherView.updateRefreshTime(updateTime);
        // 开始计时
        cancelTik();
        // 10 * 60 * 1000 = 600000 ms, so the first refresh comes after ten minutes; after that the
        // handler ticks every minute.
        onTik(10 * 60 * 1000);

    }

    public void showWeatherAlarm(List<WeatherAlarmBean.DataBean> data) {
        if (data == null || data.isEmpty()) {
            weatherView.clearAlarmInfo();
        } else {
            weatherView.showAlarmInfo(data);
        }
    }

    /**
     * Fills six parallel lists with one entry per day, so the same position in each list describes
     * the same day. The historical day comes first, if present, then every forecast entry in
     * order; for example one history day and five forecast days give six entries in each list. An
     * empty history list or a time without "T" throws, and showForecastView catches this.
     */
    private void formatForecast(WeatherBean.DataBean data, List<String> titles, List<String> messages,
                                List<Float> daytimeTemps, List<Float> nighttimeTemps,
                                List<Integer> icons, List<Integer> night_icons) {
        if (titles == null || messages == null
                || daytimeTemps == null || nighttimeTemps == null
                || icons == null || night_icons == null) {
            return;
        }

        if (data == null) {
            return;
        }

        // Sets today's date from the server date before any formatDate call below.
        CommonUtil.setToday(data.getServerDate());

        WeatherBean.HisforecastBean hisforecastBean = data.getHisforecast().get(0);
        if (hisforecastBean != null) {
            String hisTime = hisforecastBean.getTime();
            // Keeps only the part of the time before the first "T", the date part of a date-T-time
            // string.
            String hisDate = hisTime.substring(0, hisTime.indexOf("T"));
            Object[] dayWeather = WeatherData.weatherInfo(hisforecastBean.getDayWeather(), false);
            String yestday = data.getForecast().get(0).getTime();
            // The date label is built relative to the first forecast entry's time.
            String historyTime = CommonUtil.formatDate(yestday, hisDate);
            StringBuilder builderTitle = new StringBuilder(historyTime);
            builderTitle.append("\n").append(dayWeather[0]);
            LogManager.isLoggable();

            titles.add(builderTitle.toString());
            daytimeTemps.add(hisforecastBean.getDayTemperature());
            // weatherInfo returns text at index 0 and an icon id at index 1; the cast throws if
            // index 1 is not an Integer.
            icons.add((Integer) dayWeather[1]);

            Object[] nightWeather = WeatherData.weatherInfo(hisforecastBean.getDayWeather(), true);
            StringBuilder builderMessage = new StringBuilder(String.valueOf(nightWeather[0]));
            // The message holds three lines: night weather text, wind direction, then wind power
            // followed by "级".
            builderMessage.append("\n").append(WeatherData.windDirection(hisforecastBean.getNightWindDirection())).append("\n")
                    .append(hisforecastBean.getNightWindPower()).append("级");
            messages.add(builderMessage.toString());
            nighttimeTemps.add(hisforecastBean.getNightTemperature());
            night_icons.add((Integer) nightWeather[1]);

        }

        for (WeatherBean.ForecastBean forecastBean : data.getForecast()) {
            Object[] dayWeather = WeatherData.weatherInfo(forecastBean.getDayWeather(), false);

            String date = forecastBean.getTime();
            String shortTime = date.substring(0, date.indexOf("T"));
            // Every forecast title uses the same reference, the first forecast entry's time, so
            // the labels stay consistent across days.
            String historyTime = CommonUtil.formatDate(data.getForecast().get(0).getTime(), shortTime);
            StringBuilder titleBuilder = new StringBuilder(historyTime);
            titleBuilder.append("\n").append(dayWeather[0]);
            LogManager.isLoggable();
            titles.add(titleBuilder.toString());
            daytimeTemps.add(forecastBean.getDayTemperature());
            icons.add((Integer) dayWeather[1]);

            Object[] nightWeather = WeatherData.weatherInfo(forecastBean.getNightWeather(), true);
            StringBuilder builder = new StringBuilder(String.valueOf(nightWeather[0]));
            builder.append("\n").append(WeatherData.windDirection(forecastBean.getNightWindDirection())).append("\n")
                    .append(forecastBean.getNightWindPower()).append("级");
            messages.add(builder.toString());
            nighttimeTemps.add(forecastBean.getNightTemperature());
            night_icons.add((Integer) nightWeather[1]);
        }
    }

    /**
     * 获取离线天气数据
     */
    public void getWeatherInfo() {
        // The local result is delivered through the same callback that server results use.
        WeatherManager.getInstance().getInfoFromLocal(weatherCallback);
    }

    /**
     * 获取在线天气数据
     * @param longitude 经度
     * @param latitude 纬度
     */
    public void getWeatherInfo(float longitude, float latitude, boolean notLocate) {
        // The flag is only ever set to true here and is never reset by this method.
        if (notLocate) {
            WeatherManager.getInstance().setNotLocate(true);
        }
        // Longitude is passed before latitude, matching this method's own parameter order.
        WeatherManager.getInstance().getInfoFromServer(longitude, latitude);
    }

    /**
     * 视图加载后调用
     */
    public void viewDidAppear() {
        String updateTime = CommonUtil.getUpdateTime(WeatherManager.getInstance().getUpdateTime());
        weatherView.updateRefreshTime(updateTime);
        // The minute loop starts only when the text contains "分钟"; otherwise the text stays as
        // shown until another refresh.
        if (updateTime.contains("分钟")) {
            onTik(60000);
        }
    }

    /**
     * 视图即将消失前调用的
     */
    public void viewWillDisappear() {
        // Removes pending ticks so the hidden page gets no time updates.
        cancelTik();
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        cancelTik();
        // After this, the manager no longer calls into this presenter, and no tick can reach the
        // view.
        WeatherManager.getInstance().removeWeatherCallback(weatherCallback);
    }
}

/*
 * View contract for the main weather screen. The presenter pushes current conditions, index
 * descriptions, forecast, alarm data and the refresh time through it, starts and stops a dialog,
 * and toggles an empty state.
 */
package com.ellaza.meldeza.launcher.weather.views.interfaces;

import com.ellaza.meldeza.launcher.weather.models.bean.WeatherAlarmBean;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherBean;

import java.util.List;

public interface IWeatherView {

    void showWeatherInfo(WeatherBean.DataBean data);

    void showIndex(List<WeatherBean.IndicesBean> indices);

    /**
     * The forecast arrives as separate lists, one per field, rather than as one object per day.
     */
    void showForecast(List<String> days, List<String> weatherInfos,
                      List<Float> highTemps, List<Float> lowTemps,
                      List<Integer> windPowers, List<Integer> windWays);

    void showEmptyView(boolean isShown);

    void showDialog();

    void stopDialog();

    void onBack();

    void updateRefreshTime(String timeStr);

    void showAlarmInfo(List<WeatherAlarmBean.DataBean> data);

    void clearAlarmInfo();
}

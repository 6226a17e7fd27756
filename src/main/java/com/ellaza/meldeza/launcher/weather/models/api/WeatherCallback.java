package com.ellaza.meldeza.launcher.weather.models.api;

import com.ellaza.meldeza.launcher.weather.models.bean.WeatherAlarmBean;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherBean;

/**
 * All hooks are empty no-ops, so a subclass overrides only the events it needs and ignores the
 * rest.
 */
public class WeatherCallback {

    /**
     * 天气通知.
     *
     * @param dataBean 属于{@link WeatherBean.DataBean}
     */
    public void onWeatherNotify(WeatherBean.DataBean dataBean) {
    }

    /**
     * 正在请求天气.
     */
    public void onWeatherRequesting() {
    }

    /**
     * 天气通知异常.
     *
     * @param code 错误码
     */
    public void onWeatherError(String code) {
    }

    /**
     * 天气预警通知.
     *
     * @param weatherAlarmBean 属于{@link WeatherAlarmBean}
     */
    public void onWeatherAlarmNotify(WeatherAlarmBean weatherAlarmBean) {
    }

    /**
     * 天气预警异常.
     *
     * @param msg 错误信息
     */
    public void onWeatherAlarmError(String msg) {
    }

    /**
     * 限行信息通知.
     *
     * @param msg 限行信息
     */
    public void onDayLimitNotify(String msg) {
    }

    /**
     * 限行信息异常.
     *
     * @param msg 错误信息
     */
    public void onDayLimitError(String msg) {
    }

}

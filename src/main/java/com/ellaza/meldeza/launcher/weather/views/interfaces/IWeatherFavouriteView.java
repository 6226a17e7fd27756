/*
 * View contract for the favourites screen: the presenter pushes history and destination lists or
 * their empty states, asks for a clear-confirmation dialog, and hands back a chosen FilterObj
 * through onBack.
 */
package com.ellaza.meldeza.launcher.weather.views.interfaces;

import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherFavDesBean;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherFavHisBean;

import java.util.List;

public interface IWeatherFavouriteView {

    void showHistory(List<WeatherFavHisBean> hisBeans);

    void showHisEmptyView();

    void showClearConfirmDialog();

    void showDestination(List<WeatherFavDesBean> desBeans);

    void showDesEmptyView();

    void onBack(FilterObj poi);
}

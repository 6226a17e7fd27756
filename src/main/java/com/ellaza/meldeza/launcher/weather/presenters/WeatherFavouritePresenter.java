/*
 * Presenter that links the favourites screen to its data store: it loads the destination list and
 * the search-history list through result listeners and hands each result to the view. On success
 * the list goes to the view, and on error the view switches to its empty state. Clearing wipes the
 * stored data, then resets the view with a null list followed by the empty state. Choosing a city
 * packs its coordinates into a FilterObj and passes it back through the view's onBack.
 */
package com.ellaza.meldeza.launcher.weather.presenters;

import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.weather.models.api.IOnResultListener;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherFavDesBean;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherFavHisBean;
import com.ellaza.meldeza.launcher.weather.models.dao.WeatherFavouriteData;
import com.ellaza.meldeza.launcher.weather.views.interfaces.IWeatherFavouriteView;

import java.util.ArrayList;
import java.util.List;

public class WeatherFavouritePresenter {

    private IWeatherFavouriteView favouriteView;
    /**
     * Created in the constructor and shared by every load and clear method.
     */
    private WeatherFavouriteData favouriteData;

    public WeatherFavouritePresenter(IWeatherFavouriteView favouriteView) {
        this.favouriteView = favouriteView;
        favouriteData = new WeatherFavouriteData();
    }

    public void showDesView() {
        // The result arrives through the listener, and any error text is discarded, so the user
        // only sees the empty destination state.
        favouriteData.getDestinationData(new IOnResultListener<List<WeatherFavDesBean>>() {
            @Override
            public void onSuccess(List<WeatherFavDesBean> weatherFavDesBeans) {
                favouriteView.showDestination(weatherFavDesBeans);
            }

            @Override
            public void onError(String error) {
                favouriteView.showDesEmptyView();
            }
        });
    }

    public void showHisView() {
        favouriteData.getHistoryData(new IOnResultListener<List<WeatherFavHisBean>>() {
            @Override
            public void onSuccess(List<WeatherFavHisBean> weatherFavHisBeens) {
                favouriteView.showHistory(weatherFavHisBeens);
            }

            @Override
            public void onError(String error) {
                favouriteView.showHisEmptyView();
            }
        });
    }

    /**
     * Latitude goes in at index 0 and longitude at index 1, so whatever reads the FilterObj must
     * read them in that order; the tag value is passed on as is.
     */
    public void toSelectCity(float latitude, float longitude) {
        FilterObj filterObj = new FilterObj();
        ArrayList<Object> list = new ArrayList<>();
        list.add(latitude);
        list.add(longitude);
        filterObj.setObjs(list);
        filterObj.setTag(57);
        favouriteView.onBack(filterObj);
    }

    public void clearHistorySearch() {
        favouriteData.clearHistory();
        // The list is emptied first with null, so the view must accept null, and then the empty
        // placeholder is shown.
        favouriteView.showHistory(null);
        favouriteView.showHisEmptyView();
    }

    public void clearDestination() {
        favouriteData.clearDestination();
        favouriteView.showDestination(null);
        favouriteView.showDesEmptyView();
    }

    public void clearHistory(int currentTab) {
        // 0: 目的地页签，其余为历史搜索
        if (currentTab == 0) {
            clearDestination();
        } else {
            clearHistorySearch();
        }
    }
}

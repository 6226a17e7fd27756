/*
 * Loads the stored destination history, turns it into PoiFavorite objects and reverse-geocodes
 * them one at a time, reporting the finished list, with address and city, to a single listener.
 * getDestinationData parses and starts the chain; each geocoder callback fills in one entry, then
 * either asks for the next point or, after the last, calls onSuccess. The fields listener,
 * favorite, poiSize and poiFavoritesWithAddress carry the progress of that chain between
 * callbacks. A single failed lookup ends the chain with onError, and entries finished before it
 * are not delivered.
 */
package com.ellaza.meldeza.launcher.weather.models.dao;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.poiquery.ReverseGeocoderDetail;
import com.ellaza.meldeza.launcher.common.util.navi.ReverseGeocoderUtil;
import com.ellaza.meldeza.launcher.common.util.navi.Utils;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.weather.models.api.IOnResultListener;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherFavDesBean;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherFavHisBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WeatherFavouriteData {
    private List<PoiFavorite> poiFavorites;
    /**
     * Count of favorites still to geocode; the one being looked up sits at index poiSize - 1.
     */
    private int poiSize = 0;
    private IOnResultListener<List<WeatherFavDesBean>> listener;
    /**
     * The favorite whose lookup is in flight; the callback writes its address into this same
     * object.
     */
    private PoiFavorite favorite;
    private List<WeatherFavDesBean> poiFavoritesWithAddress = new ArrayList<>();

    private ReverseGeocoderUtil.ReverseGeocoderCallBack geocoderCallBack = new ReverseGeocoderUtil.ReverseGeocoderCallBack() {
        @Override
        public void onReverseGeocoderCallBack(Object result, int status) {
            // Only status 200 with a non-null result counts as success; the result is then cast to
            // ReverseGeocoderDetail.
            if (status == 200 && result != null) {
                ReverseGeocoderDetail mapInfo = (ReverseGeocoderDetail) result;
                favorite.address = mapInfo.poiAddress;
                WeatherFavDesBean weatherFavDesBean = new WeatherFavDesBean();
                weatherFavDesBean.setPoiFavorite(favorite);
                weatherFavDesBean.setCity(mapInfo.city);
                // Lookups run from the last index to the first, so inserting at the front keeps
                // poiFavorites' order: for A, B, C the list grows C, then B C, then A B C.
                poiFavoritesWithAddress.add(0, weatherFavDesBean);
                poiSize--;
                if (poiSize > 0) {
                    geoReverse();
                } else {
                    listener.onSuccess(poiFavoritesWithAddress);
                }
            } else {
                listener.onError("reverse geocoding failed");
            }
        }
    };

    /**
     * Clears the stored history and drops any results gathered so far.
     */
    public void clearDestination() {
        UserMsg.clearHisDest();
        poiFavoritesWithAddress = new ArrayList<>();
    }

    public void clearHistory() {
    }

    private void geoReverse() {
        // Precondition: poiSize is between 1 and the list size, which getDestinationData and the
        // callback's poiSize > 0 test ensure.
        favorite = poiFavorites.get(poiSize - 1);
        Point point = new Point(favorite.pos.x, favorite.pos.y);
        ReverseGeocoderUtil.getInstance().getGeocoding(geocoderCallBack, point, true);
    }

    /**
     * A null listener makes this a no-op; an empty stored value or a parse that yields no
     * favorites reports "data is null" without any lookup.
     */
    public void getDestinationData(IOnResultListener<List<WeatherFavDesBean>> listener) {
        if (listener != null) {
            this.listener = listener;
            String value = UserMsg.getHisDest();
            if (Utils.isNull(value)) {
                listener.onError("data is null");
                return;
            }
            poiFavorites = createPoiFavorites(value);
            if (poiFavorites == null || poiFavorites.size() == 0) {
                listener.onError("data is null");
                return;
            }
            poiSize = poiFavorites.size();
            poiFavoritesWithAddress = new ArrayList<>();
            geoReverse();
        }
    }

    /**
     * Walks the JSON array from its end, so the list comes out reversed, and numbers poiId from 1:
     * for [x, y, z] it gives z=1, y=2, x=3.
     */
    private List<PoiFavorite> createPoiFavorites(String jString) {
        int i = 0;
        List<PoiFavorite> list = new ArrayList<>();
        JSONArray ss;
        try {
            ss = new JSONArray(jString);
            if (ss.length() > 0) {
                for (int t = ss.length() - 1; t >= 0; t--) {
                    // The counter grows even when an entry fails to convert, so poiIds can skip
                    // numbers.
                    i++;
                    PoiFavorite favTemp = UserMsg.jsonToPoiFavorite(ss.getJSONObject(t).toString());
                    if (favTemp != null) {
                        favTemp.poiId = i;
                        list.add(favTemp);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void getHistoryData(final IOnResultListener<List<WeatherFavHisBean>> listener) {
        listener.onError("Error");
    }

}

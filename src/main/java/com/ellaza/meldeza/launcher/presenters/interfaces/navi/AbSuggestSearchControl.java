/*
 * Base for suggestion searches. It parses the online JSON response by taking its pois field and
 * deserializing that into a list of PoiObj, and leaves the search actions to subclasses.
 */
package com.ellaza.meldeza.launcher.presenters.interfaces.navi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellaza.meldeza.launcher.models.bean.navi.PoiObj;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbSuggestSearchControl implements ISearchControl {

    @Override
    public Object onLineParse(String result) {
        if (result == null)
            return null;
        List<PoiObj> poiList = null;
        JSONObject jsonObject;
        String data;
        try {
            jsonObject = new JSONObject(result);
            // If pois is missing, getString throws JSONException; it is caught, so null is
            // returned.
            data = jsonObject.getString("pois");
            Gson gson = new Gson();
            poiList = gson.fromJson(data, new TypeToken<List<PoiObj>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return poiList;
    }

}

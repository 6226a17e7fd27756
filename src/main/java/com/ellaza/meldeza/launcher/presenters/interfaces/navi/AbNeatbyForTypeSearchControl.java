/*
 * Base for nearby searches by category. It implements only onLineParse, which turns an online JSON
 * response into a SearchResult, and leaves all other actions to subclasses.
 */
package com.ellaza.meldeza.launcher.presenters.interfaces.navi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellaza.meldeza.launcher.models.bean.navi.SearchResult;

public abstract class AbNeatbyForTypeSearchControl implements ISearchControl {

    @Override
    public Object onLineParse(String result) {
        if (result == null) {
            return null;
        }
        SearchResult searchResult = null;
        Gson gson = new Gson();
        try {
            // On a parse failure the exception is logged and null is returned.
            searchResult = gson.fromJson(result, new TypeToken<SearchResult>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchResult;
    }

}

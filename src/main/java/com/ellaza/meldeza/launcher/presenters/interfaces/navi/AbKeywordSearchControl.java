/*
 * Base for keyword searches. It supplies the shared step that turns an online JSON result into a
 * SearchResult and leaves the search actions to subclasses.
 */
package com.ellaza.meldeza.launcher.presenters.interfaces.navi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellaza.meldeza.launcher.models.bean.navi.SearchResult;

public abstract class AbKeywordSearchControl implements ISearchControl {

    @Override
    public Object onLineParse(String result) {
        if (null == result)
            return null;
        SearchResult searchResult = null;
        Gson gson = new Gson();
        try {
            // A malformed JSON string is caught and logged, so the method returns null instead of
            // throwing.
            searchResult = gson.fromJson(result, new TypeToken<SearchResult>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchResult;
    }

}

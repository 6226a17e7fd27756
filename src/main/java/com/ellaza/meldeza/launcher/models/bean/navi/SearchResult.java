package com.ellaza.meldeza.launcher.models.bean.navi;

import java.util.List;

/**
 * A search's results (Gson: the list under "pois").
 */
public class SearchResult {
    /**
     * Null when the reply has no "pois", since Gson leaves missing fields unset.
     */
    private List<PoiObj> pois;

    public List<PoiObj> getPois() {
        return pois;
    }

    public void setPois(List<PoiObj> pois) {
        this.pois = pois;
    }
}

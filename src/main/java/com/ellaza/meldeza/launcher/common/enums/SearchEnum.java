package com.ellaza.meldeza.launcher.common.enums;

/**
 * 搜索类型
 * <p/>
 * The search controls AbSearchFactory builds: each value names the ISearchControl class it loads
 * ("" would be none).
 */
public enum SearchEnum {
    /**
     * Each string is a fully qualified class name loaded by name, so moving or renaming a search
     * class must change its string here too.
     */
    OffLineKeywordSearch("com.ellaza.meldeza.launcher.views.view.navipage.search.OffLineKeywordSearch"),
    OffLineNearbyTypeSearch("com.ellaza.meldeza.launcher.views.view.navipage.search.OffLineNearbyTypeSearch"),
    OffLineNearbyKeywordSearch("com.ellaza.meldeza.launcher.views.view.navipage.search.OffLineNearbyKeywordSearch"),
    OffLineSuggestSearch("com.ellaza.meldeza.launcher.views.view.navipage.search.OffLineSuggestSearch"),
    OffLineFourServicesSearch("com.ellaza.meldeza.launcher.views.view.navipage.search.OffLineFourServicesSearch");

    private final String value;

    SearchEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

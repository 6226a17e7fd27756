package com.ellaza.poiquery;

/**
 * One item of a search's results (PoiSearch.getItemByIndex). The type says which kind it is: 1 a
 * POI (PoiItem), 2 a keyword suggestion (KeywordSuggestionItem), 3 a city where results lie
 * (CityDistributionItem), 4 a suggested city (CitySuggestionItem).
 */
public class BaseItem {

	/**
	 * 条目类型
	 */
	public int type;
}

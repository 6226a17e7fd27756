package com.ellaza.poiquery;

/**
 * The region (district or city) a search's keyword names, when it names one
 * (PoiSearch.getCurrentRegionPoiItem).
 */
public class RegionPoiItem extends BaseItem {

	/** 区域名称 */
	public String name = null;

	/**
	 * The type comes from the caller and is not checked here.
	 */
	public RegionPoiItem(int type, String name) {
		this.type = type;
		this.name = name;
	}
}

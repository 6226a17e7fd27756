package com.ellaza.navi;

import java.util.ArrayList;

/**
 * The restrictions along a route that belong to one city.
 */
public class CityRestriction {

	/** 城市编号 */
	public int adminCode;

	/** 城市名称 */
	public String cityName;

	/** 该城市的限制 */
	public ArrayList<RestrictionItem> restrictionItems = new ArrayList<RestrictionItem>();
}

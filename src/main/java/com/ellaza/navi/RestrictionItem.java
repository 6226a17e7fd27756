package com.ellaza.navi;

/**
 * One restriction met along a route (EnrouteRestrictionBrowser). Made by native code.
 */
public class RestrictionItem {

	/** 所在城市编号 */
	public int adminCode;

	/** 限制类型，9 为过境车辆限制 */
	public int itemType;

	/**
	 * Native code calls this constructor by its signature, so keep the parameter list unchanged.
	 */
	public RestrictionItem(int adminCode, int itemType) {
		this.adminCode = adminCode;
		this.itemType = itemType;
	}
}

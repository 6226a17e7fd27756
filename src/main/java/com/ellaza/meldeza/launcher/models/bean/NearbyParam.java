/*
 * Plain holder for a center string and an int range. Neither value is parsed or checked here, so
 * center starts null and range starts at 0.
 */
package com.ellaza.meldeza.launcher.models.bean;

/**
 * 离用户地位置附近的中心点
 */
public class NearbyParam {

	// 纬经度，string类型
	private String center;

	// 有效范围半径，int类型
	private int range;

	public String getCenter() {
		return center;
	}

	public void setCenter(String center) {
		this.center = center;
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}

}

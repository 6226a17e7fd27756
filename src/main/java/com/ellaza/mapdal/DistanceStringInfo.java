/*
 * Holds a distance as an int unit code plus its text; the constructor is private, so no other Java
 * class can create one directly.
 */
package com.ellaza.mapdal;

/**
 * 类"DistanceStringInfo"封装距离单位和信息.
 * <p>
 * 应用程序可以使用DistanceStringInfo的toString()方法将其转化为字符串并用于UI显示.
 */
public final class DistanceStringInfo {

	/** 距离单位. */
	public int unit;

	/** 代表距离的字符串. */
	public String distanceString;

	private DistanceStringInfo(int unit, String distanceString) {
		this.unit = unit;
		this.distanceString = distanceString;
	}

	/** 返回字符串. */
	@Override
	public String toString() {
		return "DistanceStringInfo [unit=" + unit + ", distanceString="
				+ distanceString + "]";
	}
}

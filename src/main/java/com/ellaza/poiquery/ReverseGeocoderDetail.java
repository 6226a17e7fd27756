/*
 * Holds one reverse-geocoding result in public, mutable fields: the queried point, its distances,
 * a navigation point, region names, and POI and road attributes. The private constructor takes
 * flat ints and strings and rebuilds the two Points from coordinate pairs. toPoiFavorite does the
 * reverse, flattening the same fields in the same order into a native call that returns a
 * PoiFavorite.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;

public class ReverseGeocoderDetail {
	public Point pos;// 要搜索的点
	public int distance;// 离原始点的距离
	public int roadDistance;// 垂足到pos的距离
	public Point naviPos;// pos到垂足的点
	public int type;// 目标点的类型

	public String province;// 目标点的所属省
	public String city;// 目标点的所属市
	public String area;// 目标点的所属县

	public String typeName;// 目标点的类型名称

	public String poiDirection;// poi方向
	public String poiArea;// poi点所属区域
	public String poiCity;// poi点所属城市
	public String poiName;
	public String poiAddress;

	public String roadName;// 道路名
	public String roadDirection;// 道路方向
	public String roadLevel;// 道路等级

	/**
	 * Takes each point as separate x and y ints and wraps each pair in a new Point, so an instance
	 * can be built from primitives and strings alone; strings are stored as given, null included.
	 */
	private ReverseGeocoderDetail(int x, int y, int distance, int roadDistance,
			int naviPosx, int naviPosy, int type, String province,
			String city, String area, String typeName, String poiDirection,
			String poiArea, String poiCity, String poiName, String poiAddress,
			String roadName, String roadDirection, String roadLevel) {
		super();
		this.pos = new Point(x, y);
		this.distance = distance;
		this.roadDistance = roadDistance;
		this.naviPos = new Point(naviPosx, naviPosy);
		this.type = type;
		this.province = province;
		this.city = city;
		this.area = area;
		this.typeName = typeName;
		this.poiDirection = poiDirection;
		this.poiArea = poiArea;
		this.poiCity = poiCity;
		this.poiName = poiName;
		this.poiAddress = poiAddress;
		this.roadName = roadName;
		this.roadDirection = roadDirection;
		this.roadLevel = roadLevel;
	}
	
	/**
	 * The parameter order matches the private constructor exactly, and toPoiFavorite passes
	 * arguments in that order, so reordering either list swaps values without any compile error
	 * when the swapped types agree.
	 */
	private static native PoiFavorite nativeToPoiFavorite(int x, int y, int distance, int roadDistance,
			int naviPosx, int naviPosy, int type, String province,
			String city, String area, String typeName, String poiDirection,
			String poiArea, String poiCity, String poiName, String poiAddress,
			String roadName, String roadDirection, String roadLevel);

	@Override
	public String toString() {
		return "ReverseGeocoderDetail [pos=" + pos + ", distance=" + distance
				+ ", roadDistance=" + roadDistance + ", naviPos=" + naviPos
				+ ", type=" + type + ", province=" + province + ", city="
				+ city + ", area=" + area + ", typeName=" + typeName
				+ ", poiDirection=" + poiDirection + ", poiArea=" + poiArea
				+ ", poiCity=" + poiCity + ", poiName=" + poiName
				+ ", poiAddress=" + poiAddress + ", roadName=" + roadName
				+ ", roadDirection=" + roadDirection + ", roadLevel="
				+ roadLevel + "]";
	}
	
	/**
	 * Unpacks pos and naviPos into raw coordinates; both fields are public and can be set to null,
	 * and a null here throws NullPointerException before the native call is reached.
	 */
	public PoiFavorite toPoiFavorite() {
		return nativeToPoiFavorite(pos.x, pos.y, distance, roadDistance, naviPos.x,
				naviPos.y, type, province, city, area,
				typeName, poiDirection, poiArea, poiCity, poiName, poiAddress,
				roadName, roadDirection, roadLevel);
	}
	
}

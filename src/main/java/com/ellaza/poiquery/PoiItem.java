/*
 * Data holder for one POI search result. All fields are public and set once in the constructor,
 * with the x and y integers wrapped into a Point.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

/**
 * A POI among a search's results.
 */
public class PoiItem extends BaseItem {

	/** 名称 */
	public String name = null;

	/** 地址 */
	public String address = null;

	/** 电话 */
	public String phoneNum = null;

	/** 类型名称 */
	public String typeName = null;

	/** 坐标位置 */
	public Point position = null;

	/** 距搜索中心的距离，米 */
	public int distance = 0;

	public PoiItem(int type, String name, String address, String phoneNum, String typeName, int x, int y,
			int distance) {
		this.type = type;
		this.name = name;
		this.address = address;
		this.phoneNum = phoneNum;
		this.typeName = typeName;
		// A new Point per item, so items never share a position object.
		this.position = new Point(x, y);
		this.distance = distance;
	}

	@Override
	public String toString() {
		// phoneNum and type are left out of this text.
		return "PoiItem [name=" + name + ", address=" + address + ", typeName=" + typeName + ", position="
				+ position + ", distance=" + distance + "]";
	}
}

/*
 * Holds one region in a POI city distribution: name, administrative code, center point and POI
 * count, filled by the constructor into public fields.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

public class CityDistributionItem extends BaseItem {
	
	/**
	 * 行政区域名称
	 */
    public String name = null;

    /**
     * 行政编码
     */
    public String adminCode = null;

    /**
     * 坐标位置
     */
    public Point  center = null;

    /**
     * 查询到的POI数量
     */
    public int num = 0;
	
	public CityDistributionItem(int type, String name, String adminCode, int x, int y, int num) {
        this.type = type;
        this.name = name;
        this.adminCode = adminCode;
        // x and y are wrapped in a new Point, so each item has its own center.
        this.center = new Point(x, y);
        this.num = num;
    }

    @Override
    public String toString() {
		return "CityDistribution [name=" + name + ", adminCode=" + adminCode + ", center=" + center + ", num=" + num + "]";
	}
}

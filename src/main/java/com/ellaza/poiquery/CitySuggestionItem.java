/*
 * Holds one suggested city: full and short names, administrative code and center point, filled by
 * the constructor into public fields.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

public class CitySuggestionItem extends BaseItem {
	
	/**
	 * 行政区域名称
	 */
    public String name = null;

    /**
     * 城市名称简称
     */
    public String simpleName = null;

    /**
     * 坐标位置
     */
    public Point  center = null;
    
    /**
     * 行政编码
     */
    public String adminCode = null;
	
	/**
	 * Argument order is name, simpleName, adminCode, then x and y; all three names are Strings, so
	 * a swapped call still compiles.
	 */
	public CitySuggestionItem(int type, String name, String simpleName, String adminCode, int x, int y) {
        this.type = type;
        this.name = name;
        this.simpleName = simpleName;
        this.center = new Point(x, y);
        this.adminCode = adminCode;
    }

    @Override
    public String toString() {
		return "CitySuggestion [name=" + name + ", simpleName=" + simpleName + ", center=" + center
				+ ", adminCode=" + adminCode + "]";
	}
    
}

/*
 * Holds a district's text fields, border, level and center; getCenter prefers the stored Point and
 * otherwise derives one from centerPoint.
 */
package com.ellaza.meldeza.launcher.models.bean;

import android.graphics.Point;

public class DistrictSwap {
	public String name;
	public String adcode;
	public String citycode;
	public String parents;
	public String centerPoint;
	public String border;
	public Point center;
	
	public int level;
	
	public Point getCenter(){
		if(center != null){
			return center;
		}
		// The parsed Point is not written back to center, so each call parses again. "120.5,30.25"
		// scales by 100000 to x 12050000, y 3025000.
		if(centerPoint != null){
			Point point = new Point();
			String[] r = centerPoint.split(",");
			point.x = (int)(Double.parseDouble(r[0]) * 100000);
			point.y = (int)(Double.parseDouble(r[1]) * 100000);
			return point;
		}
		return null;
	}
}

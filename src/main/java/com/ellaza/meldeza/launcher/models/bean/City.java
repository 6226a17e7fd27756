/*
 * Holds a city's names, adcode, a center string and a count, and turns the center string into a
 * scaled Point.
 */
package com.ellaza.meldeza.launcher.models.bean;

import android.graphics.Point;

public class City{
	public String name;
	public String simpleName;
	public String adcode;
	public String centerPoint;
	public Point center;
	public int num;

	public Point getCenter(){
		if(centerPoint != null){
			Point point = new Point();
			String[] r = centerPoint.split(",");
			// Each call builds a new Point from centerPoint and does not read the center field.
			// Both numbers are multiplied by 100000 and truncated, so "120.5,30.25" gives
			// (12050000, 3025000). A missing comma or a non-number throws here.
			point.x = (int)(Double.parseDouble(r[0]) * 100000);
			point.y = (int)(Double.parseDouble(r[1]) * 100000);
			return point;
		}
		return null;
	}
}

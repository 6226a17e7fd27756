/*
 * District record whose center arrives as "longitude,latitude" text; getCenter parses it into a
 * Point.
 */
package com.ellaza.meldeza.launcher.models.bean.navi;

import android.graphics.Point;

public class CurrentDistrict {
	public String adcode;
	public String citycode;
	public String name;
	public int level;
	public String centerPoint;
	public Point center;
	
	public Point getCenter(){
		if(centerPoint!=null){
			Point point = new Point();
			String[] centers = centerPoint.split(",");
			// The scaling matches City.getCenter: "116.5,39.75" becomes x=11650000, y=3975000.
			point.x = (int) (100000*Double.parseDouble(centers[0]));
			point.y = (int) (100000*Double.parseDouble(centers[1]));
			return point;
		}
		return null;
	}
}

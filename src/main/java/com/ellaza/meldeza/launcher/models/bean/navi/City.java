/*
 * Holds a named city record whose center arrives as a "longitude,latitude" text pair; getCenter
 * turns that text into an integer Point.
 */
package com.ellaza.meldeza.launcher.models.bean.navi;

import android.graphics.Point;

public class City {

	public String name;

	public String simpleName;

	public String adcode;

	public String centerPoint;

	public Point center;

	public int num;

	public Point getCenter(){
	    if(centerPoint!=null){
	        Point point = new Point();
	        String[] centers = centerPoint.split(",");
	        // Each coordinate is scaled by 100000 and truncated, so "116.5,39.75" gives
	        // x=11650000, y=3975000; text without a comma throws ArrayIndexOutOfBoundsException,
	        // and non-numeric parts throw NumberFormatException.
	        point.x = (int) (100000*Double.parseDouble(centers[0]));
	        point.y = (int) (100000*Double.parseDouble(centers[1]));
	        return point;
	    }
	    return null;
	}
	
	
}

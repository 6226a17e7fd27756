/*
 * District record that keeps its center as "longitude,latitude" text and its bounds as two such
 * pairs joined by ";". Both are scaled by 100000 into integer Point and Rect values. A preset
 * center or rect is returned directly. getRect also stores its parsed result for reuse, while
 * getCenter parses its text again on each call.
 */
package com.ellaza.meldeza.launcher.models.bean.navi;

import android.graphics.Point;
import android.graphics.Rect;

public class DistrictSwap {
	public String adcode;
	public String citycode;
	public String name;
	public String parents;
	public int level;
	public String centerPoint;
	public String border;
	public Point center;
	public Rect rect;
	
	public Point getCenter(){
		if(center!=null){return center;}
		if(centerPoint!=null){
			Point point = new Point();
			String[] centers = centerPoint.split(",");
			point.x = (int) (100000*Double.parseDouble(centers[0]));
			point.y = (int) (100000*Double.parseDouble(centers[1]));
			return point;
		}
		return null;
	}
	
	public Rect getRect(){
		if(rect!=null){return rect;}
		// Blank text or a border without a ";" gives null. For example, "116.5,39.5;117.25,40.25"
		// yields the values 11650000, 3950000, 11725000 and 4025000.
		if(border!=null&&border.length()>0){
			String[] temp = border.split(";");
			if(temp.length>1){
				String[] leftBottoms = temp[0].split(",");
				String[] rightTops = temp[1].split(",");
				int left =(int)(Double.parseDouble(leftBottoms[0])*100000);
				int bottom =(int)(Double.parseDouble(leftBottoms[1])*100000);
				int right =(int)(Double.parseDouble(rightTops[0])*100000);
				int top =(int)(Double.parseDouble(rightTops[1])*100000);
				rect = new Rect(left, bottom, right, top);
				
				return rect;
			}
		}
		return null;
	}
}

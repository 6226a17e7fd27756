package com.ellaza.navi;

import android.graphics.Point;

/**
 * One step of a route's description: what to do where (RouteBase.getDescriptionItem). Made by
 * native code.
 */
public class RouteDescriptionItem {

	/** 描述文字 */
	public String title;

	/** 转向图标 */
	public int iconId;

	/** 位置 */
	public Point position;

	/**
	 * Native code calls this by its signature. x and y become a new Point.
	 */
	public RouteDescriptionItem(String title, int iconId, int x, int y) {
		this.title = title;
		this.iconId = iconId;
		this.position = new Point(x, y);
	}
}

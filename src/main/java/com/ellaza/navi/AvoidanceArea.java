/*
 * Value holder for one avoidance region: a rectangle, a display name and a numeric id. The public
 * constructor leaves the id at -1. The private one builds the Rect from four edge coordinates and
 * takes the id as given.
 */
package com.ellaza.navi;

import android.graphics.Rect;

/**
 * 规避区域类
 */
public class AvoidanceArea {
	/**
	 * 规避区域编号
	 */
	public int id;

	/**
	 * 规避区域
	 */
	public Rect area;

	public String name;

	public AvoidanceArea(Rect area, String name) {
		this.area = area;
		this.name = name;
		this.id = -1;
	}

	private AvoidanceArea(int left, int top, int right, int bottom, String name,
			int id) {
		area = new Rect(left, top, right, bottom);
		this.name = name;
		this.id = id;
	}

	@Override
	public String toString() {
		return "AvoidanceArea [id=" + id + ", area=" + area + ", name=" + name
				+ "]";
	}

}

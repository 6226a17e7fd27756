/*
 * Holds one snapshot of map state in public, mutable fields. The constructor builds the center
 * Point and the viewport Rect from separate ints, and toString prints every field.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * 表示地图的一个状态。
 */
public final class MapState {
	/** 地图世界坐标系中心点。 */
	public android.graphics.Point worldCenter;
	/** 地图方向角。 */
	public float heading;
	/** 地图缩放等级。 */
	public float zoomLevel;
	/** 地图俯仰角。 */
	public float elevation;
	/** 视窗区域。 */
	public android.graphics.Rect viewport;
	/** 视窗偏移量。 */
	public float viewShift;
	

	/**
	 * The viewport starts at the scroll values and spans viewportWidth by viewportHeight.
	 */
	public MapState(int worldCenterX, int worldCenterY, float heading, float zoomLevel, float elevation, int viewportWidth, int viewportHeight, int viewportScrollX, int viewportScrollY, float viewShift) {
		worldCenter = new android.graphics.Point(worldCenterX, worldCenterY);
		this.heading = heading;
		this.zoomLevel = zoomLevel;
		this.elevation = elevation;
		// The Rect's right and bottom are scroll plus size. For example, width 800, height 480 and
		// scroll (10, 20) give Rect(10, 20, 810, 500).
		viewport = new android.graphics.Rect(viewportScrollX, viewportScrollY, viewportScrollX + viewportWidth, viewportScrollY + viewportHeight);
		this.viewShift = viewShift;
	}
	

	@Override
	public String toString() {
		return "MapState [worldCenter=" + worldCenter + ", heading=" + heading + ", zoomLevel=" + zoomLevel + ", elevation="
				+ elevation + ", viewport=" + viewport + ", viewShift=" + viewShift + "]";
	}
}

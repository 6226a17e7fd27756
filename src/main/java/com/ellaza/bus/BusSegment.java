/*
 * Describes one riding segment of a BusRoute: line name, duration, stations passed and shape
 * points, with its type held in the inherited BusSegmentBase field.
 */
package com.ellaza.bus;

import android.graphics.Point;

import java.util.Arrays;

/** 各功能段信息 */
public final class BusSegment extends BusSegmentBase {

	/** 线路名 */
	public String lineName;

	/** 线路耗时 */
	public int duration;

	/** 站点ID */
	public String[] stationIds;

	/** 站点名 */
	public String[] stationNames;

	/** 路线点 */
	public Point[] points;

	private BusSegment(int type, String lineName, int duration,
			String[] stationIds, String[] stationNames, int[] pointCoords) {
		this.type = type;
		this.lineName = lineName;
		this.duration = duration;
		this.stationIds = stationIds;
		this.stationNames = stationNames;
		// pointCoords holds interleaved x,y pairs and must have even length; {5, 6, 7, 8} yields
		// Point(5, 6) and Point(7, 8).
		points = new Point[pointCoords.length >> 1];
		for (int i = 0; i < pointCoords.length; i += 2)
			points[i >> 1] = new Point(pointCoords[i], pointCoords[i + 1]);
	}

	@Override
	public String toString() {
		return "BusSegment [type=" + type + ", lineName=" + lineName
				+ ", duration=" + duration + ", stationIds="
				+ Arrays.toString(stationIds) + ", stationNames="
				+ Arrays.toString(stationNames) + "]";
	}
}

/*
 * Describes a walking leg of a BusRoute: distance, description text, direction and shape points.
 */
package com.ellaza.bus;

import android.graphics.Point;

/** 步行段信息 */
public final class BusWalkSegment extends BusSegmentBase {
	/** 距离 */
	public float distance;

	/** 描述 */
	public String desc;

	/** 方向 */
	public String direction;

	private BusWalkSegment(int type, float distance, String desc,
			String direction, int[] pointCoords) {
		this.type = type;
		this.distance = distance;
		this.desc = desc;
		this.direction = direction;
		// Fills the points field declared below; pointCoords must hold an even number of
		// interleaved x,y values.
		points = new Point[pointCoords.length >> 1];
		for (int i = 0; i < pointCoords.length; i += 2)
			points[i >> 1] = new Point(pointCoords[i], pointCoords[i + 1]);
	}

	@Override
	public String toString() {
		// The points field is not printed.
		return "BusWalkSegment [type" + type + ", distance=" + distance
				+ ", desc=" + desc + ", direction=" + direction + "]";
	}

	/** 路线点 */
	public Point[] points;
}

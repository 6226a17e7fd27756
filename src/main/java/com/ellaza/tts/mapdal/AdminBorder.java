/*
 * Builds a border record with an id, an edge count and per-edge point counts, and turns the flat
 * coordinate array it receives into Point objects.
 */
package com.ellaza.tts.mapdal;

import android.graphics.Point;

import java.util.Arrays;

public final class AdminBorder {
	public int id;
	public int edgeNum;
	public int[] edgePointNum;
	public Point[] points;
	
	@Internal
	private AdminBorder(int id, int edgeNum, int[] edgePointNum, int[] points) {
		this.id = id;
		this.edgeNum = edgeNum;
		this.edgePointNum = edgePointNum;
		
		// The points array holds interleaved x,y values and must have even length, so
		// [10,20,30,40] becomes Point(10,20) and Point(30,40).
		this.points = new Point[points.length/2];
		for (int i = 0; i < points.length; i += 2) {
			this.points[i / 2] = new Point(points[i], points[i + 1]);
		}
	}

	@Override
	public String toString() {
		return "AdminBorder [id=" + id + ", edgeNum=" + edgeNum
				+ ", edgePointNum=" + Arrays.toString(edgePointNum) + "]";
	}
	
}

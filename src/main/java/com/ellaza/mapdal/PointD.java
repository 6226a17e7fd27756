package com.ellaza.mapdal;

/**
 * A point of double precision: x is the longitude and y the latitude in degrees.
 */
public class PointD {
	public double x;
	public double y;

	public PointD(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		// Longitude comes first: PointD(1.5, 2.0) is longitude 1.5, latitude 2.0.
		return "PointD(" + x + ", " + y + ")";
	}
}

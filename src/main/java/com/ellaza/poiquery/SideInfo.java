/*
 * Pairs a sideness code, meant to be one of the Sideness constants, with a distance; the
 * constructor stores both without checking that the code is 0, 1 or 2.
 */
package com.ellaza.poiquery;

public class SideInfo {
	public int sideness;// 垂足在目标点方向的左右

	public class Sideness{
		public static final int unknown = 0;
		public static final int left = 1;
		public static final int right = 2;
	}

	public int distance;

	public SideInfo(int sideness, int distance) {
		super();
		this.sideness = sideness;
		this.distance = distance;
	}

	@Override
	public String toString() {
		return "SideInfo [sideness=" + sideness + ", distance=" + distance
				+ "]";
	}
	
	
}

/*
 * Describes a route in one of two forms. One is a native pointer taken from a RouteBase. The other
 * is a set of parallel per-link arrays, with every link's shape points flattened into two int
 * arrays of x and y. The two constructors fill separate fields: the RouteBase form leaves the
 * arrays null and the count at 0, and the array form leaves the pointer at 0. Getters return the
 * stored arrays themselves, so changes made by callers affect this object.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PointD;

import java.util.ArrayList;
import java.util.Arrays;

public class Real3dRoute {

	private static final String TAG = "[Real3dRoute]";
	private long mRouteBasePtr = 0L;
	private int mTotalPointNum = 0;
	private long[] mLinkIds = null;
	private boolean[] mLinkDirs = null;
	private int[] mLinkLengths = null;
	private int[] mLinkShapePointNums = null;
	private int[] mPointSetX = null;
	private int[] mPointSetY = null;
	private String mVersionCode = null;

	public Real3dRoute(RouteBase routeBase) {
		this.mRouteBasePtr = routeBase.getRouteBase();
	}

	/**
	 * The four link arrays are stored by reference, not copied, so later changes by the caller
	 * show through the getters.
	 */
	public Real3dRoute(long[] linkIds, boolean[] linkDirs, int[] linkLengths, int[] linkshapePointNums,
			ArrayList<ArrayList<PointD>> shapePointSet, String versionCode) {

		mLinkIds = linkIds;
		mLinkDirs = linkDirs;
		mLinkLengths = linkLengths;
		mLinkShapePointNums = linkshapePointNums;
		mVersionCode = versionCode;

		// caculate the total ponit number
		int pointNumCount = 0;
		// The total is the sum of the per-link counts; counts {3,2} give 5. Both point arrays are
		// sized from it, so shapePointSet must not hold more points than this sum, or the copy
		// below throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < linkshapePointNums.length; i++) {
			pointNumCount += linkshapePointNums[i];
		}
		mTotalPointNum = pointNumCount;

		mPointSetX = new int[mTotalPointNum];
		mPointSetY = new int[mTotalPointNum];

		// The write index carries on across links, so with counts {3,2} link 0 fills indices 0 to
		// 2 and link 1 fills 3 and 4.
		int pointSetPos = 0;
		for (int linkPos = 0; linkPos < shapePointSet.size(); linkPos++) {
			for (int pointPos = 0; pointPos < shapePointSet.get(linkPos).size(); pointPos++) {
				PointD pointD = shapePointSet.get(linkPos).get(pointPos);

				// convert PointD to NdsPoint
				NdsPoint ndsPoint = new NdsPoint(pointD);

				mPointSetX[pointSetPos] = ndsPoint.x;
				mPointSetY[pointSetPos] = ndsPoint.y;
				pointSetPos++;
			}
		}
	}

	/**
	 * Returns 0 for routes built from arrays.
	 */
	public long getRouteBase() {
		return mRouteBasePtr;
	}

	public int getTotalPointNum() {
		return mTotalPointNum;
	}

	public long[] getLinkIds() {
		return mLinkIds;
	}

	public boolean[] getLinkDirs() {
		return mLinkDirs;
	}

	public int[] getLinkLengths() {
		return mLinkLengths;
	}

	public int[] getLinkShapePointNums() {
		return mLinkShapePointNums;
	}

	public int[] getPointX() {
		return mPointSetX;
	}

	public int[] getPointY() {
		return mPointSetY;
	}

	public String getVersionCode() {
		return mVersionCode;
	}

	/**
	 * Prints every point coordinate in full, so the output grows with the route's point count.
	 */
	@Override
	public String toString() {
		return "Real3dRoute [mRouteBasePtr=" + mRouteBasePtr + ", mTotalPointNum=" + mTotalPointNum + ", mLinkIds="
				+ Arrays.toString(mLinkIds) + ", mLinkDirs=" + Arrays.toString(mLinkDirs) + ", mLinkLengths="
				+ Arrays.toString(mLinkLengths) + ", mLinkShapePointNums=" + Arrays.toString(mLinkShapePointNums)
				+ ", mPointSetX=" + Arrays.toString(mPointSetX) + ", mPointSetY=" + Arrays.toString(mPointSetY)
				+ ", mVersionCode=" + mVersionCode + "]";
	}
}

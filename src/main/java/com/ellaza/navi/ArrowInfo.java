/*
 * Holds a native pointer to arrow point data, the number of points behind it, and a flag saying
 * whether the data was refreshed. A native call turns the pointer and count into an array of
 * android Points. A zero pointer or a zero count marks the data invalid.
 */
package com.ellaza.navi;

import android.graphics.Point;

/**
 * 箭头
 */
public class ArrowInfo {

	private static final String TAG = "[ArrowInfo]";

	/**
	 * arrow点数据和点数
	 */
	private long mPoints;
	private int mSize;

	private boolean mNeedUpdate;

	private ArrowInfo(long points, int size, boolean update) {
		mPoints = points;
		mSize = size;
		mNeedUpdate = update;
	}

	/**
	 * 判断数据是否有效
	 * 
	 * @return true-数据有效
	 */
	public boolean valid() {
		return mSize != 0 && mPoints != 0;
	}

	/**
	 * 判断数据是否刷新
	 * 
	 * @return true-数据已刷新,false-数据未刷新
	 */
	public boolean needUpdate() {
		return mNeedUpdate;
	}

	public long getPoints() {
		return mPoints;
	}

	public int getPointNumber() {
		return mSize;
	}

	private void clearRef() {
		mPoints = 0;
		mSize = 0;
	}

	/**
	 * 获取箭头点
	 */
	public Point[] getArrowPoints() {
		// With no data this returns an empty array rather than null, and the native reader is
		// never handed a zero pointer or a zero count.
		if (mSize == 0 || mPoints == 0) {
			return new Point[] {};
		}
		return nativeGetArrowPoints(mPoints, mSize);
	}

	private static native Point[] nativeGetArrowPoints(long b, int count);

	private static native void nativeFreeNativeMemory(long b);
}

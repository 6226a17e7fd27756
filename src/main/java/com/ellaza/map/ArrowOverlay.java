/*
 * Creates a native arrow overlay and adjusts its width, height and border. Point arrays are split
 * into parallel x and y int arrays for the native constructor, while an ArrowInfo passes its own
 * point handle and count; all three constructors mark the handle as owned. Setters and getters act
 * only on a nonzero handle under the NativeEnv.SyncObject lock, and getters return 0 otherwise.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.ArrowInfo;

public class ArrowOverlay extends Overlay {
	private static final String TAG = "[ArrowOverlay]";
	
	/**
	 * Same as passing showTexture false.
	 */
	public ArrowOverlay(Point[] points) {
		super(ArrowOverlay.create(points, false));
		mCreated = true;
	}
	
	public ArrowOverlay(Point[] points, boolean showTexture) {
		super(ArrowOverlay.create(points, showTexture));
		mCreated = true;
		
	}
	
	public ArrowOverlay(ArrowInfo arrowInfo) {
		super(ArrowOverlay.nativeCreate(arrowInfo.getPoints(), arrowInfo.getPointNumber()));
		mCreated = true;
	}
	
	/**
	 * Splits points into matching x and y arrays; an empty array yields empty arrays, and a null
	 * array or element throws NullPointerException before native code runs. showTexture reaches
	 * the native side as its third argument.
	 */
	private static long create(Point[] points, boolean showTexture) {
		int[] xs = new int[points.length];
		int[] ys = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			xs[i] = points[i].x;
			ys[i] = points[i].y;
		}
		return nativeCreateWithPoints(xs, ys, showTexture);
	}
	
	public void setWidth(float width) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetWidth(mHandle, width);
			}
		}
	}
	
	public float getWidth() {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				return nativeGetWidth(mHandle);
			}
		}
		return 0;
	}
		
	
	public void enableBorder(boolean enableBorder) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeEnableBorder(mHandle, enableBorder);
			}
		}
	}
	
	public void setHeight(float height) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetHeight(mHandle, height);
			}
		}
	}
	
	public float getHeight() {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				return nativeGetHeight(mHandle);
			}
		}
		return 0;
	}

		
	private static native long nativeCreate(long arrowInfo, int pointNumber);
	private static native long nativeCreateWithPoints(int[] xPtr, int[] yPtr, boolean enableBorder);
	private static native void nativeSetWidth(long jniInstancePtr, float width);
	private static native float nativeGetWidth(long jniInstancePtr);
	private static native void nativeEnableBorder(long jniInstancePtr, boolean enableBorder);
	private static native void nativeSetHeight(long jniInstancePtr, float height);
	private static native float nativeGetHeight(long jniInstancePtr);
	
}

/*
 * Builds a native polyline whose segments are colored from a palette, from either screen Points or
 * NdsPoints. Both constructors flatten the points into parallel x and y arrays, forward the
 * indices, palette and merge mode from a ColorSpecifyParam, flag the coordinate kind, hand the new
 * handle to PolylineOverlay and mark it owned. The palette can later be replaced or read under the
 * NativeEnv.SyncObject lock.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

public class ColorfulPolylineOverlay extends PolylineOverlay {
	private static final String TAG = "[ColorfulPolylineOverlay]";	
	
	/**
	 * 以屏幕坐标点创建本地对象。<br>
	 * @param lineStringSegments : 折线的各点。
	 * @param colorSpecifyParam : 指定颜色索引和调色板
	 * @param userPallette : 使用自定义调色板。
	 */
	private static long create(Point[] lineStringSegments,
			ColorSpecifyParam colorSpecifyParam, boolean userPallette) {
		
		// A null colorSpecifyParam throws NullPointerException only after this loop, when its
		// fields are read.
		int[] xs = new int[lineStringSegments.length];
		int[] ys = new int[lineStringSegments.length];
		for (int i = 0; i < lineStringSegments.length; i++) {
			xs[i] = lineStringSegments[i].x;
			ys[i] = lineStringSegments[i].y;
		}
		return nativeCreate(xs, ys,
				colorSpecifyParam.segColorIndices,
				colorSpecifyParam.pallette,
				colorSpecifyParam.mergeMode,
				userPallette, false);
	}
	
	private static long create(NdsPoint[] ndsLineStringSegments,
			ColorSpecifyParam colorSpecifyParam, boolean userPallette) {
		int[] xs = new int[ndsLineStringSegments.length];
		int[] ys = new int[ndsLineStringSegments.length];
		for (int i = 0; i < ndsLineStringSegments.length; i++) {
			xs[i] = ndsLineStringSegments[i].x;
			ys[i] = ndsLineStringSegments[i].y;
		}
		// The final true tells native code the coordinates are NDS; the Point version passes
		// false.
		return nativeCreate(xs, ys,
				colorSpecifyParam.segColorIndices,
				colorSpecifyParam.pallette,
				colorSpecifyParam.mergeMode,
				userPallette, true);
	}
	
	/**
	 * ColorfulPolylineOverlay的构造函数。<br>
	 * @param lineStringSegments : 折线的各点。
	 * @param colorSpecifyParam : 指定颜色索引和调色板
	 * @param userPallette : 使用自定义调色板。
	 */
	public ColorfulPolylineOverlay(Point[] lineStringSegments,
			ColorSpecifyParam colorSpecifyParam, boolean userPallette) {
		// create is static and runs inside the super argument because no instance code may run
		// before the superclass constructor.
		super(create(lineStringSegments, colorSpecifyParam, userPallette));
		mCreated = true;
	}
	
	/**
	 * ColorfulPolylineOverlay的构造函数。<br>
	 * @param ndsLineStringSegments : 折线的各点（NDS坐标）。
	 * @param colorSpecifyParam : 指定颜色索引和调色板
	 * @param userPallette : 使用自定义调色板。
	 */
	public ColorfulPolylineOverlay(NdsPoint[] ndsLineStringSegments,
			ColorSpecifyParam colorSpecifyParam, boolean userPallette) {
		super(create(ndsLineStringSegments, colorSpecifyParam, userPallette));
		mCreated = true;
	}
	
	/**
	 * 设置该线型的调色板
	 */
	public void setPallette(int[] pallette) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetPallette(mHandle, pallette);
			}
		}
	}
    
	/**
	 * 获取该线型的调色板
	 */
	public int[] getPallette() {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				return nativeGetPallette(mHandle);
			}
		}
		// Null, not an empty array, signals a freed handle.
		return null;
	}
	
	private static native long nativeCreate(int[] xs, int[] ys, byte[] segColorIndices, int[] pallette, int mergeMode, boolean userPallette, boolean isNdsPoint);
	private static native void nativeSetPallette(long jniInstancePtr, int[] pallette);
	private static native int[] nativeGetPallette(long jniInstancePtr);	
	
}

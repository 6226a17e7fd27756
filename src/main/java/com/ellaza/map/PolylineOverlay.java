/*
 * Wraps a native polyline overlay whose handle comes from one of three static create helpers:
 * screen Points, NdsPoints, or an existing native curve pointer. Point arrays are split into
 * parallel x and y int arrays before the native call, and a flag tells native code which kind of
 * coordinates it gets. Each public constructor then puts the overlay on layer 0 and sets mCreated.
 * Stroke style, outline color and width go through the handle while holding NativeEnv.SyncObject;
 * with a zero handle the setters do nothing and the getters return 0.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

public class PolylineOverlay extends Overlay {
	private static final String TAG = "[PolylineOverlay]";
	
	private static long create(Point[] pts, boolean OpenGL) {
		// Index i of xs and ys is the same point, so (10,20),(30,40) becomes xs [10,30] and ys
		// [20,40]; an empty array passes two empty arrays.
		int[] xs = new int[pts.length];
		int[] ys = new int[pts.length];
		for (int i = 0; i < pts.length; ++i) {
			xs[i] = pts[i].x;
			ys[i] = pts[i].y;
		}
		
		return nativeCreate(xs, ys, OpenGL, false);
	}
	
	private static long create(NdsPoint[] ndsPts, boolean OpenGL) {
	int[] xs = new int[ndsPts.length];
	int[] ys = new int[ndsPts.length];
	for (int i = 0; i < ndsPts.length; ++i) {
		xs[i] = ndsPts[i].x;
		ys[i] = ndsPts[i].y;
	}

	// The last argument is true here and false in the Point version; it is the only thing that
	// tells native code which kind of coordinates it received.
	return nativeCreate(xs, ys, OpenGL, true);
    }
	
	private static long create(long pCurve, boolean OpenGL) {
		return nativeCreateWithSegmentInfo(pCurve, OpenGL);
	}
	
	/**
	 * Adopts an existing handle as is, without setting the layer or mCreated as the public
	 * constructors do.
	 */
	protected PolylineOverlay(long handle) {
		super(handle);
	}
	
	public PolylineOverlay(Point[] pts, boolean OpenGL) {
		super(create(pts, OpenGL));
		setLayer(0);
		mCreated = true;
        }
	
	public PolylineOverlay(NdsPoint[] arrayNdsPoint, boolean OpenGL) {
		super(create(arrayNdsPoint, OpenGL));
		setLayer(0);
		mCreated = true;
	}
	
	public PolylineOverlay(long pCurve, boolean OpenGL) {
		super(create(pCurve, OpenGL));
		setLayer(0);
		mCreated = true;
	}
	
	public void setStrokeStyle(int nIndex) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetStrokeStyle(mHandle, nIndex);
			}
		}
	}
	
	public int getStrokeStyle() {
		int nStyle = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nStyle = nativeGetStrokeStyle(mHandle);
			}
		}
		return nStyle;
	}
	
	public void setOutlineColor(int nOutlineColor) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetOutlineColor(mHandle, nOutlineColor);
			}
		}
	}
	
	public int getOutlineColor() {
		int nColor = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nColor = nativeGetOutlineColor(mHandle);
			}
		}
		
		return nColor;
	}
	
	public void setWidth(float fWidth) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetWidth(mHandle, fWidth);
			}
		}
	}
	
	public float getWidth() {
		float fWidth = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				fWidth = nativeGetWidth(mHandle);
			}
		}
		
		return fWidth;
	}
	//create
	private static native long nativeCreate(int[] xs, int[] ys, boolean OpenGL, boolean isNdsPoint);
	private static native long nativeCreateWithSegmentInfo(long pCurve, boolean OpenGL);
	
	//Attribute
	private static native int nativeGetStrokeStyle(long handle);
	private static native void nativeSetStrokeStyle(long handle, int nIndex);
	private static native int nativeGetOutlineColor(long handle);
	private static native void nativeSetOutlineColor(long handle, int nOutlineColor);
	private static native float nativeGetWidth(long handle);
	private static native void nativeSetWidth(long handle, float fWidth);
}

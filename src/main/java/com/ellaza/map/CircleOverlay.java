/*
 * Draws a circle on the map through a native handle, positioned by screen or NDS coordinates
 * chosen per call by a boolean flag. Both public constructors create the native circle, put it on
 * layer 0, mark it owned and record the both style. The style is cached in mStyle and sent to
 * native code only on change, so getStyle never calls native code; every other property is read
 * back from the native object under the NativeEnv.SyncObject lock and falls back to 0, null or 7
 * once the handle is zero.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;

public class CircleOverlay extends Overlay {

	private static final String TAG = "[CircleOverlay]";
	
	public class Style {
		public static final int areaOnly = 1; /**< 只画多边形区域 */
		public static final int borderOnly = 2; /**< 只画边界 */
		public static final int both = 3; /**< 画多边形区域和边界 */
	}
	
	/**
	 * Java-side copy of the draw style, written only by the public constructors and setStyle; the
	 * private constructor leaves it 0.
	 */
	private int mStyle;
	
	private CircleOverlay(long handle) {
		super(handle);
	}
	
	public CircleOverlay(Point center, float radius) {
		super(CircleOverlay.nativeCreate(center.x, center.y, radius, false));
		setLayer(0);
		mCreated = true;
		mStyle = Style.both;
	}	
	
	public CircleOverlay(NdsPoint center, float radius) {
		// The center is already in NDS units, but the radius is converted with len2NdsLen before
		// the native call.
		super(CircleOverlay.nativeCreate(center.x, center.y, NaviCoreUtil.len2NdsLen(radius), true));
		setLayer(0);
		mCreated = true;
		mStyle = Style.both;
	}
	
	public void setStyle(int style) {
		// Skips the native call when the style is unchanged, so setStyle(Style.both) right after
		// construction does nothing; on a zero handle mStyle is not updated either.
		if (mHandle != 0 && style != mStyle) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetStyle(mHandle, style);
			}
			mStyle = style;
		}
	}
	
	public int getStyle() {		
		return mStyle;
	}
	
	public void setBorderColor(int borderColor) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetBorderColor(mHandle, borderColor);
			}
		}
	}
	
	public int getBorderColor() {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				return nativeGetBorderColor(mHandle);
			}
		}
		return 0;
	}
	
	public void setBorderWidth(float borderWidth) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetBorderWidth(mHandle, borderWidth);
			}
		}
	}
	
	public float getBorderWidth() {	
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				return nativeGetBorderWidth(mHandle);
			}
		}
		return 0;
	}
	
	public void setRadius(float radius) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetRadius(mHandle, radius, false);
			}
		}
	}
	
	public float getRadius() {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				return nativeGetRadius(mHandle, false);
			}
		}
		return 0.0f;
	}
	
	/**
	 * Unlike the NDS constructor, this passes radius without len2NdsLen, so the value must already
	 * be an NDS length.
	 */
	public void setRadiusNds(float radius) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetRadius(mHandle, radius, true);
			}
		}
	}
	
	public float getRadiusNds() {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				return nativeGetRadius(mHandle, true);
			}
		}
		return 0.0f;
	}
	
	public void setCenter(Point center) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetCenter(mHandle, center.x, center.y, false);
			}
		}
	}
	
	public Point getCenter() {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				// The native call returns a plain Object; with the flag false it is cast to Point
				// here, and with true in getCenterNds it is cast to NdsPoint.
				return (Point)nativeGetCenter(mHandle, false);
			}
		}
		return null;
	}
	
	public void setCenterNds(NdsPoint nCenter) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetCenter(mHandle, nCenter.x, nCenter.y, true);
			}
		}
	}
	
	public NdsPoint getCenterNds() {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				return (NdsPoint)nativeGetCenter(mHandle, true);
			}
		}
		return null;
	}
	
	public void setBorderStyle(int borderStyle) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetBorderStyle(mHandle, borderStyle);
			}
		}
	}
	
	public int getBorderStyle() {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				return nativeGetBorderStyle(mHandle);
			}
		}
		return 7;
	}
	
	private static native long nativeCreate(int x, int y, float radius, boolean isNdsPoint);
	private static native void nativeSetStyle(long jniInstancePtr, int style);
	private static native void nativeSetBorderColor(long jniInstancePtr, int borderColor);
	private static native int nativeGetBorderColor(long jniInstancePtr);
	private static native void nativeSetBorderWidth(long jniInstancePtr, float borderWidth);
	private static native float nativeGetBorderWidth(long jniInstancePtr);
	private static native void nativeSetRadius(long jniInstancePtr, float radius, boolean isNdsPoint);
	private static native float nativeGetRadius(long jniInstancePtr, boolean isNdsPoint);
	private static native void nativeSetCenter(long jniInstancePtr, int x, int y, boolean isNdsPoint);
	private static native Object nativeGetCenter(long jniInstancePtr, boolean isNdsPoint);
	private static native void nativeSetBorderStyle(long jniInstancePtr, int borderStyle);
	private static native int nativeGetBorderStyle(long jniInstancePtr);
	
}

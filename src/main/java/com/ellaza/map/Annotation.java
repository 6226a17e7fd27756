/*
 * Wraps one native map annotation through a handle: the public constructors create it from a
 * screen Point or an NdsPoint and own it, while the package constructor adopts a handle made
 * elsewhere without owning it. Every call on an existing handle runs only while the handle is
 * nonzero and under the NativeEnv.SyncObject lock, and getters return 0, an empty string or
 * Area.none once it is zero. freeNativeMemory, also run by finalize, destroys only an owned handle
 * and then zeroes it, so later calls do nothing.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

public class Annotation extends Mark {
	private static final String TAG = "[Annotation]";
	
	public class Area {
		public static final int none = 0; /**< 无效,Image之外 */
		public static final int icon = 1; /**< Image或ImageText */
		public static final int leftButton = 2; /**< 窗口左侧按钮,通常是关闭窗口 */
		public static final int middleButton = 3; /**< 窗口上的图标按钮，保留 */
		public static final int rightButton = 4; /**< 窗口右侧的按钮 */
	}
	
	public Annotation(int zLevel, Point xy, int textColor, Vector2DF anchor) {
		// The last argument tells native code whether x and y are screen (false) or NDS (true)
		// coordinates.
		mHandle = nativeCreate(zLevel, xy.x, xy.y, textColor, anchor.getX(), anchor.getY(), false);
		mCreated = true;
	}
	
	public Annotation(int zLevel, NdsPoint xy, int textColor, Vector2DF anchor) {
		mHandle = nativeCreate(zLevel, xy.x, xy.y, textColor, anchor.getX(), anchor.getY(), true);
		mCreated = true;
	}
	
	/**
	 * Adopts a handle owned elsewhere; mCreated stays false, so freeNativeMemory only drops the
	 * reference and never destroys it.
	 */
	Annotation(long handle) {
		mHandle = handle;
		mCreated = false;
	}
	
	long getAnnotation() {
		return mHandle;
	}
	
	public void setIcon(int iconAndImageText, Vector2DF anchor) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetIcon(mHandle, iconAndImageText, anchor.getX(), anchor.getY());
			}
		}
	}
	
	public void setZLevel(int zLevel) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetZLevel(mHandle, zLevel);
			}
		}
	}
	
	public int getZLevel() {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				return nativeGetZLevel(mHandle);
			}
		}
		return 0;
	}
	
	public void setIconText(String iconText, int textColor, Vector2DF anchor) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetIconText(mHandle, iconText, textColor, anchor.getX(), anchor.getY());
			}
		}
	}
	
	public String getIconText() {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				return nativeGetIconText(mHandle);
			}
		}
		return "";
	}
	
	public void setIconTextSize(int iconTextSize) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetIconTextSize(mHandle, iconTextSize);
			}
		}
	}
	
	/**
	 * Sends the rectangle as its four edges and returns the native result unchanged; once the
	 * handle is freed it answers Area.none.
	 */
	public int hitTest(Rect area) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				return nativeHitTest(mHandle, area.left, area.top, area.right, area.bottom);
			}
		}
		return Area.none;
	}
	
	public void setSelected(boolean selected) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetSelected(mHandle, selected);
			}
		}		
	}
	
	/**
	 * The handle test sits inside the lock so two threads cannot both pass it and destroy the same
	 * handle twice; a second call finds 0 and does nothing.
	 */
	public void freeNativeMemory() {
		synchronized (NativeEnv.SyncObject) {
			if (mHandle != 0) {
				if (mCreated) {
					nativeDestroy(mHandle);
					mCreated = false;
				}
				mHandle = 0;
			}
		}
	}
	
	/**
	 * Frees the native object if the owner never called freeNativeMemory; super.finalize runs even
	 * if that throws.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			freeNativeMemory(); 
		} finally {
			super.finalize();
		}
	}
	
	
	private static native long nativeCreate(int zLevel, int x, int y, int textColor, float anchorX, float anchorY, boolean isNdsPoint);
	private static native void nativeDestroy(long jniInstancePtr);
	private static native void nativeSetIcon(long jniInstancePtr, int pos, float anchorX, float anchorY);
	private static native void nativeSetZLevel(long jniInstancePtr, int zLevel);
	private static native int nativeGetZLevel(long jniInstancePtr);
	private static native void nativeSetIconText(long jniInstancePtr, String iconText, int textColor, float anchorX, float anchorY);
	private static native String nativeGetIconText(long jniInstancePtr);
	private static native void nativeSetIconTextSize(long jniInstancePtr, int iconTextSize);
	private static native int nativeHitTest(long jniInstancePtr, int areaLeft, int areaTop, int areaRight, int areaBottom);
	private static native void nativeSetSelected(long jniInstancePtr, boolean selected);
}

/*
 * Base class for map overlays that adds color, layer, index, hit testing, selection, bounding box
 * and z-level accessors on top of the Mark handle, and manages the native object's lifetime. The
 * constructor stores a handle and marks it as not owned. release, also reached through finalize,
 * frees the native object only when it is owned and then zeroes the handle, so every later call
 * becomes a no-op. Both release and the accessors use NativeEnv.SyncObject.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.NdsRect;

public abstract class Overlay extends Mark {
	private static final String TAG = "[Overlay]";

	/**
	 * Package-private access to the raw handle for other classes in this package.
	 */
	long getOverlay()
	{
		return mHandle;
	}

	Overlay(long handle) {
		// Ownership starts false; a subclass that created the native object sets mCreated after
		// super returns.
		mHandle = handle;
		mCreated = false;
	}

	/**
	 * 设置颜色值
	 * @param color 颜色值
	 * <p> 调用该函数的原理是：</p>
	 * <p>R,G,B,A各占8位，根据自己所希望得到的的颜色组合成的位，传入该函数，即可实现颜色设置。</p>
	 * 例如：（255, 255, 255, 255）―》：
	 *     '1111 1111'，'1111 1111'，'1111 1111'，'1111 1111'组成的位	
	 *        
	 * @see #getColor()
	 * <br></br>
	 */
	public void setColor(int color) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetColor(mHandle, color);
			}
		} else {
			// setColor is the only accessor here that logs on a zero handle; the others return
			// silently.
			Logger.e(TAG, "[setColor] -> Native Object is null!");
		}
	}

	/**
	 * 获得颜色值
	 * @return 返回颜色值
	 * @see #setColor(int)
	 * <br></br>
	 *  详情参照函数setColor(int)说明
	 */
	public int getColor() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetColor(mHandle);
			}
		} 
		return 0;
	}

	/**
	 * Compile-time constants, so they can be read as Overlay.StrokeStyle.solid without an
	 * instance, even though the class is an inner class.
	 */
	public class StrokeStyle {
		public static final int solid = 0;
		public static final int solidWithButt = 1;
		public static final int l10 = 2;
		public static final int l63 = 3;
		public static final int railway = 4;
		public static final int tunnel = 5;
		public static final int route = 6;
		public static final int unknown = 7;
	}

	/**
	 * 获取图层
	 * @return 返回值为Layer中的int型值
	 */
	public int getLayer() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetLayer(mHandle);
			}
		} 
		return 0;
	}

	/**
	 * The values are not contiguous, because 1 is skipped.
	 */
	public class Layer {
		public static final int aboveBase = 0;
		public static final int abovePoi = 2;
		public static final int aboveBuilding = 3;
		public static final int aboveAnnotation = 4;
	}

	/**
	 * 设置图层，用于调整遮罩效果
	 * @param layer Layer中的变量之一
	 */
	public void setLayer(int layer) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetLayer(mHandle, layer);
			}
		} 
	}

	/**
	 * 获取序数,作为ItemizedOverlay的index，标识次Overlay
	 * @return Overlay的序数
	 */
	public int getIndex() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetIndex(mHandle);
			}
		} 
		return 0;
	}

	/**
	 * 命中测试
	 * @param inPoint 输入点（地图动作时屏幕像素）
	 * @param outPoint 输出点（地图像素）
	 * @return
	 * <p>命中测试的值</p>
	 */
	public int hitTest(Point inPoint, Point outPoint) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// Native code fills outPoint, and the flag tells it which point type it gets: a
				// Point here and an NdsPoint in hitTestNds. The result is 0 when there is no
				// handle.
				return nativeHitTest(mHandle, inPoint.x, inPoint.y, outPoint, false);
			}
		} 
		return 0;
	}

	/**
	 * 命中测试
	 * @param inPoint 输入点（地图动作时屏幕像素）
	 * @param outPoint 输出点（地图像素）
	 * @return
	 * <p>命中测试的值</p>
	 */
	public int hitTestNds(Point inPoint, NdsPoint outPoint) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeHitTest(mHandle, inPoint.x, inPoint.y, outPoint, true);
			}
		} 
		return 0;
	}

	/**
	 * 设置是否被选中
	 * @param selected 是否被选中，true选中，false没有被选中
	 */
	public void setSelected(boolean selected) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetSelected(mHandle, selected);
			}
		} 
	}

	/**
	 * 获取触摸范围
	 * @return 触摸矩形
	 */
	public Rect getBoundingBox() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The flag decides the returned type: false gives a Rect and true gives an
				// NdsRect.
				return (Rect)nativeGetBoundingBox(mHandle, false);
			}
		} 
		return null;
	}

	/**
	 * 获取触摸范围
	 * @return 触摸矩形
	 */
	public NdsRect getBoundingBoxNds() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return (NdsRect)nativeGetBoundingBox(mHandle, true);
			}
		} 
		return null;
	}
	/**
	 * 设置镂空级别
	 * @param zLevel  镂空级别
	 */
	public void setZLevel(int zLevel) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetZLevel(mHandle, zLevel);
			}
		} 
	}

	/**
	 * 获取镂空级别
	 * @return 镂空级别
	 */
	public int getZLevel() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetZLevel(mHandle);
			}
		} 
		return 0;
	}

	private static native void nativeSetColor(long handle, int color);
	private static native int nativeGetColor(long handle);
	private static native int nativeGetLayer(long handle);
	private static native void nativeSetLayer(long handle, int layer);
	private static native int nativeGetIndex(long handle);
	private static native int nativeHitTest(long handle, int x, int y, Object point, boolean nds);
	private static native void nativeSetSelected(long handle, boolean selected);
	private static native Object nativeGetBoundingBox(long handle, boolean nds);
	private static native void nativeSetZLevel(long handle, int zLevel);
	private static native int nativeGetZLevel(long handle);

	@Override
	protected void finalize() throws Throwable {
		// Frees an owned native object when the collector reclaims this wrapper, and the finally
		// block runs super.finalize even if release throws.
		try{
			release();
		}
		finally {
			super.finalize();
		}
	}

	public void release(){
		// The lock is taken before the handle check, so two concurrent release calls cannot both
		// reach nativeDestroy.
		synchronized (NativeEnv.SyncObject) {
			if (mHandle != 0) {
				if (mCreated) {
					nativeDestroy(mHandle);
					mCreated = false;
				} 
				// The handle is zeroed even when it is not owned, which detaches the wrapper
				// without freeing memory that something else owns.
				mHandle = 0;
			}
		}
	}

	private static native void nativeDestroy(long handle);
}

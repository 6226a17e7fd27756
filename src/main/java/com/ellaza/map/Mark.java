/*
 * Wraps a native map mark, identified by a long handle, with Java getters and setters for title,
 * subtitle, position, clickability, visibility, tag, selection and callout style. Every accessor
 * first checks that the handle is nonzero. It then calls the matching static native method while
 * holding NativeEnv.SyncObject, so native calls from different threads are serialized on one
 * shared lock. With a zero handle, setters do nothing and getters return a fallback: null for
 * objects, false for flags and -1 for the tag. Subclasses set the handle and the created flag, and
 * together these decide whether the native object is owned.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

public abstract class Mark {
	private static final String TAG = "[Mark]";

	/**
	 * Native object address, where zero means there is no native object. Volatile so that a reset
	 * made on one thread is visible to the handle checks other threads make before taking the
	 * lock.
	 */
	protected volatile long mHandle = 0;
	/**
	 * True when this wrapper created the native object and must destroy it; Overlay.release reads
	 * it to decide whether to call nativeDestroy.
	 */
	protected volatile boolean mCreated = false;
	protected void setCreated(boolean created){
		mCreated = created;
	}

	/**
	 * Drops the handle without freeing the native object, so every later accessor takes its
	 * zero-handle path and returns its fallback.
	 */
	protected void setInvalid(){
		mHandle = 0;
	}

	/**
	 * 设置名字
	 * @param title 要显示的文字 
	 */
	public void setTitle(String title) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetTitle(mHandle, title);
			}
		} 
	}

	/**
	 * 获取名字
	 */
	public String getTitle() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetTitle(mHandle);
			}
		} 
		return null;
	}

	/**
	 * 设置子名字
	 * @param subtitle 要显示的文字 
	 */
	public void setSubtitle(String subtitle) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetSubtitle(mHandle, subtitle);
			}
		} 
	}

	/**
	 * 获取子名字
	 */
	public String getSubtitle() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetSubtitle(mHandle);
			}
		} 
		return null;
	}

	/**
	 * 设置显示位置
	 * @param point 显示位置
	 */
	public void setPosition(Point point) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// One native setter serves both coordinate forms: false here passes Point
				// coordinates, while setPositionNds passes true with NdsPoint coordinates.
				nativeSetPosition(mHandle, point.x, point.y, false);
			}
		} 
	}

	/**
	 * 获取显示位置
	 */
	public Point getPosition() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The native call returns Object, and the flag decides its type: false yields a
				// Point and true yields an NdsPoint, so flag and cast must match.
				return (Point)nativeGetPosition(mHandle, false);
			}
		} 
		return null;
	}
	/**
	 * 设置显示位置
	 * @param point 显示位置
	 */
	public void setPositionNds(NdsPoint point) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetPosition(mHandle, point.x, point.y, true);
			}
		} 
	}

	/**
	 * 获取显示位置
	 */
	public NdsPoint getPositionNds() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return (NdsPoint)nativeGetPosition(mHandle, true);
			}
		} 
		return null;
	}

	/**
	 * 设置是否可点击
	 * @param canClick true可点击  false不可点击
	 */
	public void setClickable(boolean canClick) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetClickable(mHandle, canClick);
			}
		} 
	}

	/**
	 * 获取是否可点击
	 * @return true可点击  false不可点击
	 */
	public boolean isClickable() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeIsClickable(mHandle);
			}
		} 
		return false;
	}

	/**
	 * 设置是否隐藏
	 * @param isHidden true隐藏，false不隐藏
	 */
	public void setHidden(boolean isHidden) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetHidden(mHandle, isHidden);
			}
		} 
	}

	/**
	 * 获取是否隐藏
	 * @return true隐藏，false不隐藏
	 */
	public boolean isHidden(){
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeIsHidden(mHandle);
			}
		} 
		return false;
	}

	/**
	 * 绑定对象与POI
	 * @param tag ItemizedOverlay对应的index或结构体对应的handle
	 */
	public void setTag(int tag) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetTag(mHandle, tag);
			}
		} 
	}

	/**
	 * 获取对象与POI的绑定值
	 * @return ItemizedOverlay对应的index或结构体对应的handle
	 */
	public int getTag() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetTag(mHandle);
			}
		} 
		// -1 is the value returned when there is no native object.
		return -1;
	}

	/**
	 * 获取mark是否选中
	 */
	public boolean isSelected() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeIsSelected(mHandle);
			}
		} 
		return false;
	}

	/**
	 *  Show/Hide callout view.
	 * @param show true to show callout and false to hide callout.
	 */
	public void showCallout(boolean show) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeShowCallout(mHandle, show);
			}
		} 
	}

	/**
	 * 设置气泡style
	 * @param style 气泡样式
	 */
	public void setCalloutStyle(CalloutStyle style) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The style is flattened into primitives, and the anchor's x and y go in as the
				// offset arguments, so both style and style.anchor must be non-null.
				nativeSetCalloutStyle(mHandle, style.titleSize, style.subtitleSize, style.titleColor, 
									style.subtitleColor, style.titleColorHighlighted, style.subtitleColorHighlighted, 
									style.leftIcon, style.rightIcon, style.anchor.getX(), style.anchor.getY());
			}
		} 
	}

	/**
	 * 获取气泡style
	 */
	public CalloutStyle getCalloutStyle() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetCalloutStyle(mHandle);
			}
		} 
		return null;
	}

	/**
	 * The natives are static and take the handle explicitly, so they depend only on the handle
	 * value and not on any Java instance.
	 */
	private static native void nativeSetTitle(long handle, String title);
	private static native void nativeSetSubtitle(long handle, String subtitle);
	private static native void nativeSetPosition(long handle, int x, int y, boolean nds);
	private static native String nativeGetTitle(long handle);
	private static native String nativeGetSubtitle(long handle);
	private static native Object nativeGetPosition(long handle, boolean nds);
	private static native void nativeSetClickable(long handle, boolean canClick);
	private static native boolean nativeIsClickable(long handle);
	private static native void nativeSetHidden(long handle, boolean isHidden);
	private static native boolean nativeIsHidden(long handle);
	private static native void nativeSetTag(long handle, int tag);
	private static native int nativeGetTag(long handle);
	private static native boolean nativeIsSelected(long handle);
	private static native void nativeShowCallout(long handle, boolean show);
	private static native void nativeSetCalloutStyle(long handle, int titleSize, int subtitleSize, 
												int titleColor, int subtitleColor, int titleColorHighlighted,
												int subtitleColorHighlighted, int leftIcon, int rightIcon, 
												float offsetX, float offsetY);
	private static native CalloutStyle nativeGetCalloutStyle(long handle);
}

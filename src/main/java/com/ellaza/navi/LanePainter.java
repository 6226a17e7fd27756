/*
 * Wraps one native lane painter addressed by a long handle. The constructor allocates it and
 * registers a listener that passes each native event to this instance's listeners. Each method
 * checks for a nonzero handle and otherwise does nothing or returns a default. render, setPadding
 * and getPadding also hold NativeEnv.SyncObject, and finalize frees the handle.
 */
package com.ellaza.navi;

import android.graphics.Rect;

import com.ellaza.mapdal.NativeEnv;

import java.util.ArrayList;

public class LanePainter {
	private static final String TAG = "[LanePainter]";
	
	public static class Event {
		public static final int show = 0;	// 显示车道信息。
		public static final int hide = 1;	// 隐藏车道信息。
	}
	/**
	 * Zero means allocation failed or the handle was already freed; every method checks it.
	 */
	private long mHandle = 0;
	/**
	 * Per-instance listeners; they can only be changed while the handle is nonzero.
	 */
	private ArrayList<LanePainter.EventHandler> mHandlers = new ArrayList<LanePainter.EventHandler>();
	public static interface EventHandler {
		public void onLanePainterEvent(int event, LaneModel laneCar);
	}
	
	protected void setViewport(Rect area) {
		// Static and takes no handle or lock, so it applies without reference to any painter
		// instance.
		nativeSetViewport(area.left, area.top, area.right, area.bottom);
	}
	private static native void nativeSetViewport(int left, int top, int right, int bottom);
	
	public LanePainter() {
		mHandle = nativeAlloc();
		
		if (mHandle != 0) {
			// The anonymous listener captures this instance, so native events reach mHandlers of
			// the painter that allocated the handle.
			nativeSetListener(mHandle, new EventHandler() {
				public void onLanePainterEvent(int event, LaneModel laneCar) {
					for (EventHandler h : mHandlers) {
						h.onLanePainterEvent(event, laneCar);
					}
				}
			});
		}
	}
	
	public void enable(boolean enabled) {
		if (mHandle != 0) {
			nativeEnable(mHandle, enabled);
		}
	}
	private static native void nativeEnable(long handle, boolean enabled);
	
	public boolean isEnabled() {
		if (mHandle != 0) {
			return nativeIsEnabled(mHandle);
		}
		
		// false when no native painter exists.
		return false;
	}
	private static native boolean nativeIsEnabled(long handle);
	
	public void setAlignment(int alignment) {
		if (mHandle != 0) {
			nativeSetAlignment(mHandle, alignment);
		}
	}
	private static native void nativeSetAlignment(long handle, int alignment);
	
	public int getAlignment() {
		if (mHandle != 0) {
			return nativeGetAlignment(mHandle);
		}
		
		return 4;
	}
	private static native int nativeGetAlignment(long handle);
	
	public void render(Rect area) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// Corners go to native code as they are, while ExpandView3.render converts them to
				// width and height.
				nativeRender(mHandle, area.left, area.top, area.right, area.bottom);
			}
		}
	}
	private static native void nativeRender(long handle, int left, int top, int right, int bottom);
	/**
	 * <ul>
	 * <li>添加车道信息的事件监听器</li>
	 * <li>{@link EventHandler}</li>
	 * <li>{@link Event}</li>
	 * </ul>
	 */
	public void addListener(EventHandler h) {
		// Listeners passed in while the handle is zero are dropped silently.
		if (mHandle != 0) {
			mHandlers.add(h);
		}
	}
	
	public void removeListener(EventHandler h) {
		if (mHandle != 0) {
			mHandlers.remove(h);
		}
	}
	
	private static native long nativeAlloc();
	private static native void nativeFree(long handle);
	private static native void nativeSetListener(long handle, EventHandler listener);
	
	// 设置边距。
	public void setPadding(Rect padding) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetPadding(mHandle, padding.left, padding.top, padding.right, padding.bottom);
			}
		}
	}
	private static native void nativeSetPadding(long handle, int left, int top, int right, int bottom);
	
	// 获取当前边距。
	public Rect getPadding() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetPadding(mHandle);
			}	
		}
		
		// null when no native painter exists.
		return null;
	}
	private static native Rect nativeGetPadding(long handle);
	
	protected void finalize() throws Throwable {
		if (mHandle != 0) {
			// Runs on the finalizer thread; zeroing the handle below makes a second call skip
			// nativeFree.
			nativeFree(mHandle);
			
			mHandlers.clear();
			mHandle = 0;
		}
		super.finalize();
	}
}

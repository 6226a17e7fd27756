/*
 * Shares one native expand-view engine across callers by reference counting: init increments the
 * count, and only the call that takes it to 1 runs nativeInit and installs a bridge EventHandler.
 * Every other public method except setViewport holds NativeEnv.SyncObject and calls into native
 * code only while the count is above zero; otherwise it does nothing or returns false, null or 0.
 * The bridge sends refresh events straight to the registered handlers on the thread native code
 * calls it from. It posts every other event to a main-looper Handler, which then delivers it to
 * the same list. cleanup decrements the count, and the call that brings it to zero clears the
 * handlers and runs nativeCleanup, so init and cleanup must be paired.
 */
package com.ellaza.navi;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.mapdal.NativeEnv;

import java.util.ArrayList;

public class ExpandView3 {
	private static final String TAG = "[ExpandView3]";
	
	/**
	 * Handlers shared by every user of this class; entries are added only while initialised, and
	 * the list is emptied when the count returns to zero.
	 */
	private static ArrayList<EventHandler> mEventHandlers = new ArrayList<EventHandler>();
	/**
	 * Number of init calls not yet balanced by cleanup; read and written under
	 * NativeEnv.SyncObject.
	 */
	private static int mReferenceCount = 0;
	
	// 在主线程中分发事件。
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the native event code, set by sendEmptyMessage in the bridge
			// handler; this loop runs on the main thread without taking the lock.
			for (EventHandler h : mEventHandlers) {
				h.onExpandViewEvent(msg.what);
			}
		}
	};
	
	public static interface EventHandler {
		public void onExpandViewEvent(int event);
	}
	
	public static class UrlType {
		public static final int realview = 0;
		public static final int roadnet = 1;
	}
	
	public static class Event {
		public static final int show = 1;
		public static final int refresh = 2;
		public static final int hide = 3;
	}
	
	public static void closeOnce() {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeCloseOnce();
			}
		}
	}
	
	public static void open() {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeOpen();
			}
		}
	}
	
	private static native void nativeOpen();
	private static native void nativeCloseOnce();
	
	// 判断扩展系统是否需要显示“打开”按钮。
	public static boolean shouldDisplayOpenButton() {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				return nativeShouldDisplayOpenButton();
			}
			
			return false;
		}
	}
	
	// 判断扩展系统是否需要显示。
	public static boolean shouldDisplay() {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				return nativeShouldDisplay();
			}
			
			return false;
		}
	}
	
	private static native boolean nativeShouldDisplayOpenButton();
	private static native boolean nativeShouldDisplay();
	
	// 资源初始化，按引用计数只在第一次调用时初始化 native 层。
	public static void init() {
		synchronized (NativeEnv.SyncObject) {
			// Example: two views call init in turn, so the count goes 1 then 2, and only the first
			// call reaches nativeInit and nativeSetEventHandler.
			++mReferenceCount;
			
			if (mReferenceCount == 1) {
				nativeInit();
				nativeSetEventHandler(new EventHandler() {
					@Override
					public void onExpandViewEvent(int event) {
						// 刷新事件直接分发，其它事件转到主线程分发。
						if (event == Event.refresh) {
							for (EventHandler h : mEventHandlers) {
								h.onExpandViewEvent(event);
							}
						} else {
							// The event code becomes the message's what, so handleMessage above
							// receives it unchanged on the main thread.
							mHandler.sendEmptyMessage(event);
						}
					}
				});
			}
		}
	}
	
	// 资源释放，引用计数归零时释放 native 层。
	public static void cleanup() {
		synchronized (NativeEnv.SyncObject) {
			// The count is decremented with no floor, so each cleanup must match an earlier init.
			--mReferenceCount;
			
			if (mReferenceCount == 0) {
				// Emptying the list here means a later first init starts with no stale handlers
				// from earlier users.
				mEventHandlers.clear();
				nativeCleanup();
			}
		}
	}
	
	private static native void nativeInit();
	private static native void nativeCleanup();
	
	// 设置服务器地址。
	public static void setUrlBase(int type, String base) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeSetUrlBase(type, base);
			}
		}
	}
	
	// 获取服务器地址。
	public static String getUrlBase(int type) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				return nativeGetUrlBase(type);
			}
			
			// null when the native layer has not been initialised.
			return null;
		}
	}
	
	private static native void nativeSetUrlBase(int type, String base);
	private static native String nativeGetUrlBase(int type);
	
	// 设置扩展系统获取数据的策略。
	public static void setDataPreference(int policy) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeSetDataPreference(policy);
			}
		}
	}
	
	private static native void nativeSetDataPreference(int policy);
	private static native int nativeGetDataPreference();
	
	// 获取扩展系统获取数据的策略。
	public static int getDataPreference() {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				return nativeGetDataPreference();
			}
			
			return 0;
		}
	}
	
	// 渲染扩展系统。
	public static void render(Rect area) {
		System.currentTimeMillis();
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				// The native call takes a size rather than corners; example: area (10, 20, 110,
				// 70) gives width 100 and height 50, and abs keeps both positive for a reversed
				// rectangle.
				nativeRender(area.left, area.top, Math.abs(area.right - area.left), Math.abs(area.bottom - area.top));
			}
		}
	}
	
	// 设置扩展系统的视口。
	protected static void setViewport(Rect area) {
		// Takes no lock and skips the count check; JunctionView.onDrawFrame calls it while holding
		// NativeEnv.SyncObject and only after shouldDisplay returned true.
		nativeSetViewport(area.left, area.top, area.right, area.bottom);
	}
	
	private static native void nativeRender(int left, int top, int width, int height);
	
	private static native void nativeSetViewport(int left, int top, int right, int bottom);
	
	// 加载样式表文件。
	public static boolean loadStyleSheet(String name) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				return nativeLoadStyleSheet(name);
			}
			
			return false;
		}
	}
	
	private static native boolean nativeLoadStyleSheet(String name);
	
	// 选择扩展服务的样式。
	public static boolean selectClass(String name) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				return nativeSelectClass(name);
			}
			
			return false;
		}
	}
	
	private static native boolean nativeSelectClass(String name);
	
	// 添加事件处理器。
	public static void addEventHandler(EventHandler h) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				// A handler passed in before init is dropped silently; adding the same handler
				// twice makes it run twice per event.
				mEventHandlers.add(h);
			}
		}
	}

	// 移除事件处理器。
	public static void removeEventHandler(EventHandler h) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				// ArrayList.remove takes out only the first matching entry.
				mEventHandlers.remove(h);
			}
		}
	}
	
	private static native void nativeSetEventHandler(EventHandler h);
	
	// 复位扩展系统。
	public static void reset() {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeReset();
			}
		}
	}
	
	private static native void nativeReset();
}

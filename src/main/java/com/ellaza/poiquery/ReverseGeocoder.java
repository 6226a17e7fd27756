/*
 * Wraps a native reverse geocoder that turns a point into a ReverseGeocoderDetail asynchronously.
 * The constructor allocates the native object with a private callback, which caches each detail
 * and forwards it, together with this instance, to the caller's EventHandler. Every handle is
 * recorded in a registry shared by all instances. Each method acts only while its handle is still
 * registered, so cleanup, finalize and the static cleanupAllInternalHandles can release handles
 * without a later call reaching a destroyed object.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 反地理编码
 * 
 */
public class ReverseGeocoder {

	private static final String TAG = "[ReverseGeocoder]";

	/**
	 * Registry of live native handles, shared by all instances; an instance uses its handle only
	 * while it is registered here, so not after cleanupAllInternalHandles. The holder class delays
	 * creating the map until first use. Concurrent access is needed because finalize runs on the
	 * finalizer thread.
	 */
	private static class SingletonHolder {
		/**
		 * Values are always 0; only the keys carry meaning.
		 */
		static ConcurrentHashMap<Long, Integer> mInternalHandleMap = new ConcurrentHashMap<Long, Integer>();
	}

	private long mHandle = 0;// JNI层的bean指针
	private Object mUserData = null;
	private EventHandler mEventHandler = null;
	private InternalEventHandler mInternalEventHandler = null;
	/**
	 * Last detail delivered by the native callback. It is overwritten on every callback, whatever
	 * the event, and returned by getResult.
	 */
	private ReverseGeocoderDetail mReverseGeocoderDetail = null;

	public interface EventHandler {
		void onReverseGeoRequest(ReverseGeocoder geocoder, int error, int event,
				ReverseGeocoderDetail geoCode);
	}

	/**
	 * Native code receives this narrower handler. The anonymous class in the constructor adds the
	 * ReverseGeocoder argument when it forwards.
	 */
	private interface InternalEventHandler {
		void onReverseGeoRequest(int error, int event, ReverseGeocoderDetail geoCode);
	}

	public ReverseGeocoder(EventHandler eventHandler) {
		this(eventHandler, null);
	}

	public ReverseGeocoder(EventHandler eventHandler, Object userData) {
		mEventHandler = eventHandler;
		// Built before nativeAlloc because the native object is given this handler at allocation.
		this.mInternalEventHandler = new InternalEventHandler() {
			@Override
			public void onReverseGeoRequest(int error, int event, ReverseGeocoderDetail geoCode) {
				mReverseGeocoderDetail = geoCode;
				// mEventHandler may be null; the detail is still cached for getResult.
				if (mEventHandler != null) {
					mEventHandler.onReverseGeoRequest(ReverseGeocoder.this, error, event, geoCode);
				}
			}
		};

		mHandle = nativeAlloc(mInternalEventHandler);
		mUserData = userData;
		// A zero handle is never registered, so every guarded method below becomes a no-op and
		// getResult returns null.
		if (mHandle != 0) {
			SingletonHolder.mInternalHandleMap.put(mHandle, 0);
		}
	}

	/**
	 * 设置使用的数据类型，如ROM，fastMap，网络
	 * 
	 * @param dataPreference
	 *            数据类型标识符
	 */
	public void setDataPreference(int dataPreference) {
		if (SingletonHolder.mInternalHandleMap.containsKey(mHandle)) {
			nativeSetDataPreference(mHandle, dataPreference);
		}
	}

	/**
	 * 获取使用的数据类型
	 * 
	 * @return 数据类型
	 */
	public int getDataPreference() {
		if (SingletonHolder.mInternalHandleMap.containsKey(mHandle)) {
			return nativeGetDataPreference(mHandle);
		}
		return 0;
	}

	/**
	 * 获取逆地理编码的结果
	 * 
	 * @return 逆地理编码检索结果对象
	 */
	public ReverseGeocoderDetail getResult() {
		if (SingletonHolder.mInternalHandleMap.containsKey(mHandle)) {
			// Returns the Java-side cache rather than asking native code. It is null until the
			// first callback, and null again once the handle is unregistered, even if a detail was
			// cached.
			return mReverseGeocoderDetail;
		}
		return null;
	}

	/**
	 * 开始逆地理编码检索
	 * 
	 * @param latLon
	 *            点坐标
	 * @return 检索是否成功
	 */
	public boolean start(Point latLon) {
		if (SingletonHolder.mInternalHandleMap.containsKey(mHandle)) {
			// latLon must be non-null. The boolean comes straight from nativeStart, while the
			// detail itself arrives later through the callback.
			return nativeStart(mHandle, latLon.x, latLon.y);
		}
		return false;
	}

	/**
	 * 取消当前的逆地理编码检索
	 */
	public void cancel() {
		if (SingletonHolder.mInternalHandleMap.containsKey(mHandle)) {
			nativeCancel(mHandle);
		}
	}

	/**
	 * 设置主机Url，可以是内网，也可以是外网，仅仅该次检索有效
	 * 
	 * @param hostUrl
	 *            主机Url
	 */
	public void setHostUrl(String hostUrl) {
		if (SingletonHolder.mInternalHandleMap.containsKey(mHandle)) {
			nativeSetHostUrl(mHandle, hostUrl);
		}
	}

	/**
	 * 获取主机Url
	 * 
	 * @return 主机Url
	 */
	public String getHostUrl() {
		if (SingletonHolder.mInternalHandleMap.containsKey(mHandle)) {
			return nativeGetHostUrl(mHandle);
		}
		return null;
	}

	/**
	 * 获取默认的主机Url
	 * 
	 * @return 默认的主机Url
	 */
	public static String getDefaultHostUrl() {
		// Static and unguarded: it needs no instance and no registered handle.
		return nativeGetDefaultHostUrl();
	}

	/**
	 * 对逆地理返回的地址结构进行过滤和分级
	 * 
	 * @param filters
	 *            过滤器,用,分隔
	 * @param trimSpace
	 *            去掉头尾的空格
	 */
	public void setFilters(String filters, boolean trimSpace) {
		if (SingletonHolder.mInternalHandleMap.containsKey(mHandle)) {
			nativeSetFilters(mHandle, filters, trimSpace);
		}

	}

	/**
	 * Destroys every registered handle across all instances. A handle is destroyed only by the
	 * caller whose remove returns non-null, so a concurrent cleanup or finalize on the same handle
	 * cannot destroy it twice. Instances keep their nonzero mHandle afterwards, but every guarded
	 * method stops at the containsKey check.
	 */
	public static void cleanupAllInternalHandles() {
		Set<Map.Entry<Long, Integer>> entrys = SingletonHolder.mInternalHandleMap.entrySet();
		for (Map.Entry<Long, Integer> entry : entrys) {
			long handle = entry.getKey();
			if (SingletonHolder.mInternalHandleMap.remove(handle) != null) {
				nativeDestory(handle);
			}
		}
		SingletonHolder.mInternalHandleMap.clear();
	}

	/**
	 * 清理JNI层对象
	 */
	public void cleanup() {
		if (mHandle != 0) {
			// Removing before destroying keeps the handle from being freed twice when
			// cleanupAllInternalHandles has already taken it; mHandle is zeroed either way.
			if (SingletonHolder.mInternalHandleMap.remove(mHandle) != null) {
				nativeDestory(mHandle);
			}
			mHandle = 0;
		}
	}

	/**
	 * Same remove-then-destroy rule as cleanup. super.finalize runs in finally, so it runs even if
	 * the native call throws.
	 */
	protected void finalize() throws Throwable {
		try {
			if (mHandle != 0) {
				if (SingletonHolder.mInternalHandleMap.remove(mHandle) != null) {
					nativeDestory(mHandle);
				}
				mHandle = 0;
			}
		} finally {
			super.finalize();
		}
	}

	/**
	 * Event表是事件回调时Event的取值
	 */
	public class Event {
		/**
		 * 无事件
		 */
		public static final int none = 0;
		/**
		 * 查询开始事件
		 */
		public static final int started = 1;
		/**
		 * 查询结束事件
		 */
		public static final int succeeded = 2;
		/**
		 * 查询失败事件
		 */
		public static final int failed = 3;
		/**
		 * 查询取消事件
		 */
		public static final int canceled = 4;
	}

	/**
	 * Error表是事件回调到的错误类型
	 */
	public class Error {
		/**
		 * 没有错误
		 */
		public static final int none = 0;
		/**
		 * 没有结果
		 */
		public static final int noResult = 2;
		/**
		 * 没有数据
		 */
		public static final int noData = 3;
		/**
		 * 网络错误
		 */
		public static final int netError = 4;
		/**
		 * 网络没有回调权限
		 */
		public static final int noPermission = 5;
	}

	private static native long nativeAlloc(InternalEventHandler InternalEventHandler);

	private static native void nativeDestory(long handle);

	private static native boolean nativeStart(long handle, int x, int y);

	private static native void nativeSetDataPreference(long handle, int dataPreference);

	private static native int nativeGetDataPreference(long handle);

	private static native void nativeCancel(long handle);

	private static native void nativeSetHostUrl(long handle, String hostUrl);

	private static native String nativeGetHostUrl(long handle);

	private static native String nativeGetDefaultHostUrl();

	private static native void nativeSetFilters(long handle, String filters, boolean trimSpace);
}

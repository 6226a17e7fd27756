/*
 * Wraps a native fuzzy POI suggestion engine behind a long handle that is created in the
 * constructor and destroyed only from finalize. A caller sets the listener, host url, city and
 * page size, then calls searchWithKeyword. Suggestions are read back through getPoiItemNum and
 * getPoiItemByIndex. The int given to onPoiSuggest and returned by getError is one of the Error
 * codes here. With a zero handle every method does nothing and returns a fallback value.
 */
package com.ellaza.poiquery;

/**
 * POI模糊提示
 *
 */
public class PoiSuggest {

	private static final String TAG = "[PoiSuggest]";

	/**
	 * Native handle. 0 means none exists, either because creation failed or because cleanUp has
	 * run.
	 */
	private long mHandle = 0;

	/**
	 * POI模糊提示对象的监听器
	 */
	public interface Listener {
		/**
		 * 模糊提示结果回调
		 * 
		 * @param error
		 *            模糊提示结果
		 */
		void onPoiSuggest(int error);
	}

	/**
	 * POI模糊提示对象
	 */
	public PoiSuggest() {
		// A zero result throws nothing; every later call becomes a no-op.
		mHandle = nativeCreate();
	}

	/**
	 * Zeroing after nativeDestroy keeps the native object from being destroyed twice. It is
	 * reached only from finalize.
	 */
	private void cleanUp() {
		if (mHandle != 0) {
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}

	/**
	 * 模糊关键字查询
	 * 
	 * @param keyword
	 *            关键字
	 */
	public void searchWithKeyword(String keyword) {
		if (mHandle != 0) {
			// Returns nothing; the result reaches the listener registered through setListener.
			nativeSearch(mHandle, keyword);
		}
	}

	/**
	 * 设置POI模糊提示回调接口
	 * 
	 * @param listener
	 *            POI模糊提示回调接口
	 */
	public void setListener(Listener listener) {
		if (mHandle != 0) {
			// The listener is held only natively and is dropped if the handle is 0.
			nativeSetCallback(mHandle, listener);
		}
	}

	/**
	 * 获取模糊提示结果
	 * 
	 * @return 模糊提示结果 {@link PoiSuggest#Error}
	 */
	public int getError() {
		if (mHandle != 0) {
			return nativeGetError(mHandle);
		}
		// Falls back to this class's otherError, which is 4 here, not the 13 that PoiSearch uses.
		return PoiSuggest.Error.otherError;
	}

	/**
	 * 获取错误信息
	 * 
	 * @return 错误信息
	 */
	public String getErrorInfo() {
		if (mHandle != 0) {
			return nativeGetErrorInfo(mHandle);
		}
		return null;
	}

	/**
	 * 取消查询
	 */
	public void cancelSearch() {
		if (mHandle != 0) {
			nativeCancel(mHandle);
		}
	}

	/**
	 * 设置搜索地址Url
	 * 
	 * @param urlHost
	 *            搜索地址Url
	 */
	public void setUrlHost(String urlHost) {
		if (mHandle != 0) {
			nativeSetUrlHost(mHandle, urlHost);
		}
	}

	/**
	 * 获取搜索地址Url
	 * 
	 * @return 搜索地址Url
	 */
	public String getUrlHost() {
		if (mHandle != 0) {
			return nativeGetUrlHost(mHandle);
		}
		return null;
	}

	/**
	 * 设置每页数量
	 * 
	 * @param size
	 *            每页数量
	 */
	public void setPageSize(int size) {
		if (mHandle != 0) {
			nativeSetPageSize(mHandle, size);
		}
	}

	/**
	 * 获取每页数量
	 * 
	 * @return 每页数量
	 */
	public int getPageSize() {
		if (mHandle != 0) {
			return nativeGetPageSize(mHandle);
		}
		// -1, not 0, is the fallback here, unlike the other numeric getters in this class.
		return -1;
	}

	/**
	 * 获取Poi数量
	 * 
	 * @return 数量
	 */
	public int getPoiItemNum() {
		if (mHandle != 0) {
			return nativeGetPoiItemNum(mHandle);
		}
		return 0;
	}

	/**
	 * 获取Poi
	 * 
	 * @param index
	 *            poi索引
	 * @return Poi
	 */
	public PoiItem getPoiItemByIndex(int index) {
		if (mHandle != 0) {
			// index is paired with the count from getPoiItemNum; null when the handle is 0.
			return nativeGetPoiItemByIndex(mHandle, index);
		}
		return null;
	}

	/**
	 * 设置城市
	 * 
	 * @param city
	 *            城市名称
	 */
	public void setCity(String city) {
		if (mHandle != 0) {
			nativeSetCity(mHandle, city);
		}
	}

	/**
	 * 获取城市
	 * 
	 * @return 城市名称
	 */
	public String getCity() {
		if (mHandle != 0) {
			return nativeGetCity(mHandle);
		}
		return null;
	}

	/**
	 * Frees the native object when the collector finalizes this instance, and swallows any
	 * Throwable from Object.finalize.
	 */
	protected void finalize() {
		cleanUp();
		try {
			super.finalize();
		} catch (Throwable ignore) {
		}
	}

	/**
	 * 清空当前的模糊提示结果
	 */
	public void clearResult() {
		if (mHandle != 0) {
			nativeClearResult(mHandle);
		}
	}

	/**
	 * 关联级别枚举
	 */
	public class RelationDepth {
		/**
		 * 关联级别无
		 */
		public static final int None = 0;
		/**
		 * 关联城市
		 */
		public static final int Two_stage = 1;
		/**
		 * 关联行政区
		 */
		public static final int Three_stage = 2;
	}

	/**
	 * 模糊提示结果
	 */
	public class Error {
		/**
		 * No error.
		 */
		public static final int none = 0;
		/**
		 * 没有查询到结果
		 */
		public static final int noResult = 1;
		/**
		 * 网络错误
		 */
		public static final int httpError = 2;
		/**
		 * 超时
		 */
		public static final int timeout = 3;
		/**
		 * 其他错误
		 */
		public static final int otherError = 4;
	}

	/**
	 * Static natives that take the handle explicitly from each wrapper.
	 */
	private static native long nativeCreate();

	private static native void nativeDestroy(long handle);

	private static native void nativeSearch(long handle, String keywrod);

	private static native void nativeSetCallback(long handle, Listener listener);

	private static native int nativeGetError(long handle);

	private static native String nativeGetErrorInfo(long handle);

	private static native void nativeCancel(long handle);

	private static native void nativeSetUrlHost(long handle, String urlHost);

	private static native String nativeGetUrlHost(long handle);

	private static native void nativeSetPageSize(long handle, int pageSize);

	private static native int nativeGetPageSize(long handle);

	private static native int nativeGetPoiItemNum(long handle);

	private static native PoiItem nativeGetPoiItemByIndex(long handle, int index);

	private static native int nativeGetRelationDepth(long handle);

	private static native void nativeSetRelationDepth(long handle, int relationDepth);

	private static native void nativeSetCity(long handle, String city);

	private static native String nativeGetCity(long handle);

	private static native void nativeClearResult(long handle);
}

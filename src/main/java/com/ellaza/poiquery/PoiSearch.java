/*
 * Wraps a native POI search engine behind one long handle that is created in the constructor and
 * released only when the garbage collector finalizes the instance. A caller sets search conditions
 * such as center, range, keyword, city, page size and data preference through the setters. It then
 * starts a search and reads results page by page and by item type. startSearch is asynchronous and
 * reports progress through the Listener passed to setListener, using the Event codes. Every public
 * method first tests the handle, so after a failed native create each call does nothing and
 * returns a default value.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.navi.RouteBase;

/**
 * POI检索。
 *
 */
public class PoiSearch {

	private static final String TAG = "[PoiSearch]";

	private Listener mListener = null;
	/**
	 * Handle returned by nativeCreate. 0 means there is no native object, either because creation
	 * failed or because cleanUp has run, and every method tests it before any native call.
	 */
	private long mHandle = 0;

	/**
	 * Handed to the native side by setListener; the event argument carries one of the Event
	 * constants.
	 */
	public interface Listener {
		void onPoiSearch(int event);
	}

	/**
	 * A zero result from nativeCreate throws nothing: the object stays callable but inert, with
	 * every getter returning its fallback.
	 */
	public PoiSearch() {
		mHandle = nativeCreate();
	}

	/**
	 * Destroys the native object at most once: zeroing the handle after nativeDestroy turns a
	 * second call into a no-op and makes every other method fall back to its default. It is
	 * reached only from finalize.
	 */
	private void cleanUp() {
		if (mHandle != 0) {
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}

	/**
	 * 设置检索点
	 * 
	 * @param poiCenter
	 *            检索点，地理坐标系，X表示经度，Y表示纬度
	 */
	public void setCenter(Point poiCenter) {
		if (mHandle != 0) {
			// poiCenter must be non-null; its x and y are passed as plain ints, in the same order
			// that getCenter returns them.
			nativeSetCenter(mHandle, poiCenter.x, poiCenter.y);
		}
	}

	/**
	 * 开始检索，此接口为异步方法，检索结果通过回调接口传递 检索条件通过其他setXXX接口设置
	 */
	public void startSearch() {
		// Returns at once and the outcome arrives later through the listener, so setListener and
		// the condition setters belong before this call.
		if (mHandle != 0) {
			nativeSearch(mHandle);
		}
	}

	/**
	 * 检索指定关键字的POI数据
	 * 
	 * @param keyword
	 *            关键字
	 * @return 检索是否成功
	 */
	public int searchWithKeyword(String keyword) {
		if (mHandle != 0) {
			// Unlike startSearch, the keyword is passed in directly and an int status comes back
			// from native. 0 is also what a missing handle yields.
			return nativeSearchWithKeyword(mHandle, keyword);
		}
		return 0;
	}

	/**
	 * 沿指定路线检索指点关键字的POI的数据
	 * 
	 * @param keyword
	 *            关键字
	 * @param route
	 *            导航路径对象
	 */
	public void searchAlongRoute(String keyword, RouteBase route) {
		if (mHandle != 0) {
			// route must be non-null; only the long value from route.getRouteBase() crosses to
			// native, not the RouteBase object itself.
			nativeSearchAlongRoute(mHandle, keyword, route.getRouteBase());
		}
	}

	/**
	 * 选中某行政区中的某个POI点或者直接选中某个POI点, 选中之后可以判断是否有子级POI
	 * 
	 * @param level
	 *            当前的行政区等级
	 * @param index
	 *            当前行政区等级中Item的index，从0开始
	 */
	public void select(int level, int index) {
		if (mHandle != 0) {
			nativeSelect(mHandle, level, index);
		}
	}

	/**
	 * 回到上层检索
	 * 
	 * @return 是否能回到上层
	 */
	public boolean backSearch() {
		if (mHandle != 0) {
			// false covers both "no upper level" and a zero handle.
			return nativeBack(mHandle);
		}
		return false;
	}

	/**
	 * 设置POI检索回调接口
	 * 
	 * @param listener
	 *            POI检索回调接口
	 */

	public void setListener(Listener listener) {
		if (mHandle != 0) {
			// The listener is stored only on the native side; with a zero handle the call is
			// dropped and nothing keeps the listener.
			nativeSetCallback(mHandle, listener);
		}
	}

	/**
	 * 获取错误码
	 * 
	 * @return 错误码（详见{@link PoiSearch.Error#none}）
	 */
	public int getError() {
		if (mHandle != 0) {
			return nativeGetError(mHandle);
		}
		// With no native object this reports Error.otherError (13) rather than none, so a missing
		// engine is never read as success.
		return PoiSearch.Error.otherError;
	}

	/**
	 * 获取错误信息, 仅在为Error.otherError时具有实际意义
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
	 * 取消查询，不生成任何回调
	 */
	public void cancelSearch() {
		if (mHandle != 0) {
			nativeCancel(mHandle);
		}
	}

	/**
	 * 是否还有下一页（未加载）
	 * 
	 * @return 是否还有下一页
	 */
	public boolean hasNextPage() {
		if (mHandle != 0) {
			// Check this before loadNextPage or loadNextEnroutePage. false is also the answer when
			// the handle is 0.
			return nativeHasNextPage(mHandle);
		}
		return false;
	}

	/**
	 * 加载下一页
	 */
	public void loadNextPage() {
		if (mHandle != 0) {
			nativeLoadNextPage(mHandle);
		}
	}

	/**
	 * 加载下一页，沿途查询
	 */
	public void loadNextEnroutePage() {
		if (mHandle != 0) {
			// Along-route counterpart of loadNextPage, for results begun by searchAlongRoute.
			nativeLoadNextEnroutePage(mHandle);
		}
	}

	/**
	 * 获取中心点
	 * 
	 * @return 中心点，地理坐标系，X表示经度，Y表示纬度
	 */
	public Point getCenter() {
		if (mHandle != 0) {
			// The native side returns a plain Object, which is cast to Point; null when the handle
			// is 0.
			return (Point) nativeGetCenter(mHandle);
		}
		return null;
	}

	/**
	 * 设置半径范围
	 * 
	 * @param range
	 *            半径
	 */
	public void setRange(int range) {
		if (mHandle != 0) {
			nativeSetRange(mHandle, range);
		}
	}

	/**
	 * 获取半径
	 * 
	 * @return 半径
	 */
	public int getRange() {
		if (mHandle != 0) {
			return nativeGetRange(mHandle);
		}
		// A fallback of 0 cannot be told apart from a stored range of 0.
		return 0;
	}

	/**
	 * 设置查询内容
	 * 
	 * @param keyword
	 *            查询内容
	 */
	public void setKeyword(String keyword) {
		if (mHandle != 0) {
			nativeSetKeyword(mHandle, keyword);
		}
	}

	/**
	 * 获取查询内容
	 * 
	 * @return 查询内容
	 */
	public String getKeyword() {
		if (mHandle != 0) {
			return nativeGetKeyword(mHandle);
		}
		return null;
	}

	/**
	 * 设置搜索地址Url
	 * 
	 * @param searchUrl
	 *            搜索地址Url
	 */
	public void setSearchUrl(String searchUrl) {
		if (mHandle != 0) {
			nativeSetSearchUrl(mHandle, searchUrl);
		}
	}

	/**
	 * 获取搜索地址Url
	 * 
	 * @return 搜索地址Url
	 */
	public String getSearchUrl() {
		if (mHandle != 0) {
			return nativeGetSearchUrl(mHandle);
		}
		return null;
	}

	/**
	 * 设置使用的数据类型，如ROM，fastMap，网络
	 * 
	 * @param dataPreference
	 *            数据类型标识符
	 */
	public void setDataPreference(int dataPreference) {
		if (mHandle != 0) {
			nativeSetDataPreference(mHandle, dataPreference);
		}
	}

	/**
	 * 获取使用的数据类型
	 * 
	 * @return 数据类型
	 */
	public int getDataPreference() {
		if (mHandle != 0) {
			return nativeGetDataPreference(mHandle);
		}
		return 0;
	}

	/**
	 * 设置检索城市
	 * 
	 * @param city
	 *            城市名
	 * @return 是否合法
	 */
	public boolean setCity(String city) {
		if (mHandle != 0) {
			// The boolean comes from native validation of the name; false also when the handle is
			// 0.
			return nativeSetCity(mHandle, city);
		}
		return false;
	}

	/**
	 * 获取检索城市
	 * 
	 * @return 城市名
	 */
	public String getCity() {
		if (mHandle != 0) {
			return nativeGetCity(mHandle);
		}
		return null;
	}

	/**
	 * 通知使用者当前的状态，即是否处在POI列表的下一级中。
	 * 
	 * @param isNearBy
	 *            是否处在POI列表的下一级中
	 * 
	 * <p>
	 * 当设置参数为true时，在经过select之后，获取的列表可能是周边信息而不是空，但获取当前所在区域返回值为空，并且
	 * 当前位置不在上一级POI列表中，所以isNearBy返回值应该为true。 在恢复上级后isNearBy返回值应该为false。
	 * 
	 * <p>
	 * 当设置参数为true时，在经过select之后，获取的列表可能是当前所在区域的详细信息并且当前位置不在上一级POI列表中。所以isNearBy
	 * 返回值应该为false。 恢复上级后，可能是周边POI也可能是所在区域的详细信息，所以isNearBy
	 * 返回值也应该为false。恢复上级之后还应该重新设置过气掉周边的参数
	 * 
	 **/
	public void forceNearBy(boolean isNearBy) {
		if (mHandle != 0) {
			nativeForceNearBy(mHandle, isNearBy);
		}
	}

	/**
	 * 获取当前POI列表是不是周边POI
	 * 
	 * @return POI列表是否是周边POI
	 */
	public boolean isNearBy() {
		if (mHandle != 0) {
			return nativeIsNearBy(mHandle);
		}
		return false;
	}

	/**
	 * 设置周边搜索时获取的子级信息的层数
	 * 
	 * @param level
	 *            层数，值为 0,1,2 ,0表示完全不获取子级信息，1表示只获取第一层的子级信息，2表示获取第一层和第二层的子级信息。
	 */
	public void setChildrenLevel(int level) {
		if (mHandle != 0) {
			// level is passed unchecked; ChildrenLevel names the values 0, 1 and 2.
			nativeSetChildrenLevel(mHandle, level);
		}
	}

	/**
	 * 获取周边搜索时获取的子级信息的层数
	 * 
	 * @return 层数，返回值 0,1,2
	 */
	public int getChildrenLevel() {
		if (mHandle != 0) {
			return nativeGetChildrenLevel(mHandle);
		}
		return 0;
	}

	/**
	 * 设置每页数目
	 * 
	 * @param size
	 *            每页数目
	 */
	public void setPageSize(int size) {
		if (mHandle != 0) {
			nativeSetPageSize(mHandle, size);
		}
	}

	/**
	 * 获取每页数目
	 * 
	 * @return 每页数目
	 */
	public int getPageSize() {
		if (mHandle != 0) {
			return nativeGetPageSize(mHandle);
		}
		return 0;
	}

	/**
	 * 当前POI的总数目
	 * 
	 * @return POI的总数目
	 */
	public int getTotalPoiItemSum() {
		if (mHandle != 0) {
			// Read through its own native call, separate from the per-type counts that getItemNum
			// returns.
			return nativeGetTotalPoiNum(mHandle);
		}
		return 0;
	}

	/**
	 * 当前POI的数目
	 * 
	 * @return POI的数目
	 */
	public int getCurrentPoiNum() {
		if (mHandle != 0) {
			// Fixed to item type 1, so this equals getItemNum(1) and counts the items that
			// getPoiItemByIndex reads.
			return nativeGetItemNum(mHandle, 1);
		}
		return 0;
	}

	/**
	 * 通过索引号获取index对应的POI Item
	 * 
	 * @param index
	 *            POI Item的索引号
	 * @return 结果
	 */
	public PoiItem getPoiItemByIndex(int index) {
		if (mHandle != 0) {
			// Reads item type 1 and casts the returned BaseItem to PoiItem; index is paired with
			// the count from getCurrentPoiNum.
			return (PoiItem) nativeGetItemByIndex(mHandle, 1, index);
		}
		return null;
	}

	public RegionPoiItem getCurrentRegionPoiItem() {
		if (mHandle != 0) {
			// Native region item for the current result; null when the handle is 0.
			return nativeGetCurrentRegion(mHandle);
		}
		return null;
	}

	/**
	 * @param maxResultNum
	 *            最大结果数量
	 */
	public void setMaxResultNum(int maxResultNum) {
		if (mHandle != 0) {
			nativeSetMaxResultNum(mHandle, maxResultNum);
		}
	}

	/**
	 * @param maxDistance
	 *            最大路线偏差
	 */
	public void setMaxDistance(int maxDistance) {
		if (mHandle != 0) {
			nativeSetMaxDistance(mHandle, maxDistance);
		}
	}

	/**
	 * @param maxRadius
	 *            沿路搜索时路径兴趣点距中线的距离限制
	 */
	public void setMaxRadius(int maxRadius) {
		if (mHandle != 0) {
			nativeSetMaxRadius(mHandle, maxRadius);
		}
	}

	/**
	 * @param compensation
	 *            是否启动补偿
	 */
	public void enableCompensation(boolean compensation) {
		if (mHandle != 0) {
			nativeSetCompensation(mHandle, compensation);
		}
	}

	/**
	 * 确定是否启动补偿
	 * 
	 * @return 是否启动补偿
	 */
	public boolean isCompensationEnabled() {
		if (mHandle != 0) {
			return nativeIsCompensationEnabled(mHandle);
		}
		return false;
	}

	/**
	 * 到中心点的距离按照远近排序
	 */
	public void sortByDistance() {
		if (mHandle != 0) {
			nativeSortByDistance(mHandle);
		}
	}

	/**
	 * The only path to cleanUp, so the native object is freed only when the collector finalizes
	 * this instance. Any Throwable from Object.finalize is swallowed, so finalization cannot fail
	 * here.
	 */
	protected void finalize() {
		cleanUp();
		try {
			super.finalize();
		} catch (Throwable ignore) {
		}
	}

	/**
	 * 获取指定类型的Item数量
	 * 
	 * @param iType
	 *            类型
	 * @return Item数量
	 */
	public int getItemNum(int iType) {
		if (mHandle != 0) {
			// iType selects which item list is counted. getItemByIndex takes the same type value,
			// so the count here bounds its index.
			return nativeGetItemNum(mHandle, iType);
		}
		return 0;
	}

	/**
	 * @param iType
	 *            类型
	 * @param index
	 *            item index
	 * @return item 比如 Level = 1, index 为 2 。 则获取 id 为 1. typecode
	 *         为0xFFFFFFFF，对应level为 2 的 index 为 2 的Item
	 */
	public BaseItem getItemByIndex(int iType, int index) {
		if (mHandle != 0) {
			// Returns the base type; callers cast to the concrete class, as getPoiItemByIndex does
			// for type 1.
			return nativeGetItemByIndex(mHandle, iType, index);
		}
		return null;
	}

	/**
	 * 在指定搜索的情况下，判断当前区域是否改变，若在指定区域搜索，当前区域改变了就不继续搜索
	 * 
	 * @return 区域名是否改变
	 */
	public boolean isCurrentDistrictChanged() {
		if (mHandle != 0) {
			return nativeIsCurrentDistrictChanged(mHandle);
		}
		return false;
	}

	/**
	 * 设置是否在当前区域搜索
	 * 
	 * @param enable
	 *            是否在当前区域搜索
	 */
	public void enableOnlySearchInCurrentRegion(boolean enable) {
		if (mHandle != 0) {
			nativeEnableOnlySearchInCurrentRegion(mHandle, enable);
		}
	}

	/**
	 * 获取是否在当前区域搜索
	 * 
	 * @return 获取是否在当前区域搜索
	 */
	public boolean isOnlySearchInCurrentRegion() {
		if (mHandle != 0) {
			return nativeIsOnlySearchInCurrentRegion(mHandle);
		}
		return false;
	}

	/**
	 * 清空检索结果
	 */
	public void clearResult() {
		if (mHandle != 0) {
			nativeClearResult(mHandle);
		}
	}

	/**
	 * The natives are static and take the handle explicitly instead of reading mHandle, so each
	 * wrapper above passes its own field in.
	 */
	private static native long nativeCreate();

	private static native void nativeDestroy(long handle);

	private static native void nativeSetCenter(long handle, int x, int y);

	private static native void nativeSearch(long handle);

	private static native int nativeSearchWithKeyword(long handle, String keywrod);

	private static native void nativeSearchAlongRoute(long handle, String keywrod, long routeBase);

	private static native void nativeSelect(long handle, int level, int index);

	private static native boolean nativeBack(long handle);

	private static native void nativeSetCallback(long handle, Listener listener);

	private static native int nativeGetError(long handle);

	private static native String nativeGetErrorInfo(long handle);

	private static native void nativeCancel(long handle);

	private static native boolean nativeHasNextPage(long handle);

	private static native void nativeLoadNextPage(long handle);

	private static native void nativeLoadNextEnroutePage(long handle);

	private static native Object nativeGetCenter(long handle);

	private static native void nativeSetRange(long handle, int range);

	private static native int nativeGetRange(long handle);

	private static native void nativeSetKeyword(long handle, String keyword);

	private static native String nativeGetKeyword(long handle);

	private static native void nativeSetSearchUrl(long handle, String searchurl);

	private static native String nativeGetSearchUrl(long handle);

	private static native void nativeSetDataPreference(long handle, int pref);

	private static native int nativeGetDataPreference(long handle);

	private static native boolean nativeSetCity(long handle, String city);

	private static native String nativeGetCity(long handle);

	private static native void nativeForceNearBy(long handle, boolean force);

	private static native boolean nativeIsNearBy(long handle);

	private static native void nativeSetChildrenLevel(long handle, int level);

	private static native int nativeGetChildrenLevel(long handle);

	private static native void nativeSetPageSize(long handle, int pageSize);

	private static native int nativeGetPageSize(long handle);

	private static native int nativeGetTotalPoiNum(long handle);

	private static native int nativeGetItemNum(long handle, int type);

	private static native BaseItem nativeGetItemByIndex(long handle, int type, int index);

	private static native RegionPoiItem nativeGetCurrentRegion(long handle);

	private static native void nativeSetMaxResultNum(long handle, int maxResultNum);

	private static native void nativeSetMaxDistance(long handle, int maxDistance);

	private static native void nativeSetMaxRadius(long handle, int maxRadius);

	private static native void nativeSetCompensation(long handle, boolean compensation);

	private static native boolean nativeIsCompensationEnabled(long handle);

	private static native void nativeSortByDistance(long handle);

	private static native boolean nativeIsCurrentDistrictChanged(long handle);

	private static native void nativeEnableOnlySearchInCurrentRegion(long handle, boolean enable);

	private static native boolean nativeIsOnlySearchInCurrentRegion(long handle);

	private static native void nativeClearResult(long handle);

	/**
	 * 事件回调时Event的取值
	 */
	public class Event {
		/**
		 * 查询开始事件
		 */
		public static final int queryStarted = 1;
		/**
		 * 查询取消事件
		 */
		public static final int queryCancelled = 2;
		/**
		 * 查询结束事件
		 */
		public static final int queryFinished = 3;
		/**
		 * 查询失败事件
		 */
		public static final int queryFailed = 4;
		/**
		 * 加载分页成功
		 */
		public static final int pageLoaded = 5;
	}

	/**
	 * Error表示错误类型
	 */
	public class Error {
		/**
		 * 无错误
		 */
		public static final int none = 0;
		/**
		 * JNI不是在主线程中
		 */
		public static final int notInMainThread = 1;
		/**
		 * 未初始化
		 */
		public static final int notInitialization = 2;
		/**
		 * 检索值为空，包括（null和空字串）
		 */
		public static final int invalidKeyword = 3;
		/**
		 * 查询城市为空或者不合法， 根据城市查询时会出现（null和空字串，或者拼写错误）
		 */
		public static final int invalidCity = 4;
		/**
		 * 查询点为空，沿点查询时会出现，null点
		 */
		public static final int invalidCenter = 5;
		/**
		 * 过滤参数为空，沿点，沿线查询时会出现
		 */
		public static final int invalidFilter = 6;
		/**
		 * 路线为空，沿线查询时会出现
		 */
		public static final int invalidShapePoint = 7;
		/**
		 * 正在查询
		 */
		public static final int isQuerying = 8;
		/**
		 * 没有返回结果
		 */
		public static final int noResult = 9;
		/*
		 * HTTP 错误
		 */
		public static final int httpError = 10;
		/**
		 * 超时
		 */
		public static final int timeout = 11;
		/**
		 * 查询超出范围
		 */
		public static final int outOfIndex = 12;
		/**
		 * 其他错误
		 */
		public static final int otherError = 13;
		/**
		 * 不支持
		 */
		public static final int noSupport = 14;
		/**
		 * 没有数据
		 */
		public static final int noData = 15;
	}

	/**
	 * POI子级信息的层数
	 */
	public class ChildrenLevel {
		/**
		 * 周边搜索时不获取子级信息
		 */
		public static final int none = 0;
		/**
		 * 周边搜索时获取第一层级的子级信息
		 */
		public static final int first = 1;
		/**
		 * 周边搜索时获取第一层级和第二层级的子级信息
		 */
		public static final int second = 2;
	}

}

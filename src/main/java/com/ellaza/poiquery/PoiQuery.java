package com.ellaza.poiquery;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.RouteBase;

/**
 * Singleton facade over the native POI engine. Every operation except init and cleanup does
 * nothing, or returns 0, false, -1 or null, until init has run.
 */
public class PoiQuery {
	
	private final static String TAG = "[PoiQuery]";
	
	/**field used to synchronize access to the instance*/
	private static Object mSyncObject = new Object();
	
	/**indicate whether this instance has been initialized or not*/
	private static boolean mInited = false;
	
	
	/**
	 * Private so that the holder's single instance is the only one.
	 */
	private PoiQuery() {}
	
	public static PoiQuery getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * 初始化参数类型
	 */
	public class PoiQueryParamsType {
		/**页面大小，也就是最大查询结果数量*/
		public static final int pageSize = 1;
		
		/**离线查询时使用的缓存大小*/
		public static final int offlineMemorySize = 2;
		
		/**离线查询最大结果数量*/
		public static final int offlineMaxResultNumber = 3;
		
		/**离线查询范围*/
		public static final int offlineRange = 4;
		
		/**离线查询点垂直方向可接受的最大距离*/
		public static final int offlineMaxOrthogonalDistance = 5;
		
		/**离线查询最大距离*/
		public static final int offlineMaxQueryDistance = 6;
		
		/**联网查询的地图显示范围*/
		public static final int onlineRange = 7;
		
		/**联网查询的缩放等级*/
		public static final int onlineMg = 8;
		
		/**联网查询时使用的 pageNumber*/
		public static final int onlinePp = 9;
		
		/**联网查询时使用的版本号*/
		public static final int onlineVer = 10;
		
		/**联网查询时使用的设备码*/
		public static final int onlineMe = 11;
		
		/**联网查询时使用的 Session ID*/
		public static final int onlineSbp = 12;
		
		/**联网查询时使用的前驱行政区域*/
		public static final int onlineQas = 13;
		
		/**联网查询时使用的控制台查询id*/
		public static final int onlineSs = 14;
		
		/**是否不联网查询标示*/
		public static final int onlineIsf = 15;
		
		/**是否使用navipoi*/
		public static final int onlineNavipoi = 16;
		
		/**in_address 查询参数*/
		public static final int onlineAddress = 17;
		
		/**地址化简参数*/
		public static final int onlineStr = 18;
		
		/**导航地图是否使用英文*/
		public static final int offlineUseEnglish = 19;
	}
	
	/**
	 * 数据来源服务器
	 */
	public class HostType {
		public static final int query = 1;
		public static final int nearby = 2;
		public static final int alongRoute = 3;
	}

	/**
	 * 查询模式
	 */
	public class Mode {
		public static final int online = 0;
		public static final int offline = 1;
	}
	
	/**
	 * 事件类型
	 */
	public class Event {
		public static final int none = 0;
		public static final int start = 1;
		public static final int failed = 2;
		public static final int succ = 3;	// 获取结果成功
		public static final int pageLoaded = 4;
		public static final int pageFailed = 8;
	}
	
	/**
	 * Poi搜索类型
	 */
	public class KeywordType {
		/**normal keyword search*/
		public final static int normal = 0;
				
		/**nearby keyword search*/
		public final static int nearby = 1;
	}
	
	/**
	 * 错误类型
	 */
	public class Error {
		public static final int none = 0;
		public static final int canceled = 1;
		public static final int noResult = 2;
		public static final int noData = 3;
		public static final int notSupport = 4;
		public static final int netError = 5;		// 网络错误
		public static final int noPermission = 6;	// 没有权限
	}
	
	/**
	 * init poi query engine.
	 * @param iniParam
	 */
	public void init(PoiQueryInitParams iniParam) throws Exception {
		// NativeEnv has to be set up before anything else here, or this throws.
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that " + "PoiQuery cann't be initialized!");
		}
		// Repeated init calls are ignored, so parameters from a later call never reach the engine.
		// Call cleanup first to change them.
		if (!mInited) {
			// Only checked on first init; on a non-main thread it is expected to throw before any
			// native state changes.
			NativeEnv.enforceMainThread();
			// The world manager is started here if it is not already running, and cleanup shuts it
			// down again.
			if (!WorldManager.getInstance().isInited()) {
				WorldManager.getInstance().init();
			}
			
			nativeInit(iniParam.desiredMemorySize, iniParam.maxResultNumber, iniParam.searchRange, iniParam.mode, iniParam.callback, 
							iniParam.pageSize, iniParam.maxOrthogonalDistance, iniParam.maxQueryDistance, iniParam.rulesFilePath);
			
			// The flag is only set after nativeInit returns, so an exception there leaves the
			// object uninitialized.
			mInited = true;
		}
	}
	
	/**
	 * cleanup poi query engine.
	 */
	public void cleanup() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// The flag is cleared under the lock before the native cleanup. A call that is waiting
			// on the lock then sees mInited == false on its next entry. A call that already passed
			// its check may still reach native code after cleanup.
			synchronized (mSyncObject) {
				mInited = false;
				nativeCleanup();
			}
			if (WorldManager.getInstance().isInited()) {
				WorldManager.getInstance().cleanup();
			}
			// Reverse geocoder handles are released too, since they depend on the engine being
			// torn down here.
			ReverseGeocoder.cleanupAllInternalHandles();
		}
	}
	
	public boolean isInited() {
		return mInited;
	}
	
	/**
	 * the callback interface used by poi query to notify applications.
	 * @see #setCallback
	 */
	public interface EventHandler {
		/**
		 * Callback function invoked when some notification come.
		 * @param eventType    the event type, see {@link Event}.
		 * @param errType 	   the error type, see {@link Error}.
		 * @param eventExtra   extra data of the event.
		 */
		public void onPoiQuery(int eventType, int errType, Object eventExtra);
	}
	
	/**
	 * set callback handler.
	 * @param eventHandler
	 * @see EventHandler
	 */
	public void setCallback(EventHandler eventHandler) {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeSetCallback(eventHandler);
			}
		}
	}
	
	/**
	 * set certain query params .
	 * @param iType      <b>PoiQueryParamsType</b>
	 * @param iParam1	 int param, should be evaluated by the type.
	 */
	public void setQueryParams(int iType, int iParam1) {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeSetQueryParams(iType, iParam1);
			}
		}
	}
	
	/**
	 * 设置查询服务器HOST地址
	 * 
	 * @param iType 	服务类型
	 * @param urlString HOST地址
	 */
	public void setHostUrl(int iType, String urlString) {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeSetHostUrl(iType, urlString);
			}
		}
	}
	
	/**
	 * 获取当前使用的查询服务器HOST地址
	 * 
	 * @param iType
	 * @return urlString 如果失败则返回null
	 */
	public String getHostUrl(int iType) {
		if (mInited) {
			String url;
			synchronized (mSyncObject) {
				url = nativeGetHostUrl(iType);
			}
			// An empty URL is treated the same as a failure, so callers only get null or a
			// non-empty string.
			if (url == null || TextUtils.isEmpty(url)) 
				return null;
			else
				return url;
		} else {
			return null;
		}
	}
	
	/**
	 * 获取默认的查询服务器HOST地址
	 * 
	 * @param iType
	 * @return urlString 如果失败则返回null
	 */
	public String getDefaultHostUrl(int iType) {
		if (mInited) {
			// The only native read here that is not made under mSyncObject.
			String url = nativeGetDefaultHostUrl(iType);
			if (url == null || TextUtils.isEmpty(url)) 
				return null;
			else
				return url;
		} else {
			return null;
		}
	}
	
	/**
	 * set search mode, default mode is coming from initial params.
	 * @param mode	 the search mode. see {@link Mode Mode}
	 */
	public void setMode(int mode) {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeSetMode(mode);
			}
		}
	}
	
	/**
	 * get search mode
	 * @return  the search mode. see {@link Mode Mode}
	 */
	public int getMode() {
		if (mInited) {
			synchronized (mSyncObject) {
				return nativeGetMode();
			}
		} else {
			// 0 matches Mode.online, so an uninitialized engine looks the same as online mode.
			return Mode.online;
		}
	}
	
	/**
	 * check whether have a next page or not.
	 * @return true if have next page, or false.
	 */
	public boolean hasNextPage() {
		if (mInited) {
			synchronized (mSyncObject) {
				return nativeHasNextPage();
			}
		} else {
			return false;
		}
	}
	
	/**
	 * load next page.
	 * @param rcd	id of current search result
	 */
	public void loadNextPage(Object rcd) {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeLoadNextPage(rcd);
			}
		}
	}
	
	/**
	 * load previous page.
	 * @param rcd	id of current search result
	 */
	public void loadPreviousPage(Object rcd) {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeLoadPreviousePage(rcd);
			}
		}
	}
	
	/**
	 * get index of first result of current page, start from 1.
	 * @return
	 */
	public int getCurrentPageFirstResultIndex() {
		if (mInited) {
			synchronized (mSyncObject) {
				return nativeGetCurrentPageFirstResultIndex();
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * get index of last result of current page, start from 1.
	 * @return
	 */
	public int getCurrentPageLastResultIndex() {
		if (mInited) {
			synchronized (mSyncObject) {
				return nativeGetCurrentPageLastResultIndex();
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * get current page index, start from 1. 
	 * @return	 current page index
	 */
	public int getCurrentPageIndex() {
		if (mInited) {
			synchronized (mSyncObject) {
				return nativeGetCurrentPageIndex();
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * cancel current search, this method is only used in offline mode.
	 */
	public void cancel() {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeCancel();
			}
		}
	}
	
	/**
	 * set wmr id
	 * @param wmrId	wmr id
	 * @return		if succ
	 */
	public boolean setWmrId(int wmrId) {
		if (mInited) {
			synchronized (mSyncObject) {
				return nativeSetWmrId(wmrId);
			}
		} else {
			return false;
		}
	}
	
	/**
	 * set search region
	 * @param region	region
	 * @return			if succ
	 */
	public boolean setRegion(String region) {
		if (mInited) {
			synchronized (mSyncObject) {
				return nativeSetRegion(region);
			}
		} else {
			return false;
		}
	}
	
	public void setWmrNationWide() {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeSetWmrNationWide();
			}
		}
	}
	
	/**
	 * 获取wmrId
	 * @return		数据包id
	 */
	public int getWmrId() {
		if (mInited) {
			synchronized (mSyncObject) {
				return nativeGetWmrId();
			}
		} else {
			// -1 means not initialized, which keeps it apart from any id the engine returns.
			return -1;
		}
	}
	
	/**
	 * classify keyword as normal keyword or nearby keyword according to keyword information, 
	 * it should be called before {@link #queryNearbyKeyword(String, Point, Object)} or {@link #queryByKeyword(String, Point, Object)}
	 * @param keyword		Keyword
	 * @param callback		the search callback id
	 * @return				0, normal keyword; 1, nearby keyword, you should call {@link #queryNearbyKeyword(String, Point, Object)} to query keyword
	 * @see KeywordType#normal
	 * @see KeywordType#nearby
	 */
	public int classifyKeyword(String keyword, Object callback) {
		if (mInited) {
			synchronized (mSyncObject) {
				return nativeClassifyKeyword(keyword, callback);
			}
		} else {
			// Before init, every keyword is reported as KeywordType.normal.
			return KeywordType.normal;
		}
	}
	
	/**
	 * search keyword, in online mode, with center will get better result.
	 * @param keyword		keyword
	 * @param center		search center
	 * @param callback		id to recognize current search process
	 */
	public void queryByKeyword(String keyword, Point center, Object callback) {
		if (mInited) {
			synchronized (mSyncObject) {
				// A null center is allowed only here, by switching to the native call without a
				// center. The other query methods read center.x and throw on null.
				if (center == null) {
					nativeQueryByKeywordWithoutCenter(keyword, callback);
				} else {
					nativeQueryByKeyword(keyword, center.x, center.y, callback);
				}
			}
		}
	}
	
	/**
	 * search nearby keyword. It is only supported in online mode
	 * @param keyword
	 * @param center 
	 * @param callback
	 */
	public void queryNearbyKeyword(String keyword, Point center, Object callback) {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeQueryNearbyKeyword(keyword, center.x, center.y, callback);
			}
		}
	}
	
	/**
	 * query nearby scenic-spot and famous building information, in online mode, according the current location, 
	 * query all scenic-spot around the current location.  
	 * @param center 	
	 * @param iRadius
	 * @param callback
	 */
	public void queryNearby(Point center, int iRadius, Object callback) {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeQueryNearby(center.x, center.y, iRadius, callback);
			}
		}
	}
	
	/**
	 * query nearby poi.
	 * @param center			search center
	 * @param poiTypes			search poi classification ,such as {0x0101, 0x0201}, [0x0101]
	 * @param callback
	 */
	public void queryNearbyPoiTypes(Point center, int[] poiTypes, Object callback) {
		if (mInited) {
			synchronized (mSyncObject) {
				// The array length is passed explicitly, so poiTypes must not be null. An empty
				// array sends a length of 0.
				nativeQueryNearbyPoiTypes(center.x,center.y, poiTypes, poiTypes.length, callback);
			}
		}
	}
	
	/**
	 * Search by keyword initial, actually, in offline mode, this function equals {@link #queryByKeyword(String, Point, Object)}.
	 * @param keyword			keyword initial
	 * @param center			search center
	 * @param callback
	 */
	public void queryByInitial(String keyword, Point center, Object callback) {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeQueryByInitial(keyword, center.x, center.y, callback);
			}
		}
	}
	
	/**
	 * if there is not result got by keyword search, with detail address, may get the closest address.
	 * @param address		detail address
	 * @param center		search center
	 * @param callback
	 */
	public void queryByAddress(String address, Point center, Object callback) {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeQueryByAddress(address, center.x, center.y, callback);
			}
		}
	}
	
	/**
	 * search cross-road
	 * @param crossName			roadName1 x roadName2
	 * @param center			search center
	 * @param callback			 
	 */
	public void queryCrossRoads(String crossName, Point center, Object callback) {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeQueryCrossRoads(crossName, center.x, center.y, callback);
			}
		}
	}
	
	/**
	 * Query bus stations in current map view.
	 * @param keyword			bus station name
	 * @param center			search center
	 * @param callback
	 */
	public void queryBusStations(String keyword, Point center, Object callback) {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeQueryBusStations(keyword, center.x, center.y, callback);
			}
		}
	}
	
	/**
	 * Query gas-stations along current route, in online mode, just use current location as center.
	 * @param routeIndex		current route id
	 * @param center			not used in online mode
	 * @param callback
	 */
	public void queryByCurrrentRoute(int routeIndex, Point center, Object callback) {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeQueryByCurrentRoute(routeIndex, center.x, center.y, callback);
			}
		}
	}
	
	/**
	 * Query gas-stations along the given route.
	 * @param route			given route object
	 * @param iActiveIndex	index of the given object on calculated route
	 * @param center		not used in online mode
	 * @param callback
	 * @see	#queryByCurrrentRoute(int, Point, Object)
	 */
	public void queryByRoute(RouteBase route, int iActiveIndex, Point center, Object callback) {
		if (mInited) {
			synchronized (mSyncObject) {
				// The native engine receives the route's handle, not the Java object, so route
				// must not be null.
				nativeQueryByRoute(route.getRouteBase(), iActiveIndex, center.x, center.y, callback);
			}
		}
	}
	
	/**
	 * Clear search result stack
	 * 
	 */
	public void clearResult() {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeClearResult();
			}
		}
	}

	/**
	 * Get total number of search results
	 * 
	 * @return total number of results(int)
	 * @see #getResultNumber
	 */
	public int getTotalResultNumber() {
		if (mInited) {
			synchronized (mSyncObject) {
				return nativeGetTotalResultNumber();
			}
		} else {
			return 0;
		}
	}

	/**
	 * Get number of search results in current page
	 * 
	 * @return results number(int)
	 * @see #getTotalResultNumber()
	 */
	public int getResultNumber() {
		if (mInited) {
			synchronized (mSyncObject) {
				return nativeGetResultNumber();
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * Get online special result, returns null if it has no name.
	 * @return		online special result
	 */
	public PoiFavoriteInfo getOnlineSpecialResult() {
		if (mInited) {
			PoiFavoriteInfo fav;
			synchronized (mSyncObject) {
				fav = nativeGetOnlineSpecialResult();
			}
			// A result with an empty name counts as "no special result". This assumes native never
			// returns null for fav.
			if (TextUtils.isEmpty(fav.fav.name))
				return null;
			return fav;
		}
		return null;
	}

	/**
	 * Get Nth search result
	 * 
	 * @param index
	 *            Index of result
	 * @return a {@link PoiFavoriteInfo} Object. return null if no data
	 */
	public PoiFavoriteInfo getResultAsPoiFavoriteInfo(int index) {
		if (mInited) {
			synchronized (mSyncObject) {
				return nativeGetResultAsPoiFavoriteInfo(index);
			}
		} else {
			return null;
		}
	}
	
	/**
	 * get info about poi & route
	 * @param index
	 * @return
	 */
	public SideInfo getResultRoutePosition(int index) {
		if (mInited) {
			int[] data;
			synchronized (mSyncObject) {
				data = nativeGetResultRoutePosition(index);
			}
			// Fewer than two values means no side info, and null is returned.
			if (data != null && data.length >= 2) {
				return new SideInfo(data[0], data[1]);
			}
		}
		return null;
	}
	
	/**
	 * sort results by distance. Especially, do nothing if no results got, or search type is {@link KeywordType#nearby}.
	 */
	public void sortByDistance() {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeSortByDistance();
			}
		}
	}
	
	/**
	 * sort results by default method. Especially, do nothing if no results got, or search type is {@link KeywordType#nearby}.
	 */
	public void sortByDefault() {
		if (mInited) {
			synchronized (mSyncObject) {
				nativeSortByDefault();
			}
		}
	}

	public String getRwd(String csPath) {
		// Same guard as the other methods, written as an early return.
		if (!mInited)
			return null;
		synchronized(mSyncObject) {
			return nativeGetRwd(csPath);
		}
	}

	/**
	 * below are some native methods.
	 */
	private static native void nativeInit(int desiredMemorySize, int maxResultNumber, int searchRange, int mode, EventHandler callback, 
														int pageSize, int maxOrthogonalDistance, int maxQueryDistance, String sRulesFilePath);
	private static native void nativeCleanup();
	private static native void nativeCancel();
	private static native int nativeClassifyKeyword(String keyword, Object callback);
	private static native void nativeSetCallback(EventHandler callback);
	private static native void nativeSetQueryParams(int iType, int iParam1);
	private static native void nativeSetMode(int mode);
	private static native int nativeGetMode();
	private static native boolean nativeHasNextPage();
	private static native void nativeLoadNextPage(Object callback);
	private static native void nativeLoadPreviousePage(Object callback);
	private static native int nativeGetCurrentPageFirstResultIndex();
	private static native int nativeGetCurrentPageLastResultIndex();
	private static native int nativeGetCurrentPageIndex();
	private static native void nativeSetHostUrl(int type, String urlString);
	private static native String nativeGetHostUrl(int type);
	private static native String nativeGetDefaultHostUrl(int type);

	private static native void nativeSetWmrNationWide();
	private static native boolean nativeSetWmrId(int wmrId);
	private static native int nativeGetWmrId();
	private static native boolean nativeSetRegion(String region);
	private static native void nativeQueryByKeywordWithoutCenter(String keyword, Object callback);
	private static native void nativeQueryByKeyword(String keyword, int centerX, int centerY, Object callback);
	private static native void nativeQueryNearbyKeyword(String keyword, int centerX, int centerY, Object callback);

	private static native void nativeQueryNearbyPoiTypes(int centerX,int centerY, int [] poiTypes,int typesLength, Object callback);
	private static native void nativeQueryNearby(int centerX,int centerY, int iRadius, Object callback);
	private static native void nativeQueryByInitial(String keyword, int centerX,int centerY, Object callback);
	private static native void nativeQueryByAddress(String keyword, int centerX,int centerY, Object callback);
	private static native void nativeQueryByCurrentRoute(int routeIndex, int centerX,int centerY, Object callback);
	private static native void nativeQueryByRoute(long routeBase, int iActiveIndex, int centerX, int centerY, Object callback);
	private static native boolean nativeQueryCrossRoads(String crossName, int centerX, int centerY, Object callback);
	private static native boolean nativeQueryBusStations(String keyword, int centerX, int centerY, Object callback);
	private static native void nativeClearResult();
	private static native int nativeGetTotalResultNumber();
	private static native int nativeGetResultNumber();
	private static native PoiFavoriteInfo nativeGetOnlineSpecialResult();
	private static native PoiFavoriteInfo nativeGetResultAsPoiFavoriteInfo(int index);
	private static native void nativeSortByDistance();
	private static native void nativeSortByDefault();
	private static native String nativeGetRwd(String sRwdFilePath);
	private static native int[] nativeGetResultRoutePosition(int index);
	
	/**
	 * Holder of the lazily created singleton instance.
	 */
	private static class SingletonHolder {
		/**
		 * Built the first time getInstance is called. Class initialization makes that thread-safe
		 * with no lock.
		 */
		public static final PoiQuery instance = new PoiQuery();
	}

}

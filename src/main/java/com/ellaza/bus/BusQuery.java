/*
 * Wraps a native bus search engine behind a lazily created singleton whose static init flag gates
 * every call. init must succeed first and needs NativeEnv to be initialized; until then, or after
 * cleanup, each operation does nothing and getters return -1, 0 or null. Queries only start work
 * in native code and report progress through the Listener given at init, using Event codes. Once a
 * query is completed, getResultNumber gives the count and the getResultAs methods fetch stored
 * results by index range, and every native call is preceded by NativeEnv.enforceMainThread.
 */
package com.ellaza.bus;

import android.graphics.Point;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

/** 公交线路查询 */
public final class BusQuery {

	private static final String TAG = "[BusQuery]";

	/**
	 * Static and shared by the single instance; it is set only from nativeInit's return value and
	 * cleared by cleanup.
	 */
	private static boolean mInited = false;

	/**
	 * 获得公交线路查询的单例
	 *
	 * @return  返回公交线路查询单例
	 */
	public static BusQuery getInstance() {
		// Returns the same object on every call; creating it does not initialize the native side,
		// so init still has to be called.
		return SingletonHolder.instance;
	}

	private BusQuery() {
	}

	/**
	 * 初始化公交线路查询
	 * @param	initParams 初始化参数
	 * @return	操作成功返回true，否则返回false
	 * @throws	Exception 可能调用处理错误等异常，具体请参照异常的说明
	 */
	public	boolean	init(BusQueryInitParams initParams) throws Exception {
		// Checked before the init flag, so this throws whenever NativeEnv is not ready, even if
		// BusQuery was initialized earlier.
		if (!NativeEnv.isInited())
			throw new InitializationException(
					"NativeEnv is not initialized, so that BusQuery cann't be initialized!");
		// A second init after success skips nativeInit and returns true without reading
		// initParams, so new parameters take effect only after cleanup; a failed init leaves the
		// flag false and can be retried.
		if (!mInited) {
			NativeEnv.enforceMainThread();
			mInited = nativeInit(initParams.desiredMemorySize,
					initParams.maxResultNumber, initParams.searchRange,
					initParams.callback);
		}
		return mInited;
	}

	/** 模块清理 */
	public void cleanup() {
		// The flag is cleared before nativeCleanup runs, so if that call throws, later calls still
		// treat the module as uninitialized.
		if (mInited) {
			NativeEnv.enforceMainThread();
			mInited = false;
			nativeCleanup();
		}
	}

	/** 判断模块是否初始化 */
	public	boolean	isInited() {
		return mInited;
	}

	// 查询模式
	private class Mode {
		public static final int online = 0;
		public static final int offline = 1;
		private static final int auto = 2;
	}

	// 设置工作模式
	private	void	setMode(int mode) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeSetMode(mode);
		}
	}

	// 获取工作模式
	private	int getMode() {
		// Returns -1 when not initialized, a value outside the Mode codes.
		if (mInited) {
			NativeEnv.enforceMainThread();
			return nativeGetMode();
		}
		return -1;
	}

	/**
	 * 设置服务器地址。
	 *
	 * @param host 服务器地址
	 */
	public	void	setHost(String host) {
		// Like the other setters, this is silently ignored before init, so a host set too early is
		// lost.
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeSetHost(host);
		}
	}

	/**
	 * 设置地图ID。
	 *
	 * @param wmrId 地图ID
	 */
	public	void	setWmrId(int wmrId) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeSetWmrId(wmrId);
		}
	}

	/**
	 * 获取地图ID
	 *
	 * @return	正常返回地图ID，未初始化返回-1
	 */
	public	int	getWmrId() {
		// Returns -1 without touching native code when not initialized.
		if (mInited) {
			NativeEnv.enforceMainThread();
			return	nativeGetWmrId();
		}
		return -1;
	}

	/**
	 * 查询关键词公交线路，结果通过Event.completed通知返回。
	 *
	 * @param keyword 关键词
	 * @param fuzzyMatch 是否启用模糊匹配
	 */
	public	void	queryBusLinesByKeyword(String keyword, int maxResultSize, boolean fuzzyMatch) {
		// Only starts the search; the outcome arrives through Listener.onBusQuery, and results are
		// read afterwards with getResultAsBusLine or getResultAsBusLines.
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeQueryBusLinesByKeyword(keyword, maxResultSize, fuzzyMatch);
		}
	}

	/**
	 * 查询周边公交线路，结果通过Event.completed通知返回。
	 *
	 * @param center 周边中心位置
	 */
	public	void	queryBusLinesByPosition(Point center, int maxResultSize) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// center must be non-null; its x and y are passed separately because the native call
			// takes plain ints.
			nativeQueryBusLinesByPosition(center.x, center.y, maxResultSize);
		}
	}

	/**
	 * 查询经过公交站的所有公交线路，结果通过Event.completed通知返回。
	 *
	 * @param id 公交站ID
	 */
	public	void	queryBusLinesByStation(String id, int maxResultSize) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeQueryBusLinesByStation(id, maxResultSize);
		}
	}

	/**
	 * 查询公交线路详情，结果通过Event.completed通知返回。
	 *
	 * @param line 需要查询详情的公交线路
	 */
	public	void	queryBusLineDetail(BusLine line) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// Only the line's id is sent, so any BusLine carrying that id will do; line must be
			// non-null.
			nativeQueryBusLineDetail(line.getId());
		}
	}

	/**
	 * 查询关键词站点，结果通过Event.completed通知返回。
	 *
	 * @param keyword 关键词
	 * @param fuzzyMatch 是否启用模糊匹配
	 */
	public	void	queryStationsByKeyword(String keyword, int maxResultSize, boolean fuzzyMatch) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeQueryStationsByKeyword(keyword, maxResultSize, fuzzyMatch);
		}
	}

	/**
	 * 查询周边站点，结果通过Event.completed通知返回。
	 *
	 * @param center 周边中心位置
	 */
	public	void	queryStationsByPosition(Point center, int maxResultSize) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// Station results are read with the BusStation getters rather than the BusLine ones.
			nativeQueryStationsByPosition(center.x, center.y, maxResultSize);
		}
	}

	/**
	 * 查询地铁站出入口，结果通过Event.completed通知返回。
	 *
	 * @param station 地铁站名
	 */
	public	void	querySubwayEntrances(String station) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeQuerySubwayEntrances(station);
		}
	}

	/**
	 * 公交线路规划，结果通过Event.completed通知返回。
	 *
	 * @param plan 线路规划参数
	 */
	public	void	queryBusRoutes(BusRoutePlan plan) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// plan, startPoint and endPoint must be non-null; shift and userOption are passed as
			// given, using the BusRoutePlan.LineShift and BusRoutePlan.Option codes.
			nativeQueryBusRoutes(plan.startPoint.x, plan.startPoint.y,
					plan.endPoint.x, plan.endPoint.y, plan.shift,
					plan.userOption);
		}
	}

	/**
	 * 步行公交线路规划，结果通过Event.completed通知返回。
	 *
	 * @param plan 线路规划参数
	 */
	public	void	queryBusRoutesWalkOnly(BusRoutePlan plan) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// Takes the same unpacked fields as queryBusRoutes; only the native entry point
			// differs.
			nativeQueryBusRoutesWalkOnly(plan.startPoint.x, plan.startPoint.y,
					plan.endPoint.x, plan.endPoint.y, plan.shift,
					plan.userOption);
		}
	}

	/** 取消搜索 */
	public	void	cancel() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeCancel();
		}
	}

	/** 获取结果数量，搜索完成后返回的结果数量 */
	public	int	getResultNumber() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// Returns 0 when not initialized, the same value as a search with no results, so check
			// isInited to tell the two apart.
			return	nativeGetResultNumber();
		}
		return	0;
	}

	/**
	 * 获取单个公交线路结果。
	 *
	 * @param  index 结果索引
	 * @return 返回单个公交线路结果
	 */
	public	BusLine	getResultAsBusLine(int index) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// Asks native code for a range of length one; an empty array becomes null, so callers
			// test for null rather than indexing an empty array.
			BusLine[] buslines = nativeGetResultAsBusLine(index, 1);
			if (buslines.length == 0)
				return null;
			else
				return	buslines[0];
		}
		return	null;
	}

	/**
	 * 获取多个公交线路结果。
	 *
	 * @param  start 结果起始索引
	 * @param  number 结果数
	 * @return 返回多个公交线路结果，未初始化返回null
	 */
	public	BusLine[]	getResultAsBusLines(int start, int number) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// The array comes straight from native code; its length, not number, tells how many
			// results were returned.
			BusLine[] buslines = nativeGetResultAsBusLine(start, number);
			int numberActual = buslines.length;
			return	buslines;
		}
		return	null;
	}

	/**
	 * 获取多个公交线路结果。
	 * <p><b>注</b>：多个结果在底层内部是顺序存放的，因此要获取多个结果，只需要知道首个结果的索引以及结果数即可。
	 * 如果给出一对从小到大的下标（闭区间），那么这对下标只是用来计算结果数的。
	 * 一般的，正常的使用方式应该使用BusLine[] getResultAsBusLines(int start, int number)
	 *
	 * @param  begin 结果起始索引
	 * @param  end 结果终止索引
	 * @return 返回多个公交线路结果，未初始化返回null
	 */
	public	BusLine[]	getResultAsBusLine(int begin, int end) {
		// Shares its name with the single-index getResultAsBusLine, but two int arguments select
		// this range form, which returns an array.
		if (mInited) {
			NativeEnv.enforceMainThread();
			// Converts the closed range to a count: begin 2 and end 4 give 4 - 2 + 1 = 3 results
			// starting at index 2; begin equal to end gives one, and end below begin gives zero or
			// a negative count.
			BusLine[] buslines = nativeGetResultAsBusLine(begin, end - begin + 1);
			int numberActual = buslines.length;
			return	buslines;
		}
		return	null;
	}

	/**
	 * 获取单个公交站结果。
	 *
	 * @param  index 结果索引
	 * @return 返回单个公交站结果
	 */
	public	BusStation	getResultAsStation(int index) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// Same single-item pattern as getResultAsBusLine, applied to stations.
			BusStation[] busstations = nativeGetResultAsBusStation(index, 1);
			if (busstations.length == 0)
				return	null;
			else
				return	busstations[0];
		}
		return	null;
	}

	/**
	 * 获取多个公交站结果。
	 *
	 * @param  start 结果起始索引
	 * @param  number 结果数
	 * @return 返回多个公交站结果，未初始化返回null
	 */
	public	BusStation[]	getResultAsStations(int start, int number) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			BusStation[] busstations = nativeGetResultAsBusStation(start, number);
			int numberActual = busstations.length;
			return	busstations;
		}
		return	null;
	}

	/**
	 * 获取多个公交站结果。
	 * <p><b>注</b>：多个结果在底层内部是顺序存放的，因此要获取多个结果，只需要知道首个结果的索引以及结果数即可。
	 * 如果给出一对从小到大的下标（闭区间），那么这对下标只是用来计算结果数的。
	 * 一般的，正常的使用方式应该使用BusStation[] getResultAsStations(int start, int number)
	 *
	 * @param  begin 结果起始索引
	 * @param  end 结果终止索引
	 * @return 返回多个公交站结果，未初始化返回null
	 */
	public	BusStation[]	getResultAsStation(int begin, int end) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// Closed range to count again: begin 0 and end 9 request 10 stations.
			BusStation[] busstations = nativeGetResultAsBusStation(begin, end - begin + 1);
			int numberActual = busstations.length;
			return	busstations;
		}
		return	null;
	}

	/**
	 * 获取单个公交规划路线结果。
	 *
	 * @param  index 结果索引
	 * @return 返回单个公交规划路线结果
	 */
	public	BusRoute	getResultAsBusRoute(int index) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// Each route's segments array mixes walk and ride segments, which callers tell apart
			// with instanceof.
			BusRoute[] busroutes = nativeGetResultAsBusRoute(index, 1);
			if (busroutes.length == 0)
				return	null;
			else
				return	busroutes[0];
		}
		return	null;
	}

	/**
	 * 获取多个公交规划路线结果。
	 *
	 * @param  start 结果起始索引
	 * @param  number 结果数
	 * @return 返回多个公交规划路线结果，未初始化返回null
	 */
	public	BusRoute[]	getResultAsBusRoutes(int start, int number) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			BusRoute[] busroutes = nativeGetResultAsBusRoute(start, number);
			int numberActual = busroutes.length;
			return	busroutes;
		}
		return	null;
	}

	/**
	 * 获取多个公交规划路线结果。
	 * <p><b>注</b>：多个结果在底层内部是顺序存放的，因此要获取多个结果，只需要知道首个结果的索引以及结果数即可。
	 * 如果给出一对从小到大的下标（闭区间），那么这对下标只是用来计算结果数的。
	 * 一般的，正常的使用方式应该使用BusRoute[] getResultAsBusRoutes(int start, int number)
	 *
	 * @param  begin 结果起始索引
	 * @param  end 结果终止索引
	 * @return 返回多个公交规划路线结果，未初始化返回null
	 */
	public	BusRoute[]	getResultAsBusRoute(int begin, int end) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// The count is end - begin + 1, as in the other range getters.
			BusRoute[] busroutes = nativeGetResultAsBusRoute(begin, end - begin + 1);
			int numberActual = busroutes.length;
			return	busroutes;
		}
		return	null;
	}

	/**
	 * 获取单个地铁站出入口结果。
	 *
	 * @param  index 结果索引
	 * @return 返回单个地铁站出入口结果
	 */
	public	SubwayEntrance	getResultAsSubwayEntrance(int index) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// Entrances are looked up by station name in querySubwayEntrances, then read back here
			// by index.
			SubwayEntrance[] entrance = nativeGetResultAsSubwayEntrance(index, 1);
			if (entrance.length == 0)
				return	null;
			else
				return	entrance[0];
		}
		return	null;
	}

	/**
	 * 获取多个地铁站出入口结果。
	 *
	 * @param  start 结果起始索引
	 * @param  number 结果数
	 * @return 返回多个地铁站出入口结果，未初始化返回null
	 */
	public	SubwayEntrance[]	getResultAsSubwayEntrances(int start, int number) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			SubwayEntrance[] entrances = nativeGetResultAsSubwayEntrance(start, number);
			int numberActual = entrances.length;
			return	entrances;
		}
		return	null;
	}

	/**
	 * 获取多个地铁站出入口结果。
	 * <p><b>注</b>：多个结果在底层内部是顺序存放的，因此要获取多个结果，只需要知道首个结果的索引以及结果数即可。
	 * 如果给出一对从小到大的下标（闭区间），那么这对下标只是用来计算结果数的。
	 * 一般的，正常的使用方式应该使用SubwayEntrance[] getResultAsSubwayEntrances(int start, int number)
	 *
	 * @param  begin 结果起始索引
	 * @param  end 结果终止索引
	 * @return 返回多个地铁站出入口结果，未初始化返回null
	 */
	public	SubwayEntrance[]	getResultAsSubwayEntrance(int begin, int end) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// Same closed-range conversion: begin 1 and end 1 request one entrance at index 1.
			SubwayEntrance[] entrances = nativeGetResultAsSubwayEntrance(begin, end - begin + 1);
			int numberActual = entrances.length;
			return	entrances;
		}
		return	null;
	}

	// 具体配置项
	public class Option {
		public final static int allFields  = 2147483647;
		public final static int basic      = 2;
		public final static int idAndName  = 1;
	}

	/** 事件定义 */
	public class Event {
		/**	无事件 */
		public static final int	none = 0;
		/** 开始服务 */
		public static final int	start = 1;
		/** 网络搜索失败 */
		public static final int	netFailed = 2;
		/**	请求被取消，本地或网络 */
		public static final int	canceled = 3;
		/**	查询无结果 */
		public static final int	noResult = 4;
		/**	查询完成 */
		public static final int	completed = 5;
		/**	获取当前城市失败 */
		public static final int	getCurrentCityFailed = 6;
	}

    /**
     * Receives one Event code per notification; the instance comes from
     * BusQueryInitParams.callback and is handed to nativeInit.
     */
    public interface Listener {
        public void onBusQuery(int event);
    }

	// 单例辅助类
	private static class SingletonHolder {
		/**
		 * The JVM initializes this holder once, on first access from getInstance, so the instance
		 * is created lazily and only once.
		 */
		public static final BusQuery instance = new BusQuery();
	}


	// 以下是JNI接口定义
	// ////////////////////////////////////////////////////

	private static native boolean nativeInit(int desiredMemorySize,
			int maxResultNumber, int searchRange, Listener bus_holder);

	private static native void nativeCleanup();

	private static native void nativeSetMode(int mode);

	private static native int nativeGetMode();

	private static native void nativeSetHost(String host);

	private static native void nativeSetWmrId(int wmrId);

	private static native int nativeGetWmrId();

	private static native void nativeQueryBusLinesByKeyword(String keyword,
			int maxResultSize, boolean fuzzyMatch);

	private static native void nativeQueryBusLinesByPosition(int x, int y,
			int maxResultSize);

	private static native void nativeQueryBusLinesByStation(String id,
			int maxResultSize);

	private static native void nativeQueryBusLineDetail(String id);

	private static native void nativeQueryStationsByKeyword(String keyword,
			int maxResultSize, boolean fuzzyMatch);

	private static native void nativeQueryStationsByPosition(int x, int y,
			int maxResultSize);

	private static native void nativeQuerySubwayEntrances(String station);

	private static native void nativeQueryBusRoutes(int startX, int startY,
			int endX, int endY, int shift, int userOption);

	private static native void nativeQueryBusRoutesWalkOnly(int startX,
			int startY, int endX, int endY, int shift, int userOption);

	private static native void nativeCancel();

	private static native int nativeGetResultNumber();

	/**
	 * Called with a start index and a count; the single, start-count and begin-end getters all
	 * funnel into it.
	 */
	private static native BusLine[] nativeGetResultAsBusLine(int start,
			int number);

	private static native BusStation[] nativeGetResultAsBusStation(int start,
			int number);

	private static native BusRoute[] nativeGetResultAsBusRoute(int start,
			int number);

	private static native SubwayEntrance[] nativeGetResultAsSubwayEntrance(
			int start, int number);

}

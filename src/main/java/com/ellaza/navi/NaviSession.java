/*
 * Wraps a native navigation engine in one process-wide session that covers route planning,
 * guidance, simulated driving, GPS input and voice roles. The session state lives in static
 * fields, so getInstance hands out a single object whose usable life runs from init to cleanup.
 * Most public methods first check mInited and call NativeEnv.enforceMainThread. They then forward
 * to a static native method, to GpsTracker or to TTSManager, and return a fixed fallback value
 * when the session is not initialized. init needs NativeEnv ready and sets up GpsTracker,
 * WorldManager and then the native core; cleanup undoes these in reverse order. A few calls that
 * change or read the active route, or that start or stop simulation, run while holding
 * NativeEnv.SyncObject.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Point;
import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationManager;

import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.MapbarGpsSatellite;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.mapdal.WorldManager;

import java.util.ArrayList;

/**
 * 导航会话。
 *
 * <p>
 * 本类对象一般用客户端只创建和释放一个，其中封装了完整的基于MapSession的导航功能，包括线路规划、路径导航、模拟导航。
 * </p>
 * 
 * <p>支持通过EventHandler获取导航过程中产生的数据，
 * 如语音导航信息、起始点信息、视频导航信息等。具体参考{@link Event}</p>
 * 
 * 请务必在主线程持有该对象。
 */
public class NaviSession {
	private static final String TAG = "[NaviSession]";
	/**
	 * Static, so it is shared by every reference to the singleton. init sets it just before
	 * nativeInit and cleanup clears it just before nativeCleanup; nearly every other method uses
	 * it as the gate for whether the native side may be touched.
	 */
	private static boolean mInited = false;
	/**
	 * Non-null only between an init whose params.debugGPSMode was true and the next cleanup. Its
	 * presence forces GpsTracker into core-GPS mode and makes the onLocationChanged and
	 * onSatelliteStatusChanged overloads drop platform data.
	 */
	private static GpsDebugger mGpsDebugger;
	private static TTSManager mTTSManager;
	
    // ////////////////////////////////////////////////////////////////
    // INTERFACES
    //
    // ////////////////////////////////////////////////////////////////
	/**
	 * 导航会话事件处理接口。
	 * <p>
	 * 在NaviSession运行过程中的一些重要事件会通过该接口上报。
	 * </p>
	 */
	public interface EventHandler {
		/**
		 * 导航过程中发生的事件。
		 * 
		 * @param eventId 
		 * 		事件枚举值。
		 * @param data 
		 * 		对应事件的额外数据，具体情况请查看{@link Event}。
		 */
		void onNaviSessionEvent(int eventId, Object data);
	}
	
	// ////////////////////////////////////////////////////////////////
    // CONSTS
    // ////////////////////////////////////////////////////////////////
	/**
	 * 导航会话可以启用的功能模块。
	 */
	public class Module {
		/** 所有模块 */
		public static final int all = 0x03FF;
		/** 因展开视图刷新或移除而引起的图标清除：0x2 */
		public static final int expandViewRemoved = 0x0002;
		/** 路口提示管理器：0x8 */
		public static final int highwayGuide = 0x0008;
		/** 箭头渲染器：0x4 */
		public static final int arrowRenderer = 0x0004;
		/** 摄像头警告器：0x1 */
		public static final int cameraWarning = 0x0001;
		/** 超速警告器：0x10 */
		public static final int speedLimitWarning = 0x0010;
		/** 管理员让语音播放器播放的语音：0x20 */
		public static final int adminSpeaker = 0x0020;
		/** 检测周边路况信息：0x40 */
		public static final int tmcReport = 0x0040;
		/** 上报路况信息：0x80 */
		public static final int tmcCollector = 0x0080;
		/** 车道检测：0x200 */
		public static final int laneDetector = 0x0200;
		
		/**
		 * Bit 0x100 fills the gap between tmcCollector (0x80) and laneDetector (0x200). With it,
		 * all = 0x03FF sets every one of the ten low bits, so passing all also sets this bit.
		 */
		public static final int unused = 0x0100;
	}

	/**
	 * 路线规划方法。
	 */
	public class RouteMethod {
		/** 单次规划：0 */
		public static final int single = 0;
		/** 按规则多次规划(不推荐)：1 */
		public static final int multipleRule = 1;
		/** 更改规划参数多次规划(不推荐)：2 */
		public static final int multipleResult = 2;
	}

	/**
	 * 回避道路类型。
	 */
	public class AvoidRoadType {
		/** 无需回避：0 */
		public static final int none = 0;
		/** 回避收费路段：2 */
		public static final int toll = 0x2;
		/** 回避轮渡：4 */
		public static final int sailingRoute = 0x4;
		/** 回避隧道：8 */
		public static final int tunnel = 0x8;
		/** 回避高速公路：16 */
		public static final int expy = 0x10;
		/** 回避城市快速路：32 */
		public static final int urbanExpy = 0x20;
		/** 回避高架路：64 */
		public static final int elevated = 0x40;
		/** 回避未铺装路面：128 */
		public static final int unpaved = 0x80;
		/** 最大值：-1 */
		public static final int max = -1;
	}

	/**
	 * 避免掉头模式。
	 */
	public class AvoidUTurnMode {
		/** 不启用：0 */
		public static final int disable = 0;
		/** 根据环境自动确定：1 */
		public static final int auto = 1;
		/** 启用：2 */
		public static final int always = 2;
	}

	/**
	 * 车辆行驶方向。
	 */
	public class TrafficDirection {
		/** 右行：0 */
		public static final int rightHand = 0;
		/** 左行：1 */
		public static final int leftHand = 1;
	}

	/**
	 * 导航会话状态。
	 */
	public class Event {
		/** 开始规划路线 */
		public static final int routeStarted = 1;
		/** 开始重新规划路线 */
		public static final int rerouteStarted = 2;
		/** 规划路线成功 */
		public static final int routeComplete = 3;
		/** 重新规划路线成功 */
		public static final int rerouteComplete = 4;
		/** 路径规划失败 */
		public static final int routeFailed = 5;
		/** 路线 重新规划失败 */
		public static final int rerouteFailed = 6;
		/** 到达目的地 */
		public static final int destArrived = 7;
		/** 导航中 */
		public static final int tracking = 8;
		/** 正在规划线路 */
		public static final int routing = 9;
		/** 路径规划被取消 */
		public static final int routeCancelled = 10;
		/** 路线重新规划被取消 */
		public static final int rerouteCancelled = 11;
		/** 进入人工启动（还原地图）模式 */
		public static final int manualStartStateBegin = 12;
		/** 结束人工启动（还原地图）模式 */
		public static final int manualStartStateEnd = 13;
		/** 采用新的路线规划结果 */
		public static final int newRouteTaken = 14;
		/** 需要重新规划路线 */
		public static final int needsReroute = 15;
		/** 模拟导航 开始 */
		public static final int simNaviBegin = 16;
		/** 模拟导航 结束 */
		public static final int simNaviEnd = 17;
		/** 摄像头认证失败，视频导航不可用 */
		public static final int cameraAuthFailed = 18;
		/** 到达途经点，com.ellaza.mapdal.PoiInfo */
		public static final int wayPointArrived = 19;
		/** 导航开始（计算好路径，已经开始导航） */
		public static final int naviBegin = 20;
		/** 语音开始提示 信息：com.ellaza.mapdal.NaviInfo */
		public static final int soundBegin = 21;
		/** 语音提示结束 信息：com.ellaza.mapdal.NaviInfo */
		public static final int soundEnd = 22;
		/** 路况开始报告 信息：com.ellaza.navi.TrafficInfo */
		public static final int newTmcRoute = 23;
		/** unused value */
		public static final int unused = 24;
		/** 引擎内部移除所有路径，不过用户可以从此信号获悉路线已被移除 */
		public static final int routeRemoved = 25;
		/** 上报出错,包含服务器返回的错误信息：字符串 */
		public static final int tmcReportError = 26;
		/** 出现新的箭头信息，箭头信息 */
		public static final int newArrow = 27;
		/** 移除 某个箭头（某个箭头离开面前后），用于删除道路版面变化的信息,com.ellaza.mapdal.NaviInfo */
		public static final int deleteArrow = 28;
		/** 有路况信息信息，数量:int */
		public static final int tmcReportItemsDetected = 29;
		/** 上报路况条目:index，已经上报的个数*/
		public static final int tmcReportItemReported = 30;
		/** 车道信息 :com.ellaza.navi.NaviLaneCollection */
		public static final int newNaviLaneCollection = 31;
		/** 清除车道标示信息  */
		public static final int deleteNaviLaneCollection = 32;
		
		/**
		 * Event ids arrive as the first argument of EventHandler.onNaviSessionEvent. Handlers must
		 * compare against these constants by value, because the numbering is not fully contiguous.
		 */
		public static final int routeTmcUpdated = 33;
		
		/** 离线切换在线失败 */
		public static final int offlineRouteFaildInAutoMode = 34;
		
		public static final int expandViewShowRemoved = 35;
		public static final int expandViewRefreshRemoved = 36;
		public static final int expandViewHideRemoved = 37;
		
		/**
		 * The numbering jumps from 37 to 56 here. Code that treats event ids as a dense range
		 * ending at 37 would never see naviEnded or the ids after it.
		 */
		public static final int naviEnded = 56;
		
		public static final int smoothTracking = 57;
		
		/**
		 * These two ids follow smoothTracking in sequence (58, 59), after the jump to 56 above.
		 */
		public static final int simNaviDistanceReset = 58;
		public static final int simNaviPaused = 59;
	}

	/**
	 * 摄像头数据状态。
	 */
	public class CameraDataState {
		/** 未加载：0 */
		public static final int none = 0;
		/** 加载高级区域摄像头 数据：1 */
		public static final int vip = 1;
		/** 加载普通摄像头 数据：2 */
		public static final int normal = 2;
	}

	/**
	 * 模拟前进可调用的一些请求。
	 */
	public class TmcRequest {
		/** 更新路径上的路况颜色 */
		public static final int routeUpdateColors = 1 << 0;
		/** 上报所有路况条目，形成本地路况条目 */
		public static final int report = 1 << 1;
		/** 查看周边路段的路况信息 */
		public static final int checkReroute = 1 << 2;
		/**
		 * Evaluates to 1 | 4 = 5. The report bit (1 << 1 = 2) is not part of it, so passing all
		 * does not request a report.
		 */
		public static final int all = routeUpdateColors | checkReroute;
	}

	/**
	 * 播报模式。
	 */
	public class NaviStartVoiceMode {
		/** 详细播报 */
		public static final int detailed = 0;
		/** 简洁播报 */
		public static final int brief = 1;
	}

	/**
	 * 引导模式。
	 */
	public class GuidanceMode {
		/**简洁模式*/
		public static final int concise = 0;
		/**标准模式*/
		public static final int standard = 1;
		/**安全模式*/
		public static final int safe = 2;
	}
	
	/**
	 * 上报路况错误类型。
	 */
	public class TmcReportError {
		/** 无错误 */
		public static final int none = 0;
		/** 无法连接网络 */
		public static final int netFailed = 1;
	}
	
    // ////////////////////////////////////////////////////////////////
    // METHODS
    //
    // ////////////////////////////////////////////////////////////////
	private NaviSession() {
	}

	/**
	 * Holder idiom. The JVM initializes this nested class, and so builds the one NaviSession, on
	 * the first getInstance call. Class initialization is serialized by the JVM, so concurrent
	 * first calls still see a single instance.
	 */
	private static class SingletonHolder {
		public static final NaviSession instance = new NaviSession();
	}
	
	/**
	 * Returns the object whether or not init has run. Until init succeeds, every gated method on
	 * it returns its fallback value or does nothing.
	 */
	public static NaviSession getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * 初始化，已经初始化时不做任何事。
	 * @param context 上下文
	 * @param eventhandler 导航会话消息回调接口
	 * @param params 导航会话参数
	 * @throws Exception NativeEnv未初始化
	 */
	public void init(Context context, EventHandler eventhandler, NaviSessionParams params) throws Exception {
		// Checked before the mInited shortcut. A call made while NativeEnv is not initialized
		// therefore throws, even if this session was set up earlier.
		if(NativeEnv.isInited() == false)
			throw new InitializationException("NativeEnv is not initialized, so that NaviSession cann't be initialized!");
		
		// A repeated init returns here. The new eventhandler and params are ignored, so changing
		// modules or debug mode needs cleanup followed by a fresh init.
		if(mInited)
			return;

        // Main-thread enforcement comes after the early return. A redundant init from another
        // thread returns silently instead of being rejected.
        NativeEnv.enforceMainThread();
		
		// The debugger must exist before GpsTracker.init, because the next call decides the
		// tracker's GPS source from whether mGpsDebugger is null.
		if (params.debugGPSMode)
			mGpsDebugger = new GpsDebugger();
		
		// Worked cases. With debugGPSMode true, mGpsDebugger is non-null, so the second argument
		// is true whatever params.useNaviCoreGPS says. With debugGPSMode false,
		// params.useNaviCoreGPS is passed through unchanged.
		GpsTracker.getInstance().init((LocationManager) context.getSystemService(Context.LOCATION_SERVICE),
				mGpsDebugger != null ? true : params.useNaviCoreGPS,
				params.debugGPSMode);
		
		// WorldManager is set up only if nothing else has done it yet. Even so, cleanup tears it
		// down whenever it reports inited, including when it was initialized elsewhere.
		if (WorldManager.getInstance().isInited() == false)
			WorldManager.getInstance().init();
		
		mInited = true;
		// Arguments are positional and must line up with the nativeInit declaration further down:
		// handler, module mask, then eleven booleans in this exact order. The params field
		// speakNavigationHasBegun feeds the parameter named speakNavigationHasBegin. Reordering
		// either list would silently swap settings.
		nativeInit(eventhandler, 
				params.modules, 
				params.autoTakeRoute, 
				params.autoReroute, 
				params.autoRemoveRoute,
				params.allowManualStartMode,
				params.voiceFeedback,
				params.debugGPSMode,
				params.enableEtaLog,
				params.needNavInfoId,
				params.enableOnlineJunctionView,
				params.speakNavigationHasBegun,
				params.needPhysicalRestrictions);
	}
	
	/**
	 * 清理
	 */
	public void cleanup() {
		// Cleanup before init, or a second cleanup, does nothing. This makes it safe to call from
		// teardown paths that may run more than once.
		if(mInited == false)
			return;
        
		NativeEnv.enforceMainThread();
		
		// The flag drops before the native core is torn down. After this point every gated method
		// returns its fallback instead of calling into the engine.
		mInited = false;
		// Teardown runs in the reverse order of init: native core, then WorldManager, then the
		// debugger, and GpsTracker last.
		nativeCleanup();
		
		if(WorldManager.getInstance().isInited())
			WorldManager.getInstance().cleanup();
		
		// Stopping and clearing the debugger makes a later init without debugGPSMode go back to
		// platform location input. The static field would otherwise survive into the next session.
		if (mGpsDebugger != null) {
			mGpsDebugger.stop();
			mGpsDebugger = null;
		}
		GpsTracker.getInstance().cleanup();
	}
	
	/**
	 * 获取NaviSession的初始化状态
	 * @return 是否已经NaviSession初始化
	 */
	public boolean isInited() {
		return mInited;
	}
	
	
	/**
	 * 启用或禁用指定模块的功能。
	 *
	 * @param moduleFlags
	 *            模块枚举值，可以任意组合。
	 * @param enable
	 *            true表示启用，false表示禁用。
	 */
	public void enableModule(int moduleFlags, boolean enable) {
        // Flags may be ORed; for example cameraWarning | speedLimitWarning = 0x11 switches both at
        // once. Before init the call is dropped without any error.
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeEnableModule(moduleFlags, enable);
        }
	}

	/**
	 * 检查指定模块是否已启用，仅在inited时有效。
	 *
	 * @param moduleFlag
	 *            模块枚举值，可以任意组合。
	 * @return 启用返回true，否则返回false。
	 */
	public boolean isModuleEnabled(int moduleFlag) {
        // Before init this reports false for any flag, even flags that the next init would enable.
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeIsModuleEnabled(moduleFlag);
        }
        
        return false;
	}

	/**
	 * 设置启用数据项。
	 * @param preference DataPreference中的枚举值的组合以设置数据项启用状态
	 */
	public void setDataPreference(int preference) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeSetDataPreference(preference);
        }
	}

	/**
	 * 获取当前启用数据项信息。
	 *
	 * @return DataPreference组合值。
	 */
	public int getDataPreference() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeGetDataPreference();
        }
        
        // Before init this returns the fixed value 2 without asking the engine. Callers cannot
        // tell this fallback from a real preference read after init.
        return 2;
	}

	/**
	 * 开始路径规划。
	 * <p>
	 * 如果结果符合plan和routeMethod的指定，监听器能收到{@link Event#routeComplete}
	 * 事件，并且返回一个或多个{@link RouteBase}对象
	 * 。默认情况下该路径会被立刻采用，监听器收到{@link Event#newRouteTaken}
	 * 事件，同时{@link NaviSession#getRoute()}返回一个非空{@link RouteBase}对象。
	 * </p>
	 *
	 * @param plan
	 *            路径规划参数。
	 * @param routeMethod
	 *            路径规划方法。
	 * @note plan必须保证有一个起点和一个终点（没有途径点的情况下），起点和终点位置必须有道路通过，否则会规划失败。
	 */
	public void startRoute(RoutePlan plan, int routeMethod) {
        // Silently ignored before init. After init, plan must be non-null because getRoutePlan is
        // called on it. Only the plan's native handle (a long) crosses into the engine, not the
        // Java object.
        if(mInited == false)
	        return;

        NativeEnv.enforceMainThread();

		nativeStartRoute(plan.getRoutePlan(), routeMethod);
	}

	/**
	 * 取消路径规划。
	 * <p>
	 * 该方法在路径规划完成后调用不起任何作用。
	 * </p>
	 */
	public void cancelRouting() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeCancelRouting();
        }
	}

	/**
	 * 获取当前路径。
	 * @return 当前路径对象，如果不存在返回null。
	 */
	public RouteBase getRoute() {
        if(mInited == false)
            return null;
	        
        NativeEnv.enforceMainThread();

        // The native call yields a wrapper object. A wrapper whose getRouteBase handle is 0 means
        // there is no active route and becomes null here; any nonzero handle is returned as is.
        RouteBase route = nativeGetRoute();
        if(route.getRouteBase() == 0)
        	return null;
        
        return route;
	}
	
	/**
	 * 获取当前路径规划参数。
	 * @return 当前规划参数对象，不存在则为null。
	 */
	public RoutePlan getPlan() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeGetPlan();
        }
        
        return null;
	}

	/**
	 * 使用指定路径进行导航。
	 *
	 * @param route
	 *            指要开始导航的路径，通常为路径规划结果列表中的一个对象。
	 */
	public void takeRoute(RouteBase route) {
        if(mInited == false)
            return;
	        
        NativeEnv.enforceMainThread();

        // Switching the active route happens while holding NativeEnv.SyncObject, so it is
        // serialized with other sections on that lock, such as removeRoute and the simulation
        // start and stop calls. takeRouteQuietly below takes no lock.
        synchronized (NativeEnv.SyncObject) {
			nativeTakeRoute(route.getRouteBase());
		}
	}

	/**
	 * 静默模式使用指定路径进行导航。
	 * 
	 * @param route
	 *            指要开始导航的路径，通常为路径规划结果列表中的一个对象。
	 */
	public void takeRouteQuietly(RouteBase route) {
        if(mInited == false)
            return;
	    
        NativeEnv.enforceMainThread();

        // route must be non-null because its native handle is read directly. Unlike takeRoute,
        // this call is not wrapped in the SyncObject lock.
        nativeTakeRouteQuietly(route.getRouteBase());
	}

	/**
	 * 移除当前路径。
	 * <p>
	 * 监听器会收到{@link Event#routeRemoved}事件。
	 * </p>
	 */
	public void removeRoute() {
        if(mInited == false)
            return;
	    
        NativeEnv.enforceMainThread();

        // Runs under the same SyncObject lock as takeRoute, so a removal and a take cannot
        // interleave on the engine's route state.
        synchronized (NativeEnv.SyncObject) {
			nativeRemoveRoute();
		}
	}

	/**
	 * 检查是否正在进行路径规划。
	 * @return 返回true表示正在规划，否则返回false。
	 */
	public boolean isRouting() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeIsRouting();
        }
        
        return false;
	}

	/**
	 * 获取当前正在得步骤计数。
	 *
	 * @return 当前路径中的步骤序号。
	 */
	public int getStepCounter() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeGetStepCounter();
        }

        return 0;
	}

	/**
	 * 不指定路径规划参数，询问能否恢复导航。
	 * @return true 表示能恢复，否则返回false。
	 */
	public boolean canResumeNavigation() {
        if(mInited) {
            NativeEnv.enforceMainThread();

            // Passes handle 0, which is the same value the overload below sends for a null plan,
            // so the two paths reach the engine in the same way.
            return nativeCanResumeNavigation(0);
        }
        
        return false;
	}

	/**
	 * 询问恢复导航功能。
	 * <p>此接口只是询问，不执行任何动作。
	 *
	 * @param plan 待恢复的路径规划参数，可为null。
	 * @return
	 * 		true 表示能恢复；<p>
	 * 		false 表示不能，具体原因可以通过{@link #getErrorStr getErrorStr}。<p>
	 */
	public boolean canResumeNavigation(RoutePlan plan) {
        if(mInited) {
            NativeEnv.enforceMainThread();

            // A null plan is mapped to handle 0 and a non-null plan to its native handle. Example:
            // canResumeNavigation(null) and canResumeNavigation() make the identical native call.
            return plan == null ?
            		nativeCanResumeNavigation(0) :
            		nativeCanResumeNavigation(plan.getRoutePlan());
        }
        
        return false;
	}

	/**
	 * 恢复导航。
	 */
	public void resumeNavigation() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeResumeNavigation();
        }
	}

	/**
	 * 设置重新规划时优先使用当前方案。
	 * @param preferExisting 
	 * 		重新规划时是否优先使用当前方案。
	 */
	public void setReroutePreferExisting(boolean preferExisting) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeSetReroutePreferExisting(preferExisting);
        }
	}

	/**
	 * 设置避免掉头模式。
	 * @see AvoidUTurnMode
	 */
	public void setAvoidUTurnMode(int avoidUTurnMode) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeSetAvoidUTurnMode(avoidUTurnMode);
        }
	}

	/**
	 * 获取最近错错信息
	 * @return 错误信息
	 */
	public String getErrorStr() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return nativeGetErrorStr();
        }

        // Before init this returns null rather than an empty string, so callers must null-check
        // the result.
        return null;
	}
	
	/**
	 * 判断是否定位
	 * @return true，定位成功，false，定位失败
	 */
	public boolean isPositionFixed() {
		if(mInited) {
			NativeEnv.enforceMainThread();
			return nativeIsPositionFixed();
		}
		
		return false;
	}

	/**
	 * 获取导航信息。
	 * @return 导航需要的信息。
	 */
	public NaviSessionData getNaviData() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			return nativeGetNaviData();
		}

		return null;
	}

	/**
	 * 开始模拟导航。
	 */
	public void startSimulation() {
        if (mInited) {
            NativeEnv.enforceMainThread();

            // Simulation start is serialized on SyncObject, like route take and removal.
            synchronized (NativeEnv.SyncObject) {
                nativeStartSimulation();
            }
        }
	}

    /**
     * 开始模拟导航。
	 * @param   plan
	 * 			路径规划参数
     */
    public void startSimulationWithPlan(RoutePlan plan) {
        if (mInited) {
            NativeEnv.enforceMainThread();
            
            // Unlike startSimulation, this call runs without the lock, and plan must not be null.
            nativeStartSimulationWithPlan(plan.getRoutePlan());
        }
    }

	/**
	 * 结束模拟导航。
	 */
	public void endSimulation() {
        if(mInited) {
            NativeEnv.enforceMainThread();

            // Stopping simulation takes the same lock as starting it, so a start and an end cannot
            // overlap inside the engine.
            synchronized (NativeEnv.SyncObject) {
				nativeEndSimulation();
			}
        }
	}

	/**
	 * 检查是否正在模拟前进。
	 * @return 返回true表示正在模拟前进，否则false。
	 */
	public boolean isInSimulation() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            return nativeIsInSimulation();
        }
        
        return false;
	}

	/**
	 * 暂停模拟导航。
	 */
	public void pauseSimulation() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativePauseSimulation();
        }
	}

	/**
	 * 从暂停中恢复模拟导航。
	 */
	public void resumeSimulation() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeResumeSimulation();
        }
	}

	/**
	 * 检查是否处于暂停状态。
	 * @return 暂停返回true，正常模拟中返回false。
	 */
	public boolean isSimulationPaused() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            return nativeIsSimulationPaused();
        }
        
        return false;
	}

	/**
	 * 设置模拟导航数度的倍率。
	 * @param ratio 速度倍率
	 */
	public void setSimulationSpeed(float ratio) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeSetSimulationSpeed(ratio);
        }
	}

	/**
	 * 获取当前模拟导航的速度倍率。
	 * @return 速度倍率
	 */
	public float getSimulationSpeed() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            return nativeGetSimulationSpeed();
        }
        
        // Before init this returns 0, a ratio that is not the engine's answer.
        return 0;
	}

	/**
	 * 启用或禁用循环模拟导航
	 * @param enable 启用为true，禁用为false
	 */
	public void enableRepeatSimulation(boolean enable) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeEnableRepeatSimulation(enable);
        }
	}

	/**
	 *  检查是否启用了循环模拟导航。
	 * @return 启用Repeat模式返回true，禁用返回false。
	 */
	public boolean isRepeatSimulationEnabled() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            return nativeIsRepeatSimulationEnabled();
        }
        
        return false;
	}

	/**
	 * 设置模拟导航进度变化（更新）的时间间隔
	 * @param newInterval 时间间隔,单位为：ms
	 */
	public void setSimulationInterval(int newInterval) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeSetSimulationInterval(newInterval);
        }
	}

	/**
	 * 开始路线预览
	 */
	public void startRouteOverview() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeStartRouteOverview();
        }
	}

	/**
	 * 结束路线预览
	 */
	public void endRouteOverview() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeEndRouteOverview();
        }
	}

	/**
	 * 暂停导航
	 */
	public void pauseNavi() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativePauseNavi();
        }
	}

	/**
	 * 恢复暂停的导航
	 */
	public void resumeNavi() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeResumeNavi();
        }
	}

	/**
	 * 导航是否处于暂停状态
	 * @return 暂停状态时为true，否则为false
	 */
	public boolean isNaviPaused() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            return nativeIsNaviPaused();
        }
        
        return false;
	}

	/**
	 * 查询是否处于人工启动状态
	 * @return 处于人工启动状态时返回true，否则返回false
	 */
	public boolean isInManualStartState() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            return nativeIsInManualStartState();
        }
        
        return false;
	}

	/**
	 * 结束人工启动(还原地图)模式
	 */
	public void endManeualStartState() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeEndManeualStartState();
        }
	}

	/**
	 * 设置开始导航时的播报语音
	 * @param mode 播报模式
	 */
	public void setNaviStartVoiceMode(int mode) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeSetNaviStartVoiceMode(mode);
        }
	}

	/**
	 * 获取开始导航时的播报语音
	 * @return 开始导航时使用的语音播报模式
	 */
	public int getNaviStartVoiceMode() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			return nativeGetNaviStartVoiceMode();
		}
		
		// Before init this returns NaviStartVoiceMode.brief (1) rather than querying the engine.
		return NaviStartVoiceMode.brief;
	}

	/**
	 * 尝试在指定位置和方向上抓取路段
	 * @param pt 位置点
	 * @param course 方向
	 * @return true(有路可选)，false(无路可选)
	 */
	public boolean tryGrabSegments(Point pt, short course) {
        if(mInited) {
            NativeEnv.enforceMainThread();

            // pt.x and pt.y are sent as the native lon and lat integers, so the Point must already
            // hold coordinates in the engine's integer units. pt must be non-null.
            synchronized (NativeEnv.SyncObject) {
				return nativeTryGrabSegments(pt.x, pt.y, course);
			}
        }

        return false;
	}
	
	/**
	 * Asks the engine, under SyncObject, for segment information at pt (x as lon, y as lat) with
	 * the given course. It returns null in two cases: before init, or when the engine's result has
	 * valid set to false. Any other result is returned unchanged, so a non-null return always
	 * carries valid == true.
	 */
	public SegmentGrabInfo grabSegment(Point pt, short course) {
		if (mInited) {
			NativeEnv.enforceMainThread();

			SegmentGrabInfo segGrabInfo;
			synchronized (NativeEnv.SyncObject) {
				segGrabInfo = nativeGrabSegment(pt.x, pt.y, course);
			}

			if (!segGrabInfo.valid)
				segGrabInfo = null;
			
			return segGrabInfo;
		}

		return null;
	}

	/**
	 * 设置路线规划请求地址
	 * @param shortestTimeUrlBasePathList 路线规划请求地址
	 */
	public void setRouteUrlBase(String shortestTimeUrlBasePathList) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            // The string is passed through unchanged. This setter has no matching getter in this
            // class, unlike setRouteTmcUrlBase.
            nativeSetRouteUrlBase(shortestTimeUrlBasePathList);
        }
	}
	
	/**
	 * 设置路况请求地址
	 * @param urlBase 路况请求的基本URL
	 */
	public void setRouteTmcUrlBase(String urlBase) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeSetRouteTmcUrlBase(urlBase);
        }
	}
	
	/**
	 * 获取路况请求地址
	 */
	public String getRouteTmcUrlBase() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            return nativeGetRouteTmcUrlBase();
        }
        
        // Returns null before init, which also happens if the engine has no URL set, so null alone
        // does not show whether init has run.
        return null;
	}

	/**
	 * 设置导航路况服务请求基本URL。
	 *
	 * @param urlBase
	 *            URL链接地址
	 */
	public void setNav2TmcUrlBase(String urlBase) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeSetNav2TmcUrlBase(urlBase);
        }
	}
	
	/**
	 * 设置引导模式。
	 * @param mode 引导模式
	 * @see GuidanceMode
	 */
	public void setGuidanceMode(int mode) {
		if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeSetGuidanceMode(mode);
        }
	}

	/**
	 * 是否允许播放语音。
	 * @param enable true或false
	 */
	public void enableSound(boolean enable) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeEnableSound(enable);
        }
	}

	/**
	 * 查询是否允许播放导航语音。
	 * @return 是否允许播放导航语音
	 */
	public boolean isSoundEnabled() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            return nativeIsSoundEnabled();
        }
        
        return false;
	}

	/**
	 * 是否启用离线摄像头数据。
	 * @param enable 启用
	 */
	public void enableOfflineCameraData(boolean enable) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            nativeEnableOfflineCameraData(enable);
        }
	}
	
	/**
	 * 成功获得当前位置，GPS调试模式下忽略
	 * @param location Android的Location类
	 */
	public void onLocationChanged(Location location) {
		// This method does not enforce the main thread. While a GPS debugger exists, live fixes
		// are dropped so that they never reach GpsTracker.
		if(mInited) {
			if(mGpsDebugger == null) 
				GpsTracker.getInstance().onLocationChanged(location);
		}
	}
	
	/**
	 * 卫星状态发生变化，GPS调试模式下忽略
	 * @param iter 卫星列表
	 */
	public void onSatelliteStatusChanged(Iterable<GpsSatellite> iter) {
		if(mInited) {
			// Same gating as onLocationChanged: platform satellite data is forwarded to GpsTracker
			// only when initialized and not in GPS debug mode.
			if(mGpsDebugger == null) 
				GpsTracker.getInstance().onSatelliteStatusChanged(iter);
		}
	}

	/**
	 * Overload for the library's own satellite type, with the same init and debug-mode gating. Its
	 * parameter erases to ArrayList and the other overload's to Iterable, which is what lets both
	 * exist side by side.
	 */
	public void onSatelliteStatusChanged(ArrayList<MapbarGpsSatellite> iter) {
		if(mInited) {
			if(mGpsDebugger == null) {
				GpsTracker.getInstance().onSatelliteStatusChanged(iter);
			}
		}
		
	}

	
	/**
	 * 是否启用GPS。
	 * @param enable true或false
	 */
	public void enableGps(boolean enable) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            // GPS switching is handled by GpsTracker, not by the native core, so it works only
            // because init set up the tracker first.
            GpsTracker.getInstance().enableGps(enable);
		}
	}
	
	/**
	 * 检查GPS是否已启用。
	 * @return 启用返回true，禁用返回false。
	 */
	public boolean isGpsEnabled() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return GpsTracker.getInstance().isGpsEnabled();
        }
        
        return false;
	}
	
	/**
	 * 是否启用GPS点速度为0时的处理策略。
	 * @param enable true，启用
	 */
	public void enableGpsSpeedZeroPolicy(boolean enable) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            // Delegates to GpsTracker. Like the other GPS settings, it is ignored before init and
            // is not remembered for a later init.
            GpsTracker.getInstance().enableSpeedZeroPolicy(enable);
		}
	}
	
	/**
	 * 检查是否启用了GPS点速度为0时的处理策略。
	 * @return 启用返回true
	 */
	public boolean isGpsSpeedZeroPolicyEnabled() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            return GpsTracker.getInstance().isSpeedZeroPolicyEnabled();
		}
        
        return false;
	}

	/**
	 * 设置GPS信号丢失的延迟时间。
	 * @param miliseconds 延时时长，单位（毫秒）
	 */
	public void setSignalLostDelay(int miliseconds) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            // Forwarded unchanged in milliseconds to GpsTracker. No range check is done here, so
            // zero or negative values reach the tracker as given.
            GpsTracker.getInstance().setSignalLostDelay(miliseconds);
		}
	}
	
	/**
	 * 是否对GPS采用经验精度值。
	 * @param isUse true或false
	 */
	public void useExperienceAccuracyForGps(boolean isUse) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            GpsTracker.getInstance().useExperienceAccuracy(isUse);
		}
	}
	
	/**
	 * 检查是否启用了经验精度值。
	 * @return 启用为true
	 */
	public boolean isUsingExperienceAccuracyForGps() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            return GpsTracker.getInstance().isUsingExperienceAccuracy();
		}
        
        return false;
	}

    // //////////////////////////////////////
    // GPS DEBUGGER
    //
    // //////////////////////////////////////
	
	/** 当前GPS模式是否为调试模式，这是创建NaviSession时设定，不可动态修改。 */ 
	public boolean GPSIsInDebugMode() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // Reflects the debugGPSMode passed to the last successful init. It cannot be switched
            // without cleanup and a new init, and it reports false before init.
            return mGpsDebugger != null;
        }
        
        return false;
	}
	
	/** 载入指定GPS数据文件到调试器中 */
	public boolean GPSDebuggerLoad(String filepath) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            // Returns false both before init and when no debugger exists, so a false result does
            // not by itself mean the file failed to load.
            return mGpsDebugger != null ? mGpsDebugger.load(filepath) : false;
		}
        
        return false;
	}
	
	/** 获取GPS调试器的数据帧数量 */
	public int GPSDebuggerGetFrameNumber() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            // Reports 0 frames before init or without a debugger. Indices passed to
            // GPSDebuggerSetFrameByIndex are meaningful only after a successful GPSDebuggerLoad.
            return mGpsDebugger != null ? mGpsDebugger.getFrameNumber() : 0;
		}
        
        return 0;
	}
	
	/** 设置当前GPS数据帧 */
	public void GPSDebuggerSetFrameByIndex(int index) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            // Like the other debugger controls, this is a silent no-op when GPS debug mode was not
            // chosen at init.
            if(mGpsDebugger != null)
            	mGpsDebugger.setFrameByIndex(index);
		}
	}
	
	/** 开始播放GPS调试数据 */
	public void GPSDebuggerPlay() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            if(mGpsDebugger != null)
            	mGpsDebugger.play();
		}
	}
	
	/** 暂停GPS数据调试器 */
	public void GPSDebuggerPause() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            if(mGpsDebugger != null)
            	mGpsDebugger.pause();
		}
	}
	
	/** 停止GPS数据调试器 */
	public void GPSDebuggerStop() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            if(mGpsDebugger != null)
            	mGpsDebugger.stop();
		}
	}
	
	/** 设置GPS调试器的播放速度 */
	public void GPSDebuggerSetSpeed(int speed)  {
        if(mInited) {
            NativeEnv.enforceMainThread();
            
            if(mGpsDebugger != null) 
            	mGpsDebugger.setSpeed(speed);
		}
	}

	
	/**
	 * Lists voice roles through the static TTSManager. Before init it returns null, not an empty
	 * array.
	 */
	public TTSRoleDescription[] TTSEnumRoles() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return TTSManager.enumTTSRoles();
		}
        
        return null;
	}
	
	/**
	 * Reads the current voice role from TTSManager, returning null before init.
	 */
	public TTSRoleDescription TTSGetRole() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            return TTSManager.getRole();
		}
        
        return null;
	}
	
	/**
	 * Toggles the engine's van guidance flag. This method skips NativeEnv.enforceMainThread,
	 * unlike most setters here, and is ignored before init.
	 */
	public void enableVanGuide(boolean enable) {
		if (mInited)
			nativeEnableVanGuide(enable);
    }

	/**
	 * Reports false before init, without checking the thread.
	 */
	public boolean isVanGuideEnabled() {
		return mInited ? nativeIsVanGuideEnabled() : false;
	}

	/**
	 * Static, unlike the other accessors, so it can be called without getInstance. It still
	 * depends on the static mInited flag and returns null before init.
	 */
	public static RestrictionInfo[] getVehicleRestrictions() {
		if (mInited)
			return nativeGetVehicleRestriction();

		return null;
	}
	
	/**
	 * Delegates to the static TTSManager. The role chosen here can be read back with TTSGetRole
	 * and undone with TTSResetRole.
	 */
	public void TTSSetRole(TTSRoleDescription role) {
        if(mInited) {
            NativeEnv.enforceMainThread();
            TTSManager.setRole(role);
		}
	}
	
	public void TTSResetRole() {
        if(mInited) {
            NativeEnv.enforceMainThread();
            TTSManager.resetRole();
		}
	}
	
	/**
	 * Sets both TTS delays in sequence: first the one before playback, then the one after. It
	 * skips the main-thread check, and both values are dropped before init.
	 */
	public void TTSSetDelayedDuration(long durationBeforePlayTTS, long durationAfterPlayTTS) {
        if(mInited) {
            TTSManager.setDelayedDurationBeforePlayTTS(durationBeforePlayTTS);
            TTSManager.setDelayedDurationAfterPlayTTS(durationAfterPlayTTS);
		}
	}

	// ////////////////////////////////////////////////////////////////
    // NATIVE METHODS
    //
    // ////////////////////////////////////////////////////////////////
	private static native void nativeInit(EventHandler eventhandler, int modules, boolean autoTakeRoute, boolean autoReroute, boolean autoRemoveRoute,
			boolean allowManualStartMode, boolean voiceFeedback, boolean debugGPSMode, boolean enableEtaLog, boolean needNavInfoId,
			boolean enableOnlineJunctionView, boolean speakNavigationHasBegin, boolean needPhysicalRestrictions);
	private static native void nativeCleanup();
	private static native void nativeEnableModule(int moduleFlags, boolean enable);
	private static native boolean nativeIsModuleEnabled(int moduleFlags);
	private static native void nativeSetDataPreference(int preference);
	private static native int nativeGetDataPreference();
	/**
	 * Plans and routes cross into the engine as long handles taken from RoutePlan.getRoutePlan and
	 * RouteBase.getRouteBase. A handle of 0 is used for "no plan" and, on the way back, for "no
	 * route".
	 */
	private static native void nativeStartRoute(long plan, int routeMethod);
	private static native void nativeCancelRouting();
	private static native RouteBase nativeGetRoute();
	private static native RoutePlan nativeGetPlan();
	private static native void nativeTakeRoute(long route);
	private static native void nativeTakeRouteQuietly(long route);
	private static native void nativeRemoveRoute();
	private static native boolean nativeIsRouting();
	private static native int nativeGetStepCounter();
	private static native boolean nativeCanResumeNavigation(long plan);
	private static native void nativeResumeNavigation();
	private static native void nativeSetReroutePreferExisting(boolean reroutePreferExisting);
	private static native void nativeSetAvoidUTurnMode(int avoidUTurnMode);
	private static native String nativeGetErrorStr();
	private static native boolean nativeIsPositionFixed();
	private static native NaviSessionData nativeGetNaviData();
	private static native void nativeStartSimulation();
	private static native void nativeStartSimulationWithPlan(long plan);
	private static native void nativeEndSimulation();
	private static native boolean nativeIsInSimulation();
	private static native void nativePauseSimulation();
	private static native void nativeResumeSimulation();
	private static native boolean nativeIsSimulationPaused();
	private static native void nativeSetSimulationSpeed(float speedScale);
	private static native float nativeGetSimulationSpeed();
	private static native void nativeEnableRepeatSimulation(boolean enableRepeat);
	private static native boolean nativeIsRepeatSimulationEnabled();
	private static native void nativeSetSimulationInterval(int milliseconds);
	private static native void nativeStartRouteOverview();
	private static native void nativeEndRouteOverview();	
	private static native void nativePauseNavi();
	private static native void nativeResumeNavi();
	private static native boolean nativeIsNaviPaused();
	private static native boolean nativeIsInManualStartState();
	private static native void nativeEndManeualStartState();
	private static native void nativeSetNaviStartVoiceMode(int naviStartVoiceMode);
	private static native int nativeGetNaviStartVoiceMode();
	/**
	 * The lon and lat parameters receive Point.x and Point.y from tryGrabSegments and grabSegment,
	 * together with a short course value.
	 */
	private static native boolean nativeTryGrabSegments(int lon, int lat, short course);
	private static native SegmentGrabInfo nativeGrabSegment(int lon, int lat, short course);
	private static native void nativeSetRouteUrlBase(String urlBase);
	private static native void nativeSetRouteTmcUrlBase(String urlBase);
	private static native String nativeGetRouteTmcUrlBase();
	private static native void nativeSetNav2TmcUrlBase(String urlBase);
	private static native void nativeSetGuidanceMode(int mode);
	private static native void nativeEnableSound(boolean enable);
	private static native boolean nativeIsSoundEnabled();
	private static native void nativeEnableVanGuide(boolean enable);
	private static native boolean nativeIsVanGuideEnabled();
	private static native void nativeEnableOfflineCameraData(boolean enable);
	private static native RestrictionInfo[] nativeGetVehicleRestriction();
}

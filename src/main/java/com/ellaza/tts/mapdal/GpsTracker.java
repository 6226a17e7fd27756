/*
 * Public singleton facade over GPSManager and the native tracker, where each method checks the
 * class-wide mInited flag and before init returns false, 0 or null, or does nothing. init needs
 * NativeEnv to be ready, sets up GPSManager with the given switches and then the native tracker;
 * cleanup reverses this. Location and satellite data come from GPSManager's own listeners or are
 * forwarded through onLocationChanged and onSatelliteStatusChanged, while position queries,
 * logging, switch choice and event listeners go to native code.
 */
package com.ellaza.tts.mapdal;

import android.location.GpsSatellite;
import android.location.Location;

import java.util.ArrayList;

/**
 * GPS跟踪器类，用于获取GPS信号数据。<br>
 * 函数接口调用顺序：
 * <ol>
 * <li> 调用init() - 初始化本模块
 * <li> 给本模块注册GPS事件监听器
 * <li> 如果使用Android内部GPS，调用onLocationChanged()和onSatelliteStatusChanged()
 * <li> 如果使用外部GPS，无需调用onLocationChanged()和onSatelliteStatusChanged()
 * <li> 调用enableGps()函数启动GPS
 * <li> 如果需要，调用startLogging()启动记录车辆日志
 * <li> 如果需要，调用stopLogging()停止记录车辆日志
 * <li> 如果需要，调用getSwitchChoice()获取当前位置的道路选择信息 
 * <li> 调用enableGps()停止GPS
 * <li> 调用cleanup()销毁本模块
 * </ol>
 */
public final class GpsTracker {

	/**
	 * GPS事件
	 */
	public class GPSEvent {
		/**
		 * GPS连接上。
		 */
		public static final int connected = 0;

		/**
		 * GPS连接断开
		 */
		public static final int disconnected = 1;

		/**
		 * GPS信息更新
		 */
		public static final int infoupdated = 2;

		/**
		 * 车辆道路选择开始
		 */
		public static final int switchBegin = 5;

		/**
		 * 车辆道路选择结束
		 */
		public static final int switchEnd = 6;
	}

	/**
	 * 车辆道路选择信息<br>
	 * 侧路：行驶在侧路 主路：行驶在主路 上桥：行驶在上桥 下桥：行驶在下桥
	 */
	public class SwitchChoice {
		/**
		 * 0 is also what getSwitchChoice returns before init.
		 */
		public static final int none = 0;

		public static final int mainRoad = 1;

		public static final int sideRoad = 2;

		public static final int upBridge = 3;

		public static final int downBridge = 4;
	}

	/**
	 * GPS事件监听器接口<br>
	 * 要监听GPS事件，需调用registerGpsTrackerListener()函数
	 */
	public interface GPSEventHandler {
		/**
		 * 发生了GPS事件.
		 * 
		 * @param event
		 *            事件, 请参见{@link GPSEvent}.
		 * @param msg
		 *            事件内容
		 * 
		 */
		public void onGPSEvent(int event, Object msg);
	}

	/**
	 * Set only after both GPSManager and native init have run.
	 */
	private static boolean mInited = false;
	private static boolean mUseJNaviCoreImp = false;
	private static final String TAG = "[GpsTracker]";
	
	/**
	 * The holder class creates the single instance lazily, on the first getInstance call.
	 */
	private static class SingletonHolder {  
        public static final GpsTracker instance = new GpsTracker();
    }
    
    public static GpsTracker getInstance() {
		return SingletonHolder.instance;
	}
    
    private GpsTracker() {}

	/**
	 * 查看GPS是否可用。
	 * 
	 * @return 可用的话返回true，否则返回false。
	 */
	public boolean isGpsProviderEnabled() {
		// Parsed as (mInited && mUseJNaviCoreImp) ? ..., so without the JNaviCore switch this is
		// false whatever the device state.
		return mInited && mUseJNaviCoreImp ? GPSManager.isEnabled() : false;
	}

	/**
	 * 查看GPS是否打开。
	 * 
	 * @return 打开了的话返回true，否则返回false。
	 */
	public boolean isGpsEnabled() {
		return mInited ? GPSManager.isOpened() : false;
	}

	/**
	 * 启停GPS。
	 * 
	 * @param onOff
	 *            onOff为true表示打开GPS，否则为停止GPS。
	 * @see #isGpsEnabled()
	 */
	public void enableGps(boolean onOff) {
		// GPSManager.open and close check their own open state, so repeated calls do not register
		// listeners twice.
		if (mInited) {
			if (onOff) {
				GPSManager.open();
			} else {
				GPSManager.close();
			}
		}
	}

	public void enableSpeedZeroPolicy(boolean enabled) {
		if (mInited)
			GPSManager.enableSpeedZeroPolicy(enabled);
	}

	public boolean isSpeedZeroPolicyEnabled() {
		return mInited ? GPSManager.isSpeedZeroPolicyEnabled() : false;
	}

	// 设置信号丢失的延迟时间（单位：毫秒）
	// 如果gps不用于定位，可以设置一个很小的值，如：该值小于或等于500，当GPS信号丢失时可以尽快的通知上层；
	// 如果GPS是用于定位的，当进入某些环境时，希望能避免频繁的信号丢失，可设置该值为5000，当5秒钟内没有数据时才会去通知上层
	public void setSignalLostDelay(int millis) {
		if (mInited)
			GPSManager.setSignalLostDelay(millis);
	}

	public void init(android.location.LocationManager locationManager, boolean useJNaviCoreImp, boolean useGpsLog,
			int installLogCode) throws Exception {
		// Throws before any state changes; after a successful init, later calls do nothing, so new
		// switches are ignored until cleanup.
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that GpsTracker cann't be initialized!");
		}
		if (!mInited) {
			GPSManager.init(locationManager);
			mUseJNaviCoreImp = useJNaviCoreImp;
			GPSManager.useJNaviCoreImp(mUseJNaviCoreImp);
			// useGpsLog is called only when true, and the flag also goes to nativeInit.
			if (useGpsLog)
				GPSManager.useGpsLog(true);
			nativeInit(useGpsLog, installLogCode);
			mInited = true;
		}
	}

	public void useExperienceAccuracy(boolean use) {
		if (mInited)
			GPSManager.useExperienceAccuracy(use);
	}

	public boolean isUsingExperienceAccuracy() {
		return mInited ? GPSManager.isUsingExperienceAccuracy() : false;
	}

	public void cleanup() {
		if (mInited) {
			// Cleared first, so calls made from here on return their defaults.
			mInited = false;
			nativeCleanup();
			GPSManager.cleanup();
		}
	}

	private native static void nativeInit(boolean installLog, int installLogCode);

	private native static void nativeCleanup();

	public boolean startLogging(String fileName) {
		return mInited ? nativeStartLogging(fileName) : false;
	}

	public boolean stopLogging() {
		return mInited ? nativeStopLogging() : false;
	}

	
	

	private native static boolean nativeStartLogging(String fileName);

	private native static boolean nativeStopLogging();

	/**
	 * sw is passed to native code as is; the SwitchChoice constants give its values.
	 */
	public boolean setSwitchChoice(int sw) {
		return mInited ? nativeSetSwitchChoice(sw) : false;
	}

	public int getSwitchChoice() {
		return mInited ? nativeGetSwtichChoice() : 0;
	}

	private native static boolean nativeSetSwitchChoice(int sw);

	private native static int nativeGetSwtichChoice();

	public void registerGpsTrackerListener(GPSEventHandler handler, Object obj) {
		// The handler and obj are handed to native code.
		if (mInited)
			nativeRegisterGpsTrackerListener(handler, obj);
	}

	public void unregisterGpsTrackerListener() {
		if (mInited)
			nativeUnregisterGpsTrackerListener();
	}

	private native static void nativeRegisterGpsTrackerListener(
			GPSEventHandler handler, Object obj);

	private native static void nativeUnregisterGpsTrackerListener();

	/**
	 * 调用Android内部GPS时，通知函数。<br>
	 * 此函数参数见Android手册。
	 */
	public void onLocationChanged(Location loc) {
		// Needed when the JNaviCore switch is off, since GPSManager then registers no Android
		// listeners.
		if (mInited)
			GPSManager.updateGPSInfo(loc);
	}

	/**
	 * 调用Android内部GPS时，通知函数。<br>
	 * 此函数参数见Android手册。
	 */
	public void onSatelliteStatusChanged(Iterable<GpsSatellite> gsss) {
		if (mInited)
			GPSManager.updateSatelliteStatus(gsss);
	}

	public void onSatelliteStatusChanged(ArrayList<MapbarGpsSatellite> gsss) {
		if (mInited)
			GPSManager.updateSatelliteStatus(gsss);
	}

	/**
	 * 获取Android内部GPS当前位置信息：经度，纬度，高度，等等。
	 * 
	 * @return 请参见{@link MapbarGpsInfo}。
	 */
	public MapbarGpsInfo getGpsInfo() {
		// Returns the native side's record, not GPSManager's shared one.
		return mInited ? nativeGetGpsInfo() : null;
	}

	private static native MapbarGpsInfo nativeGetGpsInfo();

}

/*
 * Public singleton facade over GPSManager and a native tracker. init must succeed first: it
 * requires NativeEnv to be initialised, then sets up GPSManager with the location manager and mode
 * flags, and then the native side. Until then most methods do nothing or return false, 0 or null.
 * Location and satellite updates from the app go to GPSManager, engine on and off go to its open
 * and close, and logging, road-switch choice, listeners and the current info go to native methods.
 * All state is static, so every instance reference shares it.
 */
package com.ellaza.mapdal;

import android.location.GpsSatellite;
import android.location.Location;

import java.util.ArrayList;

public final class GpsTracker {
	private static final String TAG                               = "[GpsTracker]"; //$NON-NLS-1$
	
	/**
	 * Static and shared by the singleton; set only after GPSManager and the native side were
	 * initialised, and cleared first in cleanup.
	 */
	private static boolean      mInited                           = false;
	private static boolean      mUseJNaviCoreImp                   = false;
	
	/**
	 * Named int codes for GPS events; values 3 and 4 have no name here.
	 */
	public class GPSEvent {
		public static final int connected                         = 0;
		public static final int disconnected                      = 1;
		public static final int infoupdated                       = 2;
		public static final int switchBegin                       = 5;
		public static final int switchEnd                         = 6;
	}
	
	/**
	 * Named values for the road-switch choice; getSwitchChoice returns 0, which is none, before
	 * init.
	 */
	public class SwitchChoice {
		public static final int none                              = 0;
		public static final int mainRoad                          = 1;
		public static final int sideRoad                          = 2;
		public static final int upBridge                          = 3;
		public static final int downBridge                        = 4;
	}
	
	public interface GPSEventHandler {
		void onGPSEvent(int evtType, Object evtObj);
	}
	
	private GpsTracker() {
	}
	
	/**
	 * The instance is created once, when the JVM initialises this holder class on the first
	 * getInstance call.
	 */
	private static class SingletonHolder {
		public static final GpsTracker instance = new GpsTracker();
	}

	public static GpsTracker getInstance() {
		return SingletonHolder.instance;
	}
	
	@SuppressWarnings("nls")
	public void init(final android.location.LocationManager locationManager, final boolean useJNaviCoreImp, final boolean usingLog) throws Exception {
		// Throws before touching any state if the native environment is not ready, so a later call
		// can still succeed.
		if(!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that GpsTracker cann't be initialized!");
		}
		
		// Repeated calls after success are ignored, flags included. GPSManager.init keeps nothing
		// for a null location manager, while this class still marks itself initialised.
		if(!mInited) {
			GPSManager.init(locationManager);
			mUseJNaviCoreImp = useJNaviCoreImp;
			GPSManager.useJNaviCoreImp(mUseJNaviCoreImp);
			
			// Log mode is only switched on here, never off, so an earlier enableGpsDebugMode(true)
			// stays in effect.
			if(usingLog) {
				GPSManager.useGpsLog(true);
			}
			
			nativeInit(usingLog);
			mInited = true;
		}
	}
	
	public void cleanup() {
		if(mInited) {
			// The flag is cleared before native and GPSManager cleanup, which run in the reverse
			// order of init, so other methods stop forwarding at once.
			mInited = false;
			nativeCleanup();
			GPSManager.cleanup();
		}
	}

	// source point data logging
	public boolean startLogging(String path) {
		if(mInited) {
			return nativeStartLogging(path);
		}
		return false;
	}
	
	public boolean stopLogging() {
		if(mInited) {
			return nativeStopLogging();
		}
		return false;
	}
	
	// main road and side road switching 
	public boolean setSwitchChoice(int c) {
		if(mInited) {
			return nativeSetSwitchChoice(c);
		}
		return false;
	}
	public int getSwitchChoice() {
		if(mInited) {
			return nativeGetSwtichChoice();
		}
		return 0;
	}
	
	// switching callbak
	public void registerGpsTrackerListener(GPSEventHandler gpsTrackerListener, Object tag) {
		if(mInited) {
			nativeRegisterGpsTrackerListener(gpsTrackerListener, tag);
		}
	}
	public void unregisterGpsTrackerListener() {
		if(mInited) {
			nativeUnregisterGpsTrackerListener();
		}
	}
	
	// GPS status listener
	public boolean isGpsProviderEnabled() {
		// Also checks the implementation flag, giving false without asking the location manager
		// when it is off.
		if(mInited && mUseJNaviCoreImp) {
			return GPSManager.isEnabled();
		}
		return false;
	}
	public void onLocationChanged(Location location) {
		if(mInited) {
			// Outside fixes take the same path as those from GPSManager's own listener, which
			// matters in log mode where no listener is registered.
			GPSManager.updateGPSInfo(location);
		}
	}
	public void onSatelliteStatusChanged(Iterable<GpsSatellite> sat) {
		if(mInited) {
			GPSManager.updateSatelliteStatus(sat);
		}
	}
	
	public void onSatelliteStatusChanged(ArrayList<MapbarGpsSatellite> sat) {
		if(mInited) {
			GPSManager.updateSatelliteStatus(sat);
		}
	}
	
	// engine GPS control
	public void enableGps(boolean enable) {
		if(mInited) {
			if(enable) {
				// Enabling starts GPSManager's listeners and watchdog and disabling stops them;
				// GPSManager ignores a repeated open and a close when not open.
				GPSManager.open();
			} else {
				GPSManager.close();
			}
		}
	}
	public boolean isGpsEnabled() {
		if(mInited) {
			return GPSManager.isOpened();
		}
		return false;
	}
	
	public void enableSpeedZeroPolicy(boolean enable){
		if(mInited){
			GPSManager.enableSpeedZeroPolicy(enable);
		}
	}
	
	public boolean isSpeedZeroPolicyEnabled() {
		return mInited? GPSManager.isSpeedZeroPolicyEnabled():false ;
	}
	
	
	public void setSignalLostDelay(int delayInMS) {
		if(mInited) {
			GPSManager.setSignalLostDelay(delayInMS);
		}
	}
	
	// esxperience-based accuracy
	public void useExperienceAccuracy(boolean useExpAcc) {
		if(mInited) {
			GPSManager.useExperienceAccuracy(useExpAcc);
		}
	}
	
	public boolean isUsingExperienceAccuracy() {
		if(mInited) {
			return GPSManager.isUsingExperienceAccuracy();
		}
		return false;
	}
	
	// info for now
	public MapbarGpsInfo getGpsInfo() {
		if(mInited) {
			// Returns the native side's info, not the object that GPSManager fills.
			return nativeGetGpsInfo();
		}
		return null;
	}
	
	// debug mode
	public void enableGpsDebugMode(boolean enable) {
		// Works without init and changes GPSManager's log mode directly, which affects open and
		// close from then on.
		GPSManager.useGpsLog(enable);
	}
	
	public boolean isEnableGpsDebugMode() {
		return GPSManager.isUsingGpsLog();
	}
	
	private static native void nativeInit(boolean usingLog);
	private static native void nativeCleanup();
	private static native boolean nativeStartLogging(String path);
	private static native boolean nativeStopLogging();
	private static native boolean nativeSetSwitchChoice(int c);
	private static native int nativeGetSwtichChoice();
	private static native void nativeRegisterGpsTrackerListener(GPSEventHandler gpsTrackerListener, Object tag);
	private static native void nativeUnregisterGpsTrackerListener();
	private static native MapbarGpsInfo nativeGetGpsInfo();
}

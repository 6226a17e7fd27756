/*
 * Turns Android location fixes and satellite status into the integer form a native engine takes,
 * and pushes each update to it through nativeCallback. init stores the location manager and builds
 * a Criteria and a Handler, and it must run before open. open registers gpsListener and the GPS
 * status listener and starts a watchdog thread; when useJNaviCoreImp is off or a GPS log is in
 * use, it registers no listener. close undoes that work. Fixes reach updateGPSInfo from
 * gpsListener or from outside callers and fill one shared info object, and the callback runs on
 * the Handler's thread. Satellite data is kept in the static Satellites arrays and is read by
 * invokeGpsCallback under NativeEnv.SyncObject.
 */
package com.ellaza.mapdal;

import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * All state is static, so there is one GPS state per process, shared by the location callbacks,
 * the watchdog thread and the Handler.
 */
@Internal
final class GPSManager {
	private static final String TAG                  = "[GPSManager]"; //$NON-NLS-1$
	
	private static final String GPS_PROVIDER         = "gps";

	private static final String GPS_MAPBAR_PROVIDER  = "mapbargps";
	private static final String NETWORK_PROVIDER     = "network";

	/**
	 * Sleep time of the watchdog loop in open, in milliseconds, so a gap of more than 2 s without
	 * fixes is noticed within about one more second.
	 */
	private static final int    INTERVAL_SECONDS     = 1000;             // 1000 毫秒
	/**
	 * Capacity of the Satellites arrays; both updateSatelliteStatus overloads stop copying at this
	 * count.
	 */
	private static final int    MAX_SATELLIT_NUMBER  = 20;               // 20 颗卫星

	/**
	 * Minimum time and distance passed to requestLocationUpdates; with a distance of 0, updates
	 * are limited only by the 1000 ms interval.
	 */
	private static final int    GPS_DEFAULT_INTERVAL = 1000;             // 1000毫秒
	private static final int    ONE_METERS           = 0;
	/**
	 * Used only by getBetterLocation to decide when one fix is far enough newer or older to win
	 * regardless of accuracy.
	 */
	private static final int    TWO_MINUTES          = 1000 * 60 * 2;    // 2分钟
	
	private static final int    GPS_SUCCESS                = 0;
	/**
	 * Written into a fix with poor or missing accuracy once more than GPS_ACCURACY_COUNT_MAX bad
	 * fixes have been counted.
	 */
	private static final int    GPS_DEFAULT_ACCURACY       = 40;         // 默认精度
	/**
	 * Fixes whose accuracy is missing or above this bound are marked invalid and counted in
	 * mAccurAcyCount; exactly 120 still passes that check.
	 */
	private static final int    GPS_INVALID_ACCURACY       = 120;        // 有效精度范围
	/**
	 * Replaces the real accuracy when experience accuracy is on, so hop becomes 80 << 1 = 160.
	 */
	private static final int    GPS_EXPERIENCE_ACCURACY    = 80;         // 体验精度
	
	// useExperience使用的精度偏差
	private static final int    GPS_ACCURACY_COUNT_MAX     = 5;          // GPS_INVALID_ACCURACY精度次数
	/**
	 * Good fixes needed, past the bad-fix threshold, before both counters reset: more than 10, so
	 * the reset happens on the 11th fix under 120 m.
	 */
	private static final int    GPS_FIX_GPS_COUNT_MAX      = 10;         // 精确度偏差

	// 速度定点数放大倍数
	private static final int    FIXPT_SHIFT                = 128;
	
	/**
	 * open, close, cleanup and updateGPSInfo do nothing until init has set this with a non-null
	 * location manager.
	 */
	private static boolean             mInited              = false;
	private static android.location.LocationManager mLocationManager     = null;
	/**
	 * Time of the last non-null fix, written by updateGPSInfo and read by the watchdog thread,
	 * hence volatile; Long.MAX_VALUE keeps now minus it negative until a fix arrives.
	 */
	private static volatile long       mLastLocationModify  = Long.MAX_VALUE;

	/**
	 * Track which registrations are active, so requestUpdatesFromProvider does not register twice
	 * and close knows whether to remove them.
	 */
	private static boolean             mGPSIsRegistered     = false;
	private static boolean             mNetworkIsRegistered = false;

	/**
	 * True between a completed open and close; the watchdog thread exits once it sees this false
	 * after a sleep.
	 */
	private static boolean             isGPSOpened          = false;
	private static boolean             isNetworkLocationEnabled = false;
	private static Criteria            criteria             = null;
	/**
	 * The one info object reused for every fix; updateGPSInfo overwrites its fields and
	 * invokeGpsCallback reads them.
	 */
	private static MapbarGpsInfo       mGpsInfo             = null;
	/**
	 * Both counts are set to the number copied by the last updateSatelliteStatus call and reset to
	 * 0 by close; they go to the native callback as separate arguments.
	 */
	private static int                 mSatelliteNumber     = 0;
	private static int                 mSatelliteMaxNumber  = 0;
	/**
	 * Last fix that left the info valid; invokeGpsCallback does nothing while it is null, and the
	 * zero-speed policy needs it set.
	 */
	private static Location            mOldLocation         = null;

	/**
	 * Set by the first valid fix; the watchdog checks for staleness only after that, and close
	 * clears it.
	 */
	private static boolean             mIsFirstConnected    = false;

	/**
	 * Created in init without a looper argument, so it is bound to the looper of the thread that
	 * called init and runs invokeGpsCallback there.
	 */
	private static Handler             mHandler             = null;
	
	/**
	 * The watchdog compares itself with this field, so assigning null stops the thread after its
	 * current sleep.
	 */
	private static volatile Thread     mDaemonThread        = null;
	
	/**
	 * When false, open only marks GPS as opened without registering a listener, and isEnabled and
	 * isOpened report false.
	 */
	private static boolean             mUseJNaviCoreImp     = false;
	/**
	 * When true, open registers no listener and close does nothing, so fixes come only from
	 * outside callers of updateGPSInfo.
	 */
	private static boolean             mUseGpsLog           = false;
	private static boolean             mUseExperienceAccuracy = false;
	
	/**
	 * Counts fixes with missing or over-120 accuracy; once it is above GPS_ACCURACY_COUNT_MAX, bad
	 * fixes get GPS_DEFAULT_ACCURACY instead, until mFixGpsCount resets both counters.
	 */
	private static int 				   mAccurAcyCount       = 0;
	private static int 				   mFixGpsCount         = 0;
	
	private static boolean             mSpeedZeroPolicySwitcher = false;  // Gps 0 速度策略

	static boolean isEnabled() {
		if (!mUseJNaviCoreImp) {
			return false;
		}
		
		// Asks for the best enabled provider matching the fine-accuracy, low-power criteria built
		// in init; the passive provider or no match gives false. The location manager from init
		// must be set.
		final String provider = mLocationManager.getBestProvider(criteria, true);
		if (provider != null &&!provider.equalsIgnoreCase("passive")) {
			return mLocationManager.isProviderEnabled(provider);
		}

		return false;
	}
	
	static boolean isOpened() {
		if(!mUseJNaviCoreImp){
			return false;
		}
		return isGPSOpened;	

	}

	static MapbarGpsInfo getGpsInfo() {
		return mGpsInfo;
	}

	static void open() {
		// The watchdog starts before isGPSOpened is set below and reads that flag only after its
		// first one-second sleep, so the flag must be set within that sleep or the thread exits.
		if (mInited && !isGPSOpened) {
			mDaemonThread = new Thread() {
				public void run() {
					final Thread thread = Thread.currentThread();
					while (mDaemonThread == thread) {
						// After a first valid fix, a gap of more than 2 s marks the info invalid
						// and pushes it to the native side, and this repeats every loop until a
						// new fix arrives.
						if (mIsFirstConnected) {
							final long now = System.currentTimeMillis();
							if (now - mLastLocationModify > 2 * 1000) {
								//超过2秒没有更新GPS信息则设置为无效状态
								mGpsInfo.valid = false;
								sendMessageToMainThread();
							}
						}
						try {
							sleep(INTERVAL_SECONDS);
						} catch (final InterruptedException e) {
							// An interrupt keeps the loop alive while GPS is open and ends it
							// otherwise; other throwables are rethrown only while GPS is open.
							if (isGPSOpened) continue;
							break;
						} catch (final Throwable e) {
							if (isGPSOpened) throw e;
							break;
						}
						if(isGPSOpened){
						} else {
							break;
						}
					}
				}
			};
			mDaemonThread.setName("GPSDaemon");
			mDaemonThread.setDaemon(true);
			mDaemonThread.start();
			
		}
		// Without the native implementation nothing is registered, but the flag is still set so
		// the watchdog keeps running and close can later stop it.
		if(!mUseJNaviCoreImp){
			isGPSOpened = true;
			return;
		}
		if (mInited && !isGPSOpened) {
			// In GPS log mode only the flag is set, and fixes must come through updateGPSInfo from
			// outside.
			if (!mUseGpsLog) {
				final String gpsProvider = GPS_PROVIDER;
				LocationProvider provider = null;
	
				provider = mLocationManager.getProvider(gpsProvider);
				if (provider != null) {
					// getProvider gives null when the device has no such provider, and then
					// nothing is registered for it.
					requestUpdatesFromProvider(gpsProvider);
				}
	
				// Network updates are added only when isNetworkLocationEnabled is true; cleanup
				// resets it to false.
				if (isNetworkLocationEnabled) {
					final String netWorkProvider = NETWORK_PROVIDER;
					provider = mLocationManager.getProvider(netWorkProvider);
					if (provider != null) {
						requestUpdatesFromProvider(netWorkProvider);
					}
				}
	
				// The status listener feeds satellite data into updateSatelliteStatus on each
				// satellite-status event.
				mLocationManager.addGpsStatusListener(mStatusListener);
			}
			isGPSOpened = true;
		}
	}

	static void enableSpeedZeroPolicy(boolean enable){
		mSpeedZeroPolicySwitcher = enable;
	}
	
	static boolean isSpeedZeroPolicyEnabled(){
		return mSpeedZeroPolicySwitcher;
	}
	
	static void setSignalLostDelay(int delay) {
		nativeSetSignalLostDelay(delay);
	}

	static void close() {
		if (mInited && mLocationManager != null && isGPSOpened) {
			if(mUseGpsLog){
				return;
			}
			// Clearing the thread reference makes the watchdog loop exit after its current sleep.
			mDaemonThread = null;
			// 如果mGPSIsRegistered和mNetworkIsRegistered有一个有效,就移除
			if (mGPSIsRegistered || mNetworkIsRegistered) {
				// One removeUpdates call drops every provider registration, because the same
				// gpsListener was used for all of them.
				mLocationManager.removeUpdates(gpsListener);
				mLocationManager.removeGpsStatusListener(mStatusListener);
				mGPSIsRegistered = false;
				mNetworkIsRegistered = false;
			}
			// The counts are reset, but the Satellites arrays keep their old values until the next
			// update.
			mSatelliteNumber = 0;
			mSatelliteMaxNumber = 0;
			isGPSOpened = false;
			mIsFirstConnected = false;
		}
	}

	/**
	 * Scale from degrees to the integer coordinates sent to the native side: 116.39 degrees
	 * becomes 11639000.
	 */
	private final static int NATIVE_ACCURACY = 100000;
	/**
	 * 更新GPS信息
	 */
	static void updateGPSInfo(final Location location) {
		if (!mInited) {
			return;
		}

		// A null fix only clears validity; it neither updates the timestamp nor pushes anything to
		// the native side.
		if (location == null) {
			mGpsInfo.valid = false;
		} else {
			mGpsInfo.valid = true;
			// The timestamp is taken for every non-null fix, even one later marked invalid, so the
			// watchdog reacts only to silence and not to poor accuracy.
			mLastLocationModify = System.currentTimeMillis();		
			
			// 0速度策略
			if (mSpeedZeroPolicySwitcher && !location.hasSpeed()
					&& location.getSpeed() <= 0.1 && mOldLocation != null) {
				// Under the zero-speed policy only speed is cleared, and the method returns before
				// position, heading and the validity checks and without any callback; valid stays
				// true from above.
				mGpsInfo.speed = 0;
				return;
			}
			
			// Coordinates are truncated, not rounded, after scaling by NATIVE_ACCURACY.
			mGpsInfo.longitude = (int) (location.getLongitude() * (NATIVE_ACCURACY));
			mGpsInfo.latitude = (int) (location.getLatitude() * (NATIVE_ACCURACY));
			
			// After more than 5 bad fixes, fixes under 120 m count toward a reset after 11 of
			// them. Any other fix, including one at exactly 120 m or without accuracy, has its
			// accuracy overwritten with 40 on the caller's Location, so the check below passes and
			// hop becomes 80.
			if( mAccurAcyCount > GPS_ACCURACY_COUNT_MAX){
				// 当有精度小于120的信号时, 启动精度累积
				if(location.hasAccuracy() && location.getAccuracy()  < GPS_INVALID_ACCURACY){					
					mFixGpsCount++; // 精度次数 
					if(mFixGpsCount > GPS_FIX_GPS_COUNT_MAX){
						mAccurAcyCount = 0;
						mFixGpsCount = 0;
					}
				}else{
					location.setAccuracy(GPS_DEFAULT_ACCURACY);
				}
			}
			
			mGpsInfo.altitude = (int) (location.getAltitude());
			// Bearing is rounded by adding 0.5 and truncating: 359.6 gives 360, which the wrap
			// below turns into 0.
			mGpsInfo.ori = (int) (location.getBearing() + 0.5f);
			if (location.getSpeed() > 0) {
				// Speed in metres per second becomes fixed point with 7 fractional bits: 10.5 m/s
				// is sent as 1344.
				mGpsInfo.speed = (int) (location.getSpeed() * FIXPT_SHIFT);
				
			} else {
				mGpsInfo.speed = 0;
			}



			// This check runs after the override above, so while the bad-fix count is above 5 it
			// no longer grows.
			if((!location.hasAccuracy() || location.getAccuracy() > GPS_INVALID_ACCURACY)){
				mAccurAcyCount = mAccurAcyCount + 1;
				mGpsInfo.valid = false;
			}
			if(!mUseExperienceAccuracy){
				// Hop is twice the accuracy, rounded: accuracy 15.3 gives 31.
				mGpsInfo.hop   = (int) (location.getAccuracy() * 2 + 0.5);
			}else{
				mGpsInfo.hop   = GPS_EXPERIENCE_ACCURACY << 1;
			}
			// Heading conversion happens only for valid fixes, so an invalid fix passes the raw
			// rounded bearing.
			if (mGpsInfo.valid) {
				if (mGpsInfo.ori < 0) {
					mGpsInfo.ori = 360 + mGpsInfo.ori;
				} else if (mGpsInfo.ori >= 360) {
					mGpsInfo.ori = mGpsInfo.ori - 360;
				}
				// Turns a clockwise-from-north bearing into an angle counterclockwise from east,
				// in 0..359: bearing 0 gives 90, 90 gives 0, 180 gives 270 and 91 gives 359.
				mGpsInfo.ori = mGpsInfo.ori > 90 ? 450 - mGpsInfo.ori : 90
						- mGpsInfo.ori;

				if (!mIsFirstConnected) {
					mIsFirstConnected = true;

				}
				
				// Only valid fixes are remembered, and remembering one is what lets
				// invokeGpsCallback and the zero-speed policy start working.
				mOldLocation = location;
			}

			// Callers on the main looper run the callback directly; any other thread posts message
			// 0 so the Handler runs it on the thread that called init.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				invokeGpsCallback();
			} else {
				sendMessageToMainThread();
			}

		}
	}
	
	static void updateSatelliteStatus(final Iterable<GpsSatellite> sat) {
		int satID;
		int i = 0;
		// Copies at most 20 satellites, in iteration order, into the shared arrays; float values
		// are truncated to short (an SNR of 35.7 becomes 35), and slots past the count keep
		// earlier data.
		for (final GpsSatellite satellite : sat) {
			if (i >= MAX_SATELLIT_NUMBER)
				break;

			satID = satellite.getPrn();		
			
			Satellites.satId[i] = (short) satID;
			Satellites.elevation[i] = (short) satellite.getElevation();
			Satellites.azimuth[i] = (short) satellite.getAzimuth();
			Satellites.SNRatio[i] = (short) satellite.getSnr();
			i++;
		}

		// Both counts get the same copied number, which is also the length passed to
		// nativeCallback.
		mSatelliteNumber = i;
		mSatelliteMaxNumber = i;
		Satellites.number = i;
	}
	
	static void updateSatelliteStatus(final ArrayList<MapbarGpsSatellite> sat) {
		int i = 0;
		// Same copy as the Iterable overload; i ends as the smaller of the list size and 20,
		// whether the loop breaks or runs to its limit.
		for ( i = 0; i<MAX_SATELLIT_NUMBER; i++) {
			if(i >=sat.size()){
				break;
			}
			final MapbarGpsSatellite satellite = sat.get(i);
			
			Satellites.satId[i] = (short) satellite.getPrn();
			Satellites.elevation[i] = (short) satellite.getElevation();
			Satellites.azimuth[i] = (short) satellite.getAzimuth();
			Satellites.SNRatio[i] = (short) satellite.getSnr();
		}

		mSatelliteNumber = i;
		mSatelliteMaxNumber = i;
		Satellites.number = i;
	}
	
	
	static void invokeGpsCallback() {
		// The native call is made while holding NativeEnv.SyncObject, and nothing is sent before
		// the first valid fix. Values are read at call time, so a queued message sends the latest
		// info, not that of the fix that posted it.
		synchronized (NativeEnv.SyncObject)
		{	
			if(mOldLocation == null){
				return;
			}

				nativeCallback(
						        mGpsInfo.valid,
								mGpsInfo.longitude, mGpsInfo.latitude,
								mGpsInfo.altitude, mGpsInfo.hop,
								mGpsInfo.ori, mGpsInfo.speed,
								mSatelliteMaxNumber, mSatelliteNumber,
								Satellites.satId, Satellites.elevation,
								Satellites.azimuth, Satellites.SNRatio,
								Satellites.number);
					
			
		}
	}

	static void init(final android.location.LocationManager locationManager) {
		if (!mInited) {
			// The Handler is rebuilt on every call until init succeeds; a null location manager
			// leaves the class uninitialised.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						invokeGpsCallback();
					}
				}
			};
			mLocationManager = locationManager;
			if (mLocationManager != null) {
				mGpsInfo = new MapbarGpsInfo();
				criteria = new Criteria();
				// Criteria used by isEnabled: fine accuracy, low power, cost allowed, and neither
				// altitude nor bearing required.
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setCostAllowed(true);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setPowerRequirement(Criteria.POWER_LOW);

				// Native init runs before mInited is set, so the guarded entry points stay inert
				// until it has run.
				nativeInit();

				mInited = true;
			}
		}
	}
	
	 static void cleanup() {
		if (mInited) {
			// close runs first so listeners are removed before native cleanup; clearing
			// mOldLocation keeps invokeGpsCallback silent until a new valid fix arrives.
			close();
			isNetworkLocationEnabled = false;
			mOldLocation = null;
			nativeCleanup();
			mInited = false;
		}
	}

	private static void sendMessageToMainThread() {
		mHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Shared buffers filled by updateSatelliteStatus and passed whole to nativeCallback; only the
	 * first number entries are current.
	 */
	private static class Satellites {
		public static int number;
		public static short[] satId = new short[MAX_SATELLIT_NUMBER];
		public static short[] elevation = new short[MAX_SATELLIT_NUMBER];
		public static short[] azimuth = new short[MAX_SATELLIT_NUMBER];
		public static short[] SNRatio = new short[MAX_SATELLIT_NUMBER];
	}
	
	/**
	 * For each satellite-status event, reads the full status from the location manager and copies
	 * it into Satellites.
	 */
	private static final GpsStatus.Listener mStatusListener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(final int event) {
			if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
				final GpsStatus status = mLocationManager.getGpsStatus(null);
				final Iterable<GpsSatellite> sat = status.getSatellites();
				updateSatelliteStatus(sat);
			}
		}
	};

	/**
	 * One listener serves every provider registration, so fixes from GPS and network alike go
	 * through updateGPSInfo.
	 */
	private static final LocationListener gpsListener = new LocationListener() {
		public void onLocationChanged(final Location location) {
			updateGPSInfo(location);
		}

		public void onProviderDisabled(final String provider) {
		}

		public void onProviderEnabled(final String provider) {
		}

		public void onStatusChanged(final String provider, 
				final int status, final Bundle extras) {
			if ((provider.equalsIgnoreCase(GPS_PROVIDER) 
					|| provider.equalsIgnoreCase(NETWORK_PROVIDER) 
					|| provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)) 
					&& status!=GPS_SUCCESS){
				if (status == LocationProvider.OUT_OF_SERVICE) {
				}
			}
		}
	};
	
	// 没用到
	private static Location getBetterLocation(final Location newLocation,
			final Location currentBestLocation) {
		// A fix more than two minutes newer wins and one more than two minutes older loses.
		// Otherwise the more accurate fix wins, then a newer one that is not less accurate, then a
		// newer one from the same provider that is at most 200 m less accurate.
		if (currentBestLocation == null) {
			return newLocation;
		}

		final long timeDelta = newLocation.getTime()
				- currentBestLocation.getTime();
		final boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		final boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		final boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer) {
			return newLocation;
		} else if (isSignificantlyOlder) {
			return currentBestLocation;
		}

		// The difference is truncated to int: a new 250 m fix against a current 40 m fix gives
		// 210, above 200, so a fix 30 s newer from the same provider still loses.
		final int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation
				.getAccuracy());
		final boolean isLessAccurate = accuracyDelta > 0;
		final boolean isMoreAccurate = accuracyDelta < 0;
		final boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		final boolean isFromSameProvider = isSameProvider(
				newLocation.getProvider(), currentBestLocation.getProvider());

		if (isMoreAccurate) {
			return newLocation;
		} else if (isNewer && !isLessAccurate) {
			return newLocation;
		} else if (isNewer && !isSignificantlyLessAccurate
				&& isFromSameProvider) {
			return newLocation;
		}

		return currentBestLocation;
	}

	/**
	 * Null-safe equality: two null providers count as the same.
	 */
	private static boolean isSameProvider(final String provider1,
			final String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	private static Location requestUpdatesFromProvider(final String provider) {		
		Location location = null;
		// Registers gpsListener at most once each for the GPS and network providers, guarded by
		// their flags; the third provider name is registered on every call and sets the GPS flag.
		// Any exception, such as a missing permission, is swallowed and null is returned;
		// otherwise the provider's last known fix is returned, which may itself be null.
		try {
			if (provider.equalsIgnoreCase(GPS_PROVIDER) && !mGPSIsRegistered) {
				mLocationManager.requestLocationUpdates(provider,
						GPS_DEFAULT_INTERVAL, ONE_METERS, gpsListener);

				mGPSIsRegistered = true;
			} else if (provider.equalsIgnoreCase(NETWORK_PROVIDER)
					&& !mNetworkIsRegistered) {
				mLocationManager.requestLocationUpdates(provider,
						GPS_DEFAULT_INTERVAL, ONE_METERS, gpsListener);

				mNetworkIsRegistered = true;
			} else if(provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)){
				mLocationManager.requestLocationUpdates(provider,
						GPS_DEFAULT_INTERVAL, ONE_METERS, gpsListener);
				mGPSIsRegistered = true;
				
			}
			location = mLocationManager.getLastKnownLocation(provider);
		} catch (Exception ex) {
		}

		return location;
		
	}

	static void useJNaviCoreImp(final boolean bEnable){
		mUseJNaviCoreImp = bEnable;
	}
	
	static void useGpsLog(final boolean bEnable){
		mUseGpsLog = bEnable;
	}
	
	static boolean isUsingGpsLog(){
		return mUseGpsLog;
	}
	
	static void useExperienceAccuracy(final boolean bEnable){
		mUseExperienceAccuracy = bEnable;
	}
	
	static boolean isUsingExperienceAccuracy(){
		return mUseExperienceAccuracy;
	}
	
	private static native void nativeInit();
	private static native void nativeCleanup();

	private static native void nativeCallback(
			boolean valid, int longitude, int latitude,
			int altitude, int hop, int ori,
			int speed, int satelliteMaxNumber, int satelliteNumber,
			short satId[], short elevation[],
			short azimuth[], short SNRatio[],
			int length);
	
	private static native void nativeSetSignalLostDelay(int delay);
	
	static void enableNetworkLocation(final boolean enable) {
		// Only logs a warning; isNetworkLocationEnabled is left unchanged.
		Logger.w(1, TAG, "Network location is only available under Debug Mode");
	}
}

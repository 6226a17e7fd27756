/*
 * Turns Android location and satellite updates into one shared MapbarGpsInfo record and pushes it,
 * with fixed-size satellite arrays, to native code through nativeCallback. init must run first: it
 * builds the shared record, the provider Criteria and a Handler, and most entry points check
 * mInited. open registers gpsListener and the GpsStatus listener unless the JNaviCore or GpsLog
 * switches say otherwise, and starts a daemon thread that marks the fix invalid when updates stop.
 * close undoes the registration, and cleanup also tears down the native side. Each fix reaching
 * updateGPSInfo is scaled, filtered by accuracy and then delivered on the main thread.
 */
package com.ellaza.tts.mapdal;

import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

@Internal
final class GPSManager {

	private static final String TAG = "[GPSManager]";

	/**
	 * Degrees are multiplied by this to get integer coordinates, so 116.39712 becomes 11639712.
	 */
	private static final int NATIVE_ACCURACY = 100000;

	private static final int MAX_SATELLIT_NUMBER = 20;
	/**
	 * After more than this many rejected fixes, updateGPSInfo stops rejecting poor accuracy and
	 * replaces it with GPS_DEFAULT_ACCURACY instead.
	 */
	private static final int GPS_ACCURACY_COUNT_MAX = 5;
	/**
	 * Once that relaxed mode is active, more than this many fixes with accuracy below
	 * GPS_INVALID_ACCURACY reset both counters and bring back strict rejection.
	 */
	private static final int GPS_FIX_GPS_COUNT_MAX = 10;
	private static final int GPS_SUCCESS = 0;
	/**
	 * Accuracy limit in metres; a fix that has no accuracy or whose accuracy is above it is marked
	 * invalid.
	 */
	private static final int GPS_INVALID_ACCURACY = 120;

	private static final int INTERVAL_SECONDS = 1000;
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	/**
	 * Minimum distance passed to requestLocationUpdates; 0 asks for updates whether or not the
	 * device moves.
	 */
	private static final int ONE_METERS = 0;

	/**
	 * Speed in m/s is multiplied by this, so 10 m/s is sent as 1280.
	 */
	private static final int FIXPT_SHIFT = 128;

	private static final String GPS_MAPBAR_PROVIDER = "mapbargps";
	private static final String GPS_PROVIDER = "gps";
	private static final String NETWORK_PROVIDER = "network";
	/**
	 * With experience accuracy on, hdop is fixed at twice this, 160.
	 */
	private static final int GPS_EXPERIENCE_ACCURACY = 80;
	private static final int GPS_DEFAULT_ACCURACY = 40;
	private static final int GPS_DEFAULT_INTERVAL = 1000;

	private static boolean mInited = false;
	private static Handler mHandler;
	private static int mSatelliteNumber;
	private static int mSatelliteMaxNumber;
	private static int mFixGpsCount;
	private static int mAccurAcyCount;

	private static android.location.LocationManager mLocationManager;
	private static MapbarGpsInfo mGpsInfo;
	private static Criteria criteria;

	/**
	 * Last fix that passed validation; invokeGpsCallback sends nothing while it is null, and the
	 * speed-zero policy applies only once it is set.
	 */
	private static Location mOldLocation;
	private static boolean mSpeedZeroPolicySwitcher = false;
	/**
	 * Time of the last non-null fix, written by the location path and read by the daemon thread,
	 * hence volatile.
	 */
	private static volatile long mLastLocationModify = Long.MAX_VALUE;

	/**
	 * Gap in milliseconds after which the daemon thread treats the signal as lost; it is separate
	 * from the value passed to nativeSetSignalLostDelay.
	 */
	private static final int GPS_DEFAULT_SIGNAL_LOST_DELAY = 2000;

	static boolean isEnabled() {
		boolean result = false;
		// False whenever the JNaviCore switch is off, before the manager or criteria are touched.
		if (!mUseJNaviCoreImp)
			return false;
		// Picks among enabled providers using the fine-accuracy, low-power criteria from init; the
		// passive provider is not counted as enabled.
		String bestProvider = mLocationManager.getBestProvider(criteria, true);
		if ((bestProvider != null)
				&& (!bestProvider.equalsIgnoreCase("passive"))) {
			result = mLocationManager.isProviderEnabled(bestProvider);
		}
		return result;
	}

	private static boolean isNetworkLocationEnabled = false;

	// 该接口只在debug模式下可用，禁止用于release版本
	static void enableNetworkLocation(boolean enabled) {
		// Only logs a warning; isNetworkLocationEnabled, which open reads, is not changed here.
		Logger.w(1, TAG,
				"Network location is only available under Debug Mode");
	}

	private static boolean isGPSOpened = false;

	static boolean isOpened() {
		return mUseJNaviCoreImp ? isGPSOpened : false;
	}

	static MapbarGpsInfo getGpsInfo() {
		return mGpsInfo;
	}

	/**
	 * The daemon loops only while it is still the thread stored here, so setting this to null or
	 * to a new thread ends the old loop.
	 */
	private static volatile Thread mDaemonThread;

	// 用于检查GPS信号是否丢失
	static void open() {
		if (mInited)
			if (!isGPSOpened) {
				// Started only when initialised and not yet open, and started even when the
				// JNaviCore switch is off.
				mDaemonThread = new Thread() {
					@Override
					public void run() {
						final Thread thisThread = Thread.currentThread();
						while (thisThread == mDaemonThread) {
							// Checks begin only after the first valid fix; after that, once more
							// than 2000 ms pass without a fix, each one-second pass marks the
							// record invalid and posts another callback, so native code keeps
							// hearing of the loss until fixes resume.
							if (mIsFirstConnected) {
								long elaspedTime = System.currentTimeMillis()
										- mLastLocationModify;
								if (elaspedTime > GPS_DEFAULT_SIGNAL_LOST_DELAY) {
									mGpsInfo.valid = false;
									sendMessageToMainThread();
								}
							}
							// Try to run it every seconds.
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								// After each sleep, interrupted or not, the loop ends once
								// isGPSOpened is false, which is why open sets that flag after
								// starting the thread.
								if (!isGPSOpened) {
									break;
								}
							} finally {
								if (!isGPSOpened) {
									break;
								}
							}
						}
					}
				};
				mDaemonThread.setName("GPSDaemon");
				mDaemonThread.setDaemon(true);
				mDaemonThread.start();
			}
		
		// With the JNaviCore switch off no Android listener is registered and GPS only counts as
		// open; fixes then have to be fed in through updateGPSInfo, as
		// GpsTracker.onLocationChanged does.
		if (!mUseJNaviCoreImp) {
			isGPSOpened = true;
			return;
		}

		if (mInited)
			if (!isGPSOpened) {

				// Start GPS if not use GpsLog.
				if (!mUseGpsLog) {

					// Providers missing on the device are skipped; both providers share
					// gpsListener, so network fixes take the same updateGPSInfo path.
					if (mLocationManager.getProvider(GPS_PROVIDER) != null) {
						requestUpdatesFromProvider(GPS_PROVIDER);
					}
					
					if (isNetworkLocationEnabled
							&& mLocationManager.getProvider(NETWORK_PROVIDER) != null) {
						requestUpdatesFromProvider(NETWORK_PROVIDER);
					}

					mLocationManager.addGpsStatusListener(mStatusListener);
				}
				
				// Set even when GpsLog is on and nothing was registered.
				isGPSOpened = true;
			}
	}

	static void enableSpeedZeroPolicy(boolean enabled) {
		mSpeedZeroPolicySwitcher = enabled;
	}

	static boolean isSpeedZeroPolicyEnabled() {
		return mSpeedZeroPolicySwitcher;
	}

	// 设置信号丢失的延迟时间（单位：毫秒）
	// 如果gps不用于定位，可以设置一个很小的值，如：该值小于或等于500，当GPS信号丢失时可以尽快的通知上层；
	// 如果GPS是用于定位的，当进入某些环境时，希望能避免频繁的信号丢失，可设置该值为5000，当5秒钟内没有数据时才会去通知上层
	static void setSignalLostDelay(int millis) {
		nativeSetSignalLostDelay(millis);
	}
	
	static void close() {
		if (mInited) {
			// If not use GpsLog, close it immidiately.
			if (null != mLocationManager) {
				// While GpsLog is on, or GPS is already closed, nothing is undone, the daemon
				// thread included.
				if (isGPSOpened && !mUseGpsLog) {
					// Clearing the field ends the daemon loop at its next check.
					mDaemonThread = null;
					if (mGPSIsRegistered || mNetworkIsRegistered) {
						// removeUpdates detaches gpsListener from every provider it was registered
						// on, so one call covers both flags.
						mLocationManager.removeUpdates(gpsListener);
						mLocationManager.removeGpsStatusListener(mStatusListener);
						mGPSIsRegistered = false;
						mNetworkIsRegistered = false;
					}
					mSatelliteNumber = 0;
					mSatelliteMaxNumber = 0;
					isGPSOpened = false;
					// Reset so that after reopening the daemon's loss check waits for a new valid
					// fix.
					mIsFirstConnected = false;
				}
			}
		}
	}

	private static boolean mIsFirstConnected = false;

	// 使用我们实现的mapbarGps的结构，来统一当使用Android的GPS及我们自行实现的GPS时的结构，方便上层模块统一调用
	static void updateGPSInfo(Location location) {
		if (!mInited)
			return;

		// A null fix marks the record invalid but neither sends a callback nor refreshes
		// mLastLocationModify.
		if (location == null)// loss signal
		{
			mGpsInfo.valid = false;
		} else {

			mGpsInfo.valid = true;

			// Any non-null fix resets the daemon's loss timer, even one rejected further down.
			mLastLocationModify = System.currentTimeMillis();
			// signal drift control
			if (mSpeedZeroPolicySwitcher && !location.hasSpeed()
					&& location.getSpeed() <= 0.1) {
				// With the policy on and a valid fix already seen, a fix passing this speed test
				// only zeroes speed; position, heading and hdop keep their earlier values and no
				// callback is sent.
				if (mOldLocation != null) {
					mGpsInfo.speed = 0;
					return;
				}
			}

			mGpsInfo.longitude = (int) (location.getLongitude() * NATIVE_ACCURACY);
			mGpsInfo.latitude = (int) (location.getLatitude() * NATIVE_ACCURACY);
			mGpsInfo.altitude = (int) (location.getAltitude());
			// Adding 0.5 before the int cast rounds the bearing, so 45.6 becomes 46.
			mGpsInfo.ori = (int) (0.5f + location.getBearing());// android's ori
			// is from 0
			// to 360
			mGpsInfo.speed = (int) (location.getSpeed() * FIXPT_SHIFT); // default
			// size
			// is
			// FIXPT_SHIFT

			if (mAccurAcyCount > GPS_ACCURACY_COUNT_MAX) {
				// Relaxed mode: a fix with no accuracy or with accuracy of 120 m or more gets
				// accuracy 40, and setAccuracy also marks it present, so it passes the strict
				// check below; a 150 m fix becomes 40 m and stays valid.
				if (!location.hasAccuracy()
						|| !(location.getAccuracy() < GPS_INVALID_ACCURACY)) {
					location.setAccuracy(GPS_DEFAULT_ACCURACY);
				} else {
					// Each good fix in relaxed mode is counted, and the eleventh resets both
					// counters so strict mode returns.
					mFixGpsCount++;
					if (mFixGpsCount > GPS_FIX_GPS_COUNT_MAX) {
						mAccurAcyCount = 0;
						mFixGpsCount = 0;
					}
				}

			}

			// Strict check: missing accuracy or accuracy over 120 m invalidates the fix and counts
			// toward relaxed mode; exactly 120 m still passes.
			if (!location.hasAccuracy()
					|| (location.getAccuracy() > GPS_INVALID_ACCURACY)) {
				mAccurAcyCount++;
				mGpsInfo.valid = false;
			}
			if (!mUseExperienceAccuracy) {
				// hdop is twice the accuracy, rounded, so 12.3 m gives 25.
				mGpsInfo.hdop = (int) ((location.getAccuracy()) * 2 + 0.5);
			} else {
				mGpsInfo.hdop = GPS_EXPERIENCE_ACCURACY * 2;
			}

			if (mGpsInfo.valid) {

				// Normalises to 0-359, then turns the compass bearing (clockwise from north) into
				// an angle counterclockwise from east: 0 becomes 90, 90 becomes 0, 180 becomes
				// 270.
				if (mGpsInfo.ori < 0) {
					mGpsInfo.ori += 360;
				} else if (mGpsInfo.ori >= 360) {
					mGpsInfo.ori -= 360;
				}
				mGpsInfo.ori = (mGpsInfo.ori > 90) ? (450 - mGpsInfo.ori)
						: (90 - mGpsInfo.ori);

				if (!mIsFirstConnected) {
					mIsFirstConnected = true;
				}
				// Only validated fixes become mOldLocation, which gates invokeGpsCallback and the
				// speed-zero policy.
				mOldLocation = location;
			}
			// Native delivery happens on the main thread, directly if already there, otherwise by
			// posting to the handler from init; invalid fixes are delivered too once a valid one
			// has been seen.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				invokeGpsCallback();
			} else {
				sendMessageToMainThread();
			}
		}
	}

	static void updateSatelliteStatus(Iterable<GpsSatellite> gpsSatellites) {

		int count = 0;
		Iterator<GpsSatellite> iterator = gpsSatellites.iterator();
		// At most MAX_SATELLIT_NUMBER satellites are copied; slots past count keep values from
		// earlier updates, and the count sent to native says how many are current.
		while (iterator.hasNext() && count < MAX_SATELLIT_NUMBER) {
			GpsSatellite status = iterator.next();
			Satellites.satId[count] = (short) status.getPrn();
			Satellites.elevation[count] = (short) status.getElevation();
			Satellites.azimuth[count] = (short) status.getAzimuth();
			Satellites.SNRatio[count] = (short) status.getSnr();
			count++;
		}

		mSatelliteNumber = count;
		mSatelliteMaxNumber = count;
		Satellites.number = count;
	}

	/**
	 * Same copying as the Iterable overload, for satellites given as MapbarGpsSatellite.
	 */
	static void updateSatelliteStatus(ArrayList<MapbarGpsSatellite> gpsSatellites) {
		int num = 0;
		for (num = 0; num < MAX_SATELLIT_NUMBER && num < gpsSatellites.size(); num++) {
			MapbarGpsSatellite status = gpsSatellites.get(num);
			Satellites.satId[num] = (short) status.getPrn();
			Satellites.elevation[num] = (short) status.getElevation();
			Satellites.azimuth[num] = (short) status.getAzimuth();
			Satellites.SNRatio[num] = (short) status.getSnr();
		}
		mSatelliteNumber = num;
		mSatelliteMaxNumber = num;
		Satellites.number = num;
	}

	static void invokeGpsCallback() {
		// Holds NativeEnv.SyncObject while native code reads the shared arrays.
		synchronized (NativeEnv.SyncObject) {
			if (mOldLocation != null)
				nativeCallback(mGpsInfo.valid, mGpsInfo.longitude,
						mGpsInfo.latitude, mGpsInfo.altitude, mGpsInfo.hdop,
						mGpsInfo.ori, mGpsInfo.speed, mSatelliteMaxNumber,
						mSatelliteNumber, Satellites.satId,
						Satellites.elevation, Satellites.azimuth,
						Satellites.SNRatio, Satellites.number);
		}
	}

	static void init(android.location.LocationManager locationManager) {
		if (!mInited) {
			// new Handler() binds to the looper of the thread that calls init; message 0 is the
			// only one handled.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						invokeGpsCallback();
						break;
					default:
						break;
					}
				}
			};
			mLocationManager = locationManager;
			// A null manager makes init return before mInited is set, so the class stays
			// uninitialised and init may be called again.
			if (mLocationManager == null)
				return;

			mGpsInfo = new MapbarGpsInfo();
			criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE); // Choose fine
			// position
			// accuracy
			criteria.setCostAllowed(true); // Allows the overhead of the
			// charging.
			criteria.setAltitudeRequired(false); // Not need altitude
			criteria.setBearingRequired(false); // Not need direction
			criteria.setPowerRequirement(Criteria.POWER_LOW); // Low power
			// suggest
			nativeInit();
			// mInited is set only after nativeInit returns.
			mInited = true;
		}
	}

	static void cleanup() {
		if (mInited) {
			// close runs first, so the Android listeners are removed before the native side is
			// torn down.
			close();
			if (mOldLocation != null)
				mOldLocation = null;
			// Resets the network switch, so a later init starts without network updates.
			isNetworkLocationEnabled = false;
			nativeCleanup();
			mInited = false;
		}
	}

	@SuppressWarnings("unused")
	private static void sendMessageToMainThread() {
		mHandler.sendEmptyMessage(0);
	}

	// Determines whether one Location reading is better than the current
	// Location fix
	// to decide if newLocation is significantly better than currentBestLocation
	private static Location getBetterLocation(Location newLocation,
			Location currentBestLocation) {

		Location retLocation = null;
		// Decides by age first and accuracy second; a fix more than two minutes newer always wins
		// and one more than two minutes older always loses.
		if (currentBestLocation == null) {
			// A new location is always better than no location
			retLocation = newLocation;
			return retLocation;
		}
		// Check whether the new location fix is newer or older
		long timeDelta = newLocation.getTime() - currentBestLocation.getTime();

		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer) {
			retLocation = newLocation;
			return retLocation;
		} else if (isSignificantlyOlder) {
			retLocation = currentBestLocation;
			return retLocation;
		}
		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation
				.getAccuracy());
		// A smaller accuracy value means a better fix; the difference is truncated to int. A fix
		// 30 s newer at 50 m against a current 20 m gives delta 30: less accurate, but not by more
		// than 200, so the new fix wins only if both come from the same provider.
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
				currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and
		// accuracy
		if (isMoreAccurate) {
			retLocation = newLocation;
		} else if (isNewer && !isLessAccurate) {
			retLocation = newLocation;
		} else if (isNewer && !isSignificantlyLessAccurate
				&& isFromSameProvider) {
			retLocation = newLocation;
		} else {
			retLocation = currentBestLocation;
		}
		return retLocation;
	}

	private static boolean mGPSIsRegistered = false;
	private static boolean mNetworkIsRegistered = false;

	private static Location requestUpdatesFromProvider(String provider) {
		Location lastLocation = null;
		try {
			// A flag keeps gps and network from being registered twice per open/close cycle; the
			// mapbar provider has no flag of its own, sets mGPSIsRegistered, and is registered
			// again on every call.
			if (provider.equalsIgnoreCase(GPS_PROVIDER) && !mGPSIsRegistered) {
				mLocationManager.requestLocationUpdates(provider,
						GPS_DEFAULT_INTERVAL, ONE_METERS, gpsListener);
				mGPSIsRegistered = true;
			} else if (provider.equalsIgnoreCase(NETWORK_PROVIDER)
					&& !mNetworkIsRegistered) {
				mLocationManager.requestLocationUpdates(provider,
						GPS_DEFAULT_INTERVAL, ONE_METERS, gpsListener);
				mNetworkIsRegistered = true;
			} else if (provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)) {

				mLocationManager.requestLocationUpdates(provider,
						INTERVAL_SECONDS, 0, gpsListener);
				mGPSIsRegistered = true;
			}

			// Get the last known location
			lastLocation = mLocationManager.getLastKnownLocation(provider);
		} catch (Exception e) {
			// ignored, no location is returned
		}
		// Any exception from the manager leaves lastLocation null.
		return lastLocation;
	}

	// whether the two providers are the same
	private static boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	static private boolean mUseJNaviCoreImp = false;
	static private boolean mUseGpsLog = false;
	private static boolean mUseExperienceAccuracy = false;

	static void useJNaviCoreImp(boolean e) {
		mUseJNaviCoreImp = e;
	}

	// 该接口只在debug模式下可用，禁止用于release版本
	static void useGpsLog(boolean log) {
		// Only logs a warning; mUseGpsLog is not changed here.
		Logger.w(1, TAG,
				"It is only available in DEBUG mode!");
	}

	static boolean isUsingGpsLog() {
		return mUseGpsLog;
	}

	static void useExperienceAccuracy(boolean use) {
		mUseExperienceAccuracy = use;
	}

	static boolean isUsingExperienceAccuracy() {
		return mUseExperienceAccuracy;
	}

	private static final GpsStatus.Listener mStatusListener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
			case GpsStatus.GPS_EVENT_STOPPED:
				break;

			case GpsStatus.GPS_EVENT_FIRST_FIX:
				break;

			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// Refreshes the shared satellite arrays from the current status; the other events
				// are ignored, and new counts reach native code only with the next location
				// callback.
				GpsStatus status = mLocationManager.getGpsStatus(null);
				Iterable<GpsSatellite> gpsSatellites = status.getSatellites();
				updateSatelliteStatus(gpsSatellites);
				break;

			}
		}
	};

	private static final LocationListener gpsListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location argLocation) {
			GPSManager.updateGPSInfo(argLocation);
		}

		@Override
		public void onProviderDisabled(String argProvider) {
		}

		@Override
		public void onProviderEnabled(String argProvider) {
		}

		@Override
		public void onStatusChanged(String argProvider, int argStatus,
				Bundle argExtras) {
			if (argProvider.equalsIgnoreCase(GPS_PROVIDER)
					|| argProvider.equalsIgnoreCase(NETWORK_PROVIDER)
					|| argProvider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)) {
				// status changes are ignored
			}
		}

	};

	/**
	 * Fixed-size buffers reused on every status update and passed as they are to nativeCallback.
	 */
	private static class Satellites {
		@SuppressWarnings("unused")
		public static short[] satId = new short[MAX_SATELLIT_NUMBER];

		@SuppressWarnings("unused")
		public static short[] elevation = new short[MAX_SATELLIT_NUMBER];

		@SuppressWarnings("unused")
		public static short[] azimuth = new short[MAX_SATELLIT_NUMBER];

		@SuppressWarnings("unused")
		public static short[] SNRatio = new short[MAX_SATELLIT_NUMBER];

		@SuppressWarnings("unused")
		public static int number = 0;
	}

	private static native void nativeInit();

	private static native void nativeCleanup();

	private static native void nativeSetSignalLostDelay(int millis);

	@SuppressWarnings("unused")
	private static native void nativeCallback(boolean isValid, int longitude,
			int latitude, int altitude, int accuracy, int angle, int speed,
			int satelliteMaxNumber, int satelliteNumber, short[] satId,
			short[] elevation, short[] azimuth, short[] SNRatio, int number);
}

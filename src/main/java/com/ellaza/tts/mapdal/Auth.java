/*
 * Wraps native license authorization in a singleton whose state lives in the static mInited flag.
 * init requires NativeEnv to be initialized first. It classifies the SD card id into a mode from
 * its dash-separated shape, then passes the id and license text to nativeInit. Most other methods
 * return a fixed fallback (false, "", an empty array, noPermission, otherError or null) until init
 * has run. After that they call NativeEnv.enforceMainThread and delegate to their native
 * counterpart. cleanup clears the flag before nativeCleanup runs, so init can be called again.
 */
package com.ellaza.tts.mapdal;

import android.text.TextUtils;

public final class Auth {
	@SuppressWarnings("unused")
	private static final String TAG = "[Auth]";

	private static boolean mInited = false;
	
	
	private static class SingletonHolder {
		public static final Auth instance = new Auth();
	}
	
	private Auth() {
		
	}

	public static Auth getInstance() {
		return SingletonHolder.instance;
	}
	
	public boolean isInited() {
		return mInited;
	}
	
	public int init(String sdCardId, String licenseText) throws Exception{
		if (NativeEnv.isInited() == false) {
			throw new InitializationException("NativeEnv is not initialized, so that Auth cann't be initialized!");
		}
		
		// A second init does not reach native code; it returns otherError until cleanup resets the
		// flag.
		if (mInited) {
			return Error.otherError;
		}
		
		// Mode 3 is kept only for ids of three segments sized 2, 6 and 6 characters, such as
		// "ab-123456-abcdef". An id with no dash gives mode 2, and any other shape gives mode 1.
		int od_mode = 3;
		
		if (sdCardId == null) {
			od_mode = 1;
		}else {
			String[] strings = sdCardId.split("-");
			if (strings.length != 3) {
				if (strings.length == 1) {
					od_mode = 2;
				}else {
					od_mode = 1;
				}
			}else {
				if (strings[0].length() != 2) {
					od_mode = 1;
				}
			
				if (strings[1].length() != 6) {
					od_mode = 1;
				}
			
				if (strings[2].length() != 6) {
					od_mode = 1;
				}
			}
			
		}

		int authCode = nativeInit(sdCardId.toLowerCase(), od_mode, licenseText.toLowerCase());
		// The flag is set whatever authCode says, so a failed authorization still counts as
		// initialized until cleanup.
		mInited = true;
		
		return authCode;
	}

	public void cleanup() {
		if (mInited) {
			// The flag is cleared before the native cleanup, so calls made during it already see
			// the class as uninitialized.
			mInited = false;
			nativeCleanup();
		}
	}
	
	/**
	 * Returns true only when every id splits into exactly three segments of 6, 2 and 6 characters;
	 * an empty array gives true.
	 */
	private boolean checkSDCardIdUniformity(String[] sdCardIDs){
		boolean result = false;
		for(int i=0;i<sdCardIDs.length;i++){
			String[] strings = sdCardIDs[i].split("-");
			if (strings.length != 3) {
				return result;
			}

			if (strings[0].length() != 6) {
				return result;
			}
			if (strings[1].length() != 2) {
				return result;
			}

			if (strings[2].length() != 6) {
				return result;
			}
		}
		result = true;
		return result;
	}
	
	public void setListener(Listener listener) {
		if (mInited == false) {
			return;
		}

		NativeEnv.enforceMainThread();
		nativeSetListener(listener);
	}
	
	public void updateLicense() {
		if (mInited == false) {
			return;
		}

		NativeEnv.enforceMainThread();
		nativeUpdateLicense();
	}
	
	public void updateLicenseWithParamString(String userInfo) {
		if (mInited == false) {
			return;
		}
		
		NativeEnv.enforceMainThread();
		nativeUpdateLicenseWithParamString(userInfo);
	}
	
	public void setServerUrlBase(String baseUrl) {
		if (mInited == false) {
			return;
		}
		
		NativeEnv.enforceMainThread();
		nativeSetServerUrlBase(baseUrl);
	}
	
	public boolean dataIsAvailable(String dataName) {
		if (mInited == false) {
			return false;
		}
		
		NativeEnv.enforceMainThread();	
		return nativeDataIsAvailable(dataName);
	}
	
	public int getDataPermissionState(String dataName) {
		if (mInited == false) {
			return Error.noPermission;
		}
		
		NativeEnv.enforceMainThread();	
		return nativeGetDataPermissionState(dataName);
	}
	
	public int getDataInfo(String dataName, DataInfo dataInfo) {
		if (mInited == false) {
			return Error.noPermission;
		}
		
		NativeEnv.enforceMainThread();		
		return nativeGetDataInfo(dataName, dataInfo);
	}
	
	public DataInfo[] getAllDataInfo() {
		if (mInited == false) {
			return new DataInfo[0];
		}
		
		NativeEnv.enforceMainThread();		
		return nativeGetAllDataInfo();
	}


	public int checkLicense() {
		if (mInited == false) {
			return Error.otherError;
		}
		NativeEnv.enforceMainThread();		
		return nativeCheckLicense();
	}
	
	public boolean reloadLicense(String licenseText) {
		if (mInited == false) {
			return false;
		}
		NativeEnv.enforceMainThread();
		return nativeReloadLicense(licenseText);
	}
	
	public String getLicenseUpdateTime() {
		if (mInited == false) {
			return "";
		}
		NativeEnv.enforceMainThread();
		String time = nativeGetLicenseUpdateTIme();
		// A null or empty native result is normalized to "", the same value returned before init.
		return TextUtils.isEmpty(time) ? "" : time;
	}
	
	/**
	 * Unlike the other calls, enable and isEnabled reach native code without checking mInited.
	 */
	public void enable(int disableFlags) {
		NativeEnv.enforceMainThread();
		nativeEnable(disableFlags);
	}
	
	public int isEnabled() {
		NativeEnv.enforceMainThread();
		return nativeIsEnabled();
	}

	public Limitations getLimitations() {
		// Here the main-thread check runs before the init check, so it applies even when the
		// method returns null.
		NativeEnv.enforceMainThread();
		if (mInited == false) {
			return null;
		}

		// The empty NaviDataVersion is filled in by native code; a false result yields null
		// instead of a Limitations.
		NaviDataVersion limitDataVersion = new NaviDataVersion(null, 0, 0, 0);
		if (!nativeGetLimitDataVersion(limitDataVersion)) {
			return null;
		}

		return new Limitations(limitDataVersion);
	}
	
	native private static int nativeInit(String uniqueCode, int od_mode, String licenseText);
	native private static void nativeCleanup();
	native private static int nativeCheckLicense();
	native private static void nativeSetListener(Listener listener);
	native private static void nativeSetServerUrlBase(String baseUrl);
	native private static boolean nativeDataIsAvailable(String dataName);
	native private static int nativeGetDataPermissionState(String dataName);
	native private static int nativeGetDataInfo(String dataName, DataInfo dataInfo);
	native private static DataInfo[] nativeGetAllDataInfo();
	native private static void nativeUpdateLicense();
	native private static void nativeUpdateLicenseWithParamString(String userInfo);
	native private static boolean nativeReloadLicense(String licenseText);
	native private static String nativeGetLicenseUpdateTIme();
	native private static void nativeEnable(int disableFlags);
	native private static int nativeIsEnabled();
	native private static boolean nativeGetLimitDataVersion(NaviDataVersion dataVersion);

	public interface Listener {
		public final static int SUCC = 0;
		public final static int FAILED = 1;
		
		public void onCompletion(int code, int errorCode);
	}
	
	/**
	 * none, skipDeviceId, skipAppName and other are bit flags (0, 1, 2, 4), and all is their
	 * union, 7.
	 */
	public class AuthDisable {
		public static final int none = 0;
		public static final int other = 4;
		public static final int skipAppName = 2;
		public static final int skipDeviceId = 1;
		public static final int all = 7;

	}

	public class Error {
		public static final int none = 0;

		// 设备id/用户id为空、存在对应的key文件但key为空
		public static final int deviceIdReaderError = 1;

		// 无法打开license文件
		public static final int licenseIoError = 2;

		// license文件的格式错误
		public static final int licenseFormatError = 3;

		// license文件不存在或者版本较旧
		public static final int licenseMissing = 4;

		// 与前次运行的license版本不一致，或验证数据核实错误
		public static final int licenseIncompatible = 5;

		// license文件和当前设备不一致（IMEI不同，文件损坏，...）
		public static final int licenseDeviceIdMismatch = 6;

		// license文件已过期
		public static final int expired = 7;

		// 没有使用对应功能或数据的权限
		public static final int noPermission = 8;

		// 其它错误
		public static final int otherError = 9;

		// data version limit
		public static final int dataVersionLimit = 10;

		// data datetime mismatch
		public static final int datatimeMismatch = 11;
	}

	/**
	 * As a non-static inner class it can be created only through an Auth instance, which
	 * getLimitations does.
	 */
	public class Limitations {
		// Limit data version
		public NaviDataVersion version;

		Limitations(NaviDataVersion limitDataVersion) {
			version = limitDataVersion;
		}

	}

}

/*
 * Gives one shared entry point to a native licence checker: device identity, mobile activation,
 * and checks on base data, provinces and camera data. initChecker passes the GUID and app name to
 * native code and starts the checker; cleanupChecker ends it. Between those calls the query
 * methods forward to native code. Outside that window they return fixed defaults instead: 0,
 * NaviDataState.exist or null. Nested classes hold the int constants for rights, data-state bit
 * flags and native error codes.
 */
package com.ellaza.navi;

import com.ellaza.license.LicenseRight;
import com.ellaza.mapdal.NaviCoreUtil;

public class License {
	/**
	 * Set by initChecker and cleared by cleanupChecker; every checker query tests it first.
	 */
	private static boolean mInited = false;
	@SuppressWarnings("unused")
	private static final String TAG = "[License]"; 
	
	public class RightType{
		public static final int invalid = 0;
		public static final int use = 1;
		public static final int update = 2;
	}
	

	public class NaviDataState{
		/**
		 * -1 has every bit set, so it contains all flags; allDoNotUseIt is
		 * 0x01|0x02|0x04|0x08|0x10 = 0x1f, the five flags combined.
		 */
		public static final int ready = -1;
		public static final int exist = 0x0001;
		public static final int valid = 0x0002;
		public static final int vendorAuthorized = 0x0004;
		public static final int versionAuthorized = 0x0008;
		public static final int districtAuthorized = 0x0010;
		public static final int allDoNotUseIt = 0x001f;
	}
		
	public class Error {
		/**
		 * 0 means no error; codes 100 to 115 are values returned by native code.
		 */
		public static final int none = 0;
    // native return value
    public static final int general  = 100;
    public static final int baseDataVendorMismatch = 101;
    public static final int baseDataExpired    = 102;
    public static final int ioError            = 103;
    public static final int deviceAuthError    = 104;
    public static final int baseDataReadError  = 105;
    public static final int comeraDataReadError= 106;
    public static final int cameraDataVendorMismathc = 107;
    public static final int cameraDataExpired  = 108;
    public static final int cameraDataAuthError= 109;
    public static final int baseDataAuthError  = 110;
    public static final int licenseFileError   = 111;
    public static final int deviceIdReadError  = 112;
    public static final int cameraGuidMismatch = 113;
    public static final int appNameError       = 114;
    public static final int expired            = 115;
	}
	

	/**
	 * The holder class loads on the first call, and class initialization runs once, so exactly one
	 * instance is ever built.
	 */
	public static License getInstance() {
		return SingletonHolder.instance;		
	}
	
	private static class SingletonHolder {
		public final static License instance = new License();
	}
	
	private License() {
	}
	
	public String getDeviceId() {
		return nativeGetDeviceId();
	}
	
	public String getDeviceModel() {
		return nativeGetDeviceModel();
	}
	
	public boolean activateMobile(String serial) {
		return nativeActivateMobile(serial);
	}
	
	public String getLicenseHeader() {
		return nativeGetLicenseHeader();
	}
	
	public int initChecker(String guid, String app_name ) {
		if (mInited) {
			return Error.general;
		}
		// The flag is set before the native calls, so a second call returns Error.general even if
		// the first native start failed; cleanupChecker must run before trying again.
		mInited = true;
		// Type 3 is chosen only for three dash-separated parts of lengths 2, 6 and 6, as in
		// "AB-123456-654321"; a null GUID or any other shape keeps type 1.
		int guidType = 1;
		if (guid != null) {
			String[] strArray = guid.split("-");
			if (strArray.length == 3 && 
				strArray[0].length() == 2 &&
				strArray[1].length() == 6 &&
				strArray[2].length() == 6) {
				guidType = 3;
			}
		}
		nativeInit(guid, guidType, app_name);
		int retCode = nativeCheckerInit();
		
		return retCode;
		
	}
	
	public void cleanupChecker() {
		// Only runs native cleanup while initialized, so repeated calls do nothing.
		if (mInited) {
			nativeCheckerCleanup();
			mInited = false;
		}
	}
	
	public int getProvinceNumber() {
		// Returns 0 before initChecker, the same value as an empty province list.
		if (mInited) {
			return nativeCheckerGetProvinceNumber();
		}
		return 0;
	}
	
	public int getProvinceAdminCode(int index) {
		if (mInited) {
			return nativeCheckerGetProvinceAdminCode(index);
		}
		return 0;
	}
	
	public int checkBaseData() {
		if (mInited) {
			// A base-data state of 1 returns districtAuthorized at once and skips the native
			// check.
			if (NaviCoreUtil.getBaseDataState() == 1) {
				return NaviDataState.districtAuthorized;
			} else {
				return nativeCheckerCheckBaseData();
			}
		}
		// Before initialization, checks report only that data exists (0x0001), not an error.
		return NaviDataState.exist;
	}
	
	public int checkProvince(int province_code) {
		if (mInited) {
			return nativeCheckerCheckProvince(province_code);
		}
		return NaviDataState.exist;
	}
	
	public int checkCamera() {
		if (mInited) {
			return nativeCheckerCheckCamera();
		}
		return NaviDataState.exist;
	}
	
	public LicenseRight getCameraRight() {
		// Returns null before initialization, so callers must handle a missing right.
		if (mInited) {
			return nativeCheckerGetCameraRight();
		}
		return null;
	}
	
	
	private static native void nativeInit(String serial_number, int serial_type, String app_name);
	private static native void nativeCheckerCleanup();
	private static native int nativeCheckerInit();
	private static native int nativeCheckerGetProvinceNumber();
	private static native int nativeCheckerGetProvinceAdminCode(int index);
	private static native int nativeCheckerCheckBaseData();
	private static native int nativeCheckerCheckProvince(int province_code);
	private static native int nativeCheckerCheckCamera();
	private static native LicenseRight nativeCheckerGetCameraRight();
	private static native String nativeGetDeviceId();
	private static native String nativeGetDeviceModel();
	private static native boolean nativeActivateMobile(String serial);
	private static native String nativeGetLicenseHeader();
}

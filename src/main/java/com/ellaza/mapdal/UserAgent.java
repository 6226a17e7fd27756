/*
 * Builds a device and app identification string once, caches it in a static field, and returns the
 * cached value on every later call. setProductId only affects the result if it is called before
 * the first getAgent.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class UserAgent {
	private static final String TAG = "[UserAgent]";
	
	private static final String PLATFORM = "Android";
	private static final String DEFAULT_PRODUCT_NAME = "NaviCore";
	private static final String DEFAULT_VERSION = "1.0.0";
	
	private static String mUserAgent;
	private static String mIMEI = "";
	private static String mIMSI = "";
	private static String mDeviceBrand = "";
	private static String mDeviceModel = "";
	private static String mAndroidVersion = "";
	private static String mProductName = "";
	private static String mVersion = "";
	private static String mVersionCode = "";
	private static String mProductID = "";

	protected static String getAgent(Context context) {
		// The string is built only on the first call, so later changes to mProductID are not
		// reflected.
		if (mUserAgent == null) {
			PackageManager manager = context.getPackageManager();
			String packageName = context.getPackageName();
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			try {
				PackageInfo info = manager.getPackageInfo(packageName, 0);
				ApplicationInfo appInfo = manager.getApplicationInfo(packageName, 0);
				mProductName = (String) manager.getApplicationLabel(appInfo);
				mVersion = info.versionName;
				mVersionCode = info.versionCode + "";
				
				// A product ID from setProductId takes precedence, and the package name is used
				// only when it is null or empty.
				if (mProductID == null || mProductID.length() == 0) {
					mProductID = packageName;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			// If telephony access throws SecurityException, mIMEI and mIMSI keep their prior
			// values, which start as empty strings.
			try {
				mIMEI = telephonyManager.getDeviceId();
				mIMSI = telephonyManager.getSubscriberId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			mDeviceBrand = Build.BRAND;
			mDeviceModel = Build.MODEL;
			mAndroidVersion = Build.VERSION.SDK; 
			
			// The result has the form
			// Android_NaviCore_1.0.0;imei;imsi;brand;model;sdk;productId;versionCode, and its
			// leading prefix is built only from the constants.
			mUserAgent = PLATFORM + "_" + DEFAULT_PRODUCT_NAME + "_"
					+ DEFAULT_VERSION + ";"  + mIMEI + ";"
					+ mIMSI + ";" + mDeviceBrand + ";" + mDeviceModel + ";"
					+ mAndroidVersion + ";" 
					+ mProductID  + ";" + mVersionCode;
		}
		
		return mUserAgent;
	}

	public static void setProductId(String productId) {
		mProductID = productId;
	}

}

/*
 * Builds one identification string from the app's package data, telephony identifiers and build
 * properties, and caches it in a static field so later calls reuse it.
 */
package com.ellaza.tts.mapdal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class UserAgent {
	private static final String PLATFORM = "Android";
	private static String mProductName = "";
	private static String mProductID = "";
	private static String mVersion = "";
	private static String mVersionCode = "";
	private static String mIMEI = "";
	private static String mIMSI = "";
	private static String mDeviceBrand = "";
	private static String mDeviceModel = "";
	private static String mAndroidVersion = "";
	private static String mUserAgent;
	
	/**
	 * Only the first call reads from the context; later calls return the cached string even when
	 * given a different context. Any field whose lookup fails keeps its empty default. mProductID
	 * is never assigned in this class, so its slot is always empty. The result looks like
	 * "Android_<label>_<versionName>;<deviceId>;<subscriberId>;<brand>;<model>;<sdk>;;<versionCode>".
	 */
	protected static String getAgent(Context context) {
		if(null == mUserAgent) {
			PackageManager pm = context.getPackageManager();
			String pkgName = context.getPackageName();
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
 
	        try {
	        	PackageInfo info =  pm.getPackageInfo(pkgName, 0);
	            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
	            mProductName = (String)pm.getApplicationLabel(appInfo);
	            mVersion = info.versionName;
	            mVersionCode = info.versionCode + "";
	        } catch (PackageManager.NameNotFoundException e) {
	        	e.printStackTrace();
	        }
	        
	        // Reading these identifiers needs a telephony permission; without it the
	        // SecurityException is caught and both stay empty.
	        try {
	            mIMEI = tm.getDeviceId();
	            mIMSI = tm.getSubscriberId();
	        } catch (SecurityException e) {
	            e.printStackTrace();
	        }
	    
	        mDeviceBrand = Build.BRAND;
	        mDeviceModel = Build.MODEL;
	        mAndroidVersion = Build.VERSION.SDK;
	       
	        mUserAgent = PLATFORM + "_"
	                   + mProductName + "_"
	                   + mVersion + ";"
	                   + mIMEI + ";"
	                   + mIMSI + ";"
	                   + mDeviceBrand + ";"
	                   + mDeviceModel + ";"
	                   + mAndroidVersion + ";"
	                   + mProductID + ";"
	                   + mVersionCode;	       
		}
		
		return mUserAgent;
	}
}

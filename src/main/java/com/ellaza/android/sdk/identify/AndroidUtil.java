/*
 * Chooses a device identifier: the IMEI from TelephonyManager when it can be read, otherwise a
 * formatted Wi-Fi MAC (the MAC fallback is controlled by ALLOW_MAC). Results are cached in static
 * fields and persisted in the default SharedPreferences: the formatted MAC, the raw MAC and a list
 * of the IMEIs seen. setAppContext must run before anything that touches system services or
 * preferences, because getAppContext returns the stored context unchecked. Reading the MAC may
 * turn Wi-Fi on, poll it, and turn it off again. MACInitedListener is called once, on the first
 * MAC initialization.
 */
package com.ellaza.android.sdk.identify;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class AndroidUtil {
	/**
	 * Becomes true once a MAC is loaded from the cache or the device; the MAC getters return
	 * values only after that.
	 */
	private static boolean mInitMAC;
	private static String mMAC;
	/**
	 * The MAC with colons removed, before upper-casing and padding. It is set from the cache or as
	 * a side effect of tryGetMAC.
	 */
	private static String mOriginalMac;
	/**
	 * True when the current MAC was loaded from preferences rather than read from the device.
	 */
	private static boolean mReaderCache;
	private static Context mAppContext;
	private static String mIMEI;
	/**
	 * Marks the IMEI lookup as done; an empty or failed read is cached too and never retried.
	 */
	private static boolean mIntiIMEI;
	/**
	 * Ensures the MAC-initialized listener fires at most once.
	 */
	private static boolean mMacInited;
	private static boolean ALLOW_MAC = true;
	private static String KEY_MAC = "android_mac";
	private static String KEY_ORIGINAL_MAC="android_original_mac";
	private static String KEY_IMEIS = "android_imeis";
	/**
	 * Length of a formatted MAC: a 12-character address gets two zeros appended.
	 */
	private static int IDENTIFY_LEN = 14;
	private static AndroidMACTask.MACInitedListener mMACInitedListener;
	/**
	 * 当前imei,mac是否可读
	 * 
	 * @return
	 */

	protected static boolean isReaderMac() {
		// True only when initialization is complete, MAC use is allowed and the IMEI is empty.
		if (!isInitCompeleted()) {//imei,mac未初始化
			return false;
		}
		if (!ALLOW_MAC) {//不允许使用mac
			return false;
		}

		if (!isNull(getIMEI())) {//imei可读
			return false;
		}
		return true;// mac可读
	}

	protected static boolean isReaderMACCache() {
		return mReaderCache;
	}

	public static String getIMEI() {
		if (mIntiIMEI) {
			return mIMEI;
		}
		// Only the first call queries the system. Exceptions are swallowed, which leaves mIMEI
		// null.
		TelephonyManager tm = (TelephonyManager) getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			mIMEI = tm.getDeviceId();
			if (!TextUtils.isEmpty(mIMEI)) {
				saveImeisInfo(mIMEI);
			}
		} catch (Exception e) {
		}
		mIntiIMEI = true;
		return mIMEI;
	}

	protected static boolean isInitCompeleted() {
		// Complete once either identifier is available: a readable IMEI or a loaded MAC.
		return !isNull(getIMEI()) || mInitMAC;
	}

	/**
	 * 获取设备唯一标识符
	 * 
	 * @return
	 */
	public static String getIdentifyId() {
		if (!isInitCompeleted()) {
			return null;
		}
		if (!ALLOW_MAC) {
			return getIMEI();
		}

		// The IMEI is preferred, and the MAC is used only when the IMEI is empty.
		if (!isNull(getIMEI())) {
			return getIMEI();
		} else {
			return getMAC();
		}
	}
	/**
	 * 获取原始的设备唯一标识符
	 * 
	 * @return
	 */
	public static String getOriginalIdentifyId() {
		if (!isInitCompeleted()) {
			return null;
		}
		if (!ALLOW_MAC) {
			return getIMEI();
		}

		if (!isNull(getIMEI())) {
			return getIMEI();
		} else {
			return getOriginalMAC();
		}
	}

	/**
	 * 获取格式化后的MAC地址
	 * 
	 * @return
	 */
	public static String getMAC() {
		if (mInitMAC) {
			return mMAC;
		}
		return null;
	}
	/*
	 * 获取mac地址的前12位
	 */
	public static String getMACSource() {
		String mac = "";
		// For example, "0A:1B:2C:3D:4E:5F" is formatted as "0A1B2C3D4E5F00", and the first 12
		// characters give "0A1B2C3D4E5F".
		if (mInitMAC && !isNull(mMAC)) {
			if (mMAC.length() > 12) {
				mac = mMAC.substring(0, 12);
			} else {
				mac = mMAC;
			}

		}

		return mac;
	}
	/*
	 * 获取原始的mac地址（没有截取的mac地址，用于存储）
	 */
	public static String getOriginalMAC() {
		String mac = "";
		if (mInitMAC && !isNull(mOriginalMac)) {
			mac =mOriginalMac;
		}
		return mac;
	}

	/**
	 * 主线程中，短时间内获取mac地址
	 * 
	 * @return
	 */
	public static boolean initMACInMainThread() {
		if(DebugManager.bDebug){
			DebugManager.writeDebug("-----initMACInMainThread------");
		}
		// Checks the cache first, then tries a single device read with no waiting. The third
		// argument is passed to the listener as its first argument.
		return initMAC(1, true,true);
	}

	/**
	 * 子线程中，长时间函数读取mac
	 */
	protected static boolean initMACdoInBackground() {
		// Skips the cache and polls the device up to 100 times, 100 ms apart.
		return initMAC(100, false,false);
	}
	protected static String getMacFromDeviceInBackground() {

		return getMacFromDevice(100);

	}
	/**
	 * 初始化mac参数
	 * 
	 * @param iRetryCount
	 *            读取mac地址尝试的次数
	 * @param isReadCache
	 *            是否从缓存中读取
	 * @return 是否初始化成功
	 */
	private static boolean initMAC(int iRetryCount, boolean isReadCache,boolean isRunAsync) {
		boolean initSuccess = false;
		if (isReadCache) {
			String tmpMAC = AndroidUtil.readSharedData(getAppContext(), KEY_MAC);
			// The raw MAC is loaded even when the cached formatted MAC is empty; a later device
			// read then overwrites it.
			mOriginalMac=AndroidUtil.readSharedData(
					getAppContext(), KEY_ORIGINAL_MAC);
			if (!isNull(tmpMAC)) {// 缓存中读取
				if(DebugManager.bDebug){
					DebugManager.writeDebug("----从缓存中读取mac-------");
				}
				mInitMAC = true;
				mMAC = tmpMAC;
				mReaderCache = true;
				if (!mMacInited && mMACInitedListener != null) {
					if (DebugManager.bDebug) {
						DebugManager.writeDebug("----回调mac初始化完成208-------");
					}
					mMacInited = true;
					mMACInitedListener.onMacInited(isRunAsync,tmpMAC);
				}
				initSuccess = true;
			}
		}
		if (!initSuccess) {
			// Reached when the cache is off or empty. A successful read is persisted and marked as
			// coming from the device.
			String tmpMAC= getMacFromDevice(iRetryCount);
			if(!isNull(tmpMAC)){
				saveMacInfo(tmpMAC, isRunAsync);
				mReaderCache=false;
				initSuccess = true;
			}
			
		}
		return initSuccess;
	}

	/**
	 * mOriginalMac is persisted as it stands, left by the last tryGetMAC or cache read; it is not
	 * derived from the mac argument.
	 */
	protected static void saveMacInfo(String mac,boolean isNewMac) {
		mInitMAC = true;
		mMAC = mac;
		// 缓存mac生效
		AndroidUtil.saveSharedData(getAppContext(), KEY_MAC, mMAC);
		AndroidUtil.saveSharedData(getAppContext(), KEY_ORIGINAL_MAC, mOriginalMac);

		if (!mMacInited && mMACInitedListener != null) {
			mMacInited = true;
			if (DebugManager.bDebug) {
				DebugManager.writeDebug("-----回调mac初始化237------");
			}
			mMACInitedListener.onMacInited(isNewMac,mac);
		}
	}
	

	/**
	 * 保存当前手机上的imei
	 */
	protected static void saveImeisInfo(String imei) {

		// IMEIs are kept as one comma-separated string, so "123,456" plus "789" becomes
		// "123,456,789". The contains check matches substrings, so an IMEI found inside an
		// existing entry is not added.
		String value = AndroidUtil.readSharedData(getAppContext(), KEY_IMEIS);
		String newValue = "";
		if (isNull(value)) {
			newValue = imei;
			AndroidUtil.saveSharedData(getAppContext(), KEY_IMEIS, newValue);
		} else {
			if (!value.contains(imei)) {
				newValue = value + "," + imei;
				AndroidUtil.saveSharedData(getAppContext(), KEY_IMEIS, newValue);
			}

		}

	}

	/**
	 * 返回当前手机上的imei集合
	 * 
	 * @return
	 */
	public static String[] getImeisInfo() {
		String[] ids;
		String value = AndroidUtil.readSharedData(getAppContext(), KEY_IMEIS);
		if (!isNull(value)) {
			ids = value.split(",");
		} else {
			ids = new String[] {};
		}
		return ids;

	}

	/**
	 * 读取设备mac地址
	 * 
	 * wifi未打开时先打开wifi，多次尝试读取后再关闭。
	 * 
	 * @return
	 */
	private static String getMacFromDevice(int iTryCount) {
		String macAddress = "";
		WifiManager wifiMan = (WifiManager) getAppContext().getSystemService(
				Context.WIFI_SERVICE);

		// A first read is tried before touching Wi-Fi. Only if it is empty is Wi-Fi enabled and
		// polled.
		macAddress = tryGetMAC(wifiMan);
		if (!isNull(macAddress)) {
			return macAddress;
		}
		boolean isWifiEnable = tryOpenMAC(wifiMan);

		// 多次尝试读取mac地址
		for (int i = 0; i < iTryCount; i++) {
			// Waits 100 ms before each attempt except the first, so at most (iTryCount - 1) × 100
			// ms is spent sleeping.
			if (i != 0) {
				// 首次不需要等待
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			macAddress = tryGetMAC(wifiMan);
			if (!isNull(macAddress)) {
				break;
			}
		}
		// Wi-Fi is turned back off only when this method turned it on.
		if (isWifiEnable) {
			tryCloseMAC(wifiMan);
		}
		return macAddress;
	}

	/**
	 * 打开wifi并返回wifi是否由此处打开
	 * 
	 * @param wifiMan
	 * @return
	 */
	private static boolean tryOpenMAC(WifiManager wifiMan) {
		int iWifiState = wifiMan.getWifiState();
		// Returns false when Wi-Fi is already enabled or enabling, or when enabling throws, so the
		// caller will not turn it off.
		if (iWifiState == WifiManager.WIFI_STATE_ENABLED
				|| iWifiState == WifiManager.WIFI_STATE_ENABLING) {
			if (DebugManager.bDebug) {
				DebugManager.writeDebug("------wifi状态:-----" + iWifiState);
			}
			return false;
		}

		try {
			wifiMan.setWifiEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
			if (DebugManager.bDebug) {
				DebugManager.writeDebug("-----Line316------" + e.getMessage());
			}
			return false;
		}
		return true;

	}

	private static void tryCloseMAC(WifiManager wifiMan) {
		try {
			wifiMan.setWifiEnabled(false);
		} catch (Exception e) {
			if (DebugManager.bDebug) {
				DebugManager.writeDebug("----Line335-------" + e.getMessage());
			}
		}
	}

	private static String tryGetMAC(WifiManager wifiMan) {

		String macAddress = "";
		WifiInfo info = wifiMan.getConnectionInfo();
		if (info == null || isNull(info.getMacAddress())) {
			if (DebugManager.bDebug) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("-----------");
				if (info == null) {
					buffer.append("wifiInfo为空");
				} else if (isNull(info.getMacAddress())) {
					buffer.append("mac地址为空");
				} else {
					buffer.append("mac地址不为空");
				}
				DebugManager.writeDebug(buffer.toString());
			}
			return null;
		}
		// Side effect: the raw MAC is saved in mOriginalMac before formatting.
		mOriginalMac=info.getMacAddress().replaceAll(":", "").trim();
		macAddress = formatIdentify(mOriginalMac.toUpperCase());
		return macAddress;
	}

	/**
	 * 格式化标识数值，用0补齐
	 * 
	 * @param macAddress
	 * @return
	 */
	private static String formatIdentify(String macAddress) {
		// Trims, then cuts or zero-pads the value to IDENTIFY_LEN characters.
		if (isNull(macAddress)) {
			return macAddress;
		}

		String tString = macAddress.trim();
		int length = tString.length();
		if (length == IDENTIFY_LEN) {
			return tString;
		} else if (length > IDENTIFY_LEN) {
			return tString.substring(0, IDENTIFY_LEN);
		} else {
			// 用0补齐
			int padLength = IDENTIFY_LEN - length;
			for (int i = 0; i < padLength; i++) {
				tString += "0";
			}
		}

		return tString;
	}

	protected static boolean isNull(final String s) {
		// Counts empty, whitespace-only and the literal text "null" as absent.
		return TextUtils.isEmpty(s) || "null".equals(s)
				|| "".equals(s.toString().trim());
	}

	public static void setAppContext(Context context) {
		mAppContext = context;
	}

	protected static Context getAppContext() {
		return mAppContext;
	}

	/**
	 * 存储共享数据
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	protected static void saveSharedData(final Context context,
			final String key, final String value) {
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit() writes synchronously before returning.
		editor.commit();
	}

	/**
	 * 读取共享数据
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	protected static String readSharedData(final Context context,
			final String key) {
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A missing key yields "", which isNull treats as absent.
		return sharedPreferences.getString(key, "");
	}

	public static String changeImei(String imei) {
		// Null or blank input gives " - - ". Shorter input gets 14 zeros appended, then is split
		// 6-2-6: "12345" becomes "123450-00-000000".
		if (null == imei || "".equals(imei.trim())) {
			return " - - ";
		} else {
			if (imei.length() < 14) {
				imei += "00000000000000";
			}
			return (imei.substring(0, 6) + "-" + imei.substring(6, 8) + "-" + imei
					.substring(8, 14));
		}
	}
	public static void setMacInitedListener(
			AndroidMACTask.MACInitedListener mACInitedListener) {
		if (DebugManager.bDebug) {
			DebugManager.writeDebug("------设置MACInitedListener监听-----");
		}
		mMACInitedListener = mACInitedListener;
	}
	public static void enableDebug(boolean isDebug,String filePath){
		// Changes the flag and log path shared by every DebugManager.writeDebug call.
		DebugManager.bDebug=isDebug;
		DebugManager.LOG_FILE_PATH=filePath;
	}
}

/*
 * Collects a snapshot of device, app, locale, network and identity details once, at construction,
 * and turns it into a JSON string that heads statistics uploads. The constructor runs init, which
 * reads static values on MapbarStatistic, the ServerClock time, DeviceIdUtil lookups, stored
 * preferences and Android system services. toJson only reads the stored fields, so the header
 * shows the moment of construction, not the moment of serialization.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ellaza.android.statistics.api.MapbarStatistic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No setters exist and init runs only from the constructor, so values such as network type or
 * request time stay fixed for this instance; a new instance is needed to see newer values.
 */
public final class DeviceHeader {

	//应用标识码
	private String appKey;
	//GUID
	private String guid;
	//设备当前时间
	private long deviceTime;
	//NTP校时时间
	private long ntpTime;
	//操作系统，安卓为Android
    private String os;
    //cpu信息
    private String cpu;
    //sdk版本号
    private String sdkVersion;
    //分辨率，宽*高
    private String resolution;
    //品牌
    private String brand;
    //设备型号
    private String model;
    //时区
    private String timeZone;
    //时间偏移
    private int timeOffset;
    //客户端操作系统语言
    private String language;
    //设备信息，存放IMEI号、MAC号、IMSI号、serialno和androidId
    private HashMap<String, String> deviceInfo;
    //手机信息
    private ArrayList<String> phoneInfo;
    //国家
    private String country;
    //运营商名字
    private String carrierInfo;
    //联网类型
    private String accessType;
    //应用代码
    private String appCode;
	//应用名
    private String appName;
    //sdk类型：安卓为Android;
    private String sdkType;
    //包名
    private String packageName;
    //渠道
    private String channel;
    //操作系统版本号
    private String osVersion;

	//请求耗时
	private long reqTime;
	//推送Id
	private HashMap<String, String> pushIds;
	//用户Id
	private String userId;
	//扩展字段
	private HashMap<String,String> extendInfo;

    public DeviceHeader(Context context) {
    	this.init(context);
	}
	
	/**
	 * Builds one flat JSON object under short wire keys such as rsln, dm and acs. If a
	 * JSONException occurs, it is printed and the partly filled object is still logged and
	 * returned.
	 */
	public final String toJson() {
		 JSONObject jObject = new JSONObject();
		 try {
			 jObject.put("app_key", this.appKey);
			 jObject.put("m_guid", this.guid);
			 jObject.put("device_time", this.deviceTime);
			 jObject.put("ntp_time", this.ntpTime);
			 jObject.put("os", this.os);
			 jObject.put("cpu", this.cpu);
			 jObject.put("sdkv", this.sdkVersion);
			 jObject.put("rsln", this.resolution);
			 jObject.put("brand", this.brand);
			 jObject.put("dm", this.model);
			 jObject.put("tm_name", this.timeZone);
			 jObject.put("tm_offset", this.timeOffset);
			 jObject.put("lang", this.language);
			 // device_info, push_ids and extend_info are stored as JSON text, so the receiver gets
			 // a quoted string rather than a nested object; pinfo, by contrast, is a real JSON
			 // array.
			 jObject.put("device_info", new JSONObject(this.deviceInfo).toString());
			 jObject.put("pinfo", new JSONArray(this.phoneInfo));
			 jObject.put("country", this.country);
			 jObject.put("carrier_info", this.carrierInfo);
			 jObject.put("acs", this.accessType);
			 jObject.put("appc", this.appCode);
			 jObject.put("appn", this.appName);
			 jObject.put("sdkt", this.sdkType);
			 jObject.put("pkg", this.packageName);
			 jObject.put("chne", this.channel);
			 jObject.put("osv", this.osVersion);
			 jObject.put("req_time", this.reqTime);
			 jObject.put("push_ids", new JSONObject(this.pushIds).toString());
			 jObject.put("user_id", this.userId);
			 jObject.put("extend_info", new JSONObject(this.extendInfo).toString());
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
		 DebugLog2.debug("jsonheader--"+jObject.toString());
		 return jObject.toString();
	}

	/**
	 * Fills the fields in declaration order. t0 and t1 time the whole collection for a debug
	 * message.
	 */
	private void init(Context context) {
		long t0 = System.currentTimeMillis();
		
		this.appKey = MapbarStatistic.appKey;
		this.guid = MapbarStatistic.guid;
		// The local wall clock and the ServerClock time are both read here, so the header reports
		// the two clocks for nearly the same moment.
		this.deviceTime = System.currentTimeMillis();
		this.ntpTime = ServerClock.getInstance(context).currentTime();
		this.os = "Android";
		this.cpu = DeviceIdUtil.getCpuInfo();
		// This is a fixed label for the statistics SDK, separate from the Android release, which
		// is stored in osVersion.
		this.sdkVersion = "1.1.0";
		DisplayMetrics dm = context.getResources().getDisplayMetrics();	
		// Width comes first, for example 1080 by 1920 pixels gives "1080*1920".
		this.resolution = dm.widthPixels + "*" + dm.heightPixels;
		this.brand = Build.MANUFACTURER;
		this.model = Build.MODEL;
		this.timeZone = TimeZone.getDefault().getID();
		// getRawOffset is in milliseconds and ignores daylight saving, so UTC+8 gives 28800000.
		this.timeOffset = TimeZone.getDefault().getRawOffset();
		this.language = Locale.getDefault().getLanguage();
		this.deviceInfo = new HashMap<String, String>();
		this.deviceInfo.put("imei", DeviceIdUtil.getDeviceId(context));
		// The "mac" entry takes MapbarStatistic.baseInfo as it stands; no lookup is done here.
		this.deviceInfo.put("mac", MapbarStatistic.baseInfo);
		this.deviceInfo.put("imsi", DeviceIdUtil.getImsi(context));
		this.deviceInfo.put("serialno", DeviceIdUtil.getSerialNumber());
		this.deviceInfo.put("androidId", android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
		this.phoneInfo = new ArrayList<String>();
		// phoneInfo holds exactly two entries in fixed order, IMSI then phone number. The same
		// IMSI also appears in deviceInfo.
		this.phoneInfo.add(DeviceIdUtil.getImsi(context));
		this.phoneInfo.add(DeviceIdUtil.getPhoneNumber(context));
		this.country = Locale.getDefault().getCountry();
		this.carrierInfo = UdsAbnormalController.getCarrierName(context);
		// The access type is "WIFI" for a connected Wi-Fi network and a per-subtype label for
		// known mobile subtypes. It is "MOBILE" for other mobile subtypes. It is "Unknown" when
		// there is no service, no active network, no connection, or another network type. For
		// example, connected mobile with NETWORK_TYPE_LTE gives "MOBLIE_LTE". The strings are sent
		// verbatim, so editing them changes what the server receives.
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		String accessTypeStr = null;
		if (null != connectivityManager) {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (null != activeNetInfo && activeNetInfo.isConnected()) {
            	int nType = activeNetInfo.getType();
            	if (nType == ConnectivityManager.TYPE_WIFI)	{
            		accessTypeStr = "WIFI";
            	} else if (nType == ConnectivityManager.TYPE_MOBILE) {
            		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            		int netType = telephonyManager.getNetworkType();
            		switch (netType) {
            		case TelephonyManager.NETWORK_TYPE_GPRS:
            			accessTypeStr = "MOBLIE_GPRS"; break;
            		case TelephonyManager.NETWORK_TYPE_EDGE:
            			accessTypeStr = "MOBLIE_EDGE"; break;
            		case TelephonyManager.NETWORK_TYPE_UMTS:
            			accessTypeStr = "MOBLIE_UMTS"; break;
            		case TelephonyManager.NETWORK_TYPE_CDMA:
            			accessTypeStr = "MOBLIE_CDMA"; break;
            		case TelephonyManager.NETWORK_TYPE_EVDO_0:
            			accessTypeStr = "MOBLIE_CDMA - EvDo rev. 0"; break;
            		case TelephonyManager.NETWORK_TYPE_EVDO_A:
            			accessTypeStr = "MOBLIE_CDMA - EvDo rev. A"; break;
            		case TelephonyManager.NETWORK_TYPE_1xRTT:
            			accessTypeStr = "MOBLIE_CDMA - 1xRTT"; break;
            		case TelephonyManager.NETWORK_TYPE_HSDPA:
            			accessTypeStr = "MOBLIE_HSDPA"; break;
            		case TelephonyManager.NETWORK_TYPE_HSUPA:
            			accessTypeStr = "MOBLIE_HSUPA"; break;
            		case TelephonyManager.NETWORK_TYPE_HSPA:
            			accessTypeStr = "MOBLIE_HSPA"; break;
            		case TelephonyManager.NETWORK_TYPE_IDEN:
            			accessTypeStr = "MOBLIE_iDEN"; break;
            		case TelephonyManager.NETWORK_TYPE_EVDO_B:
            			accessTypeStr = "MOBLIE_CDMA - EvDo rev. B"; break;
            		case TelephonyManager.NETWORK_TYPE_LTE:
            			accessTypeStr = "MOBLIE_LTE"; break;
            		case TelephonyManager.NETWORK_TYPE_EHRPD:
            			accessTypeStr = "MOBLIE_CDMA - eHRPD"; break;
            		case TelephonyManager.NETWORK_TYPE_HSPAP:
            			accessTypeStr = "MOBLIE_HSPA+"; break;
            		// Mobile subtypes without a case of their own, NETWORK_TYPE_UNKNOWN included,
            		// fall back to the plain "MOBILE" label.
            		default:
            			accessTypeStr = "MOBILE";
            		}
            	} else {
            		accessTypeStr = "Unknown";
            	}
            } else {
            	accessTypeStr = "Unknown";
            }
        } else {
        	accessTypeStr = "Unknown";
        }
		this.accessType = accessTypeStr;
		// Index 1 is the package name, 2 the app name and 3 the app code; index 0 is not read. The
		// array must hold at least four entries or indexing throws.
		String[] pkgInfo = DeviceIdUtil.getAppInfo(context);
		this.appCode = pkgInfo[3];
		this.appName = pkgInfo[2];
		this.sdkType = "Android";
		this.packageName = pkgInfo[1];
		this.channel = MapbarStatistic.channel;
		this.osVersion = android.os.Build.VERSION.RELEASE;
		// Defaults to 0 when "req_time" was never stored, just as user_id below defaults to
		// "Unknown".
		this.reqTime = UdsAbnormalController.getPreferences(context).getLong("req_time", 0);
		// A null pushIds becomes an empty map, so toJson always has a map to wrap. Otherwise the
		// same map object is shared, so later changes to its contents show in this header.
		if (MapbarStatistic.pushIds == null) {
			this.pushIds = new HashMap<String, String>();
		} else {
			this.pushIds = MapbarStatistic.pushIds;
		}
		this.userId = UdsAbnormalController.getPreferences(context).getString("user_id", "Unknown");
		// This is a plain reference assignment, so the header shares the map held in
		// MapbarStatistic.extraParams.
		this.extendInfo = MapbarStatistic.extraParams;
		
		long t1 = System.currentTimeMillis();
		if (DebugLog2.isDebugEnabled())
			DebugLog2.debug("Header数据初始化耗时"+(t1-t0));
	}
}

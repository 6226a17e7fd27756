/*
 * Gives an adjusted current time: the local clock plus an offset kept in preferences.
 */
package com.ellaza.android.statistics;

import android.content.Context;

import java.text.SimpleDateFormat;

public final class TimeUtil {
	
	static {
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		new SimpleDateFormat("yyyyMMdd");
		new SimpleDateFormat("HH:mm");
		new SimpleDateFormat("HHmmss");
		new SimpleDateFormat("yyyyMMddHHmmss");
		new SimpleDateFormat("yyyyMMddHH:mm:ss:SSS");
	}
	
	/**
	 * The offset is in milliseconds and defaults to 0. A stored 1500 gives local time plus 1.5
	 * seconds.
	 */
	public static long getNetworkTime(Context context){
		
		return System.currentTimeMillis() + UdsPreferences.getLong(context, "NET_TIME_KEY", 0L);
	}
}

package com.ellaza.android.tools;

import android.util.Log;

/** The framework's debug log: it writes only while sDebug is set. */
public class LogUtil {

	private static final String TAG = "LogUtil";

	/**
	 * false by default; once true, E writes at error level under the tag LogUtil.
	 */
	public static boolean sDebug = false;

	public static void E(String msg) {
		if (sDebug) {
			Log.e(TAG, msg);
		}
	}
}

package com.ellaza.mapdal;

import android.util.Log;

/**
 * The engine's log. The overloads with a level take the engine's verbosity (see
 * NativeEnv.LogLevel); the message goes to the Android log either way.
 */
public final class Logger {

	private Logger() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Whatever level is, this logs at debug; the w overload with a level likewise always logs at
	 * warning.
	 */
	public static void d(int level, String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(int level, String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}

/*
 * Logcat helpers under the fixed tag MobStat. Every call first checks WLog's debug flag, so
 * nothing is written until WLog.init finds the app debuggable.
 */
package com.ellaza.android.statistics;

import android.util.Log;

/**
 * Log of the usage-statistics upload side (queue, uploader, http, header). It follows WLog's
 * debug switch and writes to logcat.
 */
public final class DebugLog2 {
    private static final String TAG = "MobStat";

    /**
     * Both checks read the same WLog flag, so they always agree.
     */
    public static boolean isEnabled() {
        return WLog.isDebug();
    }

    public static boolean isDebugEnabled() {
        return WLog.isDebug();
    }

    /**
     * Same as info: both write at info level.
     */
    public static void log(String msg) {
        if (isEnabled()) {
            Log.i(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if (isEnabled()) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (isEnabled()) {
            Log.i(TAG, msg);
        }
    }

    public static void verbose(String msg) {
        if (isEnabled()) {
            Log.v(TAG, msg);
        }
    }

    public static void warn(String msg) {
        if (isEnabled()) {
            Log.w(TAG, msg);
        }
    }

    public static void error(String msg) {
        if (isEnabled()) {
            Log.e(TAG, msg);
        }
    }
}

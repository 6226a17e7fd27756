package com.ellaza.android.statistics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Debug log of MapbarStatistic. It writes to logcat only while debug is on, which init turns on
 * for a debuggable app.
 */
public final class WLog {
    private static final String TAG = "MapbarStatistic";
    /**
     * false until init runs, so nothing is logged before that.
     */
    private static boolean debug = false;

    public static void init(Context context) {
        // Follows the manifest's debuggable flag; calling init again reads it afresh.
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (debug) {
            Log.w(TAG, msg);
        }
    }
}

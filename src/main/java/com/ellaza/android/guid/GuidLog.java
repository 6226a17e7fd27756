package com.ellaza.android.guid;

import android.util.Log;

/** The GUID's debug log, to logcat while enabled. */
final class GuidLog {
    private static boolean enabled;

    static boolean isEnabled() {
        return enabled;
    }

    static void enable(boolean enable) {
        enabled = enable;
    }

    static void log(String msg) {
        // Writes even when disabled; GuidStorage.log checks isEnabled before calling this.
        Log.d("GUID", msg);
    }
}

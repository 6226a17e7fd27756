package com.ellaza.android.statistics;

/**
 * Log of UdsManager and of MapbarStatistic's UDS adapter. It writes through UdsLogger, so it is
 * switched on and off together with the UDS SDK's log (StatisticsApi.setDebugMode).
 */
public final class DebugLog {
    private static final String TAG = "UDSManager";

    public static boolean isEnabled() {
        // No switch of its own: it is enabled exactly when UdsLogger is.
        return UdsLogger.isEnabled();
    }

    public static void log(String msg) {
        UdsLogger.debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        UdsLogger.debug(tag, msg);
    }

    /**
     * With an exception this writes at error level, the same as logError.
     */
    public static void log(String tag, String msg, Exception e) {
        UdsLogger.errorWithThrowable(tag, msg, e);
    }

    public static void logError(String tag, String msg, Exception e) {
        UdsLogger.errorWithThrowable(tag, msg, e);
    }
}

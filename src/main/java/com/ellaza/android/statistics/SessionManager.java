package com.ellaza.android.statistics;

import android.content.Context;

/**
 * The UDS session of this process: one id, made on first use and kept until the process ends.
 */
public final class SessionManager {
    private static String sessionId;

    /**
     * Synchronized so that two threads asking first still get the same id.
     */
    public static synchronized String getSessionId(Context context) {
        if (sessionId == null) {
            // Package, time and a random number keep the ids of different processes apart.
            sessionId = Md5Util.md5(UdsAbnormalController.getPackageName(context) + System.currentTimeMillis()
                    + Math.random());
        }
        return sessionId;
    }
}

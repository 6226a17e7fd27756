/*
 * Estimates server time as elapsedBase plus SystemClock.elapsedRealtime, a sum that keeps
 * advancing steadily even if the wall clock is changed. The singleton restores a stored offset at
 * construction, refresh decides when a server sync is due, and saveOffset writes the current
 * offset back. The values themselves are set by ClockSyncListener. currentTime returns -1 until
 * lastUpdated is positive.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.os.SystemClock;

/**
 * 对服务器精准时间进行维护的类
 */
public final class ServerClock {
    static String offsetKey = "com.ellaza.android.clock.OFFSET";
    static String lastUpdatedKey = "com.ellaza.android.clock.LAST_UPDATED";
    private static ServerClock instance;
    Context context = null;
    /**
     * Holds the elapsedRealtime of the last successful upload; 0 means none has been recorded. The
     * constructor seeds it from lastUpdated shifted onto the elapsed timescale, floored at 0.
     */
    private long refreshDelay = 0;
    long lastUpdated = 0;
    long elapsedBase = 0;
    long offset = 0;

    private ServerClock(Context context) {
        this.context = context;
        Long offset = UdsAbnormalController.getLongPreference(context,
                offsetKey);
        if (offset != null) {
            this.offset = offset;
            // Example: offset 5,000, wall clock 1,000,000,000 and elapsed 200,000 give elapsedBase
            // 999,805,000, so currentTime reads 1,000,005,000.
            this.elapsedBase = this.offset + System.currentTimeMillis()
                    - SystemClock.elapsedRealtime();

            Long lastUpdated = UdsAbnormalController.getLongPreference(context,
                    lastUpdatedKey);
            if (lastUpdated != null) {
                this.lastUpdated = lastUpdated;
            }
            long delta = Math.max(0,
                    this.lastUpdated - System.currentTimeMillis()
                            + SystemClock.elapsedRealtime());
            this.refreshDelay = delta;
        }
    }

    public static synchronized ServerClock getInstance(Context context) {
        if (instance == null) {
            instance = new ServerClock(context);
        }
        return instance;
    }

    private synchronized void syncWithServer() {
        // Throttles uploads. With a positive lastUpdated the call is skipped if the last upload
        // was under an hour ago; without one the window is ten minutes. Example: refreshDelay
        // 1,000,000 at elapsed 2,000,000 gives delta 1,000,000 ms, which the first case skips and
        // the second lets through.
        long delta = SystemClock.elapsedRealtime() - refreshDelay;

        if (lastUpdated > 0 && refreshDelay != 0 && delta < 60 * 60 * 1000) {
            return;
        }

        if (lastUpdated == 0 && refreshDelay != 0 && delta < 10 * 60 * 1000) {
            return;
        }

        try {
            if (UdsAbnormalController.uploadLogs(context)) {
                refreshDelay = SystemClock.elapsedRealtime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void refresh() {
        if (lastUpdated == 0) {
            syncWithServer();
        } else if (currentTime() - lastUpdated > 86400000) {
            syncWithServer();
        }
    }

    public final synchronized void saveOffset() {
        if (lastUpdated > 0) {
            try {
                // Re-derives offset from the live elapsed base, so it follows any wall-clock
                // change made since the last sync.
                offset = elapsedBase + SystemClock.elapsedRealtime()
                        - System.currentTimeMillis();
                UdsAbnormalController.putLongPreference(context, offsetKey,
                        offset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final long currentTime() {
        if (lastUpdated > 0) {
            return elapsedBase + SystemClock.elapsedRealtime();
        } else {
            return -1;
        }
    }
}

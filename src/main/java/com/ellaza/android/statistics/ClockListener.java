package com.ellaza.android.statistics;

/**
 * Told when a time server request has ended; response.serverTime is -1 when no time came back.
 */
public interface ClockListener {
    /**
     * Called on the request's worker thread, not on the thread that called execute().
     */
    void onClockUpdate(ClockResponse response);
}

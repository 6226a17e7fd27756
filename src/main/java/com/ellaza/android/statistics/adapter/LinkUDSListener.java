package com.ellaza.android.statistics.adapter;

/**
 * Told once the UDS SDK has started (or failed to) and the label table has been read.
 */
public interface LinkUDSListener {
    /**
     * success is false when the UDS SDK did not start; the call comes once either way.
     */
    void onStartResult(boolean success, String msg);
}

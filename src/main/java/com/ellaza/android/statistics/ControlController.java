/*
 * Runs a repeating memory check and holds the state it shares with ControlHandler and
 * MemoryCheckTask. start schedules a MemoryCheckTask on a shared executor and stop cancels it. The
 * handler and the task read and write connected, lastUploadTime and stopped.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ControlController {
    /**
     * Taken from ThreadPoolManager on the first start and reused by later starts.
     */
    private ScheduledExecutorService executor;

    private ScheduledFuture<?> future;

    Context context;

    ControlCallback listener;

    /**
     * The last network state seen by ControlHandler's message 3.
     */
    boolean connected = true;

    /**
     * Starts at 0, so the first low-resource check finds more than 30 s elapsed and reports at
     * once.
     */
    long lastUploadTime = 0;

    Handler handler = new ControlHandler(this, Looper.getMainLooper());

    /**
     * ControlHandler's network loop reads this flag to end itself.
     */
    boolean stopped = false;

    public ControlController(Context context, ControlCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        if (UdsLogger.isEnabled()) {
            UdsLogger.debug("UDSControlController", "start --> ");
        }

        stopped = false;

        try {
            if (executor == null) {
                ThreadPoolManager pool = ThreadPoolManager.getInstance();
                executor = pool.scheduledExecutor;
            }

            MemoryCheckTask temp = new MemoryCheckTask(this);
            // First run after 1 ms, then every 5000 ms; a scheduling failure is only logged.
            future = executor.scheduleAtFixedRate(temp, 1, 5000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.debug("UDSControlController", "startTimer, err=" + e);
            }
        }
    }

    public void stop() {
        stopped = true;
        if (future != null) {
            // Only the scheduled memory check is cancelled; the executor taken from
            // ThreadPoolManager stays running for other code.
            future.cancel(true);
            future = null;
        }
    }

}

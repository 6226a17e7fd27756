package com.ellaza.meldeza.launcher.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * The launcher's shared worker pool. It grows with the work, so a task that loops for long (the
 * PCM senders) does not hold up the others.
 */
public class ThreadPoolUtil {

    /**
     * volatile makes sure another thread never sees a half-built instance through the unlocked
     * first check.
     */
    private static volatile ThreadPoolUtil sInstance;

    /**
     * The pool makes a new thread whenever none is idle, so the number of threads has no limit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    // Tasks handed to execute that have not ended yet
    private final Map<Runnable, Future<?>> running = new ConcurrentHashMap<>();

    private ThreadPoolUtil() {
    }

    public static ThreadPoolUtil getsInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolUtil.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolUtil();
                }
            }
        }
        return sInstance;
    }

    public void execute(final Runnable task) {
        // done() runs however the task ends: normally, by an exception, or by cancel.
        FutureTask<Void> future = new FutureTask<Void>(task, null) {
            @Override
            protected void done() {
                // The entry is removed only if it still maps to this future. A later execute of
                // the same Runnable keeps its own entry.
                running.remove(task, this);
            }
        };
        // The entry is put before the task is handed over, so done() never runs before the entry
        // exists.
        running.put(task, future);
        executor.execute(future);
    }

    /**
     * Takes back a task given to execute: it does not start if it has not, and is interrupted if
     * it runs.
     */
    public void cancel(Runnable task) {
        // A task never given, or already ended, is ignored. Given twice, only its latest run is
        // cancelled.
        Future<?> future = running.remove(task);
        if (future != null) {
            future.cancel(true);
        }
    }
}

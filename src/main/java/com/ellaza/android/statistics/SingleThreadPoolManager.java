/*
 * Runs submitted tasks one at a time, in submission order, on one shared background thread. The
 * executor is created when the class loads, through the eager instance, and execute and shutdown
 * are static, so getInstance is not needed to use it.
 */
package com.ellaza.android.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SingleThreadPoolManager {
    private static ExecutorService executor;
    private static SingleThreadPoolManager instance = new SingleThreadPoolManager();

    private SingleThreadPoolManager() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static SingleThreadPoolManager getInstance() {
        if ((SingleThreadPoolManager.instance) == null)
            SingleThreadPoolManager.instance = new SingleThreadPoolManager();
        return SingleThreadPoolManager.instance;
    }

    public static void execute(Runnable runnable) {
        try {
            if (executor != null) {
                // After shutdown, the next execute swaps in a fresh executor instead of being
                // rejected; any failure is only logged.
                if (executor.isShutdown()) {
                    executor = Executors.newSingleThreadExecutor();
                }
                executor.execute(runnable);
            }
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("SingleThreadPoolManager", "execute--err:", e);
            }
        }
    }

    public static void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
    }
}

/*
 * Hands out three shared single-thread executors, each held in a public static field and created
 * on first request. Each getter checks only its own field: if the field is null or its executor is
 * shut down, the getter stores and returns a fresh Executors.newSingleThreadExecutor(). Otherwise
 * it returns the existing instance, so tasks submitted through the same getter run one at a time,
 * in submission order.
 */
package com.meldeza.android.welink.control.input;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorPools {

    /**
     * Reading these fields directly skips the lazy creation, so they are null until the matching
     * getter has run once.
     */
    public static ExecutorService primaryExecutor ;
    public static ExecutorService secondaryExecutor;
    public static ExecutorService tertiaryExecutor;
    private static ScheduledExecutorService scheduler;
    private static ExecutorService pool;

    /**
     * A shut-down executor rejects new tasks, so it is replaced rather than reused; tasks still
     * queued on the old executor stay with it.
     */
    public static ExecutorService getPrimaryExecutor() {
        if (primaryExecutor == null) {
            primaryExecutor = Executors.newSingleThreadExecutor();
        } else if(primaryExecutor.isShutdown()){
            primaryExecutor = null;
            primaryExecutor = Executors.newSingleThreadExecutor();
        }
        return primaryExecutor;
    }

    public static ExecutorService getSecondaryExecutor() {
        if (secondaryExecutor == null) {
            secondaryExecutor = Executors.newSingleThreadExecutor();
        } else if(secondaryExecutor.isShutdown()){
            secondaryExecutor = null;
            secondaryExecutor = Executors.newSingleThreadExecutor();
        }
        return secondaryExecutor;
    }

    public static ExecutorService getTertiaryExecutor() {
        if (tertiaryExecutor == null) {
            tertiaryExecutor = Executors.newSingleThreadExecutor();
        } else if (tertiaryExecutor.isShutdown()) {
            tertiaryExecutor = null;
            tertiaryExecutor = Executors.newSingleThreadExecutor();
        }
        return tertiaryExecutor;
    }
}

/*
 * Holds a shared bounded worker pool and a public scheduled pool of five threads. Tasks the worker
 * pool rejects are parked in pendingTasks and fed back, one per second, by a one-thread scheduler.
 */
package com.ellaza.android.statistics;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolManager {
    private ThreadPoolExecutor executor;
    public ScheduledExecutorService scheduledExecutor;
    private static ThreadPoolManager instance = new ThreadPoolManager();

    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private final ScheduledExecutorService scheduler;

    private final RejectedExecutionHandler rejectHandler;
    private final Runnable drainTask;

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    private ThreadPoolManager() {
        // Rejected tasks are queued and resubmitted once per second
        rejectHandler = (r, executor) -> pendingTasks.offer(r);
        // Moves at most one parked task per tick, so a backlog of 10 takes at least 10 seconds; a
        // task rejected again is parked again at the tail.
        drainTask = () -> {
            if (!pendingTasks.isEmpty()) {
                Runnable next = pendingTasks.poll();
                executor.execute(next);
            }
        };
        scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleAtFixedRate(drainTask, 0, 1000, TimeUnit.MILLISECONDS);
        // The 3 core threads grow toward 8 only once the 500-slot queue is full; threads above the
        // core count idle for 5000 seconds before exiting.
        executor = new ThreadPoolExecutor(3, 8, 5000L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(500), rejectHandler);
        scheduledExecutor = Executors.newScheduledThreadPool(5);
    }
}

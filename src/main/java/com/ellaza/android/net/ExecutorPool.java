/*
 * Keeps one thread pool per name, created on first request and reused by later calls with the same
 * name; BackgroundTask.execute submits its future to the pool that matches the task's name. Each
 * pool runs at most two threads named "<name> #1", "<name> #2" and so on, and queues further work.
 */
package com.ellaza.android.net;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorPool {
    private static final HashMap<String, NamedPool> pools = new HashMap<String, ExecutorPool.NamedPool>();

    public static synchronized ThreadPoolExecutor getExecutor(String name) {
        NamedPool pool;
        pool = pools.get(name);
        if (pool == null || pool.executor == null) {
            pool = new NamedPool(name);
            pools.put(name, pool);
        }
        return pool.executor;
    }

    static final class NamedPool {
        public NamedPool(final String name) {
            queue = new LinkedBlockingQueue<Runnable>();
            factory = new ThreadFactory() {
                private final AtomicInteger counter = new AtomicInteger(1);

                public final Thread newThread(Runnable r) {
                    return new Thread(r, (new StringBuilder(String.valueOf(name)))
                            .append(" #")
                            .append(counter.getAndIncrement()).toString());
                }
            };
            // The queue is unbounded, so the executor never grows past its two core threads, and
            // the 10-second keep-alive applies to none of them.
            executor = new ThreadPoolExecutor(2, 2, 10L, TimeUnit.SECONDS, queue, factory);
        }

        ThreadPoolExecutor executor;
        private LinkedBlockingQueue<Runnable> queue;
        private ThreadFactory factory;
    }
}

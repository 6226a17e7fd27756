/*
 * Runs a task on one static fixed-size pool that initThreadPool must create before start is
 * called; otherwise start throws NullPointerException. start sets isRun under the instance lock
 * and submits the inner runnable. That runnable prepares a Looper on the worker if needed, runs
 * either the constructor's Runnable or the overridable run(), then clears isRun and calls
 * notifyAll so join returns. start(delay) defers start through a Handler on the calling thread.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class IThread {
    private Runnable runnable = null;
    private boolean isRun = false;
    /**
     * 获取线程池.
     * 
     * @class IThread
     */
    public static ThreadPoolExecutor getThreadPool() {
        return THREAD_POOL;
    }
    /**
     * 初始化计划 任务线程池.
     * 
     * @param threadCount 核心线程池数量
     * @see IThread
     */
    public static void initThreadPool(final int threadCount) {
        // Re-initialising shuts the old pool down first; a count of zero or less leaves no pool,
        // so start will throw.
        shutdown();
        if (threadCount > 0) {
            THREAD_POOL = (ThreadPoolExecutor) Executors.newFixedThreadPool(threadCount);
        }
    }
    /**
     * 计划任务关闭.
     * 
     * @see IThread
     */
    public static void shutdown() {
        if (THREAD_POOL != null) {
            // Queued tasks still run, but the pool accepts no new ones.
            THREAD_POOL.shutdown();
            THREAD_POOL = null;
        }
    }
    private static ThreadPoolExecutor THREAD_POOL = null;

    public IThread() {}

    public IThread(Runnable run) {
        runnable = run;
    }

    private Runnable run = new Runnable() {

        @Override
        public void run() {
            try {
                // Pool threads are reused, and Looper.prepare throws if the thread already has a
                // Looper, so it is prepared only once per worker.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                isRun = true;
                // With no Runnable given, a subclass is expected to override run().
                if (runnable == null) {
                    IThread.this.run();
                } else {
                    runnable.run();
                }
            }

            catch (Throwable e) {
                e.printStackTrace();
            }

            finally {
                // Runs even when the task throws, so threads blocked in join are still woken.
                isRun = false;
                synchronized (IThread.this) {
                    IThread.this.notifyAll();
                }
            }

        }
    };

    public void run() {

    }

    public void join() throws InterruptedException {
        synchronized (this) {
            if (isRun)
                this.wait();
        }
    }

    public void start() {
        if (THREAD_POOL != null) {
            synchronized (this) {
                // Set under the lock before submitting, so a join right after start waits even if
                // the task has not begun.
                isRun = true;
                THREAD_POOL.submit(run);
            }
        }
        else
            throw new NullPointerException("ThreadPool is not init");
    }

    public void start(final int delay) {
        if (delay <= 0)
            start();
        else {
            // The no-argument Handler needs a Looper on the calling thread; the delayed start then
            // runs on that thread.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    start();
                }
            }, delay);
        }
    }
}

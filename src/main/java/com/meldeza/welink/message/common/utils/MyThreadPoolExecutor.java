/*
 * Runs work on one process-wide fixed thread pool held in a static field, which initThreadPool
 * must create before any start. Each instance runs either its constructor's Runnable or an
 * overridden run() inside an inner task. That task prepares a Looper, swallows any Throwable, and
 * finally clears isRun and wakes join callers under the instance's monitor.
 */
package com.meldeza.welink.message.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class MyThreadPoolExecutor {
    private static ThreadPoolExecutor THREAD_POOL;

    public static ThreadPoolExecutor getThreadPool() {
        return THREAD_POOL;
    }

    /**
     * Any earlier pool is shut down first; a size of 0 or less leaves no pool, so later start
     * calls throw.
     */
    public static void initThreadPool(int size) {
        shutdown();
        if (size > 0) {
            THREAD_POOL = (ThreadPoolExecutor) Executors.newFixedThreadPool(size);
        }
    }

    public static void shutdown() {
        if (THREAD_POOL != null) {
            THREAD_POOL.shutdown();
            THREAD_POOL = null;
        }
    }

    private Runnable runnable = null;
    private boolean isRun = false;
    private Runnable run = new Runnable() {

        @Override
        public void run() {
            try {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                isRun = true;
                if (runnable == null) {
                    MyThreadPoolExecutor.this.run();
                } else {
                    runnable.run();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                isRun = false;
                synchronized (MyThreadPoolExecutor.this) {
                    MyThreadPoolExecutor.this.notifyAll();
                }
            }
        }
    };

    public MyThreadPoolExecutor() {

    }

    public MyThreadPoolExecutor(Runnable runnable) {
        this.runnable = runnable;
    }

    public void join() throws InterruptedException {
        synchronized (this) {
            if (isRun) {
                wait();
            }
        }
    }

    public void start() {
        if (THREAD_POOL == null) {
            throw new NullPointerException("ThreadPool is not init");
        }
        synchronized (this) {
            // isRun is set before submitting so that a join called right after start waits even if
            // the task has not begun.
            isRun = true;
            THREAD_POOL.submit(run);
        }
    }

    public void start(int delayMills) {
        if (delayMills <= 0) {
            start();
        } else {
            // The no-argument Handler binds to the calling thread's Looper, so the delayed form
            // needs a thread with a Looper, and the pool check happens only when the delay ends.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    start();
                }
            }, delayMills);
        }
    }

    public void run() {

    }
}

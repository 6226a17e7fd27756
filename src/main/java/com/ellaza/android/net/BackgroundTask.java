package com.ellaza.android.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs doInBackground on a named shared pool and reports completion to the main looper; there is
 * no progress or result callback, only the status change and onCancelled.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * Bound to the main looper, so FINISHED and onCancelled are always applied on the main thread,
     * after the background work ends.
     */
    static final ResultHandler handler = new ResultHandler(Looper.getMainLooper());
    private final FutureTask<Result> future;
    private final WorkerCallable<Params, Result> worker;
    private volatile Status status = Status.PENDING;
    private final String name;

    /**
     * Indicates the current status of the task. Each status will be set only
     * once during the lifetime of a task.
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED;

        public static Status[] copyValues() {
            return Arrays.copyOf(values(), values().length);
        }
    }

    public BackgroundTask(String name) {
        this.name = name;
        worker = new WorkerCallable<Params, Result>() {
            public final Result call() {
                Result result = null;
                try {
                    // Lowers the priority of the pooled thread; the same thread keeps this
                    // priority for later tasks.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    result = doInBackground(args);
                } catch (Exception e) {
                    // Exceptions are swallowed and the result becomes null, so get() returns null
                    // instead of throwing ExecutionException for them.
                    e.printStackTrace();
                }
                return result;
            }
        };
        future = new TaskFuture(this, worker);
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    /**
     * Returns false both when the future refuses to cancel and when cancel itself throws.
     */
    public final boolean cancel(boolean interrupt) {
        boolean cancelled = false;
        try {
            cancelled = future.cancel(interrupt);
        } catch (Exception e) {

        }
        return cancelled;
    }

    /**
     * Waits for the computation to complete, and then retrieves its result. This
     * computation returns the result if the computation succeeded; if it was
     * cancelled, it throws a CancellationException; if the computation threw an
     * exception, an ExecutionException is thrown containing that exception.
     *
     * @return the computed result
     * @throws InterruptedException if the current thread was interrupted while
     *                              waiting
     * @throws ExecutionException   if the computation threw an exception
     */
    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    /**
     * Waits, if necessary, for at most the given time for the computation to
     * complete, and then retrieves its result, if available.
     *
     * @param timeout the maximum time to wait
     * @param unit    the time unit of the timeout argument
     * @return the computed result
     * @throws InterruptedException if the current thread was interrupted while
     *                              waiting
     * @throws ExecutionException   if the computation threw an exception
     * @throws TimeoutException     if the wait timed out
     */
    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    /**
     * A task runs at most once: a second call throws whether it is still running or done.
     */
    public final BackgroundTask<Params, Progress, Result> execute(Params... args) {
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }
        // Status and args are set before the future is queued, so the worker always sees the
        // arguments.
        status = Status.RUNNING;
        worker.args = args;
        // Tasks sharing a name share one pool of two threads; any extra tasks wait in its
        // unbounded queue.
        ExecutorPool.getExecutor(name).execute(future);
        return this;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onCancelled() {
    }

    static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] args;
    }

    static final class ResultHandler extends Handler {
        public ResultHandler(Looper looper) {
            super(looper);
        }

        /**
         * what 1 marks the owner FINISHED and 3 calls onCancelled; any other code is ignored.
         * After a cancel the status stays RUNNING.
         */
        public final void handleMessage(Message msg) {
            AsyncResult result;
            result = (AsyncResult) msg.obj;
            switch (msg.what) {
                case 1:
                    result.owner.status = Status.FINISHED;
                    break;

                case 3:
                    result.owner.onCancelled();
                    break;

                default:
                    return;
            }
        }

    }

    public static class AsyncResult<Data> {
        final BackgroundTask owner;
        final Data[] data;

        AsyncResult(BackgroundTask task, Data... data) {
            owner = task;
            this.data = data;
        }

        /**
         * Repeats the key over the data, so a 5-byte input with the two-byte key "61" uses key
         * bytes 0,1,0,1,0. An empty key throws ArithmeticException from the modulo.
         */
        public static byte[] xor(final byte[] data, final String key) throws UnsupportedEncodingException {

            final byte[] keyBytes = key.getBytes("UTF-8");
            final byte[] dataBytes = data;
            byte[] xorBytes = new byte[dataBytes.length];
            for (int i = 0, j = 0; i < dataBytes.length; i++) {

                xorBytes[i] = (byte) (dataBytes[i] ^ keyBytes[j++ % keyBytes.length]);
            }
            return xorBytes;
        }

        public static String getDbPath(Context context) {
            String pkName = getAppPackageName(context);
            // With an empty package name the path holds two separators in a row.
            return NetPaths.netDir + File.separator + pkName + File.separator + "download.db";
        }

        /**
         * Returns an empty string, never null, when the lookup fails.
         */
        public static String getAppPackageName(Context context) {
            String packageName = "";
            try {

                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                packageName = info.packageName;

            } catch (Exception e) {
                if (NetLog.isEnabled()) {
                    NetLog.logErrorWithThrowable("ApkUtils", "getPackageName err:", e);
                }

            }

            return packageName;
        }

        public static String getSuffix(String url) {
            try {

                String nameString = null;
                if (!TextUtils.isEmpty(url)) {
                    final String[] pathSegments = url.split("/");

                    // Takes the text after the last slash and strips the listed characters; a URL
                    // ending in "/" yields an empty string.
                    nameString = pathSegments[pathSegments.length - 1];
                    nameString = nameString.replaceAll("[\\?|:|;|\\&|>|<|,|'|\"|\\*|]", "");
                    // Keeps the last 41 characters, not 40: a 50-character name is cut from index
                    // 9.
                    if (nameString.length() > 40) {
                        nameString = nameString.substring(nameString.length() - 41, nameString.length());
                    }
                }
                return nameString;
            } catch (Exception e) {
                if (NetLog.isEnabled()) {
                    NetLog.logError("StringUtils", "getSuffix,err=" + e);
                }
            }
            return null;
        }

    }
}

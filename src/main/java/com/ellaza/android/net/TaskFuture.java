/*
 * Links a BackgroundTask's FutureTask to the main-thread handler. When the work ends, done() posts
 * message 1 with the result, or message 3 if the task was cancelled. ResultHandler then marks the
 * task FINISHED or calls onCancelled.
 */
package com.ellaza.android.net;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class TaskFuture extends FutureTask {
    TaskFuture(BackgroundTask task, Callable callable) {
        super(callable);
        owner = task;
    }

    protected final void done() {
        Object result = null;
        try {
            // done() runs after completion, so get() returns without blocking.
            result = get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
            // The callable catches Exception itself, so this path carries only throwables that it
            // lets through, such as Errors.
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            BackgroundTask.handler.obtainMessage(
                            3,
                            new BackgroundTask.AsyncResult(owner, (Object[]) null))
                    .sendToTarget();
            return;
        } catch (Throwable t) {
            throw new RuntimeException("An error occured while executing doInBackground()", t);
        }
        BackgroundTask.handler.obtainMessage(
                        1,
                        new BackgroundTask.AsyncResult(owner, (new Object[]{result})))
                .sendToTarget();
    }

    private BackgroundTask owner;
}

package com.ellaza.android.statistics;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default uncaught-exception handler that ActivityRecognizerReceiver installs for each broadcast.
 * It appends the stack trace, tagged with the broadcast's action, to the receiver's log and then
 * passes the exception on to the handler it replaced. A CrashHandler of an earlier broadcast is
 * skipped there, so the chain does not grow with every broadcast.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private String action;
    private Thread.UncaughtExceptionHandler next;

    public CrashHandler(String action) {
        this.action = action;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Taking over the replaced CrashHandler's successor keeps the chain at two: after many
        // broadcasts it is still the newest CrashHandler, then the original handler.
        this.next = current instanceof CrashHandler ? ((CrashHandler) current).next : current;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        // Logged before passing the exception on, since the next handler may end the process.
        ActivityRecognizerReceiver.writeLog("Crash in thread " + thread.getName() + " (action " + action + "):\r\n"
                + trace + "\r\n");
        // null when no handler was set before the first CrashHandler.
        if (next != null) {
            next.uncaughtException(thread, e);
        }
    }
}

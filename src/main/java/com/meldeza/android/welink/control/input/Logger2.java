/*
 * Wraps android.util.Log in static helpers that tag every message with the calling thread's id and
 * a call-site location. Each public method passes a numeric level to logWithStack. logWithStack
 * builds the line "threadId|location|msg" from the current stack trace, and writeLog maps the
 * level to the matching Log.v/d/i/w/e call. installCrashHandler chains into the default
 * uncaught-exception handler so that crashes are logged at error level before the previous handler
 * runs.
 */
package com.meldeza.android.welink.control.input;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Logger2 {

    @SuppressLint("SimpleDateFormat")
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    private static BlockingQueue<Runnable> logQueue = new LinkedBlockingQueue<>();
    private static ExecutorService logExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, logQueue);

    /**
     * Example output: "12|\tat KeyboardAdapter.onClick(KeyboardAdapter.java:133)|hello". The frame
     * printed is the one at the fixed index 4. Which method that is depends on how many frames the
     * platform's getStackTrace puts on top and on how many wrappers sit between the caller and
     * this method: one for debug and error, two for logKeyEvent. Adding a wrapper layer therefore
     * shifts the printed frame.
     */
    private static void logWithStack(int level, String tag, String msg, Throwable tr, boolean printStack) {
        if (!isLoggable(tag, level))
            return;

        Thread currentThread = Thread.currentThread();
        StackTraceElement[] elements = currentThread.getStackTrace();
        int stackIndex = 4;
        StringBuilder first = new StringBuilder();
        first.append(String.valueOf(currentThread.getId()));
        first.append("|");
        first.append(formatStackElement(StackPosition.FIRST, null, elements[stackIndex]));
        first.append("|");
        first.append(msg);
        writeLog(level, tag, first.toString(), tr);

        // Each deeper frame would be written as its own line without the throwable, but every
        // public method here passes printStack as false, so only the first line is written.
        stackIndex += 1;
        while (printStack && stackIndex < elements.length) {
            StringBuilder sb = formatStackElement(StackPosition.SUBSEQUENT, currentThread, elements[stackIndex]);
            writeLog(level, tag, sb.toString(),null);
            stackIndex += 1;
        }
    }

    // levels: 1 verbose, 2 debug, 3 info, 4 warn, 5 error
    private static void writeLog(int level, String tag, String msg, Throwable tr) {
        // Any level outside 1 to 5 writes nothing. When tr is non-null, Log appends its stack
        // trace after msg.
        switch (level) {
            case 1:
                if (tr != null)
                    Log.v(tag, msg, tr);
                else
                    Log.v(tag, msg);
                break;
            case 2:
                if (tr != null)
                    Log.d(tag, msg, tr);
                else
                    Log.d(tag, msg);
                break;
            case 3:
                if (tr != null)
                    Log.i(tag, msg, tr);
                else
                    Log.i(tag, msg);
                break;
            case 4:
                if (tr != null)
                    Log.w(tag, msg, tr);
                else
                    Log.w(tag, msg);
                break;
            case 5:
                if (tr != null)
                    Log.e(tag, msg, tr);
                else
                    Log.e(tag, msg);
                break;
        }
    }

    /**
     * Both StackPosition constants set both flags to true, so every frame gets the "\tat " prefix
     * and the short class name. A missing file name is appended as "null", and an unknown line
     * number appears as a negative number.
     */
    private static StringBuilder formatStackElement(StackPosition position, Thread currentThread, StackTraceElement element) {
        String className = element.getClassName();
        int lineNumber = element.getLineNumber();
        String method = element.getMethodName();
        String fileName = element.getFileName();

        StringBuilder sb = new StringBuilder();
        if (position.isIncludeAt())
            sb.append("\tat ");
        if (position.isShortClassName())
            sb.append(simpleClassName(className));
        else
            sb.append(className);
        sb.append(".").append(method)
                .append("(").append(fileName)
                .append(":").append(lineNumber)
                .append(")");
        return sb;
    }

    /**
     * For example, "com.meldeza.android.welink.control.input.KeyboardAdapter$KeyHolder" becomes
     * "KeyboardAdapter$KeyHolder": only the dots are split, so an inner class keeps its "$"
     * suffix.
     */
    private static String simpleClassName(String className) {
        String[] parts = className.split("\\.");
        return parts[parts.length - 1];
    }

    @Deprecated
    public static void debug(String tag, String msg) {
        logWithStack(2, tag, msg, null, false);
    }

    /**
     * Logs at error level (5) under the fixed tag "KEY_EVENT", whatever the message.
     */
    public static void logKeyEvent(String msg) {
        error("KEY_EVENT", msg);
    }

    public static void error(String tag, String msg) {
        logWithStack(5, tag, msg, null, false);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        logWithStack(5, tag, msg, t, false);
    }

    public enum StackPosition {
        FIRST(true, true),
        SUBSEQUENT(true, true);
        private boolean includeAt;
        private boolean shortClassName;

        StackPosition(boolean includeAt, boolean shortClassName) {
            this.includeAt = includeAt;
            this.shortClassName = shortClassName;
        }
        public boolean isIncludeAt() {
            return includeAt;
        }
        public boolean isShortClassName() {
            return shortClassName;
        }
    }

    /**
     * Each call wraps whatever handler is the default at that moment. Installing twice chains two
     * wrappers, so each crash is logged twice before the original handler runs.
     */
    public static void installCrashHandler() {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                errorWithThrowable("GLOBAL", "uncaughtException", e);
                defaultHandler.uncaughtException(t, e);
            }
        });
    }

    /**
     * Both checks return true unconditionally, so neither the caller-side isEnabled guards nor the
     * isLoggable check in logWithStack ever suppresses a message.
     */
    public static boolean isEnabled() {
        return true;
    }
    public static boolean isLoggable(String tag,int level) {
        return true;
    }
}

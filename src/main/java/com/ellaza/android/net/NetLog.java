/*
 * Static logger for network code. log() returns at once when disabled; otherwise it builds a
 * prefix from uid, pid, tid and thread id plus the caller's stack frame. It then sends the line to
 * logcat when console output is on, and queues a LogWriter when file output is on. LogWriter runs
 * on a single background thread. It opens an hourly-named file under getLogDir on demand, appends
 * the line, and closes the file once no more writes are waiting.
 */
package com.ellaza.android.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class NetLog {

    /**
     * With these defaults, messages are formatted but reach neither logcat nor a file until
     * setEnabled(true) is called.
     */
    private static boolean enabled = true;
    private static boolean fileLogging = false;
    private static boolean consoleLogging = false;
    /**
     * Read by LogWriter through getLogDir; while it is null, files go to debugDir.
     */
    private static Context context;


    private static String debugSubDir = "/mapbar/net/debug";
    private static String debugDir = Environment.getExternalStorageDirectory().getAbsolutePath() + debugSubDir;
    /**
     * Holds the last (elapsedRealtime - uptimeMillis), which is time spent in deep sleep; each
     * file line prints the change since the previous line, e.g. 1500 after 1000 prints 500.
     */
    private static long lastElapsed = 0;
    private static boolean pending = false;

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddHH");

    private static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * One thread runs LogWriter tasks one at a time in submission order, which lets the static
     * writer and the SimpleDateFormat fields be used without locks.
     */
    private static ExecutorService executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, taskQueue);

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");


    public static boolean isEnabled() {
        return enabled;
    }

    public static void setContext(Context context) {
        NetLog.context = context;
    }

    /**
     * Only ALL or NONE are reachable from outside; CONSOLE and FILE can be set only through
     * setLevel.
     */
    public static void setEnabled(boolean enabled) {
        if (enabled)
            setLevel(LOG_LEVEL_ALL);
        else
            setLevel(LOG_LEVEL_NONE);
    }

    /**
     * Any unknown value falls through default into the NONE settings.
     */
    private static void setLevel(int level) {
        switch (level) {
            case LOG_LEVEL_ALL:
                enabled = true;
                fileLogging = true;
                consoleLogging = true;
                break;

            case LOG_LEVEL_CONSOLE:
                enabled = true;
                fileLogging = false;
                consoleLogging = true;
                break;

            case LOG_LEVEL_FILE:
                enabled = true;
                fileLogging = true;
                consoleLogging = false;
                break;

            default:
            case LOG_LEVEL_NONE:
                enabled = false;
                fileLogging = false;
                consoleLogging = false;
                break;
        }
    }

    public static String getLogDir(Context context) {

        String appPkName;
        // getAppPackageName returns an empty string when the lookup fails, which also selects
        // debugDir.
        if (context != null && !TextUtils.isEmpty(appPkName = BackgroundTask.AsyncResult.getAppPackageName(context))) {

            return NetPaths.netDir + File.separator + appPkName + File.separator + "debug";
        }


        return debugDir;

    }

    public enum StackStyle {
        FIRST,
        SUBSEQUENT;

        boolean prefixAt = true;
        boolean shortClassName = true;

    }

    private static void log(int level, String tag, String message, Throwable tr, boolean counting) {
        if (!enabled)
            return;

        // frame of the code that called the public logging method
        Thread task = Thread.currentThread();
        StackTraceElement source[] = task.getStackTrace();

        String procinfo = android.os.Process.myUid() + " - " + android.os.Process.myPid() + " - " + android.os.Process.myTid() + "|" + String.valueOf(task.getId());

        // Always FIRST, whose flags are both true, so each line gets the "\tat " prefix and a
        // short class name.
        StackStyle style = StackStyle.FIRST;

        // Index 4 counts frames from the top of the array, so which frame is reported depends on
        // how many calls sit between the caller and log; logNetError adds one more call than
        // logError.
        int offset = 4;
        StackTraceElement src = source[offset];
        String className = src.getClassName();
        int lineNumber = src.getLineNumber();
        String methodName = src.getMethodName();
        String fileName = src.getFileName();

        StringBuilder sb = new StringBuilder();
        if (style.prefixAt)
            sb.append("\tat ");

        if (style.shortClassName) {
            // "a.b.Foo" becomes "Foo"; a nested class keeps its "$", as in "NetLog$LogWriter".
            String[] parts = className.split("\\.");
            sb.append(parts[parts.length - 1]);

        } else {
            sb.append(className);
        }
        sb.append(".");
        sb.append(methodName);
        sb.append("(");
        sb.append(fileName);
        sb.append(":");
        sb.append(lineNumber);
        sb.append(")");

        // Result looks like "10123 - 456 - 789|1|\tat Foo.bar(Foo.java:42)|timeout".
        String fullMessage = procinfo + "|" + sb.toString() + "|" + message;

        {
            if (consoleLogging) {

                // logcat always gets error priority, whatever level was passed.
                if (tr != null)
                    Log.e(tag, fullMessage, tr);
                else
                    Log.e(tag, fullMessage);
            }

            // The time written to the file is taken when the writer runs, not when log was called.
            if (fileLogging)
                executor.submit(new LogWriter(level, tag, fullMessage, tr));
        }
    }

    public static void logNetError(String message) {
        logError("net", message);
    }

    public static void logError(String tag, String message) {
        log(LOG_LEVEL_ERROR, tag, message, null, false);
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable tr) {
        log(LOG_LEVEL_ERROR, tag, message, tr, false);
    }

    static final class LogWriter implements Runnable {

        private int level;
        private String tag;
        private String message;
        private Throwable tr;
        private static PrintWriter writer;

        LogWriter(int level, String tag, String message, Throwable tr) {

            this.level = level;
            this.tag = tag;
            this.message = message;
            this.tr = tr;
        }

        public final void run() {

            boolean isError = false;
            try {
                String log;

                // Because the writer is closed whenever the queue drains, each burst of logging
                // reopens it, and the file name reflects the hour of reopening.
                if (writer == null) {
                    String logDir = getLogDir(context);
                    File path = new File(logDir);
                    if (!path.exists())
                        path.mkdirs();

                    String logFile = path.getAbsolutePath() + File.separator + "net_" + fileNameFormat.format(System.currentTimeMillis()) + ".log";
                    File file = new File(logFile);
                    if (!file.exists())
                        file.createNewFile();

                    // Append mode keeps earlier lines when the same hourly file is reopened.
                    writer = new PrintWriter(new FileOutputStream(file, true));
                }

                if (!pending) {
                    // Line layout is |LEVEL|MM-dd HH:mm:ss.SSS|sleep delta|tag|message, followed
                    // by the stack trace if one was given.
                    writer.print("|");
                    writer.print(levelName(level));
                    writer.print("|");
                    writer.print(timeFormat.format(new Date()));
                    writer.print("|");
                    writer.print((SystemClock.elapsedRealtime() - SystemClock.uptimeMillis()) - lastElapsed);
                    lastElapsed = SystemClock.elapsedRealtime() - SystemClock.uptimeMillis();
                    writer.print("|");
                    writer.print(tag);
                    writer.print("|");
                    writer.print(message);

                    if (tr != null)
                        tr.printStackTrace(writer);
                } else {
                    log = "|" + levelName(level) + "|" + timeFormat.format(new Date()) + "|" + ((SystemClock.elapsedRealtime() - SystemClock.uptimeMillis()) - lastElapsed) + "|" + tag + "|" + message + "\n";
                    if (tr != null)
                        log += Log.getStackTraceString(tr) + "\n";
                    writer.print(new String(BackgroundTask.AsyncResult.xor(log.getBytes(), "61"), "ISO-8859-1"));
                }
                writer.println();
                writer.flush();

            } catch (Exception e) {
                // Any failure closes the writer below, so the next task starts with a fresh open.
                isError = true;
            }

            // The queue holds only waiting tasks, not the running one, so a size of 0 means this
            // was the last line queued so far.
            if (taskQueue.size() <= 0 || isError) {
                if (writer != null) {
                    writer.close();
                    writer = null;
                }
            }

        }
    }

    /**
     * Message levels 1 to 5 have names; any other value, such as 901, gives "DEFAULT".
     */
    static String levelName(int level) {
        switch (level) {
            case LOG_LEVEL_INFO:
                return "INFO";

            case LOG_LEVEL_DEBUG:
                return "DEBUG";

            case LOG_LEVEL_VERBOSE:
                return "VERBOSE";

            case LOG_LEVEL_WARN:
                return "WARN";

            case LOG_LEVEL_ERROR:
                return "ERROR";
        }

        return "DEFAULT";
    }

    /**
     * Output modes use 901 to 904 so they never collide with message levels 1 to 5.
     */
    public static final int LOG_LEVEL_ALL = 901;
    public static final int LOG_LEVEL_CONSOLE = 902;
    public static final int LOG_LEVEL_FILE = 903;
    public static final int LOG_LEVEL_NONE = 904;


    public static final int LOG_LEVEL_DEBUG = 2;
    public static final int LOG_LEVEL_INFO = 3;
    public static final int LOG_LEVEL_WARN = 4;
    public static final int LOG_LEVEL_ERROR = 5;
    public static final int LOG_LEVEL_VERBOSE = 1;

}

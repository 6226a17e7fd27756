/*
 * Writes tagged log lines to logcat, a log file or both, depending on the flags that setEnabled
 * applies. Each call through debug, error or errorWithThrowable builds a prefix from the uid, pid,
 * tid, thread id and the caller's class, method, file and line. The line then goes to the matching
 * Log level and, when file output is on, to a LogWriteTask on a one-thread executor. That task
 * appends to an hourly file under getLogDir, opening the writer lazily and closing it once no
 * write is queued. setContext should come before file output so the per-package directory can be
 * chosen.
 */
package com.ellaza.android.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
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

public final class UdsLogger {
    /**
     * applyLevel sets all three flags together; isEnabled gates every logging call and the checks
     * callers make before building messages.
     */
    private static boolean enabled = false;
    private static boolean writeToFile;
    private static boolean logcatEnabled;
    /**
     * Read by LogWriteTask when it opens a file; while null, getLogDir falls back to
     * defaultLogDir.
     */
    private static Context appContext;

    private static String debugDirSuffix = "/mapbar/uds/debug";
    /**
     * Computed once at class load from external storage.
     */
    private static String defaultLogDir = SdcardUtil.getExternalStoragePath() + debugDirSuffix;
    /**
     * Previous value of elapsedRealtime minus uptimeMillis, which is the time spent in deep sleep;
     * it is read and written only on the log thread.
     */
    private static long lastUptimeDrift = 0L;

    private static BlockingQueue<Runnable> logQueue = new LinkedBlockingQueue<>();
    /**
     * One thread over an unbounded queue, so file writes run in order, one at a time, and
     * LogWriteTask reads logQueue's size to learn whether more writes follow.
     */
    private static ExecutorService   logExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, logQueue);
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH");

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 901 turns on logcat and file, 902 logcat only, 903 file only; any other code, including the
     * 904 that setEnabled(false) passes, turns all output off.
     */
    private static void applyLevel(int level) {
        switch (level) {
            case 901:
                enabled = true;
                writeToFile = true;
                logcatEnabled = true;
                break;
            case 902:
                enabled = true;
                writeToFile = false;
                logcatEnabled = true;
                break;
            case 903:
                enabled = true;
                writeToFile = true;
                logcatEnabled = false;
                break;
            default:
                enabled = false;
                writeToFile = false;
                logcatEnabled = false;
        }
    }

    public static void setEnabled(boolean enable) {
        if (enable) {
            applyLevel(901);
        } else {
            applyLevel(904);
        }
    }

    public static void setContext(Context context) {
        UdsLogger.appContext = context;
    }

    /**
     * Get log file directory path
     */
    public static String getLogDir(Context context) {
        // Gives StoragePaths.udsPath/<package>/debug when the context yields a non-empty package
        // name, else defaultLogDir.
        if (context != null) {
            String packageName = UdsAbnormalController.getPackageName(context);
            if (!TextUtils.isEmpty(packageName)) {
                return StoragePaths.udsPath + File.separator + packageName + File.separator + "debug";
            }
        }
        return defaultLogDir;
    }

    private static void log(int logLevel, String tag, String message, Throwable th, boolean isError) {
        if (isEnabled()) {
            Thread currentThread = Thread.currentThread();
            // Index 4 below assumes a fixed depth in which log is reached directly from one of the
            // public wrappers; an extra helper layer in between would report that helper's
            // location instead of the real caller.
            StackTraceElement[] callStack = currentThread.getStackTrace();
            StringBuilder sb = new StringBuilder();
            // Example prefix: "10123 - 4567 - 4570|2|" for uid 10123, pid 4567, kernel tid 4570
            // and Java thread id 2.
            sb.append(android.os.Process.myUid())                    // User ID
              .append(" - ")
              .append(android.os.Process.myPid())                    // PID
              .append(" - ")
              .append(android.os.Process.myTid())                    // TID
              .append("|")
              .append(String.valueOf(currentThread.getId()))  // Thread ID
              .append("|");
            // With both flags true the location reads "\tat Foo.bar(Foo.java:42)".
            LogFormat defaultFormat = LogFormat.FIRST;
            // The caller's location
            StackTraceElement caller = callStack[4];
            String fullClassName = caller.getClassName();
            int callerLineN = caller.getLineNumber();
            String callerMethodName = caller.getMethodName();
            String fileName = caller.getFileName();
            StringBuilder locationBuilder = new StringBuilder();
            if (defaultFormat.indented) {
                locationBuilder.append("\tat ");
            }
            if (defaultFormat.shortClassName) {
                // Keeps the text after the last dot, so "a.b.Foo$Inner" becomes "Foo$Inner".
                String[] splits = fullClassName.split("\\.");
                fullClassName = splits[splits.length - 1];
                locationBuilder.append(fullClassName);
            } else {
                locationBuilder.append(fullClassName);
            }
            locationBuilder.append(".")
            .append(callerMethodName)
            .append("(")
            .append(fileName)
            .append(":")
            .append(callerLineN)
            .append(")");
            String location = locationBuilder.toString();
            sb.append(location).append("|").append(message);
            String fullMsg = sb.toString();
            // Levels 1 to 5 map to verbose through error; any other level skips logcat but is
            // still written to the file, labelled DEFAULT.
            if (logcatEnabled) {
                switch (logLevel) {
                    case 1:
                        if (th != null) {
                            Log.v(tag, fullMsg, th);
                        } else {
                            Log.v(tag, fullMsg);
                        }
                        break;
                    case 2:
                        if (th != null) {
                            Log.d(tag, fullMsg, th);
                        } else {
                            Log.d(tag, fullMsg);
                        }
                        break;
                    case 3:
                        if (th != null) {
                            Log.i(tag, fullMsg, th);
                        } else {
                            Log.i(tag, fullMsg);
                        }
                        break;
                    case 4:
                        if (th != null) {
                            Log.w(tag, fullMsg, th);
                        } else {
                            Log.w(tag, fullMsg);
                        }
                        break;
                    case 5:
                        if (th != null) {
                            Log.e(tag, fullMsg, th);
                        } else {
                            Log.e(tag, fullMsg);
                        }
                        break;
                }
            }
            if (writeToFile) {
                // The line is formatted here, on the calling thread, so the caller location and
                // thread ids describe the logging thread, not the writer thread.
                logExecutor.submit(new LogWriteTask(logLevel, tag, fullMsg, th));
            }
        }
    }

    /**
     * Debug output
     */
    @Deprecated
    public static void debug(String tag, String message) {
        log(2, tag, message, null, false);
    }
    /**
     * Error output
     */
    public static void error(String tag, String message) {
        log(5, tag, message, null, false);
    }
    /**
     * Error output with exception
     */
    public static void errorWithThrowable(String tag, String message, Throwable th) {
        log(5, tag, message, th, false);
    }

    /**
     * Each instance carries one entry; the static writer is shared by all instances, touched only
     * on the log thread, and stays open across a burst of queued writes.
     */
    static final class LogWriteTask implements Runnable {
        private int level;
        private String tag;
        private Throwable throwable;
        private String message;
        private static PrintWriter writer;

        private LogWriteTask(int level, String tag, String fullMsg, Throwable th) {
            this.level = level;
            this.tag = tag;
            this.message = fullMsg;
            this.throwable = th;
        }

        @Override
        public final void run() {
            boolean remain = true;
            try{
                // The file name is fixed from the current hour when the writer opens, as
                // uds_<yyyyMMddHH>.log. A burst that runs past the hour keeps writing to the
                // earlier file, and append mode continues an existing file from the same hour.
                if (writer == null) {
                    String p = UdsLogger.getLogDir(UdsLogger.appContext);
                    File dir = new File(p);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String fp = dir.getAbsolutePath() + File.separator + "uds_" + hourFormat.format(System.currentTimeMillis()) + ".log";
                    File logFile = new File(fp);
                    if (!logFile.exists()) {
                        logFile.createNewFile();
                    }
                    writer = new PrintWriter(new FileOutputStream(logFile, true));
                }
                // Encoded output is switched off; entries are written as plain text
                boolean encodeOutput = false;
                if (!encodeOutput) {
                    writer.print("|");
                    writer.print(this.level == 1 ? "VERBOSE" : this.level == 2 ? "DEBUG" : this.level == 3 ? "INFO" : this.level == 4 ? "WARN" : this.level == 5 ? "ERROR" : "DEFAULT");
                    writer.print("|");
                    writer.print(UdsLogger.timeFormat.format(new Date()));
                    writer.print("|");
                    // Prints the sleep time since the previous entry: with a stored drift of 1000
                    // ms and a current drift of 1500 ms it prints 500. The first entry prints the
                    // whole drift, since lastUptimeDrift starts at 0.
                    writer.print(SystemClock.elapsedRealtime() - SystemClock.uptimeMillis() - lastUptimeDrift);
                    lastUptimeDrift = SystemClock.elapsedRealtime() - SystemClock.uptimeMillis();
                    writer.print("|");
                    writer.print(this.tag);
                    writer.print("|");
                    writer.print(this.message);
                    if (this.throwable != null) {
                        // printStackTrace writes into the same writer, starting right after the
                        // message text.
                        this.throwable.printStackTrace(writer);
                    }
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append("|")
                            .append(this.level == 1 ? "VERBOSE" : this.level == 2 ? "DEBUG" : this.level == 3 ? "INFO" : this.level == 4 ? "WARN" : this.level == 5 ? "ERROR" : "DEFAULT").append("|")
                            .append(UdsLogger.timeFormat.format(new Date())).append("|")
                            .append(SystemClock.elapsedRealtime() - SystemClock.uptimeMillis() - lastUptimeDrift).append("|")
                            .append(this.tag).append("|")
                            .append(this.message).append("\n");
                    if (this.throwable != null) {
                        builder.append(Log.getStackTraceString(this.throwable)).append("\n");
                    }
                    byte[] encrypted = UdsAbnormalController.xorWithKey(builder.toString().getBytes(), "61");
                    writer.print(new String(encrypted, 0, encrypted.length, "ISO-8859-1"));
                }
                // Ends the entry and flushes it, so each line reaches the file before the next
                // task runs.
                writer.println();
                writer.flush();
            }catch (Exception ignore) {
                remain = false;
            }
            // logQueue no longer holds this task, so a size of 0 means no write is pending; the
            // file is closed between bursts instead of being held open.
            if (logQueue.size() <= 0 || !remain) {
                if (writer != null) {
                    writer.close();
                    writer = null;
                }
            }
        }
    }

    public enum LogFormat {
        /**
         * The first format.
         */
        FIRST(true, true),
        /**
         * Subsequent format.
         */
        SUBSEQUENT(true, true);
        /**
         * Both flags take their values only from these initializers; the constructor ignores its
         * arguments, so every constant has both set to true.
         */
        boolean indented = true;
        /** Whether using short class name or canonical class name. */
        boolean shortClassName = true;

        LogFormat(boolean indented, boolean shortClassName) {

        }
    }
}

/*
 * Wraps Android logcat and adds per-tag text files on external storage. Each public level method
 * passes its arguments to smartPrint. smartPrint builds a line with the main thread id, the
 * current thread id and the caller's code location, and always sends it to logcat. When isLoggable
 * is set, or a trace variant was called, it also queues the line for a file write on a cached
 * thread pool. File output creates its directory the first time a write is attempted. The static
 * fields isLoggable, logPath and isInit are shared by every caller.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.meldeza.launcher.common.constants.GlobalConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogManager {
    /**
     * Level codes 1 to 5 choose the logcat call in print and the name that levelName writes to
     * file. Any other value prints nothing to logcat and is written to file as DEFAULT.
     */
    public static final int VERBOSE = 1;

    public static final int DEBUG = 2;

    public static final int INFO = 3;

    public static final int WARN = 4;

    public static final int ERROR = 5;

    /**
     * Tag used by the single-argument e(msg), so those lines go to logCat.txt.
     */
    public static final String TAG = "logCat";

    /**
     * Tag for uncaught exceptions, so crashes are written to ERROR.txt in the log directory.
     */
    private static final String GLOBAL = "ERROR";

    /**
     * When true, every log call is also written to file. When false, only the trace variants (vs,
     * ds, is, ws, es) reach the file. Logcat output happens either way.
     */
    private static boolean isLoggable = GlobalConfig.LOG_OUTPUT;

    /**
     * Log directory, set by initSdcard. While it is null or empty, FilePrintRunnable drops its
     * line.
     */
    private static String logPath;

    /**
     * Becomes true once the directory exists, so filePrint stops calling initSdcard.
     */
    private static boolean isInit;

    /**
     * Runs file writes off the calling thread. Tasks may run on different pool threads at once, so
     * lines in a file may not appear in call order.
     */
    private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * Timestamp at the start of each file line. It is taken when the write task runs, not when the
     * log call was made.
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
            "MM-dd HH:mm:ss.SSS");

    public static boolean isLoggable() {
        return LogManager.isLoggable;
    }

    public static void setLoggable(boolean isLoggable) {
        LogManager.isLoggable = isLoggable;
    }

    @Deprecated
    public static void v(String tag, String msg) {
        smartPrint(VERBOSE, tag, msg, null, false);
    }

    public static void v(String tag, String msg, Throwable t) {
        smartPrint(VERBOSE, tag, msg, t, false);
    }

    /**
     * The s-suffixed variants write to file even when logging is off. They also dump the caller's
     * remaining stack frames, one line per frame.
     */
    public static void vs(String tag, String msg) {
        smartPrint(VERBOSE, tag, msg, null, true);
    }

    @Deprecated
    public static void d(String tag, String msg) {
        smartPrint(DEBUG, tag, msg, null, false);
    }

    public static void d(String tag, String msg, Throwable t) {
        smartPrint(DEBUG, tag, msg, t, false);
    }

    public static void ds(String tag, String msg) {
        smartPrint(DEBUG, tag, msg, null, true);
    }

    @Deprecated
    public static void i(String tag, String msg) {
        smartPrint(INFO, tag, msg, null, false);
    }

    public static void i(String tag, String msg, Throwable t) {
        smartPrint(INFO, tag, msg, t, false);
    }

    public static void is(String tag, String msg) {
        smartPrint(INFO, tag, msg, null, true);
    }

    @Deprecated
    public static void w(String tag, String msg) {
        smartPrint(WARN, tag, msg, null, false);

    }

    public static void w(String tag, String msg, Throwable t) {
        smartPrint(WARN, tag, msg, t, false);

    }

    public static void ws(String tag, String msg) {
        smartPrint(WARN, tag, msg, null, true);

    }

    @Deprecated
    public static void e(String msg) {
        smartPrint(ERROR, TAG, msg, null, false);
    }

    @Deprecated
    public static void e(String tag, String msg) {
        smartPrint(ERROR, tag, msg, null, false);
    }

    public static void e(String tag, String msg, Throwable t) {
        smartPrint(ERROR, tag, msg, t, false);
    }

    public static void es(String tag, String msg, Throwable t) {
        smartPrint(ERROR, tag, msg, t, true);
    }

    /**
     * Builds 'mainId-threadId| (File.java:line)method|msg'. For example, a call on thread 57 gives
     * '1-57| (Foo.java:12)onClick|tapped' when the main thread's id is 1.
     */
    private static void smartPrint(int lev, String tag, String msg, Throwable t,
                                   boolean traceAll) {
        Thread thread = Thread.currentThread();
        Thread mainThread = Looper.getMainLooper().getThread();
        thread.setName("welinklauncher_LogManager_smartPrint");
        // element[4] is read as the code that called the public v/d/i/w/e method. This offset
        // works only because each public method calls smartPrint directly; a wrapper in between
        // would report the wrong location.
        StackTraceElement[] element = thread.getStackTrace();
        StringBuilder strb = new StringBuilder();
        strb.append(
                mainThread.getId() + "-"
                        + thread.getId()).append("| ")
                .append(getCodeLocation(element[4]))
                .append("|")
                .append(msg);
        String info = strb.toString();
        print(lev, tag, info, t);
        if (isLoggable()) {
            filePrint(lev, tag, info, t);
        } else {
            if (traceAll) {
                filePrint(lev, tag, info, t);
            }
        }

        // With traceAll, frames from index 5 upward (the callers of that caller) are printed and
        // filed one per line, without the throwable. This file write ignores isLoggable.
        for (int i = 5; traceAll && i < element.length; ++i) {
            info = getCodeLocation(element[i]).toString();
            print(lev, tag, info, null);
            filePrint(lev, tag, info, null);
        }
    }

    /**
     * Wraps the current default handler. A crash is first logged with its full trace under the
     * ERROR tag, then passed to the previous handler so its normal handling still runs. Each call
     * adds one more wrapper.
     */
    public static void registerUncaughtExceptionHandler() {
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread
                .getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                thread.setName("LogManager-registerUncaughtExceptionHandler");
                es(GLOBAL, "uncaughtException", ex);
                defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
            }
        });
    }

    /**
     * Skips logcat and goes straight to file. Setup is retried on each call until the directory
     * exists. The write is only queued, so this returns before the line is on disk.
     */
    public static void filePrint(int lev, String tag, String msg, Throwable t) {
        if (!isInit) {
            initSdcard();
        }
        cachedThreadPool.execute(new FilePrintRunnable(lev, tag, msg, t));
    }

    /**
     * Makes the log directory (with its parents) on the storage; isInit stays false while it
     * cannot.
     */
    private static void initSdcard() {
        // Without mounted external storage nothing is set, and the next filePrint tries again.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        logPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // All tags share this directory under the external storage root, one file per tag.
        logPath = logPath + "/Test/Launcher";
        File dirs = new File(logPath);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        if (dirs.exists()) {
            isInit = true;
        }
    }

    /**
     * Carries one log line's level, tag, text and throwable to a pool thread.
     */
    private static final class FilePrintRunnable implements Runnable {
        private int lev;

        private String tag;

        private String msg;

        private Throwable t;

        private FilePrintRunnable(int lev, String tag, String msg, Throwable t) {
            this.lev = lev;
            this.tag = tag;
            this.msg = msg;
            this.t = t;
        }

        @Override
        public void run() {
            PrintWriter pw = null;
            try {
                // Drops the line when setup has not yet found storage.
                if (TextUtils.isEmpty(logPath)) {
                    return;
                }
                // Each tag gets its own file, for example tag ERROR gives ERROR.txt in logPath.
                // The tag is used unchanged in the file name.
                File dirs = new File(logPath +
                        File.separator
                        + tag
                        + ".txt");
                if (!dirs.exists()) {
                    dirs.createNewFile();
                }
                // The file is opened in append mode and closed after each line. Files therefore
                // grow across runs, and no stream stays open between writes.
                pw = new PrintWriter(new FileOutputStream(dirs, true));
                // Line layout is |LEVEL|MM-dd HH:mm:ss.SSS|tag|msg, followed by the throwable's
                // stack trace when one was given.
                pw.print("|");
                pw.print(levelName(lev));
                pw.print("|");
                pw.print(TIME_FORMAT.format(new Date()));
                pw.print("|");
                pw.print(tag);
                pw.print("|");
                pw.print(msg);
                if (t != null) {
                    t.printStackTrace(pw);
                }
                pw.println();
                pw.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (pw != null) {
                    pw.close();
                }
            }
        }
    }

    private static void print(int lev, String tag, String msg, Throwable t) {
        // Picks the android.util.Log call matching the level and passes the throwable only when
        // there is one.
        switch (lev) {
            case VERBOSE:
                if (t != null) {
                    Log.v(tag, msg, t);
                } else {
                    Log.v(tag, msg);
                }
                break;
            case DEBUG:
                if (t != null) {
                    Log.d(tag, msg, t);
                } else {
                    Log.d(tag, msg);
                }
                break;
            case INFO:
                if (t != null) {
                    Log.i(tag, msg, t);
                } else {
                    Log.i(tag, msg);
                }
                break;
            case WARN:
                if (t != null) {
                    Log.w(tag, msg, t);
                } else {
                    Log.w(tag, msg);
                }
                break;
            case ERROR:
                if (t != null) {
                    Log.e(tag, msg, t);
                } else {
                    Log.e(tag, msg);
                }
                break;
        }
    }

    /**
     * Formats a frame as '(File.java:line)method', for example '(MainActivity.java:42)onCreate'.
     */
    private static StringBuilder getCodeLocation(StackTraceElement element) {
        String className = element.getClassName();
        int lineNumber = element.getLineNumber();
        String methodName = element.getMethodName();
        // (MyTest.java:9)main
        String fileName = element.getFileName();
        return new StringBuilder().append("(").append(fileName).append(":")
                .append(lineNumber)
                .append(")")
                .append(methodName);
    }

    /**
     * Returns the text after the last dot, for example 'a.b.Foo' gives 'Foo'. A name with no dot
     * is returned whole.
     */
    private static String getSimpleName(String className) {
        String[] packageNames = className.split("\\.");
        return packageNames[packageNames.length - 1];
    }

    /**
     * Level text for file lines. Values outside 1 to 5 give DEFAULT.
     */
    public static String levelName(int lev) {
        switch (lev) {
            case VERBOSE:
                return "VERBOSE";
            case DEBUG:
                return "DEBUG";

            case INFO:
                return "INFO";
            case WARN:
                return "WARN";

            case ERROR:
                return "ERROR";

            default:
                break;
        }
        return "DEFAULT";
    }
}

/*
 * Sends each line to logcat at once and queues a copy for a per-day file on external storage,
 * written by a fixed pool of two threads. The static initialiser also installs a default
 * uncaught-exception handler that writes the crash trace synchronously to a single crash file
 * before passing the crash on. Both files live in the LinkMsg directory; getLogFile and
 * getCrashFile return null when external storage is not mounted, and the file write is then
 * skipped. LOG_FORMAT is the same SimpleDateFormat object as CRASH_FORMAT, so log lines and crash
 * records share one timestamp pattern.
 */
package com.meldeza.welink.message.common.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.meldeza.welink.message.common.enums.LevelEnum;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志类
 */
public class L {

    /**
     * 日志输出是否打开
     */
    private static boolean OPENING = true;

    /**
     * 存储日志文件目录名
     */
    private static final String LOG_DIR_NAME = "LinkMsg";

    /**
     * 线程池
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(2);

    /**
     * 日志文件后缀格式
     */
    private static SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * crash 日志中的时间
     */
    private static SimpleDateFormat CRASH_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z", Locale.getDefault());

    /**
     * msg
     */
    private static SimpleDateFormat LOG_FORMAT = CRASH_FORMAT;

    static {
        // 捕获系统异常的handler，记录到日志
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // This runs only when L's class is first initialised, so a crash that happens before any
        // use of L is not recorded by this handler.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            // Writes the crash on the crashing thread, then hands it to the previously installed
            // default handler, if any.
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    crashSaveLocal(CRASH_FORMAT.format(new Date(System.currentTimeMillis())), e);
                } finally {
                    // Being in finally, the previous handler is still called even if writing the
                    // crash file throws.
                    if (previousHandler != null) {
                        previousHandler.uncaughtException(t, e);
                    }
                }
            }
        });

    }

    /**
     * verbose log
     * @param tag  log tag
     * @param format log
     */
    public static void v(final String tag, final String format) {
        log(LevelEnum.VERBOSE, tag, format, null);
    }
    /**
     * verbose log
     * @param tag  log tag
     * @param format log
     */
    public static void v(final String tag, final String format,Throwable e) {
        log(LevelEnum.VERBOSE, tag, format, e);
    }

    /**
     * info
     *
     * @param tag  标签
     * @param format 内容
     */
    public static void i(final String tag, final String format) {
        log(LevelEnum.INFO, tag, format, null);
    }

    /**
     * info
     *
     * @param tag  标签
     * @param format 内容
     */
    public static void i(final String tag, final String format, Throwable e) {
        log(LevelEnum.INFO, tag, format, e);
    }

    /**
     * debug
     *
     * @param tag  标签
     * @param format 内容
     */
    public static void d(final String tag, final String format) {
        log(LevelEnum.DEBUG, tag, format, null);
    }

    /**
     * debug
     *
     * @param tag   标签
     * @param format  内容
     * @param e 异常信息
     */
    public static void d(final String tag, final String format, Throwable e) {
        log(LevelEnum.DEBUG, tag, format, e);
    }

    public static void w(final String tag, final String format) {
        log(LevelEnum.WARN, tag, format, null);
    }

    public static void w(final String tag, final String format, Throwable e) {
        log(LevelEnum.WARN, tag, format, e);
    }

    /**
     * error
     *
     * @param tag  标签
     * @param format 内容
     */
    public static void e(final String tag, final String format) {
        log(LevelEnum.ERROR, tag, format, null);
    }

    /**
     * error
     *
     * @param tag  标签
     * @param format 内容
     * @param e        异常
     */
    public static void e(final String tag, final String format, Throwable e) {
        log(LevelEnum.ERROR, tag, format, e);
    }

    /**
     * 输入日志
     *
     * @param level  日志等级
     * @param format 日志内容
     * @param e      异常
     */
    private static void log(LevelEnum level, String tag, String format, Throwable e) {
        // Checked first, so when OPENING is false neither logcat nor the file receives the
        // message.
        if (!OPENING) {
            return;
        }
        //log
        Log.println(level.priority, tag, format);
        // save
        printSaveLocal(level, tag, format, e);
    }

    /**
     * write to local file
     *
     * @param level    日志等级
     * @param msg      日志内容
     * @param throwable 异常
     */
    private static void printSaveLocal(LevelEnum level, String tag, String msg, Throwable throwable) {
        // The file is chosen on the caller's thread, but the timestamp inside the line is taken
        // later on a pool thread, so a call just before midnight can land in one day's file
        // carrying the next day's time.
        File logFile = getLogFile();
        if (logFile == null) {
            return;
        }
        // With two pool threads, two queued lines can be written in either order, so the file
        // order may differ from the call order.
        executorService.execute(new FileRunnable(logFile, level, tag, msg, throwable));
    }

    /**
     * get local log file
     */
    private static File getLogFile() {
        String state = Environment.getExternalStorageState();
        // When storage is not mounted the message has already gone to logcat; only the file copy
        // is dropped, with a warning.
        if (!TextUtils.equals(state, Environment.MEDIA_MOUNTED)) {
            Log.w("ExternalStorage", "Unavailable State : " + Environment.getExternalStorageState());
            return null;
        }
        // 创建文件目录
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + LOG_DIR_NAME;
        // The name is "msg_" plus eight digits of year, month and day plus ".log", so all lines of
        // one day share a file and a new file starts when the date changes.
        String logName = "msg_" + FILE_NAME_FORMAT.format(System.currentTimeMillis()) + ".log";
        String logPath = dirPath + File.separator + logName;
        File logFile = new File(logPath);
        File dir = logFile.getParentFile();
        // Only the directory is created here; the file itself is created by FileOutputStream on
        // the first append.
        if (!dir.exists()) {
            Log.w("ExternalStorage", "Unavailable mkdirs : " + dir.mkdirs());
        }
        return logFile;
    }

    /**
     * 写入crash record
     *
     * @param time 时间串
     * @param ex   异常
     */
    private static void crashSaveLocal(String time, Throwable ex) {
        File msgFile = getCrashFile();
        if (msgFile == null || ex == null) {
            return;
        }
        // run() is called directly, not through the pool, so the write finishes on the crashing
        // thread before the previous handler is invoked.
        new CrashRunnable(time, ex, msgFile).run();
    }

    /**
     * 获取local crash
     */
    private static File getCrashFile() {
        String state = Environment.getExternalStorageState();
        if (!TextUtils.equals(state, Environment.MEDIA_MOUNTED)) {
            Log.w("ExternalStorage", "Unavailable State : " + Environment.getExternalStorageState());
            return null;
        }
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + LOG_DIR_NAME;
        // One fixed name, and PrintWriter(File) truncates, so this file holds only the most recent
        // crash.
        String crashPath = dirPath + File.separator + "msg_error.log";
        File crashFile = new File(crashPath);
        File dir = crashFile.getParentFile();
        if (!dir.exists()) {
            Log.w("ExternalStorage", "Unavailable mkdirs : " + dir.mkdirs());
        }
        return crashFile;
    }

    /**
     * 写crash线程工作
     */
    private static class CrashRunnable implements Runnable {
        File crashFile = null;
        String time = null;
        Throwable throwable = null;

        CrashRunnable(String time, Throwable ex, File crashFile) {
            this.crashFile = crashFile;
            this.time = time;
            this.throwable = ex;
        }

        @Override
        public void run() {
            if (crashFile == null) {
                return;
            }
            PrintWriter pw = null;
            try {
                // With a null throwable no writer is opened and nothing is written; crashSaveLocal
                // already returns early for null.
                if (throwable != null) {
                    pw = new PrintWriter(crashFile);
                    pw.print(time);
                    pw.print(" | ");
                    throwable.printStackTrace(pw);
                    pw.println();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (pw != null) {
                    pw.flush();
                    pw.close();
                }
            }
        }
    }

    /**
     * 写日志线程工作
     */
    private static class FileRunnable implements Runnable {
        LevelEnum level = null;
        String tag = null;
        String msg = null;
        Throwable throwable = null;
        File logFile = null;

        FileRunnable(File logFile, LevelEnum level, String tag, String msg, Throwable throwable) {
            this.logFile = logFile;
            this.level = level;
            this.tag = tag;
            this.msg = msg;
            this.throwable = throwable;
        }

        private String printFormat() {
            // Produces "|<level name>|<time>|<tag>| <msg>", where the time is taken when the pool
            // thread runs, not when the call was made.
            return "|" + level.name + "|" + LOG_FORMAT.format(new Date(System.currentTimeMillis())) + "|" + tag + "| " + msg;
        }

        @Override
        public void run() {
            PrintWriter pw = null;
            try {
                // 追加写入当天日志文件
                pw = new PrintWriter(new FileOutputStream(logFile, true));
                pw.print(printFormat());
                if (throwable != null) {
                    // The trace starts right after the message text with no separator, and because
                    // printStackTrace ends with a line break, the following println leaves a blank
                    // line after each trace.
                    throwable.printStackTrace(pw);
                }
                pw.println();
            } catch (FileNotFoundException e) {
                // Reports through Log.w rather than L's own methods, so a failing write does not
                // queue yet another write to the same file.
                Log.w("L", "FileNotFoundException : " + e.getMessage());
                e.printStackTrace();
            } finally {
                // Closing in finally releases the file handle even when printing throws an
                // unchecked exception.
                if (pw != null) {
                    pw.flush();
                    pw.close();
                }
            }
        }
    }

}

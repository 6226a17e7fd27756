/*
 * Builds error-priority log lines that carry the calling thread id and a caller location read from
 * the stack. Each line is printed to logcat and queued for a single background writer, which
 * appends it to a per-day file on external storage. The public debugEnabled flag gates everything:
 * it is checked when a line is built and again when the writer runs. Every writer task shares one
 * static PrintWriter. It is opened lazily by the first task and closed once no task is waiting or
 * a write fails, so a burst of calls reuses one open file.
 */
package com.meldeza.android.welink.wechat.api;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 日志类
 */
public final class WechatLog {

    //------------------------------------------------------------------ 日志管理类
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat  dayFormat                  = new SimpleDateFormat("yyyyMMdd");
    /**
     * 日志写入线程
     */
    private static BlockingQueue<Runnable> taskQueue           = new LinkedBlockingQueue<Runnable>();
    /**
     * One core thread, one maximum thread and an unbounded queue, so file writes run one at a time
     * in submission order. taskQueue is this executor's own queue, and LogWriter reads its size to
     * decide when to close the file.
     */
    private static ExecutorService   logSingleThreadExecutor   = new ThreadPoolExecutor(1, 1, 0L,
                                                                                               TimeUnit.MILLISECONDS,
                                                                                               taskQueue);

    /**
     * 是否开启日志
     */

    public static boolean                  debugEnabled       = false;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static enum LogFormat {

        FIRST(true, true),
        SUBSEQUENT(true, true);

        private boolean showLocation  = true;
        private boolean showShortClass = true;

        private LogFormat(boolean showLocation, boolean showShortClass) {

        }

        public final boolean isShowLocation() {
            return this.showLocation;
        }

        public final boolean isShowShortClass() {
            return this.showShortClass;
        }

    }

    /**
     * 增加时间戳
     */
    @SuppressLint("SimpleDateFormat")
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

    /**
     * 写入日志
     */
    private static void writeLog(int level, String tag, String info, Throwable tr,
                                 boolean first) {
        // Returning here, before the stack is captured, means a disabled log costs only this flag
        // read.
        if (!debugEnabled) {
            return;
        }
        StringBuilder logInfo = new StringBuilder();
        Thread currentThread = Thread.currentThread();
        StackTraceElement[] stackTraceElements = currentThread.getStackTrace();

        // 增加线程ID
        logInfo.append(String.valueOf(currentThread.getId()) + "|");

        // 哪个行被调用了
        final LogFormat logFormat = LogFormat.FIRST;

        // Index 4 is taken as the frame of the code that called into this class. It counts the
        // frames of getStackTrace and of the logging methods in between, so adding or removing a
        // wrapper method changes which frame is reported.
        StackTraceElement caller = stackTraceElements[4];
        final String callingClass = caller.getClassName();
        final int callingLineNum = caller.getLineNumber();
        final String callingMethod = caller.getMethodName();
        final String callingFileName = caller.getFileName();

        StringBuilder positionBuilder = new StringBuilder();

        if (logFormat.isShowLocation()) {
            positionBuilder.append("\tat ");
        }

        if (logFormat.isShowShortClass()) {
            // This keeps the text after the last dot, so "a.b.Foo" becomes "Foo". A name with no
            // dot is kept whole, because lastIndexOf returns -1 and the copy starts at 0.
            positionBuilder.append((String) callingClass.subSequence(callingClass.lastIndexOf(".") + 1,
                                                                     callingClass.length()));
        } else {
            positionBuilder.append(callingClass);
        }
        // The location is written like a stack-trace line, for example "\tat
        // Foo.bar(Foo.java:42)".
        positionBuilder.append(".").append(callingMethod).append("").append("(").append(callingFileName).append(":").append(callingLineNum).append(")");

        logInfo.append(positionBuilder);

        // 增加分隔符
        logInfo.append("|");

        // 文本内容
        logInfo.append(info);

        // info is replaced so that logcat and the file get the same prefixed text, for example
        // "12|\tat Foo.bar(Foo.java:42)|message".
        info = logInfo.toString();

        // 写入内容
        if (tr != null) {
            // Every line goes to logcat at error priority, whatever level was passed. level only
            // sets the label in the file.
            Log.e(tag, info, tr);
        } else {
            Log.e(tag, info);
        }

        if (debugEnabled) {
            // The file write is handed to the writer thread so the caller never waits on disk I/O.
            logSingleThreadExecutor.submit(new LogWriter(level, tag, info, tr));
        }

    }

    /**
     * 默认的lg
     */
    public static void logDefault(String message) {
        logError("TAGWHCHAT", message);
    }

    /**
     * 输出错误日志
     */
    public static void logError(String tag, String message) {
        // Level 5 is shown as "ERROR" by levelName.
        writeLog(5, tag, message, null, false);
    }

    /**
     * 输出错误日志及异常
     */
    public static void logErrorWithThrowable(String tag, String message, Throwable tr) {
        writeLog(5, tag, message, tr, false);
    }

    /**
     * 显示等级
     */
    public static String levelName(int level) {
        // Any value outside 1 to 5, including 0 and negative numbers, falls through to "DEFAULT".
        switch (level) {
        case 1:
            return "VERBOSE";
        case 2:
            return "DEBUG";
        case 3:
            return "INFO";
        case 4:
            return "WARN";
        case 5:
            return "ERROR";
        default:
            break;
        }

        return "DEFAULT";
    }

    private final static class LogWriter implements Runnable {

        private int       level;
        private String    tag;
        private String    message;
        private Throwable throwable;

        /**
         * Static, so every task shares one open file. Only the single executor thread touches it,
         * so it needs no locking.
         */
        private static PrintWriter writer;

        private LogWriter(int level, String tag, String message, Throwable th) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.throwable = th;
        }

        @Override
        public final void run() {

            // The executor's thread is renamed on every task, so the name holds from the first
            // write onward.
            Thread.currentThread().setName("welinklauncher_wxSDKLogManager");
            boolean failed = true;
            FileOutputStream outStream = null;
            try {

                // Entries queued before logging was turned off are dropped when they run.
                if (!isDebugEnabled()) {
                    return;
                }

                // The file is opened only when no writer is held, either on first use or after the
                // previous writer was closed.
                if (writer == null) {
                    String logPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                     + "/TAGLOG/";
                    File dir = new File(logPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The name is "wechat_" plus the yyyyMMdd day at the moment the file is
                    // opened. A writer still open past midnight keeps writing to the earlier day's
                    // file until it is closed.
                    logPath = dir.getAbsolutePath() + File.separator + "wechat_" + dayFormat.format(System.currentTimeMillis())
                              + ".log";
                    File file = new File(logPath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Append mode, so reopening the same day's file adds to it and does not
                    // truncate it.
                    outStream = new FileOutputStream(file, true);
                    writer = new PrintWriter(outStream);
                }

                // Each entry reads "|LEVEL|MM-dd HH:mm:ss.SSS|tag|message", followed by the
                // throwable's stack trace when there is one.
                writer.print("|");
                writer.print(levelName(level));
                writer.print("|");

                writer.print(timeFormat.format(new Date()));
                writer.print("|");

                writer.print(tag);
                writer.print("|");

                writer.print(message);
                if (throwable != null) {
                    throwable.printStackTrace(writer);
                }

                writer.println();
                writer.flush();
                // This is cleared only after the flush. An IOException leaves it true, so the
                // writer is closed below and rebuilt by the next task.
                failed = false;

            } catch (IOException e) {
                e.printStackTrace();
            }

            // 队列已空或写入失败时关闭文件
            if (taskQueue.size() <= 0 || failed) {
                // The queue size counts only tasks still waiting, not this one. The file therefore
                // stays open while more entries are pending and is closed after the last one.
                if (writer != null) {
                    writer.close();
                    writer = null;
                }
            }
        }

    }
}

/*
 * Sends log messages to Android logcat and appends them to a log file written on one background
 * thread. Each public level method calls smartPrint, which checks the global switch, prefixes the
 * thread id and the caller's location, then passes the line to print for logcat and to filePrint,
 * which queues a FilePrintRunnable. In long mode smartPrint also emits one line per deeper stack
 * frame. The file writer is static state inside FilePrintRunnable: it is opened on first use and
 * closed once the queue has drained, so a burst of messages shares one open file.
 */
package com.ellaza.scale;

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
 * A log manager for log print and save.<br>
 * In addition to print type,we could choose the file type to save the log info.
 * 
 */
public class ScaleLogManager {

	/**
	 * Formatting flags for getCodeLocation: isAt adds a leading tab and "at ", and
	 * isSimpleClassName strips the package. Both constants set both flags, so first and later
	 * frames print alike.
	 */
	public enum CodeLocationStyle {
		/* Location of the calling code. */
		FIRST(true, true),
		/* Locations of the further stack frames. */
		SUBSEQUENT(true, true),
		
		;
		private boolean isAt;
		private boolean isSimpleClassName;
		private CodeLocationStyle(final boolean isAt, 
				final boolean isSimpleClassName) {
			this.isAt = isAt;
			this.isSimpleClassName = isSimpleClassName;
		}
		
		/**
		 * output "at" standard.
		 * @return Whether the output "at".
		 */
		public boolean isAt() {
			return isAt;
		}
		
		/**
		 * get the simple class name.
		 * @return Whether the output simple name.
		 */
		public boolean isSimpleClassName() {
			return isSimpleClassName;
		}
		
	}
	
	/**
	 * Global switch returned by isLoggable(tag, level); false suppresses both logcat and file
	 * output.
	 */
	private static boolean isLoggable = true;
	public static final String TAGPENG = "TAGSCALE";
	
	public static boolean isLoggable() {
		return isLoggable;
	}
	
	public static void setLoggable(boolean isLoggable) {
		ScaleLogManager.isLoggable = isLoggable;
	}
	/**
	 * Level codes shared by print and levelName; print writes nothing for any other value, and
	 * levelName names it "DEFAULT".
	 */
	public static final int VERBOSE = 1;
	public static final int DEBUG = 2;
	public static final int INFO = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;
	
	private static void smartPrint(final int level, 
			final String tag, final String msg, final Throwable t, 
			final boolean isLongDebug) {
		if(!isLoggable(tag, level)){
			return;
		}
		
		Thread currentThread = Thread.currentThread();
		StackTraceElement[] stackTrace = currentThread.getStackTrace();
		// Index 4 is taken as the frame of the code that called the public level method, counting
		// back past the stack-capture frames, smartPrint and that method.
		String firstCodeInfo = getCodeLocation(
				CodeLocationStyle.FIRST, null, stackTrace[4]).toString();
		final String logMessage = new StringBuilder()
					.append(currentThread.getId())
					.append("|")
					.append(firstCodeInfo)
					.append("|")
					.append(msg)
					.toString();
		print(level, tag, logMessage, t);
		filePrint(level, tag, logMessage, t);
		// Long mode only: frames from index 5 upward, the callers of the caller, each go out as a
		// separate line with no throwable attached.
		for (int i = 5; isLongDebug && i < stackTrace.length; i++) {
			String subsequentCodeInfo = 
					getCodeLocation(CodeLocationStyle.SUBSEQUENT, currentThread, stackTrace[i]).toString();
			print(level, tag, subsequentCodeInfo, null);
			filePrint(level, tag, subsequentCodeInfo, null);
		}
	}
	
	private static void print(final int level, final String tag, final String msg, final Throwable t) {
		// Picks the Log call by level and uses the three-argument form only when a throwable is
		// present.
		switch (level) {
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
	
	private static StringBuilder getCodeLocation(final CodeLocationStyle style, final Thread currentThread, 
			final StackTraceElement stackTraceElement) {
		String className = stackTraceElement.getClassName();
		final int lineNumber = stackTraceElement.getLineNumber();
		final String method = stackTraceElement.getMethodName();
		final String javaFile = stackTraceElement.getFileName();
		StringBuilder codeLocation = new StringBuilder();
		if (style.isAt()) {
			codeLocation.append("\tat ");
		}
		if (style.isSimpleClassName()) {
			codeLocation.append(getSimpleName(className));
		} else {
			codeLocation.append(className);
		}
		codeLocation.append(".").append(method).append("(")
				.append(javaFile).append(":").append(lineNumber).append(")");
		return codeLocation;
	}
	
	private static String getSimpleName(String className) {
		// Keeps the segment after the last dot: "a.b.C" gives "C", a nested "a.B$C" gives "B$C",
		// and a name without dots is returned whole.
		String[] classNameArray = className.split("\\.");
		return classNameArray[classNameArray.length - 1];
	}
	
	public static boolean isLoggable(final String tag, final int level) {
		// Tag and level are ignored; only the global switch decides.
		return isLoggable;
	}
	
	@Deprecated
	public static void v(final String tag, final String msg) {
		smartPrint(VERBOSE, tag, msg, null, false);
	}
	
	public static void v(final String tag, final String msg, final Throwable t) {
		smartPrint(VERBOSE, tag, msg, t, false);
	}
	
	/**
	 * The "s" variants (vs, ds, is, ws) turn on long mode, adding the full caller chain below the
	 * message.
	 */
	public static void vs(final String tag, final String msg) {
		smartPrint(VERBOSE, tag, msg, null, true);
	}
	
	@Deprecated
	public static void d(final String tag, final String msg) {
		smartPrint(DEBUG, tag, msg, null, false);
	}
	
	public static void d(final String tag, final String msg, final Throwable t) {
		smartPrint(DEBUG, tag, msg, t, false);
	}
	
	public static void ds(final String tag, final String msg) {
		smartPrint(DEBUG, tag, msg, null, true);
	}
	
	@Deprecated
	public static void i(final String tag, final String msg) {
		smartPrint(INFO, tag, msg, null, false);
	}
	
	public static void i(final String tag, final String msg, final Throwable t) {
		smartPrint(INFO, tag, msg, t, false);
	}
	
	public static void is(final String tag, final String msg) {
		smartPrint(INFO, tag, msg, null, true);
	}

	@Deprecated
	public static void w(final String tag, final String msg) {
		smartPrint(WARN, tag, msg, null, false);
	}
	
	public static void w(final String tag, final String msg, final Throwable t) {
		smartPrint(WARN, tag, msg, t, false);
	}
	
	public static void ws(final String tag, final String msg) {
		smartPrint(WARN, tag, msg, null, true);
	}
	
	@Deprecated
	public static void e(String msg) {
		// Uses the fixed TAGPENG tag.
		e(TAGPENG, msg);
	}

	@Deprecated
	public static void e(final String tag, final String msg) {
		smartPrint(ERROR, tag, msg, null, false);
	}

	public static void e(final String tag, final String msg,
			final Throwable t) {
		smartPrint(ERROR, tag, msg, t, false);
	}
	
	private static final String GLOBAL = "GLOBAL";
	
	public static void registerUncaughtExceptionHandler() {
		// The previous default handler is captured so that each crash is logged at ERROR under
		// GLOBAL and then handed on; calling this twice wraps twice, so each crash is logged
		// twice.
		final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		Thread
				.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

					@Override
					public void uncaughtException(Thread thread,
							Throwable ex) {
						ScaleLogManager.e(GLOBAL, "uncaughtException", ex);
						defaultUncaughtExceptionHandler.uncaughtException(
								thread, ex);
					}
				});
	}

	/**
	 * One worker thread over an unbounded queue, so file writes happen one at a time in submit
	 * order; the queue is kept in a field so the runnable can check whether more writes are
	 * waiting.
	 */
	private static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
	private static ExecutorService executorService = new ThreadPoolExecutor(
			1, 1, 0L, TimeUnit.MILLISECONDS, workQueue);
	/**
	 * Used only inside FilePrintRunnable.run, which executes on the single worker thread.
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

	/**
	 * Queues the message to be appended to the log file as
	 * "|LEVEL|time|tag|message".
	 */
	public static void filePrint(final int level, final String tag, final String msg,
			final Throwable t) {
		if(!isLoggable(tag, level)){
			return;
		}
		
		// Returns at once; the write happens later on the worker, and the file line gets its own
		// timestamp taken at write time.
		executorService.submit(new FilePrintRunnable(level, tag, msg, t));
	}
	
	public static String levelName(int level){
		switch (level) {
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
		}
		return "DEFAULT";
	}

	private static final class FilePrintRunnable implements Runnable {
		private int level;
		private String tag;
		private String msg;
		private Throwable t;
		/**
		 * Writer shared by all queued runnables and touched only on the worker thread; null means
		 * the next run must reopen the file.
		 */
		private static PrintWriter printWriter;

		private FilePrintRunnable(int level, String tag, String msg, Throwable t) {
			this.level = level;
			this.tag = tag;
			this.msg = msg;
			this.t = t;
		}

		@Override
		public void run() {
			boolean isClosePrintWriter = false;
			try {
				if (printWriter == null) {
					// The file is opened in append mode, so output accumulates across runs; mkdir
					// creates only the last directory of the path.
					File logFileDir = new File("/sdcard/mcarnavi/TAGLOG/");
					if(!logFileDir.exists()){
						logFileDir.mkdir();
					}
					File logFile = new File(logFileDir.getAbsolutePath()
							+ File.separator + "mapbar.log");
					printWriter = new PrintWriter(new FileOutputStream(logFile, true));
				}
				printWriter.print("|");
				printWriter.print(levelName(level));
				printWriter.print("|");
				printWriter.print(TIME_FORMAT.format(new Date()));
				printWriter.print("|");
				printWriter.print(tag);
				printWriter.print("|");
				printWriter.print(msg);
				if (t != null) {
					// A throwable's stack trace follows the message text, and println then ends
					// the entry.
					t.printStackTrace(printWriter);
				}
				printWriter.println();
				printWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
				isClosePrintWriter = true;
			}
			// Close the writer once no more log lines are waiting, or after a failure
			if (workQueue.size() < 1 || isClosePrintWriter) {
				if (printWriter != null) {
					printWriter.close();
					// Clearing the field makes the next run reopen the file instead of using a
					// closed writer.
					printWriter = null;
				}
			}
		}
	}
}

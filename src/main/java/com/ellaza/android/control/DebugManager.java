/*
 * Debug logging helpers that write to the console, to logcat and to a daily text file under
 * external storage, all gated by the static bDebug flag. The instance methods, reached through a
 * lazily created singleton, run the logcat command to capture the device log. The static
 * CatchLogError keeps a crash dump only when it both reports an exception and names this app's
 * package. Output goes through println, which appends to the file under a lock.
 */
package com.ellaza.android.control;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DebugManager {
	/** 手机本地存放日志的目录地址 */
	private static final String LOG_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/mcarnavi/DebugLogs/";
	/** 是否需要输出日志 */
	public static boolean bDebug = false;
	/** 日志文件名的日期格式 */
	private static SimpleDateFormat mSdf = new SimpleDateFormat("yyyyMMdd");
	/** 日志内容的时间格式 */
	private static SimpleDateFormat mSdfLog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss S");

	private static DebugManager INSTANCE;

	/**
	 * Creates the instance lazily; syncInit re-checks under the class lock so that concurrent
	 * first calls build only one.
	 */
	public static DebugManager getInstance() {
		if (INSTANCE == null) {
			syncInit();
		}
		return INSTANCE;
	}

	private static synchronized void syncInit() {
		if (INSTANCE == null) {
			INSTANCE = new DebugManager();
		}
	}

	public  void writeLog(Context context) {
		try {
			
			// The timestamp in milliseconds gives each capture its own file name.
			String LogPath =  LOG_FILE_PATH +"log_" + System.currentTimeMillis() + ".txt";
			 java.lang.Process localProcess =
			 Runtime.getRuntime().exec("logcat -v long -f "+LogPath);
			} catch (Exception e) {

			}

	}

	/**
	 * Runs logcat -d, which dumps the current buffer and exits, joins the lines with the platform
	 * separator and logs the result with the "[w]" tag.
	 */
	public void CatchLog(Context context) {
		Log.i("carnavi", "CatchLog");
		
			java.io.BufferedReader br = null;
			java.lang.Process localProcess = null;
			try {
				
				ArrayList<String> commandLine = new ArrayList<String>();
				commandLine.add("logcat");// 调用读取日志的命令
				commandLine.add("-d");
				commandLine.add("-v");// 时间格式
				commandLine.add("time");
				ArrayList<String> commandClearLine = new ArrayList<String>();
				commandClearLine.add("logcat");
				commandClearLine.add("-c");
				localProcess = Runtime.getRuntime()
						.exec(commandLine.toArray(new String[commandLine.size()]));
				br = new java.io.BufferedReader(new java.io.InputStreamReader(
						localProcess.getInputStream()));
				String ln = "";
				StringBuilder sb = new StringBuilder();
				final String Separator = System.getProperty("line.separator");
				while ((ln=br.readLine())!=null) {
					sb.append(ln);
					sb.append(Separator);
					localProcess = Runtime.getRuntime().exec(commandClearLine.toArray(new String[commandClearLine.size()]));
				}
				DebugManager.println("[w]", sb.toString());
				
			} catch (Exception e) {
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (java.io.IOException e1){
					}
				}
			}
	}
	
	/**
	 * Reads only AndroidRuntime errors and DEBUG info lines, so the capture is limited to crash
	 * output.
	 */
	public static void CatchLogError(Context context) {
		String LogInfo = ""; // 返回Log日志
		java.io.BufferedReader br = null;
		java.lang.Process localProcess = null;
		try {
			String packageName = context.getPackageName();
			ArrayList<String> commandLine = new ArrayList<String>();
			commandLine.add("logcat"); // 调用读取日志的命令
			commandLine.add("-d");
			commandLine.add("-v");// 时间格式
			commandLine.add("time");
			commandLine.add("-s"); // 过滤出报错信息
			commandLine.add("AndroidRuntime:E");
			commandLine.add("DEBUG:I");
			localProcess = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
			br = new java.io.BufferedReader(new java.io.InputStreamReader(localProcess.getInputStream()), 1024);

			String ln = br.readLine();

			boolean hasException = false;
			boolean mentionsPackage = false;
			while (ln != null) {
				// Lines containing this text are dropped from the output but are still checked for
				// the keywords below.
				if (ln.indexOf("thread attach failed") < 0) { // 跳过包含"thread attach failed"的行
					LogInfo += ln + '\n';
				}
				if (!hasException) { // 寻找 “exception”的关键字。
					if (ln.toLowerCase().indexOf("exception") >= 0
							|| ln.toLowerCase().indexOf(">>> " + packageName.toLowerCase() + " <<<") >= 0) {
						hasException = true;
					}
				}
				if (!mentionsPackage) {
					// Package matching here is case-sensitive, unlike the case-insensitive marker
					// check above.
					if (ln.indexOf(packageName) >= 0) { // 如果关键字中还包含有包名，才是需要抛的错
						mentionsPackage = true;
					}
				}
				ln = br.readLine();
			}
			if (LogInfo.length() > 0) {
				// Both flags must be set, for example an "exception" line plus any line containing
				// the package name; an exception line alone discards the whole log.
				if (!(hasException && mentionsPackage)) {
					LogInfo = "";
				}
			}
			// Clears the log buffer so the same crash is not reported again on the next call.
			Runtime.getRuntime().exec("logcat -c");
		} catch (Exception e) {
		}

		if (LogInfo.length() > 0) {
			DebugManager.println("[w]", LogInfo);
		}
	}
	
	public static void println(String tag, String msg) {
		// Nothing is printed or written while bDebug is false.
		if (bDebug) {
			StringBuilder builder = new StringBuilder();
			builder.append(tag);
			builder.append(" ");
			builder.append(msg);
			System.out.println(builder.toString());
			Log.d(tag, msg);
			writeDebug(builder.toString());
		}
	}
	
	/**
	 * Synchronized so that concurrent calls append whole lines; entries for the same day share one
	 * file named by the yyyyMMdd pattern, and each line is encoded as GBK.
	 */
	private static synchronized void writeDebug(String msg) {
		FileOutputStream fOut = null;
		long systemTime = System.currentTimeMillis();

		try {
			File logPathFolder = new File(LOG_FILE_PATH);
			if (!(logPathFolder.exists() && logPathFolder.isDirectory())) {
				logPathFolder.mkdirs();
			}
			String logFileName = new StringBuilder().append(logPathFolder.getAbsolutePath()).append(File.separator)
					.append(mSdf.format(systemTime)).append("_log.txt").toString();
			File logFile = new File(logFileName);
			fOut = new FileOutputStream(logFile, true);
			fOut.write((mSdfLog.format(systemTime) + " " + msg + "\n").getBytes("GBK"));
		} catch (Exception e) {

		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

/*
 * Static logger. When isDebug is set, each message goes to logcat at error level. When isWriteLog
 * is set, each message is also appended to a file on external storage. The two flags work
 * independently, and the file gets only the message and a newline, not the tag.
 */
package com.ellaza.android.model;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Log {
	public static boolean isDebug;
	public static boolean isWriteLog;
	public static OutputStream mOs;

	public static void e(String tag, String msg) {
		e(tag, msg, false);
	}

	public static void e(String tag, String msg, boolean flag) {
		writeLog(tag, msg, flag);
	}

	public static void writeLog(String tag, String msg, boolean flag) {
		if (isDebug) {
			android.util.Log.e(tag, msg);
		}
		if (isWriteLog) {
			try {
				// The file is opened on first use, named by the current milliseconds, and reused
				// until destroy. If storage is unmounted, the message is dropped.
				if (mOs == null && Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					StringBuilder builder = new StringBuilder();
					builder.append(android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
					builder.append(File.separator);
					builder.append("situmap");
					builder.append(File.separator);
					builder.append("log/");
					String parentPath = builder.toString();
					File file = new File(parentPath);
					if (!file.exists()) {
						file.mkdirs();
					}
					File files = new File(parentPath
							+ System.currentTimeMillis() + ".txt");
					if (files.exists()) {
						files.delete();
					}
					files.createNewFile();
					mOs = new FileOutputStream(files);
				}
				if (mOs != null) {
					mOs.write((msg + "\n").getBytes());
					mOs.flush();
				}
			} catch (Exception e) {
			}
		}
	}

	public static void destroy() {
		if (mOs != null) {
			try {
				mOs.close();
				mOs = null;
			} catch (Exception e) {
			}
		}
	}
}

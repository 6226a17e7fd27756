/*
 * When bDebug is true, sends each message to logcat under the tag HTTP_NET and appends a
 * timestamped, GBK-encoded line to deviceId.log in LOG_FILE_PATH. Any error while writing is
 * printed and swallowed, so logging never throws to the caller.
 */
package com.ellaza.android.sdk.identify;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class DebugManager {

	public static boolean bDebug = false;
	/**
	 * Can be replaced through AndroidUtil.enableDebug.
	 */
	public static String LOG_FILE_PATH = "/sdcard/mapbar/";

	public static void writeDebug(String str) {

		if (bDebug) {
			Log.i("HTTP_NET", str);
			FileOutputStream fos = null;
			long time = System.currentTimeMillis();
			SimpleDateFormat sfd = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.S");
			try {
				File file = new File(LOG_FILE_PATH, "deviceId.log");
				if (!file.exists()) {
					file.createNewFile();
				} else if (!file.isFile()) {
					file.delete();
					file.createNewFile();
				}
				// Opened in append mode, so each call adds one line.
				fos = new FileOutputStream(file, true);
				fos.write((sfd.format(time) + " " + str + "\n")
						.getBytes("GBK"));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}

	}
}

/*
 * Routes debug messages to logcat and appends them with a timestamp to record_2.txt under the
 * external storage Test folder; writeTestFile appends raw bytes to a named file in the same
 * folder. Each output is gated by a public static flag that starts false, so nothing is logged or
 * written until a caller enables it.
 */
package com.meldeza.android.welink.core;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Convenience log messages wrappers for debugging on device.
 */
public class DebugLog {
	/**
	 * A single shared SimpleDateFormat; it is used only inside the synchronized appendRecordLog,
	 * so calls on it never overlap.
	 */
	static public final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd HH:mm:ss.SSS",Locale.ENGLISH);
	public static boolean LOG_TO_LOGCAT = false;
	public static boolean LOG_TO_FILE = false;
	public static boolean LOG_ENABLED = false;
	public static boolean WRITE_TEST_FILES = false;
	public static void log(String msg) {
		 
		if(LOG_TO_LOGCAT)Log.e("fatal_snap", msg);
		if(LOG_TO_FILE)appendRecordLog(msg);
	}
	
	/**
	 * The tag argument is ignored; the message goes through log unchanged.
	 */
	public static void logWithTag(String tag, String msg) {
		log(msg);
	}
	
	/**
	 * Any I/O error is printed and swallowed, so callers never see a failure.
	 */
	public static void writeTestFile(String fileName, byte[] b) {
		if(!WRITE_TEST_FILES)return;
		String filePath = Environment.getExternalStorageDirectory()
				.toString() + "/Test/"+fileName;
		/* write piece data to file */
		try {
			File f = new File(filePath);
			// Missing parent folders and the file are created on first use; later calls append at
			// the current end.
			if (!f.exists()) {
				// mkdir
				File parentDir = f.getParentFile();
				parentDir.mkdirs();
				f.createNewFile();
			}
			RandomAccessFile raf = new RandomAccessFile(f, "rwd");
			// append to file end
			long seekpos = f.length();
			raf.seek(seekpos);
			// write
			raf.write(b);
			// close
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronized so concurrent callers append whole lines without interleaving. It checks
	 * LOG_TO_FILE again, so a direct call also writes nothing while the flag is off.
	 */
	public static synchronized void appendRecordLog(String content) {
		String fileName = "record_2.txt";
		String filePath = Environment.getExternalStorageDirectory()
				.toString() + "/Test/"+fileName;


		String stime = DATE_FORMAT.format(new Date());
		stime = stime+"> "+content+"\n";
		/* write piece data to file */
		if(LOG_TO_FILE)
		try {
			byte[]b = stime.getBytes();
			File f = new File(filePath);
			 
			if (!f.exists()) {
				// mkdir
				File parentDir = f.getParentFile();
				parentDir.mkdirs();
				f.createNewFile();
			}
			RandomAccessFile raf = new RandomAccessFile(f, "rwd");
			// append to file end
			long seekpos = f.length();
			raf.seek(seekpos);
			// write
			raf.write(b);
			// close
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Turns a throwable's stack trace into text, logs it when UdsLogger is enabled, and appends it to
 * a new file named by timestamp in a crash folder under StoragePaths.udsPath. All members are
 * static, and the only state is the two path fields.
 */
package com.ellaza.android.statistics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;

public final class CrashLogger {
	
	private static String crashDir = StoragePaths.udsPath + File.separator + "crash";
	private static String crashFileName = "crash.txt";
	
	static {
		new SimpleDateFormat("yyyy-MM-dd");
		new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	}
	
	/**
	 * The trace is rendered into an in-memory buffer first and written to disk in a separate step.
	 * The file name starts with the current millisecond count, for example
	 * 1700000000000_crash.txt, so each call normally creates its own file.
	 */
	public static void saveCrashLog(final Throwable throwable) {
		String log = null;
		ByteArrayOutputStream baos = null;
		PrintStream ps = null;
		try {
			baos = new ByteArrayOutputStream();
			ps = new PrintStream(baos);
			throwable.printStackTrace(ps);
			log = new String(baos.toByteArray());
		}catch (Exception e) {
			if(UdsLogger.isEnabled()){UdsLogger.errorWithThrowable("TAG", "", e);}
		}finally{
			
			try {
				if (ps!=null) {
					ps.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
				if(UdsLogger.isEnabled()){UdsLogger.errorWithThrowable("TAG", "", e);}
			}
		}
		if(UdsLogger.isEnabled()){UdsLogger.debug("example", "崩溃信息\n"+log);}

		StringBuilder sb = new StringBuilder();
		sb.append("" + System.currentTimeMillis());
		sb.append("_").append(crashFileName);
		File file = new File(
				crashDir ,
				sb.toString());
		// FileOutputStream does not create parent directories, so the crash folder has to exist
		// before the stream is opened.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file,true);
			fos.write(log.getBytes());
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			if(UdsLogger.isEnabled()){UdsLogger.errorWithThrowable("TAG", "", e);}
		} catch (IOException e) {
			if(UdsLogger.isEnabled()){UdsLogger.errorWithThrowable("TAG", "", e);}
		}
	}
}

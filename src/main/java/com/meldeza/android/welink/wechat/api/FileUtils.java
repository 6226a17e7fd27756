/*
 * Writes a byte array to a path, replacing any existing file and creating missing parent folders,
 * and reads a whole file back into memory. Both report failure through their return value rather
 * than by throwing.
 */
package com.meldeza.android.welink.wechat.api;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	public static boolean saveToFile(String fileName, byte[] data) {
		if (data == null) {
			WechatLog.logError("FileUtils", "[save2File]-----> empty data save2File =" + fileName);
			return false;
		}

		Log.d("FileUtils", "[save2File] fileName = " + fileName + ", data = "
				+ data.length);
		WechatLog.logError("FileUtils", "[save2File] fileName = " + fileName + ", data = "
				+ data.length);

		FileOutputStream fos = null;
		File file = new File(fileName);
		// An existing file is deleted before writing; parent folders are created only when the
		// file is absent.
		if (file.exists()) {
			file.delete();
		} else {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		}
		try {
			fos = new FileOutputStream(file);
			fos.write(data, 0, data.length);
			fos.flush();
			fos.close();
			Log.d("FileUtils", "[save2File] 保存成功 fileName = " + fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			WechatLog.logError("FileUtils", "[save2File] FileNotFoundException = "  + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			WechatLog.logError("FileUtils", "[save2File] IOException = "  +  e.getMessage());
		}

		// The result is whether a regular file exists at the path after the attempt, with I/O
		// errors only logged.
		return file.isFile();
	}

	public static byte[] readFromFile(String fileName) {
		File file = new File(fileName);
		// A missing file and any read error both return null, so callers cannot tell them apart.
		if (!file.exists()) {
			Log.d("FileUtils", "[save2File] 文件不存在 fileName = " + fileName);
			return null;
		}

		byte[] data = null;

		try {
			FileInputStream fis = new FileInputStream(file);
			// The buffer is sized from available() and filled by a single read call.
			data = new byte[fis.available()];
			fis.read(data);
			fis.close();
			Log.d("FileUtils", "[readFile] fileName = " + fileName
					+ ", data size = " + data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return data;
	}

}

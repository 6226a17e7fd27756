/*
 * Builds absolute paths under a project folder on external storage, and creates that folder and
 * its four subfolders when the class is first loaded. Every getter composes its path from
 * getSDcardPath(), so setSDcardPath changes all later results. The folders, however, were made
 * only under the path that was current at class load. Image, sound and temp files can be cleared
 * as a group through deleteFile().
 */
package com.ellaza.android.provider;

import android.net.Uri;
import android.os.Environment;

import com.ellaza.android.tools.Tools;

import java.io.File;

/**
 * 文件和文件夹的创建。
 */
public final class FileHelper {
	public final static String SOUND_SUFFIX = "amr";// 音频文件类型
	public final static String IMAGE_SUFFIX = "jpg";// 图片文件类型
	private static final String TEMP_DIR = ".temp";// Camera 用的临时文件夹
	private static final String CACHE_DIR = "cache";// Cache 数据文件夹
	private static final String PICS_DIR = ".pics";// 图片文件夹
	private static final String SOUNDS_DIR = "sounds";// 音频文件夹

	private static final String PRO_DIR = "situmap";// 项目文件夹
	/**
	 * Captured when the class loads and replaceable later through setSDcardPath.
	 */
	private static String mSDcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

	private static final String FILE_CERTIFICATE = "certificate." + IMAGE_SUFFIX; // 凭据
	// 用于显示的用户头像
	private static final String FILE_HEADER = "header." + IMAGE_SUFFIX;

	static {
		// Folders are created only when external storage is reported present; otherwise the
		// getters still return paths that may not exist. mkdir makes a single level, so the
		// project folder has to be created before its children below.
		if (Tools.isHasSdcard()) {

			// 在 SDcard 中创建项目文件夹
			String proPath = getSDcardPath() + File.separator + PRO_DIR;
			File realFile = new File(proPath);
			if (!realFile.exists()) {
				realFile.mkdir();
			}
			// 在项目下面创建图片,sounds,cache,临时文件夹
			File realImageFile = new File(proPath + File.separator + PICS_DIR);
			if (!realImageFile.exists()) {
				realImageFile.mkdir();
			}
			File realSoundsFile = new File(proPath + File.separator
					+ SOUNDS_DIR);
			if (!realSoundsFile.exists()) {
				realSoundsFile.mkdir();
			}
			File cacheDir = new File(proPath + File.separator + CACHE_DIR);
			if (!cacheDir.exists()) {
				cacheDir.mkdir();
			}
			File tempDir = new File(proPath + File.separator + TEMP_DIR);
			if (!tempDir.exists()) {
				tempDir.mkdir();
			}
		}
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile() {
		// The header and certificate files live in the temp folder, so this call removes them too.
		deleteFile(new File(getCameraPath()));
		deleteFile(new File(getSoundPath()));
		deleteFile(new File(getTempPath()));
	}

	/**
	 * Deletes only the plain files directly inside the folder and leaves subfolders and their
	 * contents. Any exception is swallowed, so the caller gets no signal, and each of the three
	 * calls above runs regardless of the others.
	 */
	private static void deleteFile(File file) {

		try {
			if (file.isDirectory()) {
				File[] childFile = file.listFiles();
				for (File f : childFile) {
					if (f.isFile()) {
						f.delete();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public static String getCachePath() {
		return getProPath() + File.separator + CACHE_DIR;
	}

	public static String getSoundPath() {
		return getProPath() + File.separator + SOUNDS_DIR;
	}

	public static String getProPath() {
		return getSDcardPath() + File.separator + PRO_DIR;
	}

	public static String getCameraPath() {
		return getProPath() + File.separator + PICS_DIR;
	}

	/**
	 * Example: fileName "a.jpg" gives the SD card path, then /situmap/.pics/a.jpg.
	 */
	public static String getCameraPath(String fileName) {
		return getProPath() + File.separator + PICS_DIR + File.separator
				+ fileName;
	}

	public static Uri getCameraPicPath(String picName) {
		return Uri.fromFile(new File(getCameraPath(picName)));
	}

	public static Uri getHeaderPicPath() {
		return Uri.fromFile(new File(getHeaderPathName()));
	}

	// 获取临时文件夹路径
	public static String getTempPath() {
		return getProPath() + File.separator + TEMP_DIR;
	}

	// 获取临时文件夹下头像文件名
	public static String getHeaderPathName() {
		return getProPath() + File.separator + TEMP_DIR + File.separator
				+ FILE_HEADER;
	}

	public static Uri getCertificatePicPath() {
		return Uri.fromFile(new File(getCertificatePathName()));
	}

	// 获取临时文件夹下凭证文件名
	public static String getCertificatePathName() {
		return getProPath() + File.separator + TEMP_DIR + File.separator
				+ FILE_CERTIFICATE;
	}
	
	/**
	 * 获取SDcard路径
	 */
	public static String getSDcardPath(){
		return mSDcardPath;
	}
	
	/**
	 * Takes effect only for paths built afterwards; it does not create the folders under the new
	 * root.
	 */
	public static void setSDcardPath(String sdcardPath){
		mSDcardPath = sdcardPath;
	}
}

/*
 * Resolves where the cache lives and whether that storage is usable, letting setters override
 * both. Without an override, it uses NativeEnv's root directory when that is non-empty and the
 * platform external storage otherwise. getCacheRoot appends the hidden cache folder to that root.
 */
package com.ellaza.tts.mapdal;

import android.os.Environment;

import java.io.File;

@Internal
public final class DataCacheEnvironment extends Environment {
	@SuppressWarnings("unused")
	private static final String TAG = "[DataCacheEnvironment]";
	private static String mRootDirectory;
	private static String mStatus;

	public static File getExternalStorageDirectory() {
		if (mRootDirectory == null) {
			String path = NativeEnv.getRootDirectory();
			if (path.equals("")) {
				return Environment.getExternalStorageDirectory()
						.getAbsoluteFile();
			} else {
				return new File(path);
			}
		}
		File file = new File(mRootDirectory);
		return file;
	}

	public static String getExternalStorageState() {
		if (mStatus == null) {
			String path = NativeEnv.getRootDirectory();
			// For a custom root, the state comes from file permissions: writable gives
			// MEDIA_MOUNTED, readable only gives MEDIA_MOUNTED_READ_ONLY, and neither gives
			// MEDIA_UNMOUNTED.
			if (path.equals("")) {
				return Environment.getExternalStorageState();
			} else {
				File file = new File(path);
				if (file != null)
					if (file.canWrite()) {
						return Environment.MEDIA_MOUNTED;
					}else if (file.canRead()) {
						return Environment.MEDIA_MOUNTED_READ_ONLY;
					} 
				return Environment.MEDIA_UNMOUNTED;
			}

		}
		return mStatus;
	}

	public static void setExternalStorageState(String status) {
		mStatus = status;
	}

	public static void setExternalStorageDirectory(String path) {
		mRootDirectory = path;
	}

	private final static String mPrefix = "." + "mbcache";

	public static String getCacheRoot() {
		// For example, a root of /sdcard yields /sdcard/.mbcache.
		return getExternalStorageDirectory().getAbsolutePath() + "/" + mPrefix;
	}

	public static String getPrefix() {
		return mPrefix;
	}
}

/*
 * Supplies the storage root and storage state for the cache. It prefers values set through the
 * setters, then NativeEnv's root directory, and falls back to Android's external storage.
 * getCacheRoot appends the ".mbcache" prefix to whichever root applies.
 */
package com.ellaza.mapdal;

import android.os.Environment;

import java.io.File;

@Internal
public final class DataCacheEnvironment extends Environment {

	private static final String TAG = "[DataCacheEnvironment]";

	private static String mRootDirectory;
	private static String mStatus;

    private static final String mPrefix = ".mbcache";

    /**
     * 导航路径
     */
    public static File getExternalStorageDirectory() {
        // Order of precedence: a path set with setExternalStorageDirectory, else NativeEnv's root,
        // else system external storage when NativeEnv's root is empty.
        if (mRootDirectory == null) {
            String navitPath = NativeEnv.getRootDirectory();
            if (navitPath.equals("")) {
                return Environment.getExternalStorageDirectory()
                        .getAbsoluteFile();
            } else {
                return new File(navitPath);
            }
        } else {
            return new File(mRootDirectory);
        }
    }

    /**
     * 获得外部储存设备状态
     */
    public static String getExternalStorageState() {
        if (mStatus == null) {
            String navitPath = NativeEnv.getRootDirectory();
            if (navitPath.equals("")) {
                return Environment.getExternalStorageState();
            } else {
                File file = new File(navitPath);
                // For a custom root the state comes from file permissions: writable gives
                // MEDIA_MOUNTED, readable only gives MEDIA_MOUNTED_READ_ONLY, and anything else
                // gives MEDIA_UNMOUNTED.
                if (file.canWrite()) {
                    return MEDIA_MOUNTED;
                }

                else if (file.canRead()) {
                    return MEDIA_MOUNTED_READ_ONLY;
                }

                else {
                    return MEDIA_UNMOUNTED;
                }
            }
        } else {
            return mStatus;
        }
    }

	public static void setExternalStorageState(String state) {
		// Passing null returns to the computed state.
		mStatus = state;
	}

	public static void setExternalStorageDirectory(String path) {
		mRootDirectory = path;
	}

	/**
	 * 取得缓存的根目录
	 */
	public static String getCacheRoot() {
        // Example: a root of /sdcard/app gives /sdcard/app/.mbcache.
        return getExternalStorageDirectory().getAbsolutePath() + "/" + mPrefix;
	}

	
	/**
	 * 获得目录的前缀 为 .mbcache
	 */
	public static String getPrefix() {
		return mPrefix;
	}
}

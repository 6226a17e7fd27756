/*
 * Works out a writable external storage root at startup and keeps it in static fields. On KitKat
 * and later, the app-specific external files directory is cut back to its volume root when that
 * root accepts a test file. On older systems, or when that lookup throws, the primary external
 * storage directory is used. selectExternalPath then scans the volume list and a fixed set of
 * common mount paths for a writable location that does not look like the same storage.
 */
package com.ellaza.android.statistics;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * 外部存储帮手
 */
public final class ExternalStorageHelper {

	private Context context;
	private static ExternalStorageHelper instance;
	private static String externalPath;
	private List<Object> receivers;
	private static File[] externalDirs;

	private ExternalStorageHelper(Context context) {
		super();
		this.receivers = new LinkedList<Object>();
		new MediaReceiver();
		this.context = context;
	}

	/**
	 * 启动
	 * @param context 上下文
	 */
	public static void init(final Context context) {
		// The instance must exist before the fallback branches, which call selectExternalPath on
		// it; listVolumePaths needs the context stored here.
		instance = new ExternalStorageHelper(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				externalDirs = ContextCompat.getExternalFilesDirs(context, null);
                if (externalDirs != null) {
                    if (externalDirs.length > 0 && externalDirs[0] != null) {
                        File file = externalDirs[0];
                        String absPath = file.getAbsolutePath();
                        externalPath = resolveWritablePath(context, absPath);
                    }
                    if (externalDirs.length > 1 && externalDirs[1] != null) {
                        File file = externalDirs[1];
                        String absPath = file.getAbsolutePath();
                        resolveWritablePath(context, absPath);
                    }
                }
            } catch (Exception e) { 
                e.printStackTrace();
                externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                instance.selectExternalPath();
            }
		} else {
			externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			instance.selectExternalPath();
		}
	}

	/**
     * 可写的路径定位
     * 
     * @param context 主上下文
     * @param realResolveFile 可用存储路径
     * @return 可写的路径名
     */
    private static final String resolveWritablePath(Context context,
            String realResolveFile) {
        // Strips the app-specific suffix to reach the volume root: for package com.example,
        // "/mnt/x/Android/data/com.example/files" becomes "/mnt/x". A uniquely named temp file
        // there then serves as a write test.
        String newPath = realResolveFile.replace("/Android/data/"
                + context.getPackageName() + "/files", "");
        File file = new File(newPath, "temp"
                + System.currentTimeMillis() + ".txt");
        boolean result = false;
        try {
            result =  file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only a successful create, meaning the file was new and the root is writable, switches
        // the result to the root, and the probe file is deleted again. An IOException or an
        // existing file keeps the original app directory path.
        if(result){
            file.delete();
            realResolveFile = newPath;
        }            
        return realResolveFile;
    }
	
	/**
	 * 获取一个路径的总存储空间,单位字节
	 * 
	 * @param path 路径
	 * @return 存储空间
	 */
	@SuppressWarnings("deprecation")
	private static long getTotalSpace(String path) {
		long totalSpace = 0;
		try {
			StatFs fs = new StatFs(path);
			int blockSize = fs.getBlockSize();
			// The cast to long comes before the multiply: 1,000,000 blocks of 4096 bytes is
			// 4,096,000,000, which is above Integer.MAX_VALUE. Any exception, such as an
			// unreadable path, leaves 0.
			totalSpace = (long) fs.getBlockCount() * blockSize;
		} catch (Exception e) {

		}
		return totalSpace;

	}

	/**
	 * 
	 * 获取一个路径的可用存储空间,单位字节
	 * @param path 路径
	 * @return 可用存储空间
	 */
	@SuppressWarnings("deprecation")
	private static long getAvailableSpace(String path) {
		long totalSpace = 0;
		try {
			StatFs fs = new StatFs(path);
			int blockSize = fs.getBlockSize();
			// Same computation over the blocks free to apps; despite the variable name, this is
			// available space, and a failure also gives 0.
			totalSpace = (long) fs.getAvailableBlocks() * blockSize;
		} catch (Exception e) {

		}
		return totalSpace;
	}

	private static List<String> mountPoints;

	/**
	 * 选取外部存储路径
	 */
	@SuppressLint("SdCardPath")
	private void selectExternalPath() {
		// listVolumePaths returns a mutable LinkedList on every path, so the fixed candidates can
		// be appended to it directly. Below API 13 the fixed list is all that gets scanned.
		List<String> volumes = listVolumePaths();
		// 载入扩展路径
		mountPoints = volumes;
		mountPoints.add("/mnt/emmc");
		mountPoints.add("/mnt/extsdcard");
		mountPoints.add("/mnt/ext_sdcard");
		mountPoints.add("/sdcard-ext");
		mountPoints.add("/mnt/sdcard-ext");
		mountPoints.add("/sdcard2");
		mountPoints.add("/sdcard");
		mountPoints.add("/mnt/sdcard2");
		mountPoints.add("/mnt/sdcard");
		mountPoints.add("/sdcard/sd");
		mountPoints.add("/sdcard/external");
		mountPoints.add("/flash");
		mountPoints.add("/mnt/flash");
		mountPoints.add("/mnt/sdcard/external_sd");
		mountPoints.add("/mnt/external1");
		mountPoints.add("/mnt/sdcard/extra_sd");
		mountPoints.add("/mnt/sdcard/_ExternalSD");
		mountPoints.add("/mnt/extrasd_bin");
		mountPoints.add("/storage/extSdCard");
		mountPoints.add("/storage/sdcard0");
		mountPoints.add("/storage/sdcard1");

		String origExternalPath = externalPath;

		int count = mountPoints.size();
		for (int i = 0; i < count; ++i) {

			// 过滤
			if (TextUtils.isEmpty(origExternalPath) || TextUtils.isEmpty(mountPoints.get(i))) {
				continue;
			}
			
			if (origExternalPath.trim().toLowerCase()
					.equals(mountPoints.get(i).trim().toLowerCase())) {
				continue;
			}

			// A candidate that differs from the current path only by a leading /mnt counts as the
			// same location in either direction, e.g. "/sdcard" against "/mnt/sdcard".
			if (mountPoints.get(i).trim().toLowerCase()
					.equals(("/mnt" + origExternalPath).trim().toLowerCase())
					|| origExternalPath.trim().toLowerCase()
							.equals(("/mnt" + mountPoints.get(i)).trim()
									.toLowerCase())) {
				continue;
			}
			// 路径必须存在
			File file = new File(mountPoints.get(i));
			if (!(file.exists() && file.canWrite())) {
				continue;
			}

			// 总存储空间、可用空间及第一层文件均一致时视为同一存储
			boolean sameStorage = true;
			// Identity is guessed from equal total space, equal free space and equal top-level
			// entry counts; names are not compared, and two null listings still count as the same.
			// Any mismatch marks the candidate as different storage.
			if (getTotalSpace(origExternalPath) == getTotalSpace(mountPoints.get(i))
					&& getAvailableSpace(origExternalPath) == getAvailableSpace(mountPoints.get(i))) {
				File f1 = new File(origExternalPath);
				File f2 = new File(mountPoints.get(i));
				String[] fs1 = f1.list();
				String[] fs2 = f2.list();

				if (fs1 == null && fs2 == null) {

				} else if (fs1 != null && fs2 != null) {
					if (fs1.length != fs2.length) {
						sameStorage = false;
					}
				} else {
					sameStorage = false;
				}
			} else {
				sameStorage = false;
			}

			// 找到与当前外部存储不同的路径
			if (!sameStorage) {
				mountPoints.get(i);
				return;
			}
		}

	}

	/**
	 * 罗列卷路径
	 * 
	 * @return 卷路径
	 */
	@SuppressLint("InlinedApi")
	private List<String> listVolumePaths() {
		List<String> targetList = new LinkedList<String>();
		if (Build.VERSION.SDK_INT < 13) {
			return targetList;
		}

		StorageManager sManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		Method getVolumeListM = null;
		Method getVolumePathM = null;
		Object[] storagesVolume = null;
		String path = null;

		try {
			// getVolumeList and StorageVolume.getPath are reached by reflection; any exception
			// ends the loop and keeps the paths gathered so far.
			getVolumeListM = sManager.getClass().getMethod("getVolumeList");
			getVolumePathM = Class.forName("android.os.storage.StorageVolume")
					.getMethod("getPath");
			storagesVolume = (Object[]) getVolumeListM.invoke(sManager);

			if (storagesVolume != null && storagesVolume.length > 0) {
				for (int i = 0; i < storagesVolume.length; i++) {
					path = (String) getVolumePathM.invoke(storagesVolume[i]);
					targetList.add(path);
				}
			}
		} catch (Exception e) {

		}
		return targetList;
	}

	private static IntentFilter mediaFilter = new IntentFilter();

	/**静态块 **/
	static {
		mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
		mediaFilter.addAction(Intent.ACTION_MEDIA_NOFS);
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
		mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
		// The media actions carry a file: URI for the volume, and a filter with no data scheme
		// does not match intents that have data.
		mediaFilter.addDataScheme("file");
	}

	/**
	 * 广播接收者
	 */
	public final class MediaReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (receivers) {
				for (int i = receivers.size() - 1; i >= 0; --i) {
					receivers.get(i);
				}
			}
		}

	}

}

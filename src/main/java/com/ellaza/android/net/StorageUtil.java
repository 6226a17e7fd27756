/*
 * Works out how much of a storage volume a caller may still fill, keeping back a share of the
 * volume's total size.
 */
package com.ellaza.android.net;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.math.BigDecimal;

/**
 * 存储工具类
 */
public final class StorageUtil {

	/** SD卡根目录 */
	public static final String externalPath;

	static {
		// 获取SD卡根目录
		externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 获取指定存储路径的可用存储大小。
	 * 
	 * @param path
	 *            存储路径
	 * @param maxStoragePercent
	 *            最多可占用的存储百分比
	 * @return 扣除保留部分后的可用存储大小.
	 */
	public static long getAvailableSize(String path, int maxStoragePercent) {
		long storageTotalSize = 0;
		{
			// API 18 and later report bytes directly. Older versions multiply block count by block
			// size in BigDecimal, so the product is not limited to int range.
			StatFs statFs = new StatFs(path);
			if (Build.VERSION.SDK_INT >= 18) {
				storageTotalSize = statFs.getTotalBytes();
			} else {
				BigDecimal count = new BigDecimal(statFs.getBlockCount());
				BigDecimal size = new BigDecimal(statFs.getBlockSize());
				storageTotalSize = count.multiply(size).longValue();
			}
		}
		// The used size is only logged and plays no part in the result.
		long storageUsedSize = 0;
		{
			StatFs statFs = new StatFs(path);
			if (Build.VERSION.SDK_INT >= 18) {
				storageUsedSize = statFs.getTotalBytes() - statFs.getAvailableBytes();
			} else {
				BigDecimal count = new BigDecimal(statFs.getBlockCount() - statFs.getAvailableBlocks());
				BigDecimal size = new BigDecimal(statFs.getBlockSize());
				storageUsedSize = count.multiply(size).longValue();
			}
		}
		long storageAvailableSize = 0;
		{
			StatFs statFs = new StatFs(path);
			if (Build.VERSION.SDK_INT >= 18) {
				storageAvailableSize = statFs.getAvailableBytes();
			} else {
				BigDecimal count = new BigDecimal(statFs.getAvailableBlocks());
				BigDecimal size = new BigDecimal(statFs.getBlockSize());
				storageAvailableSize = count.multiply(size).longValue();
			}
		}
		// The reserve is (100 - maxStoragePercent) percent of the total. Example: with 100 GB
		// total, 30 GB free and maxStoragePercent 90, the result is 30 - 10 = 20 GB. With only 5
		// GB free it is -5 GB, so callers can get a negative value. At 100 nothing is reserved.
		long availableSize = storageAvailableSize - (1 * 100 - maxStoragePercent) * storageTotalSize / 100;
		if (NetLog.isEnabled()) {
			NetLog.logError("StorageUtil", "Android sdk version is " + Build.VERSION.SDK_INT + ", " + "storageTotalSize=" + storageTotalSize + ", storageUsedSize=" + storageUsedSize
					+ ", storageAvailableSize=" + storageAvailableSize + ", " + "maxStoragePercent=" + maxStoragePercent + ", availableSize=" + availableSize);
		}
		return availableSize;
	}
}

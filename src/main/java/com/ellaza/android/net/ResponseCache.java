package com.ellaza.android.net;

import java.io.File;

/**
 * Http响应缓存，按目录中文件的有效期清理
 */
final class ResponseCache extends FileLruCache<String, byte[]> {
	/**
	 * This is in milliseconds, the unit ExpiredFileFilter is given.
	 */
	private static final long ONE_DAY = 24L * 60 * 60 * 1000;
	// One shared cache per expiry, so a reply cached by one handler serves the next handler; the
	// directory of the first call is kept.
	private static ResponseCache daily;
	private static ResponseCache monthly;

	private ResponseCache(File cacheDir, long maxAgeMillis) {
		// Each expiry period gets its own filter and a limit of 100 for FileLruCache.
		super(cacheDir, new ExpiredFileFilter(maxAgeMillis), 100);
	}

	/** 按天过期的缓存 */
	static synchronized ResponseCache create(File cacheDir) {
		if (daily == null) {
			daily = new ResponseCache(cacheDir, ONE_DAY);
		}
		return daily;
	}

	/** 按月过期的缓存 */
	static synchronized ResponseCache createMonthly(File cacheDir) {
		if (monthly == null) {
			// 30 days is 30 × 86,400,000 = 2,592,000,000 ms, which is past int range, so ONE_DAY
			// must be a long.
			monthly = new ResponseCache(cacheDir, 30 * ONE_DAY);
		}
		return monthly;
	}
}

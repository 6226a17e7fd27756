/*
 * Static front for named on-disk caches, one DataCacheImp per name kept in a ConcurrentHashMap.
 * init must run first: it creates the cache root, or registers each existing subdirectory as a
 * cache. put creates caches on demand, and get drops entries whose expiry time has passed. Most
 * methods swallow exceptions and report through their return value. cleanup clears every cache and
 * nulls the map, so a new init is needed before further use.
 */
package com.ellaza.tts.mapdal;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.ConcurrentHashMap;

@Internal
final public class DataCache {
	private final static String TAG = "[DataCache]";
	static public Object SynObject = new Object();
	/**
	 * Seven days in seconds: 7*24*60*60 = 604800, the age that destroyOldCache prunes by.
	 */
	private final static long CACHE_LIMIT = 7 * 24 * 60 * 60L;
	private static ConcurrentHashMap<String, DataCacheImp> mDataCacheMap;

	public static void init(Context context) {
		mDataCacheMap = new ConcurrentHashMap<String, DataCacheImp>();
		if (!(new File(DataCacheEnvironment.getCacheRoot())).exists()) {
			(new File(DataCacheEnvironment.getCacheRoot())).mkdirs();
		} else {
			File[] caches = new File(DataCacheEnvironment.getCacheRoot())
					.listFiles(new FileFilter() {

						@Override
						public boolean accept(File file) {
							return file.isDirectory();
						}
					});
			if (caches != null) {
				for (int i = 0; i < caches.length; i++) {
					String cacheName = caches[i].getName();
					// Each existing cache is rooted at the external storage directory when its
					// state is MEDIA_MOUNTED, and at the app cache directory otherwise.
					if (DataCacheEnvironment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED))
						mDataCacheMap.put(cacheName, new DataCacheImp(
								DataCacheEnvironment
										.getExternalStorageDirectory(),
								cacheName));
					else {
						mDataCacheMap.put(cacheName, new DataCacheImp(context
								.getCacheDir(), cacheName));
					}
				}
			}
		}
	}

	public static void cleanup() {
		try {
			for (DataCacheImp _cache : mDataCacheMap.values()) {
				_cache.clear();
			}
		} catch (Exception e) {
		}
		mDataCacheMap.clear();
		mDataCacheMap = null;
	}

	public static boolean put(String cacheName, String key, byte[] data,
			long limit) {
		boolean ret = false;
		try {
			DataCacheImp cache = mDataCacheMap.get(cacheName);
			// Caches created here always use the external storage directory, whatever its state.
			if (cache == null) {
				cache = new DataCacheImp(DataCacheEnvironment
						.getExternalStorageDirectory(), cacheName);
				// If another thread registered the same name first, putIfAbsent returns that
				// instance and it is used instead of the new one.
				DataCacheImp irl = mDataCacheMap.putIfAbsent(cacheName, cache);
				if (irl != null)
					cache = irl;
			}
			{
				cache.saveFile(key, data, limit);
				ret = true;
			}
		} catch (Exception e) {
		}
		return ret;
	}

	public static boolean remove(String cacheName, String key) {
		boolean ret = false;
		try {
			DataCacheImp cache = mDataCacheMap.get(cacheName);
			if (cache != null) {
				cache.deleteFile(key);
			}
			// Reports true even when no cache of that name exists.
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	public static byte[] get(String cacheName, String key) {
		try {
			byte[] ret = null;
			DataCacheImp cache = mDataCacheMap.get(cacheName);
			DataCacheImp.CacheData cacheData = null;
			if (cache != null) {
				cacheData = cache.getContent(key);
				if (cacheData != null) {
					// cacheLimit is an absolute time in epoch seconds, so limit 1000 with now at
					// 1001 deletes the entry and returns null.
					long current = System.currentTimeMillis() / 1000;
					long limit = cacheData.cacheLimit;
					if (limit < current) {
						// if the expired entry cannot be deleted, its data is still returned
						try {
							cache.deleteFile(key);
							cacheData = null;
						} catch (Exception e) {
						}
					}
				}
			}
			if (cacheData != null) {
				ret = cacheData.data;
			}

			return ret;
		} catch (Exception e) {
		}
		return null;
	}

	public static boolean contains(String cacheName, String key) {
		// Not wrapped in try and does no expiry check, so it can report an expired entry that get
		// would drop.
		DataCacheImp cache = mDataCacheMap.get(cacheName);
		if (cache != null) {
			return cache.contains(key);
		}
		return false;
	}

	/**
	 * Deletes files but keeps the map entries, unlike cleanup, which empties and nulls the map.
	 */
	public static void destroy() {
		try {
			for (DataCacheImp _cache : mDataCacheMap.values()) {
				_cache.deleteAllFiles();
			}
		} catch (Exception e) {
		}
	}

	public static void destroyOldCache() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The thread may run after cleanup has nulled the map, hence the check.
				if (mDataCacheMap != null) {
					for (DataCacheImp _cache : mDataCacheMap.values()) {
						_cache.deleteOldFiles(CACHE_LIMIT);
					}
				}
			}
		}).start();;
	}

	public static void destroy(String cacheName) {
		try {
			DataCacheImp cache = mDataCacheMap.get(cacheName);
			if (cache != null) {
				cache.deleteAllFiles();
			}

		} catch (Exception e) {
		}
	}
}

/*
 * Keeps an in-memory map of at most maxSize entries and drops the least recently read or written
 * entry when the map is full. On construction it also starts a CacheCleanTask that walks cacheDir
 * and deletes every file the given filter accepts. get and put are the only ways into the map; put
 * is protected, so subclasses decide what is cached.
 */
package com.ellaza.android.net;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 文件缓存，根据缓存空间大小选择是否清除
 * 
 */
public abstract class FileLruCache<K, V> {
	// 缓存目录
	File cacheDir = null;
	// 缓存容量
	int maxSize = 0;
	// 缓存列表
	private Map<K, V> cache;

	public FileLruCache(File cacheDir, CacheFileFilter filter, int maxSize) {
		final FileLruCache<K, V> self = this;
		// 创建缓存列表
		cache = Collections
				.synchronizedMap(new LinkedHashMap<K, V>(101, 0.75f, true) {
					protected final boolean removeEldestEntry(java.util.Map.Entry eldest) {
						// The true access-order flag means that with maxSize 2, putting a and b,
						// reading a and then putting c evicts b; with maxSize 0, each entry is
						// dropped as soon as it is put.
						return size() > self.maxSize;
					}

				});

		this.cacheDir = cacheDir;
		this.maxSize = maxSize;
		if (cacheDir != null) {
			new CacheCleanTask().execute(filter);
		}
	}

	public interface CacheFileFilter {

		/**
		 * 判断指定文件是否应被清除
		 * 
		 * @param pathname
		 *            待判断的文件
		 * @return <code>true</code> 表示应删除该文件
		 */
		boolean accept(File pathname);
	}

	final class CacheCleanTask extends BackgroundTask<CacheFileFilter, Void, Void> {
		private FileLruCache<K, V> owner;

		public CacheCleanTask() {
			super("CacheCleanTask");
			owner = FileLruCache.this;
		}

		// 清除缓存
		@Override
		public final Void doInBackground(CacheFileFilter... params) {
			try {
				deleteMatching(owner.cacheDir, params[0]);
			} catch (Throwable th) {
				// ignore
			}
			return null;
		}

		/**
		 * 删除整个目录内满足过滤条件的缓存文件
		 * 
		 * @param root
		 *            缓存目录
		 * @param filter
		 *            文件过滤器
		 */
		private void deleteMatching(File root, CacheFileFilter filter) {
			// Directories are walked recursively and only files are deleted; the folders
			// themselves remain.
			if (root.isDirectory()) {
				String[] children = root.list();
				for (int i = 0; i < children.length; i++) {
					deleteMatching(new File(root, children[i]), filter);
				}
				return;
			}
			if (filter.accept(root)) {
				root.delete();
			}
		}
	}

	public final synchronized V get(K key) {
		return cache.get(key);
	}

	protected final synchronized void put(K key, V value) {
		cache.put(key, value);
	}
}

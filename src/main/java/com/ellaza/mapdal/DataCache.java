/*
 * Maintains named on-disk caches, one DataCacheImp for each subdirectory of the cache root that
 * DataCacheEnvironment supplies. init rebuilds the map from directories already on disk, and put
 * adds entries on demand. get, remove, contains and the destroy methods look up an entry by cache
 * name and leave the file work to DataCacheImp. Expiry is checked on read against the current
 * epoch seconds, and destroyOldCache prunes files on a background thread. init must run first,
 * because the methods read the static map it creates and cleanup sets back to null.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据缓存.
 */

@Internal
public final class DataCache {
    private static final String TAG = "[DataCache]";
    public static Object SynObject = new Object();
    private static ConcurrentHashMap<String, DataCacheImp> mDataCacheMap = null;
    /**
     * 60 * 60 * 24 * 7 = 604800 seconds; destroyOldCache passes this value to deleteOldFiles.
     */
    private static final long CACHE_LIMIT = 60 * 60 * 24 * 7;// 缓存的过期时间
                                                              // 7天

    /**
     * 所有操作之前先执行 init(Context context)<br>
     * 
     */
    public static void init(Context context) {
        // A new map replaces any earlier one, so calling init again drops the entries that map
        // held.
        mDataCacheMap = new ConcurrentHashMap<String, DataCacheImp>();
        final File mbCacheDir = new File(DataCacheEnvironment.getCacheRoot());
        if (!mbCacheDir.exists()) {
            mbCacheDir.mkdirs();
        } else {
            // 为已经存在的缓存目录建立缓存对象
            FileFilter fileFilter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            };
            File[] files = mbCacheDir.listFiles(fileFilter);
            if (files == null) {
                // listFiles returns null on an I/O error, which ends init with an empty map.
                return;
            }
            for (int i = 0; i < files.length; i++) {
                String dirName = files[i].getName();

               // The storage state is checked again for each directory: when mounted, the cache is
               // rooted at the environment's storage directory, otherwise at the app's private
               // cache directory.
               if (DataCacheEnvironment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)) {
                    mDataCacheMap.put(dirName, new DataCacheImp(
                            DataCacheEnvironment
                                    .getExternalStorageDirectory(),
                            dirName));
                } else {
                    mDataCacheMap.put(dirName, new DataCacheImp(
                            context.getCacheDir(), dirName));
                }
            }
        }
    }

    public static void cleanup() {
        // Exceptions from clear are swallowed, so the map is still cleared and set to null.
        try {
            for (DataCacheImp value : mDataCacheMap.values()) {
                value.clear();
        }
        } catch (Exception e) {
        }
        mDataCacheMap.clear();
        mDataCacheMap = null;
        }

    /**
     * 保存数据到缓存
     * 
     * @param cacheName 缓存目录名字
     * @param fileName 缓存文件名字
     * @param fileData 需要缓存的数据
     * @param cacheLimit 缓存期限
     */
    
    public static boolean put(String cacheName, String fileName,
            byte[] fileData, long cacheLimit) {
        try {
            DataCacheImp dataCacheImp = mDataCacheMap.get(cacheName);
            if (dataCacheImp == null) {
                dataCacheImp = new DataCacheImp(
                        DataCacheEnvironment.getExternalStorageDirectory(),
                        cacheName);
                // putIfAbsent settles a race between threads: if another thread inserted first,
                // its instance is used and the one just built is discarded.
                DataCacheImp dataCacheImpTemp = mDataCacheMap.putIfAbsent(
                        cacheName, dataCacheImp);
                dataCacheImp = dataCacheImpTemp != null ? dataCacheImpTemp
                        : dataCacheImp;
    }

            // Any exception while creating or saving becomes a false return; cacheLimit is stored
            // with the file and later compared with epoch seconds in get.
            dataCacheImp.saveFile(fileName, fileData, cacheLimit);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    
    /**
     * @param cacheName
     *            缓存目录名字
     * @param fileName
     *            缓存文件名字
     */
    public static boolean remove(String cacheName, String fileName) {
        try {
            DataCacheImp dataCacheImp = mDataCacheMap.get(cacheName);
            // An unknown cache name is not an error and still returns true.
            if (dataCacheImp != null) {
                dataCacheImp.deleteFile(fileName);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 获取cache数据
     * 
     * @param cacheName 缓存目录名字
     * @param fileName 缓存文件名字
     * @return 缓存的数据, 不存在或已过期时返回 null
     */
    public static byte[] get(String cacheName, String fileName) {
        try {
            DataCacheImp dataCacheImp = mDataCacheMap.get(cacheName);
            if (dataCacheImp != null) {
                DataCacheImp.CacheData cacheData = dataCacheImp.getContent(fileName);
                if (cacheData != null) {
                    long nowTime = System.currentTimeMillis() / 1000;
                    // cacheLimit is an absolute deadline in epoch seconds: with a stored limit of
                    // 1000 and a current time of 1001, the entry is expired and its file is
                    // deleted.
                    if (cacheData.cacheLimit < nowTime) {
                        // 删除本地缓存, 删除失败时仍返回已读取的数据
                        try {
                            dataCacheImp.deleteFile(fileName);
                            cacheData = null;
                        } catch (Exception e) {
                        }
                    }
                }
                return cacheData != null ? cacheData.data : null;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 缓存中是否包含某个指定的数据
     * 
     * @param cacheName
     * @param fileName
     * @return
     */
    public static boolean contains(String cacheName, String fileName) {
        DataCacheImp dataCacheImp = mDataCacheMap.get(cacheName);
        if (dataCacheImp != null) {
            return dataCacheImp.contains(fileName);
        }
        return false;
    }

    /**
     * 删除指定目录下的所有文件.
     * 
     * @param cacheName
     *            需要删除的目录
     */
    public static void destroy(String cacheName) {
        try {
            DataCacheImp dataCacheImp = mDataCacheMap.get(cacheName);
            if (dataCacheImp != null) {
                dataCacheImp.deleteAllFiles();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 删除所有目录下的所有文件
     */
    public static void destroy() {
        try {
            // An exception stops the loop, so caches after the failing one keep their files.
            for (DataCacheImp value : mDataCacheMap.values()) {
                value.deleteAllFiles();
            }
        } catch (Exception e) {
        }

    }

    /**
     * 在后台线程中删除过期的缓存数据
     */
    public static void destroyOldCache() {
        // Each call starts a new thread; the null check lets the thread find nothing to do if
        // cleanup has already run.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mDataCacheMap != null) {
                    for (DataCacheImp value : mDataCacheMap.values()) {
                        value.deleteOldFiles(CACHE_LIMIT);
                    }
                }
            }
        }).start();
    }
}

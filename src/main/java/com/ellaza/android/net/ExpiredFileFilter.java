/*
 * A cache-cleaning filter that accepts a file once more than maxAgeMillis have passed since its
 * last change; for example, with a 1000 ms limit, a file changed 1500 ms ago is accepted.
 */
package com.ellaza.android.net;

import java.io.File;

/**
 * 缓存文件有效期过滤器
 * 
 */
final class ExpiredFileFilter implements FileLruCache.CacheFileFilter {
    // 有效期（毫秒）
    private long maxAgeMillis;

    /**
     * 创建缓存文件有效期过滤器
     * 
     * @param maxAgeMillis
     *            有效期（毫秒）
     */
    ExpiredFileFilter(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }

    /** 判断文件是否过期 */
    @Override
    public boolean accept(File pathname) {
        return System.currentTimeMillis() - pathname.lastModified() > maxAgeMillis;
    }
}

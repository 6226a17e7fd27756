package com.ellaza.android.statistics;

/**
 * 控制策略回调
 * 
 */
public interface ControlCallback {
    /*
     * 内存或存储空间不足时回调
     */
    public void onMemoryCheck();
}

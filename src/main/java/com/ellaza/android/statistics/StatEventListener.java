package com.ellaza.android.statistics;

/**
 * 事件统计监听
 */
public interface StatEventListener {
    /**
     * 上传权限开关事件.
     */
    void onUpload(PermissionCheckInfo info);
    /**
     * 响应异常事件
     */
    void onEntry(ExceptionInfo info);
}

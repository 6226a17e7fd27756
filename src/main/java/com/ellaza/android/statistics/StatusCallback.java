package com.ellaza.android.statistics;

/**回调**/
public interface StatusCallback {

    /**
     * 事件错误
     * @param event 事件信息
     * @param reason 错误原因
     */
    public void handleError(EventInfo2 event, String reason);

    /**
     * 状态改变
     * @param normal 是否正常
     * @param reason 原因
     */
    public void onStatusChanged(boolean normal, String reason);

    /**提交结果回调
     * @param success 成功
     * @param reason 原因
     */
    public void onSubmitResult(boolean success, String reason);

    /**
     * 处理权限检查信息
     * @param info 信息
     */
    public void handleRecord(PermissionCheckInfo info);
}

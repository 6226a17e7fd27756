/*
 * A thread pool that runs download tasks. submitTask checks each task's status first: it starts
 * only statuses 45, 47, 43 or 48, after setting the status to 42 and telling all listeners, and it
 * only logs any other status.
 */
package com.ellaza.android.net;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载执行者，负责管理下载任务
 * <p>
 */
public final class DownloadExecutor extends ThreadPoolExecutor {

/**
 * 创建一个新的下载执行者
 * 
 * @param coreSize
 *            核心线程池线程数量
 * @param maxSize
 *            最大线程池线程数量
 * @param idleMillis
 *            未使用，工作者空闲存活时间固定为0
 * @param timeUnit
 *            空闲存活时间的时间单位
 * @param workQueue
 *            用于保持任务的工作队列
 */
public DownloadExecutor(int coreSize, int maxSize, long idleMillis, TimeUnit timeUnit,
        BlockingQueue<Runnable> workQueue) {
    // Keep-alive is fixed at 0, so threads above coreSize stop as soon as they find no work.
    super(coreSize, maxSize, 0, timeUnit, workQueue);
}

/**
 * 下载指定任务
 * 
 * @param task
 *            下载任务
 */
public final void submitTask(DownloadTask task) {
    int status = task.getStatus();
    if (status == 45 || status == 47
            || status == 43 || status == 48 ) {

        // This is set before notifyStart, so the copies that listeners receive already carry
        // status 42.
        task.fileInfo.downloadStatus = 42;
        DownloadListenerManager.getInstance().notifyStart(task.downloadInfo.action, task.fileInfo);
        this.execute(task);

    } else {
        if (NetLog.isEnabled()) {
            NetLog.logError("DownloadExecutor", "文件状态不正确, 不进行下载 " + task.fileInfo);
        }
    }
}

}

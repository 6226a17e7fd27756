/*
 * Checks available memory, then storage, and asks the main-thread handler to report low resources
 * at most once every 30 s after the last upload. It runs on the shared scheduled executor each
 * time ControlController.start schedules it.
 */
package com.ellaza.android.statistics;

/**
 * 控制器内存检查
 * 
 */
final class MemoryCheckTask implements Runnable {
    private ControlController controller;

    MemoryCheckTask(ControlController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        boolean b = true;
        long memFreeSize = UdsAbnormalController.getMemAvailSize(controller.context);
        long memTotalSize = UdsAbnormalController.getMemTotalSize(controller.context);

        if (UdsLogger.isEnabled()) {
            UdsLogger.debug("UDSControlController", "CurThreadHandler --> memFreeSize=" + memFreeSize + ";;;" + "memTotalSize=" + memTotalSize);
        }

        // Resources count as low below 20% free. Example: total 1000 and free 150 is under 200, so
        // b is false and storage is not checked.
        if (memFreeSize < (memTotalSize * 0.2)) {
            b = false;
        } else {
            long storeFreeSize = UdsAbnormalController.getStorageAvailableSize();
            long storeTotalSize = UdsAbnormalController.getStorageTotalSize();

            if (UdsLogger.isEnabled()) {
                UdsLogger.debug("UDSControlController", "CurThreadHandler --> storeFreeSize=" + storeFreeSize
                        + ";;;" + "storeTotalSize=" + storeTotalSize);
            }

            if (storeFreeSize < (storeTotalSize * 0.2))
                b = false;
        }

        if (UdsLogger.isEnabled()) {
            UdsLogger.debug("UDSControlController", "CHECK_MEMORY_FLAG, b=" + b);
        }

        if (!b) {
            // Spaces the report 30 s after lastUploadTime. Example: an upload 10000 ms ago gives
            // ts 10000, so message 4 is posted with a delay of 20000 ms.
            long ts = System.currentTimeMillis() - controller.lastUploadTime;

            if (UdsLogger.isEnabled()) {
                UdsLogger.debug("UDSControlController", "CHECK_MEMORY_FLAG, ts=" + ts);
            }

            if (ts >= 30000L)
                controller.handler.sendEmptyMessage(4);
            else
                controller.handler.sendEmptyMessageDelayed(4,
                        30000L - ts);
        }
    }

}

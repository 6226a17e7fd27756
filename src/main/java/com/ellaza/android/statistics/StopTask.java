/*
 * Runnable that stops the controller's components in this order: it stops storage, clears the
 * session sender's started flag, stops the control component, and, if statistics was started,
 * clears its flag and sends its handler message code 2. It then shuts down the shared
 * single-thread pool and reports notifyDone(true, null). controller.isRunning is not changed here.
 */
package com.ellaza.android.statistics;

public final class StopTask implements Runnable {
    private UDSDispatchController controller;

    public StopTask(final UDSDispatchController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.gpsDispatcher != null) {
            this.controller.gpsDispatcher.stop();
        }
        if (this.controller.sessionSender != null && this.controller.sessionSender.sdkStarted) {
            this.controller.sessionSender.sdkStarted = false;
        }
        if (this.controller.eventDispatcher != null) {
            this.controller.eventDispatcher.stop();
        }
        if (this.controller.sdkStatistics != null) {
            final CollectController sdkStatistics = this.controller.sdkStatistics;
            // Checking started first means a second stop sends no second message.
            if (sdkStatistics.started) {
                sdkStatistics.started = false;
                sdkStatistics.handler.sendEmptyMessage(2);
            }
        }
        if (UdsLogger.isEnabled()) {
            UdsLogger.error("UDSDispatchController", "SDK stop2,(mMUDSDispatchListener!=null)=" + (this.controller.listener != null));
        }
        SingleThreadPoolManager.getInstance();
        // The pool is shut down after the components are told to stop and before the listener is
        // notified.
        SingleThreadPoolManager.shutdown();
        if (this.controller.listener != null) {
            this.controller.listener.notifyDone(true, null);
        }
    }
}

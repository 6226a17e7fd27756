/*
 * Processes ControlController's messages on the looper it is given. Message 2 records the upload
 * time that MemoryCheckTask uses to space out its reports. Message 3 polls network connectivity
 * every 5 s until the controller is stopped. Message 4, posted by MemoryCheckTask, calls the
 * listener's onMemoryCheck. Message 1 only logs.
 */
package com.ellaza.android.statistics;

import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程操作handler
 * 
 */
final class ControlHandler extends Handler {

    private ControlController controller;

    ControlHandler(ControlController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The base Handler.handleMessage does nothing, so this call has no effect.
        super.handleMessage(msg);

        final int flag = msg.what;

        switch (flag) {
            case 2:
                // 上传
                if (UdsLogger.isEnabled()) {
                    UdsLogger.debug("UDSControlController", "MainHandler --> handleMessage --> flag=UPLOAD_FLAG");
                }

                // The time is stored only when a listener is set.
                if (controller.listener != null) {
                    controller.lastUploadTime = System.currentTimeMillis();
                }
                break;

            case 1:
                // 收集
                if (UdsLogger.isEnabled()) {
                    UdsLogger.debug("UDSControlController", "MainHandler --> handleMessage --> flag=COLLECT_FLAG");
                }

                if (controller.listener != null) {
                }
                break;

            case 3:
                // 网络状态检查
                if (controller.stopped) {
                    break;
                }

                boolean b = false;

                // A null NetworkInfo counts as disconnected.
                NetworkInfo info = UdsAbnormalController.getActiveNetworkInfo2(controller.context);
                if (info != null) {
                    b = info.isConnected();
                }

                // Only a change of state is logged and stored.
                if (controller.connected != b) {
                    if (UdsLogger.isEnabled()) {
                        UdsLogger.debug("UDSControlController", "mMainHandler  lastConnected==" + controller.connected + "  connected==" + b);
                    }
                    controller.connected = b;
                }

                // Posts itself again so the check repeats every 5000 ms.
                controller.handler.sendEmptyMessageDelayed(3, 5000L);
                break;

            case 4:
                if (UdsLogger.isEnabled()) {
                    UdsLogger.debug("UDSControlController", "MainHandler --> handleMessage --> flag=CHECK_MEMORY_FLAG");
                }

                if (controller.listener != null) {
                    controller.listener.onMemoryCheck();
                }
                break;

            default:
                break;
        }
    }

}

/*
 * Handles the main-looper messages for a CollectController. Message 1 starts location and message
 * 2 stops it; exceptions from either are logged and not rethrown. Message 3 passes a failed event
 * and its error text to the sink's onError.
 */
package com.ellaza.android.statistics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CollectHandler extends Handler {

    private CollectController controller;

    CollectHandler(CollectController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        final int flag = msg.what;

        switch (flag) {
            // Sent by CollectController.setStatus.
            case 1:
                // 开启LBS
                try {
                    if (controller.locationService != null) {
                        controller.locationService.startLocation();
                    }
                } catch (Exception e) {
                    if (UdsLogger.isEnabled()) {
                        UdsLogger.errorWithThrowable("UDSCollectController", "start    -------------err:", e);
                    }
                }
                break;

            case 2:
                try {
                    if (controller.locationService != null) {
                        controller.locationService.stopLocation();
                    }
                } catch (Exception e) {
                    if (UdsLogger.isEnabled()) {
                        UdsLogger.errorWithThrowable("UDSCollectController", "stop    -------------err:", e);
                    }
                }
                break;

            // The bundle keys "base" and "info" must match the ones StatisticsApi.handleInfoEvent
            // puts in; "info" holds the error list's toString text.
            case 3:
                // 错误日志
                if (controller.listener != null) {
                    Bundle bundle = msg.getData();
                    String value = bundle.getString("info");
                    EventInfo2 bdata = (EventInfo2) bundle.getSerializable("base");
                    controller.listener.onError(bdata, value);

                    if (bdata != null) {
                        String clientId = bdata.thirdAppKey;
                    }
                }
                break;

            default:
                break;
        }
    }

}

/*
 * Handler on the given looper, which is the main looper when UDSDispatchController creates it. It
 * turns init result messages into listener callbacks: what=1 becomes notifyResult(false, obj) and
 * what=2 becomes notifyResult(true, obj), each followed by a log line. Other codes are ignored.
 */
package com.ellaza.android.statistics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ResultHandler extends Handler {
    private UDSDispatchController controller;

    ResultHandler(final UDSDispatchController controller, final Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            case 1: {
                // obj must be a String or null; senders put in either fixed text or the list of
                // failing field names, and any other type throws ClassCastException here.
                final String s = (String) message.obj;

                // The listener is read when the message is handled, not when it was posted, so a
                // null listener at that moment drops the result.
                if (this.controller.listener != null) {

                    this.controller.listener.notifyResult(false, s);
                }
                if (UdsLogger.isEnabled()) {
                    UdsLogger.error("UDSDispatchController", "SDK\u521d\u59cb\u5316\u5931\u8d25\uff01");
                }
                break;
            }
            case 2: {
                final String s2 = (String) message.obj;

                if (this.controller.listener != null) {

                    this.controller.listener.notifyResult(true, s2);
                }
                if (UdsLogger.isEnabled()) {
                    UdsLogger.error("UDSDispatchController", "SDK\u521d\u59cb\u5316\u6210\u529f\uff01");
                }
                break;
            }
        }
    }
}

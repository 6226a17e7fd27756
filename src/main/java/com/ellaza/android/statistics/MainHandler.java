/*
 * Delivers permission-check results to the owning controller's listener on the looper it was built
 * with; messages with a what other than 1 are ignored.
 */
package com.ellaza.android.statistics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final  class MainHandler extends Handler {
    private UdsAbnormalController owner;

    MainHandler(UdsAbnormalController owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                PermissionCheckInfo info = (PermissionCheckInfo) msg.obj;
                UdsAbnormalController owner = this.owner;
                // There is no null check here because checkPermissions only posts this message
                // when the listener is set.
                owner.listener.onUpload(info);
                break;

        }
    }
}

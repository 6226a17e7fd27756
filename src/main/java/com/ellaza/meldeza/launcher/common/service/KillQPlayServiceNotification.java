package com.ellaza.meldeza.launcher.common.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Clears the notification the QQ Music player left (QPlayService's) before the player is bound
 * again, and ends.
 */
public class KillQPlayServiceNotification extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(QPlayService.NOTIFICATION_ID);
        }
        // stopSelf(startId) keeps the service alive if a newer start arrived meanwhile;
        // START_NOT_STICKY means a killed service is not restarted.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}

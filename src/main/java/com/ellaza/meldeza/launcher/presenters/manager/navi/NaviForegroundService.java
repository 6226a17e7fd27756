/*
 * Keeps the app in the foreground while it runs as a started service. Each start intent that
 * carries a title, a message and an optional icon becomes an ongoing notification, and tapping it
 * opens MainActivity. NotificationUtils posts the notification, and startForeground reuses the
 * same id, so that posted notification becomes the foreground one.
 */
package com.ellaza.meldeza.launcher.presenters.manager.navi;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ellaza.meldeza.launcher.MainActivity;
import com.meldeza.welink.launcher.R;

public class NaviForegroundService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(null != intent){
            // If the icon extra is missing, the launcher icon is used instead, while a missing
            // title or message stays null.
            int smallIconResId = intent.getIntExtra("smallIconRes", R.drawable.ic_launcher);
            String msg = intent.getStringExtra("message");
            String title = intent.getStringExtra("title");
            Intent _intent = new Intent(this, MainActivity.class);
            Notification notification = NotificationUtils.showNotification(this,
                    smallIconResId, _intent, msg, title);
            startForeground(NotificationUtils.NOTIFICATION_ID, notification);
        }else{
           // A null intent removes the foreground state and its notification.
           stopForeground(true);
        }

        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        //do nothing
        return null;
    }
}

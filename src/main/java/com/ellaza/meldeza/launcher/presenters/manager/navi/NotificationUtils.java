/*
 * Builds and posts one ongoing, silent notification under the fixed NOTIFICATION_ID and returns
 * it, so a caller can pass the same object to startForeground; clearNotification cancels that id.
 * On Android O and later it first creates a channel with sound, lights and vibration turned off,
 * and the notification is attached to that channel. If no NotificationManager is available,
 * nothing is posted and null is returned.
 */
package com.ellaza.meldeza.launcher.presenters.manager.navi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotificationUtils{

    public static final int NOTIFICATION_ID = 12306;
    public static final String CHANNEL_ID = "welink_notification_id";
    public static final String CHANNEL_NAME = "welink_notification_name";

    public NotificationUtils(){

    }


    public static Notification showNotification(Context context, int smallIcon, Intent intent,
                                                String message, String title){

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each call; FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        if(null != notificationManager){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setSound(null, null);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                builder.setChannelId(CHANNEL_ID);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // Priority takes effect only below Android O; from O onward the channel importance
            // governs.
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            // Being ongoing with auto-cancel off keeps the notification from being swiped away or
            // cleared by a tap.
            builder.setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(smallIcon)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setSound(null)
                    .setOngoing(true);

            notification = builder.build();
            // Posting under the fixed id replaces any earlier notification rather than adding
            // another one.
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
        return notification;
    }

    public static void clearNotification(Context context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }
}

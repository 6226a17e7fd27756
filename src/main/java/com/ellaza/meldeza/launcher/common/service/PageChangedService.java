package com.ellaza.meldeza.launcher.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ellaza.meldeza.launcher.MainActivity;

/**
 * 页面切换
 * <p/>
 * Brings the launcher's activity back in front on a page from outside it (the voice assistant,
 * a notification, a phone whose pages the car asks for): the intent's PAGE_POSITION (and
 * SNAP_SCREEN) go on to the activity, whose onNewIntent shows that page.
 */
public class PageChangedService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent there is no page to show; the service only stops.
        if (intent != null) {
            Intent activity = new Intent(this, MainActivity.class);
            // A missing PAGE_POSITION arrives at the activity as -1.
            activity.putExtra("PAGE_POSITION", intent.getIntExtra("PAGE_POSITION", -1));
            // SNAP_SCREEN is copied only when it was sent, so the activity can tell its absence
            // apart from 0.
            if (intent.hasExtra("SNAP_SCREEN")) {
                activity.putExtra("SNAP_SCREEN", intent.getIntExtra("SNAP_SCREEN", 0));
            }
            // NEW_TASK is required to start an activity from a service; SINGLE_TOP sends the
            // intent to a running top instance's onNewIntent.
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(activity);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}

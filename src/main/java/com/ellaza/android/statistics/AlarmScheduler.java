/*
 * Registers, once per process, an inexact repeating alarm on elapsed time that broadcasts the
 * WAKE_UP action. The first delivery comes one minute after the call.
 */
package com.ellaza.android.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public final class AlarmScheduler {

	/**
	 * Non-null only after scheduling has succeeded, so it serves as the done flag. If scheduling
	 * throws before it is set, a later call tries again.
	 */
	private static AlarmManager alarmManager;

	/**
	 * Schedules a wake-up broadcast repeating about once a minute.
	 */
	public synchronized static void startActivityClock(Context context) {
		try {
			if (alarmManager == null && context != null) {
				AlarmManager manager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(
						"android.intent.action.mapbar.activity.WAKE_UP");
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
				// First delivery at 60,000 ms, then every 60,000 ms. Because the alarm is inexact,
				// the system may shift deliveries to batch them.
				long triggerAtMillis = SystemClock.elapsedRealtime() + 60 * 1000;
				long intervalMillis = 60 * 1000;
				manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						triggerAtMillis, intervalMillis, pendingIntent);
				alarmManager = manager;
				System.out.println("[ActivityClockStarted]");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Lazily holds the ServerClock singleton. initClock refreshes it once on creation and the other
 * methods call initClock first, so a first refreshClock refreshes twice.
 */
package com.ellaza.android.statistics;

import android.content.Context;

public final class ClockManager {
	private static ServerClock clock;

	public static synchronized void initClock(Context context) {
		if (clock == null && context != null) {
			clock = ServerClock.getInstance(context);
			clock.refresh();
		}
	}
	
	public static void refreshClock(Context context){
		initClock(context);
		if(clock != null){
			clock.refresh();
		}
	}

	public static void saveClock(Context context) {
		initClock(context);
		if (clock != null) {
			clock.saveOffset();
		}
	}
}

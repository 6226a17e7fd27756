/*
 * Applies a server time answer to the shared ServerClock and persists the result.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.os.SystemClock;

public final class ClockSyncListener implements ClockListener {
	private Context context;

	public ClockSyncListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClockUpdate(ClockResponse response) {
		final long serverTime = response.serverTime;
		// -1 and every other non-positive value are ignored, leaving the clock untouched.
		if (serverTime != -1) {
			ServerClock clock = ServerClock.getInstance(context);
			if (serverTime > 0) {
				// Writes the clock's package-private fields directly. lastUpdated ends equal to
				// serverTime, give or take the milliseconds between the two elapsedRealtime reads.
				// Offset and lastUpdated are stored so that the next ServerClock constructor can
				// restore them.
				clock.elapsedBase = serverTime - SystemClock.elapsedRealtime();
				clock.offset = serverTime - System.currentTimeMillis();
				clock.lastUpdated = clock.elapsedBase
						+ SystemClock.elapsedRealtime();
				UdsAbnormalController.putLongPreference(clock.context,
						ServerClock.offsetKey, clock.offset);
				UdsAbnormalController.putLongPreference(clock.context,
						ServerClock.lastUpdatedKey, clock.lastUpdated);
			}
		}
	}
}

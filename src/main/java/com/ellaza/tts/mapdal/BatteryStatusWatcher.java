/*
 * Keeps the latest battery percentage and charger state in static fields, updated by a receiver
 * for ACTION_BATTERY_CHANGED that init registers on the given context. cleanup unregisters it. The
 * volatile mInited flag makes repeated init calls do nothing until cleanup runs.
 */
package com.ellaza.tts.mapdal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public final class BatteryStatusWatcher {
	@SuppressWarnings("unused")
	private static final String TAG = "[BatteryStatusWatcher]";

	private static int mCurrentPercentage = 0;
	private static boolean mIsChargerConnected = false;

	private BroadcastReceiver mBroadcastReceiver;
	private Context		mContext = null;
	private volatile boolean mInited = false;

	private static class SingletonHolder {
		public static final BatteryStatusWatcher instance = new BatteryStatusWatcher();
	}

	private BatteryStatusWatcher() {

	}

	protected void init(Context context) {
		if (!mInited) {
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			mBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					String action = intent.getAction();

					if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
						// Integer percentage is level*100/scale, so level 37 with scale 50 gives
						// 74; with both extras missing the defaults give 0.
						mCurrentPercentage = (intent
								.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100)
								/ intent.getIntExtra(
										BatteryManager.EXTRA_SCALE, 100);

						int chargerType = intent.getIntExtra(
								BatteryManager.EXTRA_PLUGGED, 0);

						// EXTRA_PLUGGED is 0 when running on battery; any plug type counts as
						// connected.
						if(chargerType == 0){
							mIsChargerConnected = false;
						}else{
							mIsChargerConnected = true;
						}
					}

				}
			};
			
			mContext = context;
			mContext.registerReceiver(mBroadcastReceiver, intentFilter);
			
			mInited = true;
		}
	}

	protected void cleanup() {
		if (mInited) {
			// Clearing the flag first means a second cleanup does not unregister the receiver
			// twice.
			mInited = false;
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}
	
	public static BatteryStatusWatcher getInstance() {
		return SingletonHolder.instance;
	}
}

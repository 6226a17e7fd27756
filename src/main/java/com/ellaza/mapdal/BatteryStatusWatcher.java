/*
 * Tracks battery level and charger connection by listening for the ACTION_BATTERY_CHANGED
 * broadcast. init registers a receiver once and keeps the context; each broadcast recomputes the
 * percentage and plugged state in static fields; cleanup unregisters the receiver with the same
 * context. The volatile flag prevents registering or unregistering twice, and the holder class
 * supplies the single instance.
 */
package com.ellaza.mapdal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public final class BatteryStatusWatcher {
	
	@SuppressWarnings("unused")
    private static final String TAG = "[BatteryStatusWatcher]";
    private Context mContext = null;
    private static int mCurrentPercentage;
    private static boolean mIsChargerConnected;

	private volatile boolean mInited = false;
	private BroadcastReceiver mBroadcastReceiver;
	
	private static class SingletonHolder {
        public static final BatteryStatusWatcher instance = new BatteryStatusWatcher();
    }
	
	private BatteryStatusWatcher() {}
	
	protected void init(Context context) {
		if (!mInited) {
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                 // 监听电池变化动作事件
                    if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                 // 获取电池当前电量
                        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                 // 获取电量上限
                        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);                     
                     // 计算当前电量百分比
                        mCurrentPercentage = level * 100 / scale;
                     // 获取当前的充电状态
                        int chargerType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                        if (chargerType == 0) {
                            // 如为零则表示未进行充电
                            mIsChargerConnected = false;
                        } else {
                            // Any nonzero plug type, whether AC, USB or wireless, counts as
                            // connected.
                            mIsChargerConnected = true;
                        }
                    }

                }
            };
            
            // The context is kept because unregisterReceiver has to be called on the same context
            // that registered the receiver.
            mContext = context;
            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
            
            // Set only after registration returns, so if registerReceiver throws, the watcher
            // stays uninitialized.
            mInited = true;
		}
	}
	protected void cleanup() {
		if (mInited) {
			// The flag is cleared first; a later init builds and registers a new receiver.
			mInited = false;
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}
	public static BatteryStatusWatcher getInstance() {
		return SingletonHolder.instance;
	}
    
}

/*
 * Obtains the Wi-Fi MAC address. It tries a value saved in preferences first, then the current
 * connection info, and finally a background task. That task switches Wi-Fi on if needed, polls for
 * the address, restores the Wi-Fi state and saves what it finds. getMacAddress2 and the task share
 * the static context, manager and address fields: context and wifiManager must be set before the
 * task runs, and reset clears all three.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ellaza.android.statistics.api.MapbarStatistic;

/**
 * wifi物理地址提供器
 */
public final class WifiMacProvider {
	/**wifi物理地址*/
	private static String macAddress;
	/**主上下文*/
	private static Context context;
	/**wifi管理器*/
	private static WifiManager wifiManager;
	
	/**
	 * 获取wifi物理地址
	 * @param context 上下文
	 * @return String型wifi物理地址
	 */
	public static String getMacAddress2(Context context) {
	    WifiMacProvider.context = context;
	 // 先尝试通过SharedPreferences中取得
        macAddress = UdsAbnormalController.getPreferences(context).getString(
                "mac", "");
        // The pattern accepts repeated two-hex-digit groups, each optionally followed by a colon,
        // so "a1:b2:c3:d4:e5:f6" and "a1b2c3d4e5f6" both pass. The empty string would also match,
        // which is why emptiness is checked first.
        if (!TextUtils.isEmpty(macAddress)
                && macAddress.matches("([0-9a-fA-F]{2}(:?))*")) {
            // 正常的情况，直接返回macAddress;
        } else {
            wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo winInfo = wifiManager.getConnectionInfo();
            if (winInfo != null) {
                macAddress = winInfo.getMacAddress();
            }
            // 检查mac合法性
            if (!TextUtils.isEmpty(macAddress)
                    && macAddress.matches("([0-9a-fA-F]{2}(:?))*")) {
                // 保存到存储
                saveMacAddress(context);
                // 回收资源
                String address = macAddress;
                // reset clears macAddress too, so the value is held aside and restored for the
                // return.
                reset();
                macAddress = address;
            } else {
                // 先尝试通过启动wifi来获取mac；
                if (clearTask.getStatus() == AsyncTask.Status.FINISHED) {
                    clearTask = newClearTask();
                }
                if (clearTask.getStatus() == AsyncTask.Status.PENDING) {
                    clearTask.execute();
                }
            }
        }
        if (DebugLog2.isEnabled()) {
            DebugLog2.log("获取到mac=" + macAddress);
        }
        return macAddress;
    }
	/**后台获取mac的任务*/
    private static AsyncTask<Void, Void, Void> clearTask = newClearTask();

    /**创建后台获取mac的任务*/
    private static AsyncTask<Void, Void, Void> newClearTask() {
        return new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                fetchMacAddress();
                return null;
            }
        };
    }
    /**
     * 保存物理卡地址
     * @param context 上下文
     */
    private static void saveMacAddress(Context context) {
        UdsAbnormalController.getPreferences(context).edit()
                .putString("mac", macAddress).commit();
    }
	/**
	 * 启动获取
	 * @return 获取到的wifi物理地址
	 */
	private static String fetchMacAddress() {
	    try {
	        // enableWifi reports whether this code switched Wi-Fi on, which decides whether it is
	        // switched off again below.
	        boolean closeWifi = enableWifi(wifiManager);
	        //我们最多几次机会，在延时尽量小的情况下，尽快取到Mac
            for (int i = 0; i < 100; i++) {
                // 休眠
                if (i != 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The first read happens at once and later reads follow 100 ms sleeps, so the loop
                // waits at most 99 × 100 ms = 9.9 s.
                WifiInfo winInfo = wifiManager.getConnectionInfo();
                macAddress = winInfo.getMacAddress();
                if (!TextUtils.isEmpty(macAddress)) {
                    break;
                }
            }
            if (closeWifi) { // 关闭WIFI
                if (DebugLog2.isEnabled()) {
                    DebugLog2.log("尝试关闭wifi");
                }
                try {
                    wifiManager.setWifiEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(macAddress)) {
                // 保存到内存
                if (TextUtils.isEmpty(MapbarStatistic.baseInfo)
                        || !MapbarStatistic.baseInfo.equals(macAddress)) {
                    // Memory and preferences are written only when the address differs from the
                    // one already held in MapbarStatistic.baseInfo.
                    MapbarStatistic.baseInfo = macAddress;
                    // 保存到存储
                    saveMacAddress(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reset();
        }
        return macAddress;
    }
	/***
     * 尝试打开wifi;返回是否自动开启
     * 
     * @param wifiManager
     *            wifi管理器
     * @return true:打开wifi
     */
	private static boolean enableWifi(WifiManager wifiManager) {
        boolean closeWifi = false;
        // 测试是否打开
        if (DebugLog2.isEnabled()) {
            DebugLog2.log("尝试打开wifi");
        }
        int state = wifiManager.getWifiState();
        // A radio that is on or turning on is left alone. If setWifiEnabled throws, false is
        // returned, so the caller will not switch Wi-Fi off.
        if (state != WifiManager.WIFI_STATE_ENABLED
                && state != WifiManager.WIFI_STATE_ENABLING) {
            try {
                wifiManager.setWifiEnabled(true);
                closeWifi = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return closeWifi;
    }
	
	/**回收资源 */
	private static void reset() {
        wifiManager = null;
        context = null;
        macAddress = null;
    }
}

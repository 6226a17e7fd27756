/*
 * A singleton that keeps the application context and sets up the statistics libraries around the
 * shared MainApplication.isInitMobstat flag. initMobstat returns at once while that flag is set.
 * killMobstat clears it, so the pair can run again in that order.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ellaza.android.statistics.Md5Util;
import com.ellaza.android.statistics.UdsManager;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.statistics.api.MapbarStatistic;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.common.constants.StatisticsConstants;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.quatevik.wedata.kittx.uds.constant.UDSConstants;
import com.quatevik.wedata.kittx.uds.model.UDSInitInfo;

/**
 * 初始化
 * <p/>
 * Starts the usage statistics once the car's serial number is known (it is the terminal's id of
 * every report) and stops them when the launcher ends.
 */
public class InitManager {

    private static final String TAG = "InitManager";

    private static InitManager instance;
    private Context mContext;

    private InitManager(Context context) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // an Activity it was first called with.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized InitManager getInstance(Context context) {
        if (instance == null) {
            instance = new InitManager(context);
        }
        return instance;
    }

    /**
     * Starts the statistics with the car's serial number (once).
     */
    public void initMobstat(String huSn) {
        // An empty or null serial does nothing and leaves the flag clear, so a later call that has
        // the serial can still start the statistics.
        if (MainApplication.isInitMobstat || TextUtils.isEmpty(huSn)) {
            return;
        }
        LogManager.d(TAG, "initMobstat:" + huSn);
        // The launcher's own key is filled in only when no key was set before, so a key set
        // elsewhere is kept.
        if (TextUtils.isEmpty(MapbarStatistic.appKey)) {
            MapbarStatistic.appKey = StatisticsConstants.MobStat_MapbarKey;
        }
        MapbarMobStat.init(mContext);
        UDSInitInfo udsInitInfo = new UDSInitInfo();
        // The app id is the package name without dots; for example, a package named
        // com.ellaza.meldeza.launcher gives comellazameldezalauncher.
        udsInitInfo.setAppId(mContext.getPackageName().replace(".", ""));
        udsInitInfo.setAppKey(Md5Util.md5(MapbarStatistic.appKey));
        udsInitInfo.setCheName(huSn);
        udsInitInfo.setCheType("-1");
        udsInitInfo.setKeep_alive("0");
        udsInitInfo.setApp_type("-1");
        udsInitInfo.setDeviceType("-1");
        udsInitInfo.setFactory(Build.MANUFACTURER);
        udsInitInfo.setSdkType(UDSConstants.SDK_TYPE_APP);
        UdsManager udsManager = UdsManager.getInstance(mContext);
        // The same info object is stored on UdsManager and passed to its statistic manager before
        // getLinkIdInfo runs.
        udsManager.udsInitInfo = udsInitInfo;
        udsManager.statisticManager.init(udsInitInfo);
        udsManager.getLinkIdInfo();
        // The flag is set only after every setup step above; the terminal id event and the timer
        // follow it.
        MainApplication.isInitMobstat = true;
        StatisticsManager.onEvent_Terminal_UID(huSn);
        StatisticsManager.startTimer(mContext);
    }

    /**
     * Ends the statistics: the modules still timed are reported and the session closes.
     */
    public void killMobstat() {
        if (!MainApplication.isInitMobstat) {
            return;
        }
        // The current time closes the modules still being timed, then the data is uploaded.
        StatisticsManager.onDestoryModuleTime(mContext, System.currentTimeMillis());
        MapbarStatistic.upload(mContext, false);
        // Clearing the flag lets initMobstat start the statistics again later.
        MainApplication.isInitMobstat = false;
    }
}

package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.statistics.api.MapbarStatistic;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.common.constants.StatisticsConstants;
import com.ellaza.meldeza.launcher.common.util.LogManager;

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
        if (MainApplication.isInitMobstat || TextUtils.isEmpty(huSn)) {
            return;
        }
        LogManager.d(TAG, "initMobstat:" + huSn);
        if (TextUtils.isEmpty(MapbarStatistic.appKey)) {
            MapbarStatistic.appKey = StatisticsConstants.MobStat_MapbarKey;
        }
        MapbarMobStat.init(mContext);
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
        StatisticsManager.onDestoryModuleTime(mContext, System.currentTimeMillis());
        MapbarStatistic.upload(mContext, false);
        MainApplication.isInitMobstat = false;
    }
}

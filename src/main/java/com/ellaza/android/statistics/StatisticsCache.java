/*
 * Keeps a per-app map of user ids. On flush, it closes out each tracked app by stamping a network
 * time as the stop time on the stored AppInfo and on the latest PAGE and latest EVENT records for
 * that app, and then empties the map. getUserId returns an empty string for apps not in the map.
 */
package com.ellaza.android.statistics;

import android.content.Context;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

public final class StatisticsCache {
    private Context context;
    ConcurrentHashMap<String, String> userIds = new ConcurrentHashMap<>();
    private AppInfoDao appInfoDao;
    private EventInfoDao eventInfoDao;

    public StatisticsCache(Context context, StatisticListener listener) {
        this.context = context;
        this.appInfoDao = new AppInfoDao(context);
        new UserInfoDao(context);
        this.eventInfoDao = new EventInfoDao(context);
    }

    public final void flush() {
        if (!userIds.isEmpty()) {
            // viewed as AbstractMap so keySet() returns a plain Set
            for (String appid : ((AbstractMap<String, String>) userIds).keySet()) {
                // The time is fetched once per app inside the loop, so apps flushed together may
                // get different stop times.
                String stopTs = String.valueOf(TimeUtil.getNetworkTime(context));
                AppInfo appInfo = appInfoDao.selectByAppId(appid);
                if (appInfo != null) {
                    appInfo.appStopTs = stopTs;
                    appInfoDao.update2(appInfo);
                }
                // Each of the three updates is skipped on its own when its record is missing, so
                // an app with no stored EVENT record still gets its AppInfo and PAGE stop time.
                EventRecord pageRecord = eventInfoDao.findLatest(EventType2.PAGE, appid);
                if (pageRecord != null) {
                    pageRecord.eventEndTs = stopTs;
                    eventInfoDao.update4(pageRecord);
                }
                EventRecord eventRecord = eventInfoDao.findLatest(EventType2.EVENT, appid);
                if (eventRecord != null) {
                    eventRecord.eventEndTs = stopTs;
                    eventInfoDao.update4(eventRecord);
                }
            }
        }
        // Cleared even when the map was already empty, so after flush getUserId returns "" for
        // every app until userIds is filled again.
        userIds.clear();
    }

    public final String getUserId(String appid) {
        if (userIds.containsKey(appid)) {
            return userIds.get(appid);
        }
        return "";
    }
}

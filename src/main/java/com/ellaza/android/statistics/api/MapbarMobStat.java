package com.ellaza.android.statistics.api;

import android.content.Context;

import java.util.HashMap;

/**
 * The public face of MapbarStatistic that the launcher calls: header extras, page times, key-value
 * events and the location.
 */
public final class MapbarMobStat {
    /**
     * 0 makes MapbarStatistic's crash handler report crashes to the analytics service as well.
     */
    public static int statMode = 0;

    /**
     * Start time of each page now shown, by page name.
     */
    private static final HashMap<String, Long> pageStarts = new HashMap<String, Long>();

    /**
     * Starts the statistics (MapbarStatistic.init); the launcher's InitManager calls it.
     */
    public static void init(Context context) {
        MapbarStatistic.init(context);
    }

    /**
     * Adds a key and value to the extend_info of every later upload header.
     */
    public static void putHeaderExtend(String key, String value) {
        MapbarStatistic.extraParams.put(key, value);
    }

    public static void onPageStart(Context context, String pageName) {
        // HashMap is not thread-safe, so starts and ends from different threads go through this
        // lock. A second start of a page before its end replaces the first start time.
        synchronized (pageStarts) {
            pageStarts.put(pageName, System.currentTimeMillis());
        }
    }

    /**
     * Adds {page name: milliseconds shown} to the activities of the session's terminate log. An
     * end without a start, or before the statistics have started, is dropped.
     */
    public static void onPageEnd(Context context, String pageName) {
        Long start;
        synchronized (pageStarts) {
            // Removing pairs one start with one end; a second end for the same page finds nothing
            // and is dropped.
            start = pageStarts.remove(pageName);
        }
        // The start has already been removed, so an end dropped here also forgets its start.
        if (start == null || MapbarStatistic.terminateInfo == null || MapbarStatistic.terminateInfo.activities == null) {
            return;
        }
        HashMap<String, Long> page = new HashMap<String, Long>();
        // Example: a page started at 1000 ms and ended at 4500 ms gives 3500.
        page.put(pageName, System.currentTimeMillis() - start);
        MapbarStatistic.terminateInfo.activities.add(page);
    }

    public static void onEventKv(Context context, String eventId, HashMap<String, String> extras) {
        // Without a duration, 0 is passed.
        MapbarStatistic.addEventKv(context, eventId, extras, 0L);
    }

    public static void onEventKv(Context context, String eventId, HashMap<String, String> extras, long duration) {
        MapbarStatistic.addEventKv(context, eventId, extras, duration);
    }

    public static void setLocationInfo(double lat, double lon, double accuracy, double altitude, long locationTime,
            String city) {
        MapbarStatistic.addGpsData(lat, lon, accuracy, altitude, locationTime, city);
    }
}

/*
 * Starts a statistics session once per process and buffers the first logs until a record queue
 * exists. readyToStatic builds the session id, a new launch log and a terminate log, and queues
 * both as pending. It then saves the session state to preferences and schedules an upload every
 * ten seconds. drainPending later wraps each pending log into a LogRecord and moves it to the
 * given queue, and onTerminate adds a final terminate log. The session state lives in static
 * fields of MapbarStatistic, which the upload and writer code share.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ellaza.android.statistics.api.MapbarStatistic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class StatisticsInitializer {
    private static final Object lock = new Object();
    /**
     * Holds raw StatLogs until drainPending wraps them and moves them on.
     */
    private static LinkedBlockingQueue<StatLog> pendingLogs = new LogQueue<>();
    private static boolean needInit = true;

    static {
        // Runs once, when the class loads. Both results are discarded.
        MapbarStatistic.getUploadDelay();
        new AtomicBoolean(true);
    }

    public static void readyToStatic(final Context context) {
        // Double-checked start: the outer check skips the lock once setup is done, and the inner
        // check keeps a second thread from running the setup twice. needInit is cleared only at
        // the end, so an exception part-way leaves it set and a later call runs the setup again.
        if (needInit) {
            synchronized (lock) {
                if (needInit) {
                    if (DebugLog2.isEnabled()) {
                        DebugLog2.log("调用readyToStatic方法之前的初始化;statistic before init call init++++++++++++++++++");
                    }
                    if (TextUtils.isEmpty(MapbarStatistic.appKey)) {
                        // When no app key was set in code, it is read through getMetaData under
                        // MAPBAR_STAT_APPKEY.
                        String metaData = UdsAbnormalController.getMetaData(context, "MAPBAR_STAT_APPKEY");
                        MapbarStatistic.appKey = metaData;
                    }
                    String appKey = MapbarStatistic.appKey;
                    // The raw session id joins the current millis, the app key and the device id.
                    // For example, millis 1234, key "k" and device "d" give "1234kd". It stays
                    // unhashed here and is hashed later in LogWrapper.
                    String sid = System.currentTimeMillis() + appKey + MapbarStatistic.getDeviceId(context);
                    if (DebugLog2.isEnabled()) {
                        DebugLog2.log("makeSessionIDWithoutMD5ed 生成SessionID,sid=" + sid);
                    }
                    MapbarStatistic.sessionId = sid;
                    // resumeSid takes the first session id and is not overwritten once set.
                    if (MapbarStatistic.resumeSid == null) {
                        MapbarStatistic.resumeSid = MapbarStatistic.sessionId;
                    }

                    // A launch log set before init is replaced, but its location fields and city
                    // are copied into the new one.
                    LaunchLog bInit0Launch = MapbarStatistic.launchInfo;
                    LaunchLog launchLog = new LaunchLog();
                    MapbarStatistic.launchInfo = launchLog;
                    LaunchLog launch = launchLog;
                    launch.deviceTime = System.currentTimeMillis();
                    launch.ntpTime = ServerClock.getInstance(context).currentTime();
                    launch.firstUse = MapbarStatistic.firstUseFlag;
                    launch.sid = MapbarStatistic.sessionId;
                    if (bInit0Launch != null) {
                        LaunchLog bInit0LaunchCopy = MapbarStatistic.launchInfo;
                        LaunchLog post = bInit0LaunchCopy;
                        post.lat = bInit0Launch.lat;
                        post.lon = bInit0Launch.lon;
                        post.accuracy = bInit0Launch.accuracy;
                        post.altitude = bInit0Launch.altitude;
                        post.locationTime = bInit0Launch.locationTime;
                        if (bInit0Launch.city != null) {
                            String city = bInit0Launch.city;
                            // The city is cut to its first 50 characters, so a 60-character name
                            // keeps only 50.
                            int maxlen = 50;
                            if (city.length() > maxlen) {
                                city = city.substring(0, maxlen);
                            }
                            post.city = city;
                        }
                    }
                    MapbarStatistic.launchInfo.sid = MapbarStatistic.sessionId;

                    // 初始化第一次Launch，直接进入队列
                    pendingLogs.add(MapbarStatistic.launchInfo);

                    // The terminate log is queued at session start with an empty activity list,
                    // and its times are saved below.
                    MapbarStatistic.terminateInfo = new TerminateLog();
                    TerminateLog terminate = MapbarStatistic.terminateInfo;
                    terminate.fillEndInfo(context);
                    terminate.setActivities(new ArrayList<HashMap<String, Long>>());

                    pendingLogs.add(MapbarStatistic.terminateInfo);

                    MapbarStatistic.debugFlag = true;
                    SharedPreferences prefs = UdsAbnormalController.getPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Stores the unhashed sid, so is_last_sid_md5ed is false, together with the
                    // terminate times. commit writes them synchronously.
                    editor = editor.putString("last_sid", MapbarStatistic.sessionId);
                    editor = editor.putBoolean("is_last_sid_md5ed", false);
                    editor = editor.putLong("ter_ntp_time", MapbarStatistic.terminateInfo.ntpTime);
                    editor = editor.putLong("ter_device_time", MapbarStatistic.terminateInfo.deviceTime);
                    editor.commit();
                    // After a 10-second delay, this ticks every 10 seconds. A tick skips the
                    // upload when sessionEndTime is after sessionStartTime and more than 30000 ms
                    // have passed since it. With the end at t, a tick at t+25 s uploads and one at
                    // t+35 s does not.
                    Executors.newSingleThreadScheduledExecutor().scheduleWithFixedDelay(new Runnable() {
                        @Override
                        public void run() {
                            // 会话结束超过30秒后不再定时上传
                            if (MapbarStatistic.sessionStartTime < MapbarStatistic.sessionEndTime) {
                                long gap = System.currentTimeMillis() - MapbarStatistic.sessionEndTime;
                                MapbarStatistic.getUploadDelay();
                                if (gap > 30000L) {
                                    return;
                                }
                            }
                            MapbarStatistic.upload(context, false);
                        }
                    }, 10L, 10L, TimeUnit.SECONDS);
                    needInit = false;
                }
            }
        } else if (DebugLog2.isEnabled()) {
            DebugLog2.log("StatisticsBeforeInit 中已经初始化过了，无需再次初始化");
        }
    }

    public static void drainPending(LinkedBlockingQueue<LogRecord> queue) {
        // A null queue leaves the pending logs in place. It warns only when debug logging is on.
        if (queue == null) {
            if (DebugLog2.isEnabled()) {
                DebugLog2.warn("掉用此方法之前应该初始化logQueue");
                return;
            }
            return;
        }
        // Drains until the pending queue is empty, wrapping each log in the order it was added and
        // dropping a null result.
        while (pendingLogs.peek() != null) {
            LogRecord logRecord = LogWrapper.wrap(pendingLogs.poll(), false);
            if (logRecord != null) {
                queue.add(logRecord);
            }
        }
    }

    public static void onTerminate(Context context) {
        if (DebugLog2.isEnabled()) {
            DebugLog2.log("调用方法onTerminate");
        }
        // Runs only after readyToStatic has created the terminate info, and reuses that log's
        // activities. Count 1 becomes the record's retry count, so the writer thread updates the
        // stored log. sent true makes LogWrapper attach this log to the record.
        if (MapbarStatistic.terminateInfo != null) {
            TerminateLog terminateLog = new TerminateLog();
            TerminateLog terminate = MapbarStatistic.terminateInfo;
            terminateLog.fillEndInfo(context);
            terminateLog.setActivities(terminate.activities);
            terminateLog.count = 1;
            terminateLog.sent = true;
            pendingLogs.add(terminateLog);

            // These end times overwrite the ones saved at session start.
            SharedPreferences prefs = UdsAbnormalController.getPreferences(context);
            prefs.edit().putLong("ter_ntp_time", terminateLog.ntpTime).putLong("ter_device_time", terminateLog.deviceTime).commit();
        }
    }

}

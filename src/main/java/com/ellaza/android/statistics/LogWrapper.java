/*
 * Turns a StatLog into a LogRecord for the write queue. The session id is replaced by its MD5
 * hash, which is kept in a process-wide cache, and the record gets the log's type name and its
 * JSON. Launch and error records get retry count 0. Terminate records take their count from the
 * log and carry the log itself only when it is marked sent.
 */
package com.ellaza.android.statistics;

import android.text.TextUtils;

import com.ellaza.android.statistics.api.MapbarStatistic;

import java.util.HashMap;

public final class LogWrapper {
    /**
     * Maps each raw string to its MD5 hash. Both wrap and md5Cached use it, and entries are never
     * removed.
     */
    private static HashMap<String, String> md5Cache = new HashMap();
    private static boolean skipMd5 = false;

    protected static LogRecord wrap(StatLog log, boolean single) {
        if (log == null) return null;
        // This is reset on every call, so toBuilder hashes any non-empty sid.
        skipMd5 = false;

        StatLogType type = log.getType();
        switch (type) {
            case LAUNCH: {
                ((LaunchLog) log).firstUse = MapbarStatistic.firstUseFlag;
                // firstUse is set just above, before toBuilder calls toJson. A launch record gets
                // retry count 0 and no attached launch log.
                LogRecord.LogRecordBuilder launchBuilder = toBuilder(log);
                launchBuilder.retryCount = 0;
                launchBuilder.launchLog = null;
                return launchBuilder.build();
            }
            case EVENT:
                EventLog eventLog = (EventLog) log;
                return toBuilder(eventLog).build();
            case EVENTKV:
                EventKvLog eventKvLog = (EventKvLog) log;
                return toBuilder(eventKvLog).build();
            case TERMINATE: {
                if (DebugLog2.isEnabled()) {
                    DebugLog2.log("wrap Action>>>" + log.toString());
                }
                TerminateLog terminateLog = (TerminateLog) log;
                TerminateLog term = null;
                // Only a terminate log marked sent, as onTerminate creates, rides along on the
                // record. The terminate log queued at session start goes out without it.
                if (terminateLog.sent) {
                    term = terminateLog;
                }
                if (DebugLog2.isEnabled()) {
                    DebugLog2.log("wrap ter>>>" + terminateLog.toString());
                }
                LogRecord.LogRecordBuilder builder = toBuilder(log);
                builder.retryCount = terminateLog.count;
                builder.terminateLog = term;
                return builder.build();
            }
            case ERROR: {
                LogRecord.LogRecordBuilder errorBuilder = toBuilder(log);
                errorBuilder.retryCount = 0;
                return errorBuilder.build();
            }
        }
        // All five StatLogType values return above, so this line is reached only if the enum gains
        // a value with no case.
        throw new IllegalArgumentException("未对此类型做解析啊。。。>>>" + type.name());
    }

    private static LogRecord.LogRecordBuilder toBuilder(StatLog log) {
        if (log == null) return null;
        String sid = log.getSid();
        // A cache hit reuses the stored hash, and a miss computes and stores it. The hash is
        // written back with setSid before toJson runs, so the JSON carries it too. A null or empty
        // sid is left as it is.
        if (!TextUtils.isEmpty(sid) && !skipMd5) {
            if (md5Cache.containsKey(sid)) {
                if (DebugLog2.isEnabled()) {
                    DebugLog2.log("击中缓存。。。直接返回，无需MD5加密");
                }
                sid = md5Cache.get(sid);
            } else {
                String md5 = Md5Util.md5(sid);
                md5Cache.put(sid, md5);
                sid = md5;
            }
            log.setSid(sid);
        }
        LogRecord.LogRecordBuilder builder = new LogRecord.LogRecordBuilder();
        builder.sid = sid;
        // The upload LogType needs a constant with the same name as each StatLogType value, or
        // valueOf throws IllegalArgumentException.
        builder.type = MapbarStatistic.LogType.valueOf(log.getType().name());
        builder.content = log.toJson();
        return builder;
    }

    public static String md5Cached(String str) {
        // Null or empty input is returned as it is, without hashing or caching.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String result = "";
        HashMap<String, String> hashMap = md5Cache;
        if (hashMap.containsKey(str)) {
            if (DebugLog2.isEnabled()) {
                DebugLog2.log("击中缓存。。。直接返回，无需MD5加密");
            }
            result = hashMap.get(str);
        } else {
            result = Md5Util.md5(str);
            hashMap.put(str, result);
        }
        return result;
    }

}

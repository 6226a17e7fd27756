/*
 * Static entry point for a statistics component. init sets up storage, the event queue and its
 * writer thread, device identity, channel and session id, then installs a crash recorder and
 * schedules an upload 30 seconds later. The event, key-value event, error and GPS calls turn their
 * input into records on the UdsManager singleton, using its linkIdInfoMap to map labels to event
 * codes. The crash and terminate paths build LogRecord objects whose content is ErrorLog or
 * TerminateLog JSON, write them through UdsAbnormalController or eventQueue, and store end times
 * in shared preferences. initLock, initDone and basicDataReady decide whether upload goes to
 * StatisticsInitializer or to terminate.
 */
package com.ellaza.android.statistics.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.statistics.ActivityRecognizerReceiver;
import com.ellaza.android.statistics.DebugLog;
import com.ellaza.android.statistics.DeviceIdUtil;
import com.ellaza.android.statistics.ErrorLog;
import com.ellaza.android.statistics.EventDetailData;
import com.ellaza.android.statistics.ExternalStorageHelper;
import com.ellaza.android.statistics.GpsData;
import com.ellaza.android.statistics.LaunchLog;
import com.ellaza.android.statistics.LinkInfo;
import com.ellaza.android.statistics.LogRecord;
import com.ellaza.android.statistics.LogUploader;
import com.ellaza.android.statistics.LogWrapper;
import com.ellaza.android.statistics.LogWriterThread;
import com.ellaza.android.statistics.Md5Util;
import com.ellaza.android.statistics.ServerClock;
import com.ellaza.android.statistics.StatDbHelper;
import com.ellaza.android.statistics.LogQueue;
import com.ellaza.android.statistics.StatisticsInitializer;
import com.ellaza.android.statistics.TerminateLog;
import com.ellaza.android.statistics.UdsAbnormalController;
import com.ellaza.android.statistics.UdsManager;
import com.ellaza.android.statistics.WLog;
import com.ellaza.android.statistics.WifiMacProvider;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public final class MapbarStatistic {
	public static LaunchLog launchInfo;
	
	/**
	 * Source of the activity list copied into each terminate record; while it is null, neither
	 * terminate nor the crash recorder writes a terminate record.
	 */
	public static TerminateLog terminateInfo;
	
	/**
	 * Read by the crash handler on each uncaught exception; stopCatchError clears it, and nothing
	 * in this class sets it back to true.
	 */
	static boolean catchErrorEnabled=true;
	
    /**
     * If empty at init, it is read from the MAPBAR_STAT_APPKEY meta-data; it is also part of the
     * hashed session id.
     */
    public static String appKey = null;
    public static String baseInfo;
    public static String guid;
    /**
     * 0 when GUIDController.isFirstUsed returns true for "mobstat", otherwise 1.
     */
    public static int firstUseFlag;
    public static String sessionId;

    /**
     * Guards the drain-and-finish step at the end of init and the initDone check in upload, so
     * upload sees either the pending state or a finished init, never a mix.
     */
    private static final Object initLock = new Object();

    /**
     * Set only at the end of init; any later init call returns at once.
     */
    private static boolean initDone = false;
    
    private static Context appContext;

    /**
     * Created in init and null before it; terminate records with sync false are queued here.
     */
    public static LinkedBlockingQueue<LogRecord> eventQueue;
    
    private static LogWriterThread uploadThread;
    
    public static HashMap<String, String> extraParams = new HashMap<String, String>();
    
    public static HashMap<String, String> pushIds;
    
    /**
     * When non-null, init uses this value as the meta-data key name in place of MAPBAR_CHANNEL.
     */
    private static String channelOverride = null;
    
    public static String channel = "market";
    
    public static boolean debugFlag = false;
    
    /**
     * Set before initDone, and read by upload without taking the lock.
     */
    private static boolean basicDataReady = false;

    /**
     * Filled with sessionId during init only if it is still null.
     */
    public static String resumeSid;
    
    private static boolean catchErrorConfig = false;
    
    public static String lastLocation;
    
    public static long sessionStartTime;
    
    public static long sessionEndTime;

    public static boolean sending;
    
    public static int getUploadDelay() {
    	return 30000;
    }

    /**
     * Must run on a thread with a Looper, because the new Handler() below binds to the calling
     * thread's Looper and throws without one.
     */
    protected static void init(final Context context) {
        if (WLog.isDebug()) {
            WLog.d("开始初始化操作>>>startInit");
        }
    	
        // The check is made outside initLock, so only a call made after a finished init is turned
        // away here.
        if (initDone) {
            if (WLog.isDebug()) {
                WLog.w("已经调用过此方法了");
            }

            return;
        }
        
        StatisticsInitializer.readyToStatic(context);

        // Kept for addGpsData, which takes no context of its own.
        appContext = context;
        ExternalStorageHelper.init(context);
        
        if (TextUtils.isEmpty(appKey)) {
            appKey = UdsAbnormalController.getMetaData(context, "MAPBAR_STAT_APPKEY");
        }
        StatDbHelper.init(context);
        WLog.init(context.getApplicationContext());
        ActivityRecognizerReceiver.startClocks(context);
        // The queue must exist before the writer thread starts and before drainPending receives it
        // at the end of init.
        eventQueue = new LogQueue<LogRecord>();
        uploadThread =new LogWriterThread();
        uploadThread.start();
        if (WLog.isDebug()) {
            WLog.d("初始化基础数据>>>initBasicData");
        }
        baseInfo = WifiMacProvider.getMacAddress2(context);
        guid = GUIDController.getRandomGUID(context);
        // The flag stays 0 only until the firstUse call below marks the key, so a later run reads
        // 1.
        firstUseFlag = GUIDController.isFirstUsed(context, "mobstat") ? 0 : 1;    
        if (WLog.isDebug()) {
            WLog.d("frist_use" + firstUseFlag);
        }
        
        // channel starts as "market" and setChannel sets it directly, so the meta-data lookup
        // runs only if something has cleared it.
        if (TextUtils.isEmpty(channel)) {
        	channel = UdsAbnormalController.getMetaData(context, channelOverride != null ? channelOverride : "MAPBAR_CHANNEL");
        }
        
        if (TextUtils.isEmpty(sessionId)) {
            String ownAppKey = appKey;
            long now = System.currentTimeMillis();
            if (WLog.isDebug()) {
                WLog.d("makeSessionID  939");
            }
            // The hashed string is the millisecond time, appKey and device id joined; a null
            // appKey or device id appears as the text "null" through Java string concatenation.
            String sid = Md5Util.md5(now + ownAppKey + getDeviceId(context));
            if (WLog.isDebug()) {
                WLog.d("生成SessionID,sid=" + sid);
            }
            
            sessionId = sid;
            
            if (WLog.isDebug()) {
                WLog.d("initBasicData 方法中 resumeSid 为空，生成新的sid>>>" + sessionId);
            }
        } else {
        	// A preset sessionId is not used as is. It is passed through md5Cached.
        	sessionId = LogWrapper.md5Cached(sessionId);	
            if (WLog.isDebug()) {
                WLog.d("initBasicData 方法中 resumeSid 不为空时，将其进行MD5加密，结果为>>>" + sessionId);
            }
        }
        if (resumeSid == null) {
        	resumeSid = sessionId;
        }
        
        // Marks first use only after firstUseFlag has been read, so this run still reports 0.
        if (firstUseFlag==0) {
            GUIDController.firstUse(context, "mobstat");
        }
        
        // Installed after sessionId is set, so crash records carry the current session id.
        installCrashHandler(context);
        
		// Runs on the caller's Looper 30000 ms later; a Looper that has stopped by then never runs
		// it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (WLog.isDebug()) {
					WLog.d("调用上传方法------------------------->");
				}
                LogUploader.upload(context, true);
			}
		}, 30000);
        
        // From here upload skips the lock and calls terminate directly.
        basicDataReady = true;
        
        // The drain and the initDone flip share the lock, so upload cannot hand data to
        // onTerminate after the pending items have been drained.
        synchronized (initLock) {
            StatisticsInitializer.drainPending(eventQueue);
            initDone = true;
        }
    }

    /**
     * Maps an event to a UDS event through linkIdInfoMap, keyed by eventLabel. eventID and duration
     * are used only for logging. Empty labels, missing link tables and unknown labels are dropped
     * silently.
     */
    protected static void addEvent(Context context, String eventID, String eventLabel, int duration, long du, long sevTime) {
        if (WLog.isDebug()) {
            WLog.d(" 对外接口onEvent()方法的实现，所有的onEvent()API，重载复用该方法>>>onEvent  406");
        }
        // Fetched outside the try so the catch block can still use its tag.
        UdsManager udsManager = UdsManager.getInstance(context);
        try {
            if (DebugLog.isEnabled()) {
                DebugLog.log(udsManager.tag, "addUDS_Event_Adapter-eventId=" + eventID +
                        ",eventLabel=" + eventLabel);
            }

            if (TextUtils.isEmpty(eventLabel)) {
                return;
            }

            // The link table is loaded lazily. Loading runs in the background, so while the table
            // is still empty the event is discarded.
            if (udsManager.linkIdInfoMap.isEmpty()) {
                udsManager.getLinkIdInfo();
            }

            if (udsManager.linkIdInfoMap.isEmpty()) {
                return;
            }

            LinkInfo linkInfo = udsManager.linkIdInfoMap.get(eventLabel);
            if (DebugLog.isEnabled()) {
                DebugLog.log(udsManager.tag, "addUDS_Event_Adapter-linkInfo=" + linkInfo);
            }

            if (linkInfo != null) {
                // For example, a label mapped to a LinkInfo with du 1500 gives two items, the
                // link's name and value plus DU with value "1500", added under linkInfo.evtCode.
                List<EventDetailData> eventInfo = new ArrayList<EventDetailData>();

                EventDetailData itemData = new EventDetailData();
                itemData.itemName = linkInfo.itemName;
                itemData.itemValue = linkInfo.itemValue;
                eventInfo.add(itemData);

                // A du of 0 or below adds no DU item.
                if (du > 0L) {//标示有事件时长
                    EventDetailData durationData = new EventDetailData();
                    durationData.itemName = "DU";
                    durationData.itemValue = "" + du;

                    eventInfo.add(durationData);
                }

                udsManager.addUdsEvent(linkInfo.evtCode, eventInfo);
            }
        } catch (Exception e) {
            if (DebugLog.isEnabled()) {
                DebugLog.logError(udsManager.tag, "addUDS_Event_Adapter-err:", e);
            }
        }
    }

    /**
     * 对外接口onEventKv()的实现接口，传入K-V模式的参数
     */
    protected static void addEventKv(Context context, String eventID, HashMap<String, String> extras, long du) {
        // Values that match n link entries produce n separate UDS events, each with the same DU
        // item when du is positive. Values missing from the table are skipped, and an empty map
        // adds nothing.
        if (WLog.isDebug()) {
            WLog.d(" 对外接口onEventKv()方法的实现，所有的onEventKv()API，重载复用该方法>>>onEventKv  479");
        }
        UdsManager udsManager = UdsManager.getInstance(context);
        try {
            if (DebugLog.isEnabled()) {
                DebugLog.log(udsManager.tag, "addUDS_Event_Adapter2-eventId=" + eventID +
                    ",extra=" + extras);
            }

            if (extras == null) {
                return;
            }

            // The same lazy load as in addEvent; while the table is still empty, the whole map is
            // dropped.
            if (udsManager.linkIdInfoMap.isEmpty()) {
                udsManager.getLinkIdInfo();
            }

            if (udsManager.linkIdInfoMap.isEmpty()) {
                return;
            }

            for(String s : extras.values()) {//只按value查找，key未使用
                LinkInfo linkInfo = udsManager.linkIdInfoMap.get(s);
                if (DebugLog.isEnabled()) {
                    DebugLog.log(udsManager.tag, "addUDS_Event_Adapter2-linkInfo=" + linkInfo);
                }

                if (linkInfo != null) {
                    List<EventDetailData> eventInfo = new ArrayList<EventDetailData>();

                    EventDetailData itemData = new EventDetailData();
                    itemData.itemName = linkInfo.itemName;
                    itemData.itemValue = linkInfo.itemValue;
                    eventInfo.add(itemData);

                    if (du > 0L) {
                        EventDetailData durationData = new EventDetailData();
                        durationData.itemName = "DU";
                        durationData.itemValue = "" + du;

                        eventInfo.add(durationData);
                    }

                    udsManager.addUdsEvent(linkInfo.evtCode, eventInfo);
                }
            }

        } catch (Exception e) {
            if (DebugLog.isEnabled()) {
                DebugLog.logError(udsManager.tag, "addUDS_Event_Adapter2-err:", e);
            }
        }
    }

    protected static void addAnrOrError(Context context, int type, String summary, String detail) {
        // Any type other than 1 is tagged "error". Type 1 with summary S and detail D gives "anr",
        // then the type-summary marker line, S, the summary-details marker line and D, joined by
        // newlines.
        StringBuilder stringBuilder = new StringBuilder();
        if (type == 1) {
            stringBuilder.append("anr");
        } else {
            stringBuilder.append("error");
        }
        stringBuilder.append("\n!---type-summary---!\n").append(summary).append("\n!---summary-details---!\n").append(detail);
        addError(context, stringBuilder.toString());
    }
    
    /**
     * 对外接口onError(Context context, String content)的实现，收集特定的异常
     */
    protected static void addError(Context context, String content) {
        if (WLog.isDebug()) {
            WLog.d("对外接口onError(Context context, String content)方法的实现， 收集特定的异常>>>onError  558");
        }
        UdsManager udsManager = UdsManager.getInstance(context);
        // The content is passed on as given, with no empty or null check here.
        udsManager.addCrashData(content);
    }
    
    /**
     * 异常发生时，捕获的异常，不能为空，否则不收集该异常数据
     */
    protected static void addException(Context context, Exception e) {
        if (WLog.isDebug()) {
            WLog.d("异常发生时，捕获的异常，不能为空，否则不收集该异常数据>>>onError  608");
        }
        UdsManager udsManager = UdsManager.getInstance(context);
        // The UdsManager instance is fetched even when e is null.
        if (e == null) {
            return;
        }

        try {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            udsManager.addCrashData(writer.toString());
        } catch (Exception innerE) {
            if (DebugLog.isEnabled()) {
                DebugLog.logError(udsManager.tag, "addCrashData_Adapter2-err:", innerE);
            }
        }
    }
    
    
    private static void installCrashHandler(final Context context) {
	    // The previous default handler is captured before the new one replaces it, so every crash
	    // can still be passed on to it.
	    final Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        try {
	        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
	            // A single field shared by every uncaught exception this handler sees; the
	            // recorder thread writes it and reads it back in the same run.
	            String stackTrace = null;

	            @Override
	            public void uncaughtException(Thread t, final Throwable e) {
					// Recording happens on a new thread, and the previous handler is called once
					// that thread has finished. stopCatchError() turns
					// recording off, but chaining continues.
					if (catchErrorEnabled) {
						// Recording runs on a fresh thread, and join blocks the crashing thread
						// until it ends. If join is interrupted, control goes straight to the
						// previous handler while recording may still be running.
						Thread recorder = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									StringWriter  trace = new StringWriter();
									PrintWriter pw = new PrintWriter(trace);
									e.printStackTrace(pw);
									stackTrace = trace.toString();
									
									ErrorLog errorLog = new ErrorLog();
									errorLog.deviceTime = System.currentTimeMillis();
									errorLog.ntpTime = ServerClock.getInstance(context).currentTime();
									
									// In stat mode 0 the trace is also reported through
									// MobclickAgent; any failure there is ignored so the local
									// record is still written.
									if (MapbarMobStat.statMode == 0) {
										try {
											MobclickAgent.reportError(context, stackTrace);
										}catch (Exception e) {
										}
									}
									
									errorLog.content = stackTrace;
									
									LogRecord lr = new LogRecord();
									lr.sid=sessionId;
									lr.type=LogType.ERROR;
									lr.content = errorLog.toJson();
									if (WLog.isDebug()) {
										WLog.d(lr.content);
									}
									// The same LogRecord is reused below: after this insert, its
									// type and content are replaced with the terminate data and it
									// is written again through updateLog with retryCount 1.
									UdsAbnormalController.insertLog(lr);
									
									SharedPreferences.Editor editor = UdsAbnormalController.getPreferences(context).edit();
									editor.putLong("event_time", errorLog.deviceTime);
									
									
									if(terminateInfo != null) {
										terminateInfo.fillEndInfo(context);
										lr.type=LogType.TERMINATE;
										lr.content = terminateInfo.toJson();
										if (WLog.isDebug()) {
											WLog.d(lr.content);
										}
										lr.retryCount = 1;
										UdsAbnormalController.updateLog(lr);
										editor.putLong("ter_ntp_time", terminateInfo.ntpTime);
										editor.putLong("ter_device_time", terminateInfo.deviceTime);
									}
									// commit writes synchronously, so the event and terminate
									// times are stored before the previous handler runs.
									editor.commit();
									
									e.printStackTrace();
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
						});
						recorder.start();
						try {
							recorder.join();
						} catch (InterruptedException ie) {
						}
					}
					
					// Null when no default handler was set before install; in that case this
					// handler only records.
					if (defaultExceptionHandler != null) {
						defaultExceptionHandler.uncaughtException(t, e);
	                }
	            }
	        });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds a new TerminateLog with fresh end info and copies only the activity list from
     * terminateInfo; the record's sid comes from the new log. With sync true it is written at once
     * through updateLog, otherwise it is queued on eventQueue. The preferences get the new times
     * on either path.
     */
    private static void terminate(Context context, boolean sync) {
        if (terminateInfo != null) {
            
            TerminateLog terminateLog=new TerminateLog();
            
            TerminateLog copy=terminateInfo;
            terminateLog.fillEndInfo(context);
            terminateLog.setActivities(copy.activities);

            LogRecord lr = new LogRecord();
            lr.sid = terminateLog.sid;
            lr.type=LogType.TERMINATE;
            lr.content = terminateLog.toJson();
            lr.terminateLog=terminateLog;
            if (WLog.isDebug()) {
                WLog.d(terminateLog.toJson());
            }
            lr.retryCount = 1;
            
            if (sync) {
            	UdsAbnormalController.updateLog(lr);
			} else {
                 eventQueue.add(lr);
			}
            
            SharedPreferences.Editor editor = UdsAbnormalController.getPreferences(context).edit();
            editor.putLong("ter_ntp_time", terminateLog.ntpTime);
            editor.putLong("ter_device_time", terminateLog.deviceTime);
            editor.commit();
        }
    }
    
    protected static void addPushId(String msn, String pi) {
        if (WLog.isDebug()) {
            WLog.d("addPushId" + pi);
        }
    	
        // Emptiness is checked before truncation, so empty values are dropped rather than stored.
        if (TextUtils.isEmpty(msn) || TextUtils.isEmpty(pi)) {
            return;
        }

        if (pushIds == null) {
            pushIds = new HashMap<String, String>();
        }

        String key0 = msn;
        String value0 = pi;

        // For example, a 60-character msn keeps its first 50 characters. Two ids that share those
        // first 50 characters land on the same key, and the later one replaces the earlier.
        if (key0.length() > 50) {
            key0 = key0.substring(0, 50);
        }
        if (value0.length() > 50) {
            value0 = value0.substring(0, 50);
        }

        pushIds.put(key0, value0);
    }

    protected static void addGpsData(double lat, double lon, double accuracy, double altitude, long locationTime, String detail) {
        // Uses the context saved by init, not one passed by the caller.
        UdsManager udsManager = UdsManager.getInstance(appContext);
        if (DebugLog.isEnabled()) {
            DebugLog.log(udsManager.tag, "addGPSData_Adapter-lat=" + lat +
                    ",lon=" + lon +
                    ",accuracy=" + accuracy +
                    ",altitude=" + altitude +
                    ",location_time=" + locationTime +
                    ",city=" + detail);
        }

        // accuracy and detail are only logged; each number is stored as Java's string form, so
        // 39.9 becomes "39.9".
        GpsData GpsInfo = new GpsData();
        GpsInfo.sessionId = udsManager.getSessionId();
        GpsInfo.userId = udsManager.getUserId();
        GpsInfo.altitude = "" + altitude;
        GpsInfo.lon = "" + lon;
        GpsInfo.lat = "" + lat;
        GpsInfo.ts = "" + locationTime;

        try {
            if (DebugLog.isEnabled()) {
                DebugLog.log(udsManager.tag, "addGPSData-info=" + GpsInfo);
            }

            // Without a statistics manager the point is dropped and no error is raised.
            if (udsManager.statisticManager == null) {
                if (DebugLog.isEnabled()) {
                    DebugLog.log(udsManager.tag, "addGPSData-失败");
                }
                return;
            }

            udsManager.statisticManager.addLocation(GpsInfo);
        } catch (Exception e) {
            if (DebugLog.isEnabled()) {
                DebugLog.logError(udsManager.tag, "addGPSData-err:", e);
            }
        }
    }


    /**
     * @function 获取设备唯一标识
     * @param context activity环境
     */
    public static String getDeviceId(Context context) {
        if (WLog.isDebug()) {
            WLog.d("getID>>>获得设备唯一标识");
        }
        // The MAC-based id is tried first; the second source is used only when it is null or
        // empty.
        String did = DeviceIdUtil.getMacAddress(context);
        if (TextUtils.isEmpty(did)) {//这里采用把IMEI作为sessionID的一部分
            did = DeviceIdUtil.getDeviceId(context);

            // null is returned only when both sources fail; an empty string from the second source
            // is returned as is.
            if (did == null) {
            	return null;
            }
            if (WLog.isDebug()) {
                WLog.d("将IMEI作为SessionID的一部分，IMEI=" + did);
            }
        } else {//这里采用把mac作为sessionID的一部分
            if (WLog.isDebug()) {
                WLog.d("将mac作为SessionID的一部分，mac=" + did);
            }
        }

        return did;
    }
    
	public static void stopCatchError() {
		if (WLog.isDebug()) {
			WLog.d("stopCatchError");
		}
		// Only recording stops; the installed handler still passes each crash on to the previous
		// handler.
		catchErrorEnabled = false;
	}
	
	public static void setChannel(String channel) {
		// Passing null or an empty string leaves channel empty, so init reads it from meta-data,
		// using the given value as the key name when it is non-null.
		MapbarStatistic.channelOverride = channel;
		MapbarStatistic.channel = channel;
	}
	
    public enum LogType {
    	LAUNCH, EVENT, EVENTKV, TERMINATE, ERROR;
    	
    	/**
    	 * Matching ignores case, so "terminate" gives TERMINATE; a non-empty name that matches no
    	 * constant makes valueOf throw IllegalArgumentException.
    	 */
    	public static LogType parseType(String v) {
            if (TextUtils.isEmpty(v)) {
            	if (WLog.isDebug()) {
            		WLog.w("TextUtils.isEmpty(typeStr)");
            	}
                return null;
            }
            return valueOf(v.toUpperCase());
		}

		public final String nameLower() {
    		// For example, ERROR gives "error".
    		return name().toLowerCase();
    	}
    }

	/**
	 * After basic data is ready, this always queues a terminate record asynchronously. Before init
	 * finishes, it only calls onTerminate instead.
	 */
	public static void upload(Context context, boolean sync) {
		// Lock-free fast path once init has set basicDataReady.
		if (basicDataReady) {
	        terminate(context, false);
	        return;
		}
		
		// Between the start of init and basicDataReady, the lock decides whether the call goes to
		// onTerminate or to terminate.
		synchronized (initLock) {
			if (!initDone) {
				StatisticsInitializer.onTerminate(context);
			} else {
				terminate(context, false);
			}
		}
	}
}

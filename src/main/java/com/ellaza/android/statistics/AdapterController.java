/*
 * Converts the SDK's Java-side records (launch and track info, exceptions, page and event records,
 * GPS fixes and free-form extension data) into StatisticsJNI model objects and hands each one to
 * the native library. Most add methods check their input and the jniLibrary handle for null, copy
 * fields one by one, call the matching native add method and only log the boolean result;
 * addErrData also returns it. Exceptions are caught and logged, never rethrown. The session id
 * comes from the caller on each call; addTrackData also keeps it in the sessionId field, which
 * onSdFull later reuses with initInfo to resend track data carrying fresh storage and memory
 * sizes.
 */
package com.ellaza.android.statistics;

import android.content.Context;

import com.quatevik.wedata.kittx.uds.jni.StatisticsJNI;
import com.quatevik.wedata.kittx.uds.jni.model.ErrorInfo;
import com.quatevik.wedata.kittx.uds.jni.model.EventDetailInfo;
import com.quatevik.wedata.kittx.uds.jni.model.EventInfo;
import com.quatevik.wedata.kittx.uds.jni.model.EventType;
import com.quatevik.wedata.kittx.uds.jni.model.GpsInfo;
import com.quatevik.wedata.kittx.uds.jni.model.TrackInfo;
import com.quatevik.wedata.kittx.uds.model.UDSInitInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterController
{
    /**
     * Log tag for every log call here; CrashInfoTask and SetLogTask also read it when they log on
     * this controller's behalf.
     */
    public String tag ="CAdapterController";
    Context context;
    /**
     * Native bridge fetched once in the constructor; most methods skip their work when it is null.
     */
    StatisticsJNI jniLibrary;
    /**
     * Copied into each ErrorInfo built by addErrData.
     */
    String deviceId = "";
    /**
     * Filled in the constructor from UdsLogger.getLogDir(context), the same call SetLogTask uses
     * for the native log directory.
     */
    String clientId = "";
    /**
     * Last session id passed to addTrackData; onSdFull resends track data under it.
     */
    String sessionId;
    /**
     * onSdFull changes and resends this object, so it must be set before that call.
     */
    UDSInitInfo initInfo;
    public String uploadUrl = "http://cpdemo.uds.example/md/udsLog";
    int maxBatchSize = 500;
    LogSwitchListener listener;
    boolean fullFlag = false;
    /**
     * Directory path under StoragePaths.udsPath with a trailing separator; addTrackData reports
     * first_day as 1 while nothing exists at this path and as 0 once something does.
     */
    String firstDayFlagPath = StoragePaths.udsPath + File.separator;

    /**
     * Shared setup: keeps the context, derives clientId and fetches the native library. It is
     * reachable only through the public constructor.
     */
    private AdapterController(Context context2)
    {
        this.context = context2;
        this.clientId = UdsLogger.getLogDir(this.context);
        jniLibrary = StatisticsJNI.getJniLibrary();
    }

    /**
     * Runs the shared setup, then keeps the log-switch listener.
     */
    public AdapterController(Context context, LogSwitchListener showLogListener)
    {
        this(context);
        listener = showLogListener;
    }

    /**
     * Computes four launch flags and stamps them, together with the app identity, onto initInfo2,
     * so the caller's object is changed. It then copies initInfo2 field by field into a TrackInfo
     * for the native addTrackData. Nothing happens when initInfo2 or jniLibrary is null.
     */
    void addTrackData(UDSInitInfo initInfo2, String sessionId)
    {
        TrackInfo trackInfo;
        boolean result;
        try
        {
            if (UdsLogger.isEnabled())
                UdsLogger.error(tag , "CAdapterController---setJNITrackData----udsInitInfo=" + initInfo2);
            if ((initInfo2 != null) && (jniLibrary != null))
            {
                // Remembered so that onSdFull can resend track data under the same session.
                this.sessionId = sessionId;
                boolean isFirstFlag = UdsAbnormalController.isAppFirstInstall(context,false);
                File file = new File(firstDayFlagPath);
                // Example: on a first run with no flag directory, isFirstDayFlag is 1; once the
                // path exists, it is 0.
                int isFirstDayFlag = file.exists()?0:1;
                boolean isSdkChangeFlag = UdsAbnormalController.isSdkVersionChanged(context);
                boolean isFirstUse = UdsAbnormalController.isAppFirstUse(context);

                // Flags are sent as the strings "1" and "0"; for example, isFirstFlag true becomes
                // "1".
                initInfo2.setIs_first(String.valueOf(isFirstFlag?1:0));
                initInfo2.setIs_update(isSdkChangeFlag?String.valueOf(1):String.valueOf(0));
                initInfo2.setFirst_day(String.valueOf(isFirstDayFlag));
                initInfo2.setFirst_use(isFirstUse?String.valueOf(1):String.valueOf(0));
                initInfo2.setApp_package(UdsAbnormalController.getPackageName(context));
                initInfo2.setApp_ver(UdsAbnormalController.getVersionName(context));
                initInfo2.setVer_code(String.valueOf(UdsAbnormalController.getVersionCode (context)));
                // TrackInfo values are read back from initInfo2 after the setters above, so the
                // flags and version fields just computed are the ones that reach the native side.
                trackInfo = new TrackInfo();
                trackInfo.app_key = initInfo2.getAppKey();
                trackInfo.app_id = initInfo2.getAppId();
                trackInfo.app_ver = initInfo2.getApp_ver();
                trackInfo.app_package = initInfo2.getApp_package();
                trackInfo.ver_code = initInfo2.getVer_code();
                trackInfo.app_type = initInfo2.getApp_type();
                trackInfo.che_name = initInfo2.getCheName();
                trackInfo.che_type = initInfo2.getCheType();
                trackInfo.session_id = sessionId;
                trackInfo.app_start_ts = initInfo2.getAppStartTs();
                // A track record built here carries no stop time.
                trackInfo.app_stop_ts = (null);
                trackInfo.is_first = initInfo2.getIs_first();
                trackInfo.is_update = initInfo2.getIs_update();
                trackInfo.first_day = initInfo2.getFirst_day();
                trackInfo.first_use = initInfo2.getFirst_use();
                trackInfo.keep_alive = initInfo2.getKeep_alive();
                trackInfo.user_id = initInfo2.getUserId();
                trackInfo.access = initInfo2.getAccess();
                trackInfo.acc_type = initInfo2.getAccType();
                trackInfo.c_store_size = initInfo2.getStoreCSize();
                trackInfo.c_mem_size = initInfo2.getMemCSize();
                trackInfo.user_name = initInfo2.getUserName();
                // The native result is only logged; callers get no status back.
                result = jniLibrary.addTrackData(trackInfo);
                if (UdsLogger.isEnabled())
                    UdsLogger.error(tag , "CAdapterController---setJNITrackData--addTrackData-C初始化结果2-b=" + result);
            }
        }
        catch (Exception e)
        {
            if (UdsLogger.isEnabled())
                UdsLogger.error(tag , "CAdapterController---setJNITrackData----err=" + e);
        }

    }

    /**
     * Copies an ExceptionInfo into a native ErrorInfo, using the given session and this
     * controller's deviceId, and returns the native result. It returns false when the input or
     * jniLibrary is null or when any exception is thrown. Only userId, appId, ip, appVersion,
     * excInfo and excTime are passed on; packageName, className, methodName and ext are not
     * copied.
     */
    public final boolean addErrData(ExceptionInfo exceptionInfo, String sessionId)
    {
        if (UdsLogger.isEnabled())
            UdsLogger.error(tag , "CAdapterController---addErrData----info=" + exceptionInfo);
        try
        {
            if ((exceptionInfo != null) && (jniLibrary != null))
            {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.user_id = exceptionInfo.userId;
                errorInfo.device_id = deviceId;
                errorInfo.app_id = exceptionInfo.appId;
                errorInfo.session_id = sessionId;
                errorInfo.ip_addr = exceptionInfo.ip;
                errorInfo.app_ver = exceptionInfo.appVersion;
                errorInfo.error = exceptionInfo.excInfo;
                errorInfo.err_ts = exceptionInfo.excTime;
                boolean addErrorData = jniLibrary.addErrorData(errorInfo);
                if (UdsLogger.isEnabled())
                {
                    UdsLogger.error(tag , "CAdapterController--addErrData----addErrorData---errorInfo=" + errorInfo.app_id);
                    UdsLogger.error(tag , "CAdapterController--addErrData----addErrorData---b=" + addErrorData);
                }
                return addErrorData;
            }
        }
        catch (Exception err)
        {
            if (UdsLogger.isEnabled())
                UdsLogger.error(tag , "CAdapterController---addErrData----err=" + err);
        }
        return false;
    }

    /**
     * Maps an EventRecord's EventInfo2 to a native EventInfo under the given session id. Both the
     * record and its eventInfo must be non-null, or nothing is sent.
     */
    public final void addEventInfo(EventRecord eventRecord, String sessionId)
    {
        if (UdsLogger.isEnabled())
            UdsLogger.error(tag , "CAdapterController---addEventInfo----mUDSEventInfo2=" + eventRecord);
        try
        {
            if ((eventRecord != null) && (eventRecord.eventInfo != null) && (jniLibrary != null))
            {
                EventInfo2 pageAndEvtInfo = eventRecord.eventInfo;
                EventInfo eventInfo = new EventInfo();
                eventInfo.app_id = (pageAndEvtInfo.thirdAppKey);
                eventInfo.user_id = (pageAndEvtInfo.thirdUserId);
                eventInfo.session_id = sessionId;
                // Only PAGE and EVENT are mapped; any other type leaves eventInfo.eventType
                // unassigned.
                switch (pageAndEvtInfo.eventType)
                {
                    case PAGE:
                        eventInfo.eventType = EventType.PAGE;
                        break;
                    case EVENT:
                        eventInfo.eventType = EventType.EVENT;
                        break;
                    default:
                        break;
                }
                eventInfo.eventId = (pageAndEvtInfo.eventId);
                eventInfo.touchType = (pageAndEvtInfo.touchType);
                List<EventDetailData> detailDataList = pageAndEvtInfo.detailInfoList;
                // udsEvtList is assigned only when there is at least one detail entry. Null
                // entries are skipped, so three entries with one null give a list of two.
                if ((detailDataList != null) && (!detailDataList.isEmpty()))
                {
                    List<EventDetailInfo> detailInfoList = new ArrayList<>();
                    for (int i = 0; i < detailDataList.size(); i++)
                    {
                        EventDetailData evtDetailData = detailDataList.get(i);
                        if (evtDetailData != null)
                        {
                            EventDetailInfo evtDetailInfo = new EventDetailInfo();
                            evtDetailInfo.itemName = (evtDetailData.itemName);
                            evtDetailInfo.itemValue = (evtDetailData.itemValue);
                            detailInfoList.add(evtDetailInfo);
                        }
                    }
                    eventInfo.udsEvtList = (detailInfoList);
                }
                boolean addEventData = jniLibrary.addEventData(eventInfo);
                if (UdsLogger.isEnabled())
                {
                    UdsLogger.error(tag , "CAdapterController--addEventInfo----addEventData---eventInfo=" + eventInfo.app_id);
                    UdsLogger.error(tag , "CAdapterController--addEventInfo----addEventData---b=" + addEventData);
                }
            }
        }
        catch (Exception err)
        {
            if (UdsLogger.isEnabled())
                UdsLogger.error(tag , "CAdapterController---addEventInfo----err=" + err);
        }
    }

    /**
     * Copies one GpsData fix (longitude, latitude, altitude, timestamp and direction), plus its
     * app id, user id and the given session id, into a native GpsInfo.
     */
    public final void addGPSData(GpsData gpsData, String sessionId)
    {
        if (UdsLogger.isEnabled())
            UdsLogger.error(tag , "CAdapterController---addGPSData----udsGPSInfo=" + gpsData);
        try
        {
            if ((gpsData != null) && (jniLibrary != null))
            {
                GpsInfo gpsInfo = new GpsInfo();
                gpsInfo.app_id = (gpsData.appId);
                gpsInfo.user_id = (gpsData.userId);
                gpsInfo.session_id = sessionId;
                gpsInfo.c_lon = (gpsData.lon);
                gpsInfo.c_lat = (gpsData.lat);
                gpsInfo.c_alt = (gpsData.altitude);
                gpsInfo.c_ts = (gpsData.ts);
                gpsInfo.c_direct = (gpsData.direction);
                boolean addGPSData = jniLibrary.addGPSData(gpsInfo);
                if (UdsLogger.isEnabled())
                {
                    UdsLogger.error(tag , "CAdapterController--addGPSData----addGPSData---gpsInfo=" + gpsInfo.app_id);
                    UdsLogger.error(tag , "CAdapterController--addGPSData----addGPSData---b=" + addGPSData);
                }
            }
        }
        catch (Exception err)
        {
            if (UdsLogger.isEnabled())
                UdsLogger.error(tag , "CAdapterController---addGPSData----err=" + err);
        }
    }

    /**
     * Turns ExtInfo.ext into one string for the native addExtensionData. A String is sent as is, a
     * List of strings becomes a JSON array, and a Map becomes a JSON array of key/value objects.
     * Other types, empty collections and conversion errors all leave the string as initialised.
     * The ExtInfo's own app key and user id are not sent.
     */
    public final void addExtData(ExtInfo extInfo)
    {
        if (UdsLogger.isEnabled())
            UdsLogger.error(tag , "CAdapterController---addExtData----udsExtInfo=" + extInfo);
        String extensionInfo;
        boolean addExtensionData1;
        if ((extInfo != null) && (extInfo.ext != null))
        {
            extensionInfo = "";
            try
            {
                if ((extInfo.ext instanceof String))
                {
                    extensionInfo = (String)extInfo.ext;
                }
                else if ((extInfo.ext instanceof List))
                {
                    // This cast is unchecked: a List holding non-String elements throws
                    // ClassCastException at next(). The catch below logs it, and extensionInfo
                    // keeps its initial value because it is assigned only after the loop.
                    List<String> dataList = (List<String>)extInfo.ext;
                    if (!dataList.isEmpty())
                    {
                        JSONArray arrayJsonData = new JSONArray();
                        Iterator<String> dataIterator = dataList.iterator();
                        while (dataIterator.hasNext())
                        {
                            String data = dataIterator.next();
                            arrayJsonData.put(data);
                        }
                        extensionInfo = arrayJsonData.toString();
                    }
                }
                else
                {
                    if ((extInfo.ext instanceof Map))
                    {
                        Map<String, String> dataMap = (Map<String, String>)extInfo.ext;
                        if (!dataMap.isEmpty())
                        {
                            JSONArray arrayJsonData = new JSONArray();
                            Map.Entry<String, String> objectsInfoEntry;
                            JSONObject objectsInfo;
                            // Each entry becomes one JSONObject, appended by the loop's update
                            // clause. For example, the map {a=1} gives [{"key":"a","value":"1"}].
                            for (Iterator<Map.Entry<String, String>> i = dataMap.entrySet().iterator(); i.hasNext(); arrayJsonData.put(objectsInfo))
                            {
                                objectsInfoEntry = i.next();
                                objectsInfo = new JSONObject();
                                objectsInfo.put("key", objectsInfoEntry.getKey());
                                objectsInfo.put("value", objectsInfoEntry.getValue());
                            }
                            extensionInfo = arrayJsonData.toString();
                        }
                    }
                }
            }
            catch (Exception err){
                if (UdsLogger.isEnabled())
                    UdsLogger.errorWithThrowable(tag , "CAdapterController---addExtData----err=", err);
            }
            if (UdsLogger.isEnabled())
                UdsLogger.error(tag , "CAdapterController---addExtData2----extensionInfo=" + extensionInfo);
            // A separate try keeps a native failure apart from a serialisation failure; both are
            // only logged.
            try
            {
                // The native call is skipped when isNullOrEmpty holds for the built string.
                if (!UdsAbnormalController.isNullOrEmpty(extensionInfo))
                {
                    addExtensionData1 = this.jniLibrary.addExtensionData(extensionInfo);
                    if (UdsLogger.isEnabled())
                        UdsLogger.error(tag , "CAdapterController--addExtData2----addExtensionData---b=" + addExtensionData1);
                }
            }
            catch (Exception err)
            {
                if (UdsLogger.isEnabled())
                    UdsLogger.error(tag , "CAdapterController---addExtData2----err=" + err);
            }
        }
    }

    /**
     * Refreshes the store and memory sizes on initInfo from UdsAbnormalController, turning them
     * into strings by concatenation. It then resends initInfo through addTrackData under the last
     * stored session id, which also recomputes the launch flags.
     */
    public final void onSdFull()
    {
        if (UdsLogger.isEnabled())
            UdsLogger.error(tag , "CAdapterController---sdFull----");
        initInfo.setStoreCSize(UdsAbnormalController.getStorageAvailableSize() + "");
        initInfo.setMemCSize(UdsAbnormalController.getMemAvailSize(context) + "");
        addTrackData(initInfo, sessionId);
    }
}

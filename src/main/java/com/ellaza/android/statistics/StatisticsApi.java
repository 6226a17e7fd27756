/*
 * Public entry point that forwards every call to the DispatchController it builds in its
 * constructor. Work that touches storage (init, stop, debug-mode, crash info) is queued as tasks
 * on SingleThreadPoolManager. Events are checked here and then passed to the CollectController for
 * batching or error reporting. Callbacks from the dispatcher are relayed to the StatusCallback
 * when one is set. init must run before events, extensions and crash info are accepted, because
 * those calls check isInitSuccess.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.quatevik.wedata.kittx.uds.model.UDSInitInfo;

import java.util.ArrayList;

/**
 * 对外暴露API : 采集平台管理类<br>
 * 1.提供用户操作事件数据收集接口,提供统计引导接口 <br>
 * 2.提供数据上传逻辑控制 <br>
 * 3.提供debug日志与log日志开关 <br>
 * 4.提供对外回调接口 <br>
 * 
 */
public class StatisticsApi {

    /** 数据调度 **/
    public DispatchController dispatchController;

    /**
     * Passed to the DispatchController; also reachable as dispatcher.appContext, which init hands
     * to the logger.
     */
    public Context context;

    /**
     * 回调接口
     */
    public StatusCallback callback;

    /**
     * Set at construction; init logs the time elapsed since then.
     */
    public long startTime = 0l;

    /**
     * Builds the dispatcher at once, so every method other than getVersion finds it non-null
     * unless the field is reassigned.
     */
    public StatisticsApi(Context context) {
        startTime = System.currentTimeMillis();
        this.context = context;
        dispatchController = new DispatchController(this.context, this);
    }

    /**
     * 设置回调
     * 
     * @param callback
     */
    public void setCallback(StatusCallback callback) {
        this.callback = callback;
    }

    /**
     * 初始化<br>
     *            
     */
    public void init(UDSInitInfo info) {
        // Sets the logger's context and queues an InitTask on the single-thread pool, so init
        // returns before the work completes.
        UDSDispatchController dispatcher = dispatchController;
        if (dispatcher != null) {
            UdsLogger.setContext(dispatcher.appContext);
            SingleThreadPoolManager.getInstance();
            SingleThreadPoolManager.execute(new InitTask(dispatcher, info));
        }
        if (UdsLogger.isEnabled()) {
            long endTime = System.currentTimeMillis();
            UdsLogger.debug("UDSAPI", "start ts=" + (endTime - startTime));
        }
    }

    /** 停止数据采集 **/
    public void stop() {
        // Acts only while isRunning. The flag is cleared first, so a second stop does nothing.
        UDSDispatchController dispatcher = dispatchController;
        if (dispatcher != null) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.debug("UDSDispatchController", "SDK stop  --------isRunning=" + dispatcher.isRunning);
            }
            if (dispatcher.isRunning) {
                dispatcher.isRunning = false;
                if (dispatcher.gpsDispatcher != null) {
                    AppInfo runInfo = dispatcher.gpsDispatcher.getStorageInfo();
                    // A stored run record with no session id gets the current one and is saved by
                    // a StorageInfoTask queued ahead of StopTask.
                    if (runInfo != null && UdsAbnormalController.isNullOrEmpty(runInfo.sessionId)) {
                        runInfo.sessionId = "" + SessionManager.getSessionId(dispatcher.appContext);
                        StorageController statisticsDispatcher = dispatcher.gpsDispatcher;
                        SingleThreadPoolManager.execute(new StorageInfoTask(statisticsDispatcher, runInfo));
                    }
                }
                SingleThreadPoolManager.getInstance();
                SingleThreadPoolManager.execute(new StopTask(dispatcher));
                // Clearing this makes later events, extensions and crash info return early until
                // init runs again.
                dispatcher.isInitSuccess = false;
            }
        }
    }

    /**
     * 参数配置接口
     * 
     * @param storeUrl
     *            上传的地址
     */
    public void setUploadHost(String storeUrl) {
        // A null or empty URL is ignored and the previous uploadUrl is kept; nothing happens while
        // the storage or adapter controller is absent.
        UDSDispatchController dispatcher = dispatchController;
        if (dispatcher != null && dispatcher.gpsDispatcher != null) {
            BaseStorageController statistics = dispatcher.gpsDispatcher;
            if (statistics.adapterController != null) {
                AdapterController adapterController = statistics.adapterController;
                if (UdsLogger.isEnabled()) {
                    UdsLogger.debug(adapterController.tag, "CAdapterController---setUploadEventHost----host=" + storeUrl);
                }
                if (!UdsAbnormalController.isNullOrEmpty(storeUrl)) {
                    adapterController.uploadUrl = storeUrl;
                }
            }
        }
    }

    /**
     * 新增事件
     * 
     * @param event
     */
    public void handleInfoEvent(EventInfo2 event) {
        // Events are rejected with notifyEventFailure before init, and are dropped silently when
        // there is no CollectController. Otherwise the event passes through handleInfo and the
        // checks below. A failing event goes to the collector's handler as message 3, and a
        // passing one goes to the sink's onBatch.
        UDSDispatchController dispatcher = dispatchController;
        if (dispatcher == null) {
            return;
        }
        if (UdsLogger.isEnabled()) {
            UdsLogger.debug("UDSDispatchController",
                    new StringBuilder("addEvent--isNoLossDataMode=").append(false).append(",isCInitSuccess=")
                            .append(dispatcher.isInitSuccess).append(",(mMUDSCollectController != null)=")
                            .append(dispatcher.sdkStatistics != null)
                            .append(",isRunning=").append(dispatcher.isRunning).toString());
        }
        if (!dispatcher.isInitSuccess) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.debug("UDSDispatchController", "addEvent--SDK not start");
            }
            if (dispatcher.listener != null) {
                dispatcher.listener.notifyEventFailure(event, "SDK\u672a\u542f\u52a8");
            }
            return;
        }
        if (dispatcher.sdkStatistics == null) {
            return;
        }
        // A missing user id (the channel) is filled with the last user of the event's app, before
        // handleInfo compares it with the defaults.
        if (UdsAbnormalController.isNullOrEmpty(event.thirdUserId)) {
            event.thirdUserId = dispatcher.gpsDispatcher.getLastUserId(event.thirdAppKey);
        }
        // EventInfo2 is passed as an IdentityHolder, so the collector's default app id and channel
        // track the incoming events.
        dispatcher.sdkStatistics.handleInfo(event);
        CollectController collector = dispatcher.sdkStatistics;
        if (UdsLogger.isEnabled()) {
            UdsLogger.debug("UDSCollectController", "addEvent    -------------udsEventInfo=" + event);
        }
        if (event == null) {
            return;
        }
        String eventId = event.eventId;
        EventType2 moduleType = EventType2.MODULE;
        EventType2 eventType = event.eventType;
        ArrayList<String> errors = null;
        // MODULE and FUNC events always fail; PAGE ids must pass isPCode and EVENT ids isECode.
        if (moduleType == eventType) {
            errors = CollectController.orEmpty(null);
            errors.add("UDSEventType.MODULE already Deprecated");
        } else if (EventType2.FUNC == event.eventType) {
            errors = CollectController.orEmpty(null);
            errors.add("UDSEventType.FUNC already Deprecated");
        } else if (EventType2.PAGE == event.eventType) {
            if (!UdsMatchUtils.isPCode(eventId)) {
                errors = CollectController.orEmpty(null);
                errors.add("EventId should be P+\u56db\u4f4d\u6570\u5b57");
            }
        } else if (EventType2.EVENT == event.eventType && !UdsMatchUtils.isECode(eventId)) {
            errors = CollectController.orEmpty(null);
            errors.add("EventId should be E+\u56db\u4f4d\u6570\u5b57");
        }
        // touchType outside the range UdsMatchUtils.isNumInRange accepts for -1 and 3 is reported as
        // "TouchType".
        if (!UdsMatchUtils.isNumInRange(-1, 3, event.touchType)) {
            errors = CollectController.orEmpty(errors);
            errors.add("TouchType");
        }
        // 单独设置appId时每个事件必须带appId，否则使用默认值
        if (collector.isStopped()) {
            if (TextUtils.isEmpty(event.thirdAppKey)) {
                errors = CollectController.orEmpty(errors);
                errors.add("AppId");
            }
        } else {
            if (TextUtils.isEmpty(event.thirdAppKey)) {
                event.thirdAppKey = collector.defaultAppId;
            }
            if (TextUtils.isEmpty(event.thirdUserId)) {
                event.thirdUserId = collector.defaultChannel;
            }
        }
        // errors.toString gives a bracketed list; for example, failing both the TouchType and
        // AppId checks sends "[TouchType, AppId]". The event is not batched.
        if (errors != null && errors.size() > 0 && collector.listener != null) {
            Message message = collector.handler.obtainMessage();
            message.what = 3;
            Bundle bundle = new Bundle();
            bundle.putSerializable("base", event);
            bundle.putString("info", errors.toString());
            message.setData(bundle);
            if (UdsLogger.isEnabled()) {
                UdsLogger.debug("UDSCollectController",
                        "addEvent---\u57cb\u70b9\u5931\u8d25\u539f\u56e0=" + errors.toString());
            }
            collector.handler.sendMessage(message);
            return;
        }
        // A valid event is wrapped with the current session id and handed to the sink on the
        // calling thread.
        EventRecord record = new EventRecord();
        record.eventInfo = event;
        record.sessionId = "" + SessionManager.getSessionId(collector.context);
        record.timestamp = Thread.currentThread().getId();
        if (collector.listener != null) {
            collector.listener.onBatch(record);
        }
    }

    /**
     * 新增场景信息
     * 
     * @param resultInfo
     */
    public void addExtensionInfo(Object resultInfo) {
        // Ignored before init. An ExtInfo also updates the collector's identity defaults, and
        // every object, of any type, is passed to dispatchObject.
        UDSDispatchController dispatcher = dispatchController;
        if (dispatcher != null) {
            if (!dispatcher.isInitSuccess) {
                if (UdsLogger.isEnabled()) {
                    UdsLogger.debug("UDSDispatchController", "addExtension--SDK not start");
                }
                return;
            }
            if (dispatcher.sdkStatistics != null && resultInfo instanceof ExtInfo) {
                dispatcher.sdkStatistics.handleInfo((ExtInfo) resultInfo);
            }
            if (dispatcher.gpsDispatcher != null) {
                dispatcher.gpsDispatcher.dispatchObject(resultInfo);
            }
        }
    }

    /**
     * 数据错误回调
     * 
     * @param event
     * @param err
     */
    public void notifyEventFailure(EventInfo2 event, String err) {
        // Errors are dropped when no callback is set; the other notify methods below follow the
        // same rule.
        if (callback != null) {
            callback.handleError(event, err);
        }
    }

    /**
     * 结果回调
     * 
     * @param b
     * @param msg
     */
    public void notifyResult(boolean b, String msg) {
        if (callback != null) {
            callback.onStatusChanged(b, msg);
        }
    }

    /**
     * 数据上传回调
     * 
     * @param permission
     */
    public void notifyUpload(PermissionCheckInfo permission) {
        if (callback != null) {
            callback.handleRecord(permission);
        }

    }

    public void notifyDone(boolean b, String msg) {
        if (callback != null) {
            callback.onSubmitResult(b, msg);
        }

    }

    /**
     * 获取版本号
     * 
     * @return
     */
    public String getVersion() {
        // Returns the fixed version text while a dispatcher exists, and "" otherwise.
        return dispatchController != null ? "V2.6.1.1" : "";
    }

    /**
     * 输出日志
     * 
     * @param debugEnabled
     *            true时打印debug日志
     */
    public void setDebugMode(boolean debugEnabled) {
        // The logger flag changes at once; the storage side gets the same setting through a queued
        // SetLogTask.
        UDSDispatchController dispatcher = dispatchController;
        if (dispatcher != null) {
            UdsLogger.setEnabled(debugEnabled);
            if (dispatcher.gpsDispatcher != null) {
                StorageController statisticsDispatcher = dispatcher.gpsDispatcher;
                SingleThreadPoolManager.execute(new SetLogTask(statisticsDispatcher, debugEnabled));
            }
        }
    }

    /**
     * 更新位置
     * 
     * @param gpsData
     */
    public void addLocation(GpsData gpsData) {
        // Unlike the other add methods, this one does not check isInitSuccess.
        if (dispatchController != null) {
            dispatchController.addGpsData(gpsData);
        }
    }

    /**
     * 保存崩溃日志
     * 
     * @param crashInfo
     */
    public void addCrashInfo(CrashInfo crashInfo) {
        // Ignored before init; otherwise the crash is saved by a CrashInfoTask on the
        // single-thread pool.
        UDSDispatchController dispatcher = dispatchController;
        if (dispatcher != null) {
            if (!dispatcher.isInitSuccess) {
                if (UdsLogger.isEnabled()) {
                    UdsLogger.debug("UDSDispatchController", "addCrashInfo--SDK not start");
                }
                return;
            }
            if (dispatcher.gpsDispatcher != null) {
                StorageController statisticsDispatcher = dispatcher.gpsDispatcher;
                SingleThreadPoolManager.execute(new CrashInfoTask(statisticsDispatcher, crashInfo));
            }
        }
    }

}

/*
 * Hub that owns the SDK components and the result handler, and routes callbacks between them and
 * to the StatisticsApi listener. The constructor builds four components with the application
 * context, passing this controller as their callback. Storage work from batches, GPS data and
 * memory checks is queued on SingleThreadPoolManager, while init results go through resultHandler
 * to the main thread. isInitSuccess, set by onLogSwitch, gates addGpsData.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quatevik.wedata.kittx.uds.model.UDSInitInfo;

public class UDSDispatchController implements LogSwitchCallback, StatEventListener, StatisticSink, ControlCallback {
    AppStatisticsController sessionSender;
    UDSInitInfo initInfo;
    public StatisticsApi listener;
    /**
     * Created during field initialization, before the constructor body runs, so it exists even
     * when ctx is null. Because it uses the main looper, listener result callbacks arrive on the
     * main thread.
     */
    Handler resultHandler = new ResultHandler(this, Looper.getMainLooper());
    public StatisticAdapter sdkStatistics;
    public StorageController gpsDispatcher;
    DefaultControlController eventDispatcher;
    /**
     * Written only by onLogSwitch; addGpsData drops data while it is false.
     */
    public boolean isInitSuccess = false;
    public Context appContext;
    /**
     * InitTask sets this after a validation that allows a start.
     */
    public boolean isRunning = false;
    private boolean started = false;

    public UDSDispatchController(final Context ctx, final StatisticsApi listener) {
        // With a null context, every component field stays null, which is why each method below
        // null-checks them before use.
        if (ctx == null) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("UDSDispatchController", "SDK context==null");
            }
            if (listener != null) {
                listener.notifyResult(false, "context==null");
            }
        } else {
            // getApplicationContext gives the process-wide context, so a passed-in activity is not
            // held by the controller or its components.
            this.appContext = ctx.getApplicationContext();
            this.listener = listener;
            this.sdkStatistics = new StatisticAdapter(this.appContext, this);
            this.gpsDispatcher = new StorageController(this.appContext, this);
            this.sessionSender = new AppStatisticsController(this.appContext, this);
            this.eventDispatcher = new DefaultControlController(this.appContext, this);
        }
    }

    @Override
    public final void onBatch(EventRecord udsEventInfo2) {
        if (this.gpsDispatcher != null) {
            // Only the storage component's presence is checked here, not isInitSuccess.
            SingleThreadPoolManager.execute(new EventInfoTask(this.gpsDispatcher, udsEventInfo2));
        }
    }

    @Override
    public final void onRecord(GpsData udsGpsInfo) {
        // Goes through addGpsData, so records are dropped until init has succeeded.
        addGpsData(udsGpsInfo);
    }

    @Override
    public final void onError(EventInfo2 parcelInfo, String s) {
        if (this.listener != null) {
            this.listener.notifyEventFailure(parcelInfo, s);
        }
    }

    @Override
    public final void onMessage(final String s, final String s2) {
        if (this.gpsDispatcher != null) {
            // Each call overwrites the previous tag and message on the storage component.
            this.gpsDispatcher.tag = s;
            this.gpsDispatcher.message = s2;
        }
    }

    public final void addGpsData(final GpsData udsGpsInfo) {
        if (this.isInitSuccess) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("UDSDispatchController", "addGPSData    -----udsGPSInfo=" + udsGpsInfo);
            }
            if (this.gpsDispatcher != null) {
                SingleThreadPoolManager.execute(new GpsInfoTask(this.gpsDispatcher, udsGpsInfo));
            }
        } else if (UdsLogger.isEnabled()) {
            UdsLogger.error("UDSDispatchController", "addGPSData--SDK not start");
        }
    }

    @Override
    public final void onEntry(final ExceptionInfo errorRecord) {
        if (this.gpsDispatcher != null) {
            // Error records go to storage directly on the calling thread, unlike batches and GPS
            // data, which are queued.
            this.gpsDispatcher.addErrData2(errorRecord);
        }
    }

    @Override
    public final void onUpload(final PermissionCheckInfo permissionInfo) {
        if (this.listener != null) {
            this.listener.notifyUpload(permissionInfo);
        }
    }

    @Override
    public final void onLogSwitch(final boolean b) {
        if (UdsLogger.isEnabled()) {
            UdsLogger.error("UDSDispatchController", "onCInitResult---isCInitSuccess=" + b);
        }
        // The flag is stored first, then a what=2 or what=1 message is posted for ResultHandler to
        // report on the main thread.
        this.isInitSuccess = b;
        final Message obtainMessage = this.resultHandler.obtainMessage();
        if (b) {
            obtainMessage.what = 2;
            obtainMessage.obj = "\u521d\u59cb\u5316\u6210\u529f";
        } else {
            obtainMessage.what = 1;
            obtainMessage.obj = "\u521d\u59cb\u5316\u5931\u8d25";
        }
        this.resultHandler.sendMessage(obtainMessage);
    }

    @Override
    public final void onMemoryCheck() {
        if (this.gpsDispatcher != null) {
            // Queued on the shared pool like batches and GPS data, and only when storage exists.
            SingleThreadPoolManager.execute(new SdFullTask(this.gpsDispatcher));
        }
    }
}

package com.ellaza.android.statistics;

import android.content.Context;

import com.quatevik.wedata.kittx.uds.constant.UDSConstants;
import com.quatevik.wedata.kittx.uds.jni.StatisticsJNI;
import com.quatevik.wedata.kittx.uds.jni.model.BaseInfo;
import com.quatevik.wedata.kittx.uds.model.UDSInitInfo;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Storage side of the UDS SDK. It owns the adapter to the native library and the app table, keeps
 * one session id per app id and the last user of each app, starts the native library from the
 * init info and stops it again.
 */
public class BaseStorageController implements StatisticListener {
    Context context;
    private LogSwitchCallback callback;
    public AdapterController adapterController;
    public AppInfoDao appInfoDao;
    private StatisticsCache cache;
    /**
     * One session id per app id. ConcurrentHashMap takes no null key or value, so putSessionId
     * throws NullPointerException for a null app id or session id.
     */
    private ConcurrentHashMap<String, String> sessionIds = new ConcurrentHashMap<String, String>();
    /**
     * SDK type given at start. As in CollectController, only UDSConstants.SDK_TYPE_SERVICE counts as
     * stopped: no default app and user are filled in then.
     */
    private int sdkType = -1;
    /**
     * True only after the native start returned true; stop() and any failure in dispatchInitInfo
     * set it back to false.
     */
    private boolean started = false;
    /**
     * Set by dispatchInitInfo; until then getStorageInfo looks up a null app id.
     */
    public String defaultAppId;
    public String defaultUserId;
    /**
     * App id and user id that the collector last announced.
     */
    public String tag;
    public String message;

    public BaseStorageController(Context context, final LogSwitchCallback callback) {
        this.context = context;
        this.callback = callback;
        // Switches of the adapter's log are passed straight on to the callback.
        this.adapterController = new DefaultAdapterController(context, new LogSwitchListener() {
            @Override
            public void onLogSwitch(boolean status) {
                callback.onLogSwitch(status);
            }
        });
        this.appInfoDao = new AppInfoDao(context);
        this.cache = new StatisticsCache(context, this);
    }

    public void onStateChanged(int state) {
        sdkType = state;
    }

    /**
     * sdkType is -1 until onStateChanged, so the controller does not count as stopped before the
     * first state arrives.
     */
    public boolean isStopped() {
        return sdkType == UDSConstants.SDK_TYPE_SERVICE;
    }

    /**
     * Starts the native library's collection and upload.
     */
    public void start() {
        started = adapterController.jniLibrary.start();
        if (UdsLogger.isEnabled()) {
            UdsLogger.error("UDSStorageController", "start-started=" + started);
        }
    }

    /**
     * Stamps the stop time on each app's stored records and on its native track, then stops the
     * native library.
     */
    public void stop() {
        // The stop times are written while the native library still runs; jniLibrary.stop() comes
        // after them.
        cache.flush();
        String stopTs = String.valueOf(TimeUtil.getNetworkTime(context));
        StatisticsJNI jniLibrary = adapterController.jniLibrary;
        // The key is the app id and the value its session id; modifyAppStopTs takes the session id
        // first. Every app gets the same stopTs.
        for (Map.Entry<String, String> entry : sessionIds.entrySet()) {
            jniLibrary.modifyAppStopTs(entry.getValue(), entry.getKey(), stopTs);
        }
        jniLibrary.stop();
        started = false;
    }

    /**
     * The stored record of the default app, or null.
     */
    public AppInfo getStorageInfo() {
        return appInfoDao.selectByAppId(defaultAppId);
    }

    /**
     * Hands an extension to the native library; objects other than ExtInfo are ignored.
     */
    public void dispatchObject(Object object) {
        if (object instanceof ExtInfo) {
            adapterController.addExtData((ExtInfo) object);
        }
    }

    /**
     * Takes the app and user of the init info as the defaults, opens the app's session, starts the
     * native library (init, device data, track record, start), stores the app record and tells the
     * callback whether the native library started.
     */
    public void dispatchInitInfo(UDSInitInfo info) {
        try {
            defaultAppId = info.getAppId();
            defaultUserId = info.getUserId();
            // A missing user is kept as "" so that getLastUserId gives "" for this app.
            cache.userIds.put(defaultAppId, defaultUserId == null ? "" : defaultUserId);
            // All apps of the process share SessionManager's one id; createSessionId is not used
            // here.
            String sessionId = SessionManager.getSessionId(context);
            // A null app id or session id makes this put throw; the catch then treats the init as
            // not started.
            putSessionId(defaultAppId, sessionId);

            StatisticsJNI jniLibrary = adapterController.jniLibrary;
            adapterController.initInfo = info;
            // A null device id keeps the adapter's current one.
            if (info.getDeviceID() != null) {
                adapterController.deviceId = info.getDeviceID();
            }
            // Native data goes under the UDS path, in a folder named after the package.
            String path = StoragePaths.udsPath + File.separator + UdsAbnormalController.getPackageName(context);
            // The log switch is passed as 1 (on) or 0 (off), as it stands at init time.
            jniLibrary.init(info.getAppKey(), path, info.getSdkType(), UdsLogger.isEnabled() ? 1 : 0);
            // The steps run in this order: init, device data, track record, stored record, then
            // start().
            jniLibrary.setBaseData(toBaseInfo(info));
            adapterController.addTrackData(info, sessionId);

            AppInfo appInfo = new AppInfo();
            appInfo.appId = info.getAppId();
            appInfo.appKey = info.getAppKey();
            appInfo.userId = info.getUserId();
            appInfo.sessionId = sessionId;
            appInfo.appStartTs = info.getAppStartTs();
            appInfo.appVer = info.getApp_ver();
            appInfo.appPackage = info.getApp_package();
            appInfo.verCode = info.getVer_code();
            appInfo.isUpdate = info.getIs_update();
            appInfo.isFirst = info.getIs_first();
            appInfo.firstUse = info.getFirst_use();
            appInfo.firstDay = info.getFirst_day();
            appInfo.keepAlive = info.getKeep_alive();
            appInfo.appType = info.getApp_type();
            appInfo.cheName = info.getCheName();
            appInfo.cheType = info.getCheType();
            appInfoDao.insertOrUpdate(appInfo);

            start();
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("UDSStorageController", "dispatchInitInfo err:", e);
            }
            // Any exception in the steps above, including storing the record, means not started.
            started = false;
        }
        // Always called: true only when every step ran and the native start returned true.
        callback.onLogSwitch(started);
    }

    private static BaseInfo toBaseInfo(UDSInitInfo info) {
        BaseInfo baseInfo = new BaseInfo();
        baseInfo.device_id = info.getDeviceID();
        baseInfo.device_type = info.getDeviceType();
        baseInfo.device_ver = info.getDeviceVer();
        baseInfo.screen_w = info.getScreen_W();
        baseInfo.screen_h = info.getScreen_H();
        baseInfo.screen_size = info.getScreen_size();
        baseInfo.screen_ratio = info.getScreen_ratio();
        baseInfo.screen_orient = info.getScreen_orient();
        baseInfo.os_type = info.getOs_type();
        baseInfo.os_ver = info.getOs_ver();
        baseInfo.language = info.getLanguage();
        baseInfo.country = info.getCountry();
        baseInfo.t_mem_size = info.getMemTSize();
        baseInfo.t_store_size = info.getStoreTSize();
        baseInfo.factory = info.getFactory();
        baseInfo.net_type = info.getNet_type();
        baseInfo.carrier = info.getCarrier();
        baseInfo.d_start_ts = info.getDeviceStartTs();
        baseInfo.d_stop_ts = info.getDeviceStopTs();
        baseInfo.contact_type = info.getContact_type();
        baseInfo.vin = info.getVIN();
        return baseInfo;
    }

    public String getSessionId(String appId) {
        // Guards the null key that ConcurrentHashMap would reject.
        return appId == null ? null : sessionIds.get(appId);
    }

    public String createSessionId() {
        // 32 hex digits of MD5 over the text of a random UUID.
        return Md5Util.md5(UUID.randomUUID().toString());
    }

    public void putSessionId(String appId, String sessionId) {
        sessionIds.put(appId, sessionId);
    }

    /**
     * The user last known for the app, "" when none.
     */
    public String getLastUserId(String appId) {
        // A null app id gives "" without asking the cache.
        return appId == null ? "" : cache.getUserId(appId);
    }
}

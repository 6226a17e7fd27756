/*
 * Connects location updates and event identity updates to a StatisticSink. The constructor shares
 * one GpsLocationProvider between controllers and registers itself as that provider's listener and
 * callback. setStatus starts location through a handler on the main looper. handleInfo tracks the
 * last app id and channel and reports them to the sink. onLocationChanged turns each Location into
 * a GpsData record for the sink.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 
 * EventInfo 收集
 * 
 */
public class CollectController implements LocationListener, GpsLocationProvider.LocationCallback {
    /**
     * Makes the first accepted handleInfo call report to the sink even when nothing has changed.
     */
    private boolean firstUpdate = true;
    
    /**
     * Stays -1 until setStatus runs; the value 2 is what isStopped tests for.
     */
    private int status = -1;

    public Context context;

    public StatisticSink listener;

    public boolean started = false;

    public String defaultChannel;//渠道

    public String defaultAppId;

    /**
     * Bound to the main looper, so startLocation for message 1 runs on the main thread.
     */
    public Handler handler = new CollectHandler(this, Looper.getMainLooper());
    
    GpsLocationProvider locationService;
    
    /**
     * CollectController构造函数
     * 
     * @param context
     *            上下文对象
     * @param udsListener
     *            数据收集回调
     */
    public CollectController(Context context, StatisticSink udsListener) {
        new DeviceIdUtil(this);
        this.context = context;
        this.listener = udsListener;
        // The provider is created once and then shared; each new controller overwrites its
        // listener and callback, so only the most recently built controller receives updates.
        if(null==GpsLocationProvider.instance) {
            GpsLocationProvider.instance= new  GpsLocationProvider(context);
        }
        locationService = GpsLocationProvider.instance;
        locationService.listener = this;
        locationService.callback = this;
    }

    /**
     * Only the first call has any effect: started is never reset here, so later calls return even
     * with a different status.
     */
    public void setStatus(int status) {
        if (started) return;

        started = true;
        this.status = status;
        handler.sendEmptyMessage(1);
    }

    public boolean isStopped() {
        return status == 2;
    }

    /**
     * Goes on only when status is 2, and ignores a null info.
     */
    public void handleInfo(IdentityHolder info) {
        if(!isStopped()){
            return;
        }
        if (info == null) return;

        String appId = info.getAppId();
        String channel = info.getUserId();

        // Example: defaults "a1"/"c1" and info "a1"/"c2" trigger onMessage("a1", "c2"); the
        // comparison is done by UdsAbnormalController.equalsTrimmed.
        if (!firstUpdate
                && (!UdsAbnormalController.equalsTrimmed(defaultAppId, appId) || !UdsAbnormalController
                        .equalsTrimmed(defaultChannel, channel))) {
            if (listener != null) {
                listener.onMessage(appId, channel);
            }
        }

        // On the first call the change check above is skipped because firstUpdate is still true,
        // so the sink gets exactly one report.
        if (firstUpdate) {
            firstUpdate = false;
            if (listener != null) {
                listener.onMessage(appId, channel);
            }
        }

        // The defaults are updated on every accepted call; StatisticsApi.handleInfoEvent later
        // fills missing keys from them.
        defaultAppId = appId;
        defaultChannel = channel;
    }

    /**
     * Returns the given list, or a new empty one for null; StatisticsApi uses it to create its
     * error list only once an error appears.
     */
    public static ArrayList<String> orEmpty(ArrayList<String> data) {
        if (data == null) {
            data = new ArrayList<String>();
        }

        return data;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (UdsLogger.isEnabled()) {
            UdsLogger.debug("UDSCollectController", "onLocationChanged   location=" + location);
        }
        // Each number becomes a string by concatenation, so a latitude of 31.2 becomes "31.2"; ts
        // carries the fix time from Location.getTime.
        if(listener!=null&&location!=null){
            GpsData gpsData = new GpsData();
            gpsData.lat = "" + location.getLatitude();
            gpsData.lon = "" + location.getLongitude();
            gpsData.ts = "" + location.getTime();
            gpsData.altitude = "" + location.getAltitude();
            gpsData.direction = "" + location.getBearing();
            listener.onRecord(gpsData);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

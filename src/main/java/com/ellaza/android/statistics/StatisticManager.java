/*
 * Exposes the StatisticsApi operations through a lazily created singleton. Every method forwards
 * to the superclass, with upload and sendCache renaming handleInfoEvent and addExtensionInfo.
 */
package com.ellaza.android.statistics;

import android.content.Context;

import com.quatevik.wedata.kittx.uds.model.UDSInitInfo;

public final class StatisticManager extends StatisticsApi {

    /**
     * Private, so instances come only from getInstance.
     */
    private StatisticManager(Context context) {
        super(context);
    }

    private static StatisticManager instance;

    /**
     * The singleton keeps the context from the first call for its whole lifetime; contexts passed
     * on later calls are ignored.
     */
    public static StatisticManager getInstance(Context context){
        if(instance == null){
            instance = new StatisticManager(context);
        }
        return instance;
    }

    @Override
    public void setCallback(StatusCallback callback) {
        super.setCallback(callback);
    }

    @Override
    public void init(UDSInitInfo info) {
        super.init(info);
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * upload forwards to handleInfoEvent under a different name.
     */
    public void upload(EventInfo2 info) {
        super.handleInfoEvent(info);
    }

    @Override
    public void addLocation(GpsData info) {
        super.addLocation(info);
    }

    /**
     * Forwards to addExtensionInfo; no caching or sending happens in this method.
     */
    public void sendCache(ExtInfo info) {
        super.addExtensionInfo(info);
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        super.setDebugMode(isDebug);
    }

    @Override
    public void setUploadHost(String host) {
        super.setUploadHost(host);
    }

    @Override
    public String getVersion() {
        return super.getVersion();
    }

    @Override
    public void addCrashInfo(CrashInfo info) {
        super.addCrashInfo(info);
    }
}

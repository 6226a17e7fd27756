/*
 * Public front for a single LocationClientImpl. Each constructor replaces the static impl, so
 * every LocationClient object drives whichever instance was built last. The methods forward to
 * that impl, switching its GPS and cell providers, its listener list and its started, running and
 * background flags. reStart reloads the options and starts or stops a provider only when its
 * enabled state differs from its running state.
 */
package com.ellaza.android.location;

import android.content.Context;
import android.location.LocationListener;
import android.text.TextUtils;

public final class LocationClient {
    private static LocationClientImpl impl;

    public LocationClient(Context cxt) {
        this(cxt, new LocationClientOption());
    }

    public LocationClient(Context cxt, LocationClientOption option) {
        // Also stores the new impl in LocationClientImpl.instance, so both static references point
        // to the same object.
        impl = LocationClientImpl.instance = new LocationClientImpl(cxt, option);
    }

    public final void start() {
        impl.start();
    }

    public final void stop() {
        LocationClientImpl client = impl;
        // Each provider's callback is detached before the provider is stopped, and pending handler
        // messages with what 0 are removed. started becomes false, so a later reStart goes through
        // start().
        client.gpsProvider.callback = null;
        client.gpsProvider.stop();
        client.cellProvider.clearCallback();
        client.cellProvider.stop();
        client.handler.removeMessages(0);
        client.started = false;
        DebugLog.close();
    }

    public final void addListener(LocationListener locationListener) {
        LocationClientImpl client = impl;
        // Building the log text calls getClass, so a null listener throws NullPointerException
        // here; the contains check keeps one entry per listener.
        DebugLog.log("init listener  class is " + String.valueOf(locationListener.getClass()) + " object is  "
                + locationListener);
        if (!client.listeners.contains(locationListener)) {
            client.listeners.add(locationListener);
        }
    }

    public final void removeListener(LocationListener locationListener) {
        impl.listeners.remove(locationListener);
    }

    public final void removeAllListener() {
        LocationClientImpl client = impl;
        DebugLog.log("locListeners clear" + client.listeners.toString());
        client.listeners.clear();
    }

    public final boolean isStarted() {
        return impl.started;
    }

    public final LocationClientOption getOption() {
        return impl.option;
    }

    public final void setOption(LocationClientOption option) {
        impl.option = option;
    }

    public final void reStart() {
        LocationClientImpl client = impl;
        // Example: if the reloaded options disable GPS while gpsRunning is true, the GPS callback
        // is cleared, the provider is stopped and gpsRunning becomes false. A provider whose
        // enabled and running states already match is left alone.
        if (client.started) {
            client.loadOption();
            client.applyOption();
            if (client.gpsEnabled != client.gpsRunning) {
                if (client.gpsEnabled) {
                    client.gpsProvider.callback = client.callback;
                    client.gpsProvider.start();
                } else {
                    client.gpsProvider.callback = null;
                    client.gpsProvider.stop();
                }
                client.gpsRunning = client.gpsEnabled;
            }
            if (client.cellEnabled != client.cellRunning) {
                if (client.cellEnabled) {
                    DebugLog.log(client.callback.tag + "CellLocationProvider  is added to LocationClient");
                    client.cellProvider.setCallback(client.callback);
                    client.cellProvider.start();
                } else {
                    DebugLog.log(client.callback.tag + "CellLocationProvider  is remove to LocationClient");
                    client.cellProvider.clearCallback();
                    client.cellProvider.stop();
                }
                client.cellRunning = client.cellEnabled;
            }
        } else {
            DebugLog.log("restart is called ");
            client.start();
        }
    }

    public final void enableDebug(boolean enableDebug, String debugLabel) {
        DebugLog.enabled = enableDebug;
        if (!TextUtils.isEmpty(debugLabel)) {
            DebugLog.label = debugLabel;
        }
    }

    public final void setForbidNetLocBack(boolean forbidLocBack) {
        impl.forbidNetLocBack = forbidLocBack;
    }

    public final void onForeground() {
        LocationClientImpl client = impl;
        // Restarts the cell provider only if onBackground stopped it, which the inBackground flag
        // records.
        if (client.cellEnabled && client.forbidNetLocBack && client.inBackground) {
            client.inBackground = false;
            client.cellProvider.start();
        }
    }

    public final void onBackground() {
        LocationClientImpl client = impl;
        // Only the cell provider is stopped, and only when background network location is
        // forbidden; GPS keeps running.
        if (client.cellEnabled && client.forbidNetLocBack) {
            client.inBackground = true;
            client.cellProvider.stop();
        }
    }

    public final int getFristRuestStatus() {
        // Reads straight from the cell provider's requester, the same object that
        // enableFristRuestStatus writes to.
        return impl.cellProvider.requester.firstRequestStatus;
    }

    public final void enableFristRuestStatus(boolean reportGPS) {
        impl.cellProvider.requester.firstRequestStatusEnabled = reportGPS;
    }
}

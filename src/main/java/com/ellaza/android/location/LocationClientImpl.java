/*
 * Turns the option into which providers run, then routes each fix through Callback.onLocation,
 * which may drop it. A surviving fix becomes a main-thread Handler message that is passed to every
 * listener. start must run loadOption before applyOption and before starting the providers,
 * because the enabled flags and gpsFirst decide which Requesters register and how fixes are
 * filtered. Because the listener list is copy-on-write, listeners can be added or removed during a
 * delivery without disturbing the loop.
 */
package com.ellaza.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine behind {@link LocationClient}: takes fixes from Android's LocationManager, the GPS
 * provider for the GPS part and the network provider for the "cell" part, and hands each one to
 * the listeners on the main thread.
 * <p>
 * The priority is read by its bits: 0x1 turns GPS on, 0x10 the network. With both on, every fix
 * goes out under GPS_AND_NETWORK; under GPS_FIRST and GPS_FIRST_DELAY a network fix is dropped
 * while the last GPS fix is younger than the option's GPS expiry. The scan spans are the minimum
 * times between updates asked of each provider.
 */
final class LocationClientImpl {
    static LocationClientImpl instance;

    LocationClientOption option;
    boolean started;
    boolean gpsEnabled;
    boolean gpsRunning;
    boolean cellEnabled;
    boolean cellRunning;
    boolean forbidNetLocBack;
    boolean inBackground;
    final List<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();
    final Handler handler;
    final Callback callback;
    final Requester gpsProvider;
    final CellProvider cellProvider;

    private final LocationManager locationManager;
    private boolean gpsFirst;

    LocationClientImpl(Context context, LocationClientOption option) {
        this.option = option;
        this.locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // Bound to the main looper, so listeners run on the main thread whichever thread sends.
        // Message what 0 is the only message handled.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Location location = (Location) msg.obj;
                    for (LocationListener listener : listeners) {
                        listener.onLocationChanged(location);
                    }
                }
            }
        };
        this.callback = new Callback();
        this.gpsProvider = new Requester(LocationManager.GPS_PROVIDER);
        this.cellProvider = new CellProvider(new Requester(LocationManager.NETWORK_PROVIDER));
    }

    void start() {
        loadOption();
        applyOption();
        DebugLog.log(callback.tag + "start, priority " + option.getPriority());
        if (gpsEnabled) {
            gpsProvider.callback = callback;
            gpsProvider.start();
        } else {
            gpsProvider.callback = null;
            gpsProvider.stop();
        }
        gpsRunning = gpsEnabled;
        if (cellEnabled) {
            cellProvider.setCallback(callback);
            // In the background with network fixes forbidden, the callback is set but no updates
            // are requested. cellRunning below still becomes true.
            if (!(forbidNetLocBack && inBackground)) {
                cellProvider.start();
            }
        } else {
            cellProvider.clearCallback();
            cellProvider.stop();
        }
        cellRunning = cellEnabled;
        started = true;
    }

    void loadOption() {
        int priority = option.getPriority();
        // GPS_ONLY and NETWORK_ONLY serve as bit masks, so a priority with either mode's bits set
        // turns that provider on.
        gpsEnabled = (priority & LocationClientOption.LocationMode.GPS_ONLY) != 0;
        cellEnabled = (priority & LocationClientOption.LocationMode.NETWORK_ONLY) != 0;
        // True only when both providers are on and the priority is some value other than
        // GPS_AND_NETWORK. Callback.onLocation uses it to drop network fixes.
        gpsFirst = gpsEnabled && cellEnabled && priority != LocationClientOption.LocationMode.GPS_AND_NETWORK;
        // An expiry the caller never set is reset through resetGpsExpire on every load.
        if (!option.gpsExpireSet) {
            option.resetGpsExpire();
        }
    }

    void applyOption() {
        // setInterval re-registers a running Requester only when its span changed, so applying the
        // same option twice changes nothing.
        gpsProvider.setInterval(option.getScanSpanGPS());
        cellProvider.requester.setInterval(option.getScanSpanNetWork());
    }

    final class Callback {
        final String tag = "LocationClient: ";
        private long lastGpsTime = -1;

        void onLocation(Location location, boolean gps) {
            // elapsedRealtime keeps counting in sleep and ignores wall-clock changes, so the age
            // check is unaffected by a clock change.
            long now = SystemClock.elapsedRealtime();
            if (gps) {
                lastGpsTime = now;
            } else if (gpsFirst && lastGpsTime >= 0 && now - lastGpsTime < option.getGpsExpire()) {
                DebugLog.log(tag + "network fix dropped, the GPS fix is still fresh");
                return;
            }
            DebugLog.log(tag + location);
            handler.obtainMessage(0, location).sendToTarget();
        }
    }

    /** One provider's updates from LocationManager. */
    final class Requester implements LocationListener {
        Callback callback;
        /** Outcome of the first request while enabled: 0 none yet, 1 a fix came, 2 it failed. */
        int firstRequestStatus;
        /**
         * setFirstStatus records only the first outcome, and only while this flag is true.
         */
        boolean firstRequestStatusEnabled;
        private final String provider;
        private long interval;
        private boolean running;

        Requester(String provider) {
            this.provider = provider;
        }

        void setInterval(long interval) {
            // A new span re-requests updates with the same listener, which replaces the earlier
            // request in LocationManager.
            if (this.interval != interval) {
                this.interval = interval;
                if (running) {
                    start();
                }
            }
        }

        void start() {
            // Set before the request, so after a refusal running stays true and a later
            // setInterval tries again.
            running = true;
            try {
                // A minimum distance of 0 asks for updates by time alone, delivered on the main
                // looper.
                locationManager.requestLocationUpdates(provider, interval, 0, this, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                DebugLog.log(provider + " updates refused: " + e);
                setFirstStatus(2);
            }
        }

        void stop() {
            running = false;
            locationManager.removeUpdates(this);
        }

        private void setFirstStatus(int status) {
            if (firstRequestStatusEnabled && firstRequestStatus == 0) {
                firstRequestStatus = status;
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            setFirstStatus(1);
            // Read once into a local, so the null check and the call see the same value.
            Callback cb = callback;
            if (cb != null) {
                // A fix counts as GPS only when it comes from the Requester built for
                // GPS_PROVIDER.
                cb.onLocation(location, LocationManager.GPS_PROVIDER.equals(provider));
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // A disabled provider counts as a failed first request if no fix came before it.
            setFirstStatus(2);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /** The network ("cell") part. */
    static final class CellProvider {
        final Requester requester;

        CellProvider(Requester requester) {
            this.requester = requester;
        }

        void setCallback(Callback callback) {
            requester.callback = callback;
        }

        void clearCallback() {
            requester.callback = null;
        }

        void start() {
            requester.start();
        }

        void stop() {
            requester.stop();
        }
    }
}

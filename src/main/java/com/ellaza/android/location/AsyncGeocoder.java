/*
 * Runs reverse geocoding off the caller's thread. Each getFromLocation call checks the coordinate
 * ranges and starts a new GeocodeThread. That thread calls AddressLookup.getAddresses and hands
 * the list to the listener. The listener and flag object are read from this outer instance when a
 * thread finishes, not copied when the request is made, so they should be set before the request,
 * and overlapping requests share them.
 */
package com.ellaza.android.location;

import android.content.Context;
import android.location.Address;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class AsyncGeocoder {

    private AddressLookup delegate;
    private GeocodeThread thread = null;
    private ResultListener resultListener;
    private Object flagObject;

    public interface ResultListener {
        void onResult(Object flagObject, List<Address> addressList);
    }

    /**
     * Worker for a single request; getFromLocation fills in the coordinates and result limit
     * before calling start.
     */
    final class GeocodeThread extends Thread {
        private AsyncGeocoder geocoder;
        double latitude;
        double longitude;
        int maxResults;
        int status;

        private GeocodeThread() {
            this.geocoder = AsyncGeocoder.this;
        }

        @Override
        public final void run() {
            // Gives this worker thread a looper, so code run here, including the listener, can
            // create handlers.
            Looper.prepare();
            List<Address> addressList;
            try {
                addressList = this.geocoder.delegate.getAddresses(this.latitude, this.longitude,
                        this.maxResults);
            } catch (Exception e) {
                Log.e("Geocoder", "getFromLocation" + ": got Exception", e);
                addressList = null;
            }
            // The listener runs on this worker thread, not the caller's. addressList is null after
            // an exception and empty when the lookup was not authorized or maxResults is zero.
            if (resultListener != null) {
                resultListener.onResult(flagObject, addressList);
            }
            // quitSafely comes before loop, so loop delivers only messages already queued during
            // the callback and then returns instead of blocking the thread forever.
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    public AsyncGeocoder(Context context) {
        this(context, Locale.getDefault());
    }

    public AsyncGeocoder(Context context, Locale locale) {
        if (locale == null) {
            throw new NullPointerException("locale == null");
        }
        this.delegate = new AddressLookup(context, locale);
        this.thread = new GeocodeThread();
    }

    public final void getFromLocation(double latitude, double longitude, int maxResults)
            throws IOException {
        // Bounds are inclusive: 90.0 and -180.0 pass, 90.5 throws; maxResults is not checked here.
        if (latitude < -90.0d || latitude > 90.0d) {
            throw new IllegalArgumentException("latitude == " + latitude);
        } else if (longitude < -180.0d || longitude > 180.0d) {
            throw new IllegalArgumentException("longitude == " + longitude);
        } else {
            GeocodeThread geocodeThread = this.thread = new GeocodeThread();
            geocodeThread.latitude = latitude;
            geocodeThread.longitude = longitude;
            geocodeThread.maxResults = maxResults;
            geocodeThread.status = 0;
            geocodeThread.start();
        }
    }

    public final void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public final void setFlagObject(Object flagObject) {
        this.flagObject = flagObject;
    }
}

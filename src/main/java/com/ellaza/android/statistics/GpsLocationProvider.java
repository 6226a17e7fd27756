/*
 * Wraps LocationManager GPS updates. startLocation registers this object for fixes and adds a
 * status listener, and while the enabled flag is set, fixes and provider changes are passed on to
 * the listener field. The status listener counts satellites with a positive signal-to-noise ratio.
 * stopLocation unregisters both and clears the flag, so callbacks that still arrive are dropped.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

public final class GpsLocationProvider implements LocationListener {

	private Context context;
	private LocationManager locationManager;
	GpsLocationProvider.LocationCallback callback;
	LocationListener listener;

	private boolean enabled;
	static GpsLocationProvider instance;

	private int satelliteCount;
	/**
	 * Minimum interval between fixes in milliseconds: 60 * 1000 = 60000, one minute; the distance
	 * threshold passed with it is 0.
	 */
	private long minTime = 60 * 1000;

	private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {
			if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
				int count = 0;
				for (GpsSatellite satellite : locationManager.getGpsStatus(null)
						.getSatellites()) {
					// Satellites reporting a signal-to-noise ratio of zero or less are not
					// counted, and the count returns to 0 when the GPS engine stops.
					if (satellite.getSnr() <= 0) {
						continue;
					}
					++count;
				}
				satelliteCount = count;
			} else if (event == GpsStatus.GPS_EVENT_STOPPED) {
				satelliteCount = 0;
			}
		}
	};

	GpsLocationProvider(Context context) {
		super();
		this.context = context;
		this.locationManager = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);

	}

	public synchronized void stopLocation() {
		this.locationManager.removeUpdates(this);
		this.locationManager.removeGpsStatusListener(gpsStatusListener);
		enabled = false;
	}

	/**
	 * 启动定位
	 */
	public synchronized boolean startLocation() {
		// Existing registrations are removed first, so a repeated startLocation does not register
		// this object twice.
		this.locationManager.removeUpdates(this);
		this.locationManager.removeGpsStatusListener(gpsStatusListener);
		this.enabled = true;

		try {
			logMessage("enableLocation[0].");

			List<String> providers = this.locationManager.getAllProviders();

			if (providers != null && !providers.isEmpty()) {
				providers.contains(LocationManager.GPS_PROVIDER);
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, minTime, 0, this);
			} else {
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, minTime, 0, this);
			}
			locationManager.addGpsStatusListener(gpsStatusListener);
			logMessage("enableLocation[1].");
		} catch (Exception e) {
			logMessage(e.getMessage());
		}
		// Returns the flag set before the request, not the request's outcome; exceptions are only
		// logged.
		return enabled;

	}

	private static void logMessage(String message) {
		if (UdsLogger.isEnabled()) {
			UdsLogger.error("GPSLocationProvider","GPSLocationProvider:" + message);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (enabled && location != null && listener != null) {
			listener.onLocationChanged(location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (enabled && listener != null) {
			listener.onProviderDisabled(provider);
		}

	}

	@Override
	public void onProviderEnabled(String provider) {
		if (enabled && listener != null) {
			listener.onProviderEnabled(provider);
		}

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public interface LocationCallback {

	}

}

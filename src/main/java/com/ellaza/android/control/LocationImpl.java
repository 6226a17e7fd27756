/*
 * Process-wide singleton that wraps a LocationClient, configures it for GPS plus network
 * positioning, and registers itself as a listener so the latest fix is cached. initLocation must
 * run first; the other methods use the client and throw NullPointerException before it or after
 * Release.
 */
package com.ellaza.android.control;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;

public class LocationImpl implements LocationListener {
	private LocationClient mLocationClient;
	private Location lastLocation = null;

	/**
	 * The holder class is initialized on the first call, so the JVM creates the instance lazily
	 * and only once.
	 */
	public final static LocationImpl getInstance() {
		return LocationImplHolder.INSTANCE;
	}

	private static class LocationImplHolder {
		private static final LocationImpl INSTANCE = new LocationImpl();
	}
	
	public void initLocation(Context context) {
		mLocationClient = new LocationClient(context);
		mLocationClient.setForbidNetLocBack(true);
		LocationClientOption option = new LocationClientOption();
		option.setPriority(4369); // 设置GPS和network都定位
		option.setScanSpanGPS(500);
		option.setScanSpanNetWork(15000);
		option.setResultType(2); // 设置结果类型
		option.setHostType(LocationClientOption.HostType.WIRELESS); // 网络定位服务器的类型
		option.setGPSCoorType("wd"); // gps坐标系的类型为原始坐标
		mLocationClient.setOption(option);
		
		mLocationClient.addListener(this);
	}

	public void startLocation() {
		// A call on a running client restarts it instead of starting it again.
		if(!isStart()) {
			mLocationClient.start();
		}else{
			mLocationClient.reStart();
		}
	}

	public void addListener(LocationListener Listener) {
		mLocationClient.addListener(Listener);
	}
	
	public void removeListener(LocationListener Listener) {
		mLocationClient.removeListener(Listener);
	}
	
	public void removeAllListener() {
		mLocationClient.removeAllListener();
	}

	public void stopLocation() {
		if(isStart()) {
			mLocationClient.stop();
		}
	}

	/**
	 * Null until the first onLocationChanged callback arrives.
	 */
	public Location getLastLocation() {
		return lastLocation;
	}

	public boolean isStart() {
		return mLocationClient.isStarted();
	}

	@Override
	public void onLocationChanged(Location location) {
		lastLocation = location;
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	public void Release() {
		stopLocation();
		removeAllListener();
		// After this, initLocation must be called again before the instance can be used.
		mLocationClient = null;
	}
}

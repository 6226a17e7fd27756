/*
 * Forwards accelerometer readings to native code. init gets the sensor service through the
 * NativeEnv context, picks the default accelerometer and registers one shared static listener at
 * game rate. Each event from that sensor reaches nativeCallback as accuracy, timestamp and the
 * three axis values. cleanup unregisters the listener and clears the static state.
 * AccelerometerData is a plain mutable holder for one reading.
 */
package com.ellaza.tts.mapdal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AccelerometerManager {
	@SuppressWarnings("unused")
	private static final String TAG = "[AccelerometerManager]";
	
	private static SensorManager mSensorManager = null;
	private static Sensor mSensor = null;
	private static SensorEventListener mSensorEventListener = new SensorEventListener() {
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Events are forwarded only when they come from the sensor that init picked, compared
			// by identity.
			if (event.sensor == mSensor) {
				nativeCallback(event.accuracy, event.timestamp, event.values[0], event.values[1], event.values[2]);
			}
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private static void init() {
		mSensorManager = (SensorManager) NativeEnv.getContext().getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(mSensorEventListener, mSensor,
				SensorManager.SENSOR_DELAY_GAME);
	}
	
	/**
	 * Nulling the manager makes a second cleanup, or a cleanup before init, do nothing.
	 */
	private static void cleanup() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorEventListener);
			mSensorManager = null;
			mSensor = null;
		}
	}
	
	private static native void nativeCallback(int accuracy, long timeStamp, double x, double y, double z);

	public static class AccelerometerData {
		public int accuracy;
		public long timeStamp;
		public double x;
		public double y;
		public double z;

		public AccelerometerData() {
		}

		public AccelerometerData(int accuracy, long timeStamp, double x, double y, double z) {
			this.accuracy = accuracy;
			this.timeStamp = timeStamp;
			this.x = x;
			this.y = y;
			this.z = z;
		}

		public void set(int accuracy, long timeStamp, double x, double y, double z) {
			this.accuracy = accuracy;
			this.timeStamp = timeStamp;
			this.x = x;
			this.y = y;
			this.z = z;
		}

		@Override
		public String toString() {
			return "AccelerometerData [accuracy=" + accuracy + ", timeStamp="
					+ timeStamp + ", x=" + x + ", y=" + y + ", z=" + z + "]";
		}
	}
}

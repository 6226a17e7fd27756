/*
 * Streams accelerometer readings from the Android sensor service into native code. init gets the
 * context from NativeEnv, picks the default accelerometer and registers one shared static listener
 * at game rate. Each event from that sensor is passed to nativeCallback as accuracy, timestamp and
 * three axis values. cleanup unregisters the listener and clears the static sensor fields, so init
 * must run before any events flow, and a later init can register again. The AccelerometerData
 * holder is not used by the listener here.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AccelerometerManager {
    
    private static final String TAG = "[AccelerometerManager]";
    /**
     * Mutable value holder for one sample; set overwrites every field, so one instance can be
     * reused from one reading to the next.
     */
    public static class AccelerometerData {
        public int accuracy;        // 精度.
        public long timeStamp;      // 时间戳
        public double x, y, z;      // xyz轴加速度.
        
        public AccelerometerData(){}
        public AccelerometerData(int a, long ts, double _x, double _y, double _z){
            accuracy = a;
            timeStamp = ts;
            x = _x;
            y = _y;
            z = _z;
        }
        public void set(int a, long ts, double _x, double _y, double _z){
            accuracy = a;
            timeStamp = ts;
            x = _x;
            y = _y;
            z = _z;
        }
        @Override
        public String toString() {
            return "AccelerometerData [accuracy=" + accuracy + ", timeStamp="
                    + timeStamp + ", x=" + x + ", y=" + y + ", z=" + z + "]";
        }
    }
    
    private static SensorManager mSensorManager;
    private static Sensor mSensor;
    
    private static SensorEventListener mSensorEventListener = new SensorEventListener() {
        
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Ignores events from any sensor other than the one chosen in init; after cleanup
            // mSensor is null, so no event matches.
            if (event.sensor == mSensor) {
                // Only the first three values are forwarded, which for an accelerometer are the x,
                // y and z axes; by the Android SensorEvent contract the timestamp is in
                // nanoseconds.
                nativeCallback(event.accuracy, event.timestamp
                    , event.values[0]
                        , event.values[1]
                            , event.values[2]);
            }
        }
        
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    
    private static void init() {
        mSensorManager = (SensorManager) NativeEnv.getContext()
                .getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // SENSOR_DELAY_GAME asks for a faster rate than the normal UI rate.
        mSensorManager.registerListener(mSensorEventListener, mSensor,
                SensorManager.SENSOR_DELAY_GAME);
    }
    
    private static void cleanup() {
        // The null check makes cleanup do nothing when init never ran or cleanup has already run.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
            mSensorManager = null;
            mSensor = null;
        }
    }
    
    private native static void nativeCallback(int accuracy, long timeStamp, 
            double x, double y, double z);
}

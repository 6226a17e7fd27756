/*
 * Forwards gyroscope samples to native code through nativeCallback and passes mounting settings
 * through nativeSetInfomation. onDataChanged does nothing unless mInited is true. Off the main
 * thread it calls native code directly. On the main thread it lazily starts one DaemonThread and
 * queues the sample to that thread's Handler. The daemon thread owns a Looper and publishes its
 * Handler in the static mHandler, which cleanup uses to post an exit message before joining the
 * thread.
 */
package com.ellaza.mapdal;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class GyroscopeManager {
	/**
	 * Lock used only by startDaemonThread, so two callers cannot both create and start a daemon
	 * thread.
	 */
	private static final Object SYNC = new Object();
	private static final String TAG = "[GyroscopeManager]";
	/**
	 * MESSAGE_UPDATE carries a GyroscopeData in obj; MESSAGE_EXIT quits the daemon Looper.
	 */
	private static final int MESSAGE_UPDATE = 0;
	private static final int MESSAGE_EXIT = 1;
	
	private static Thread mDaemonThread = null;
	/**
	 * Written by the daemon thread and read by callers of onDataChanged and cleanup, hence
	 * volatile. It stays null until DaemonThread.run has created it.
	 */
	private static volatile Handler mHandler = null;
	private static volatile boolean mInited = false;
	
	private static void init() {
		if (!mInited) {
			mInited = true;
		}
	}
	
	private static void cleanup() {
		if (mInited) {
			// Clearing the flag first stops onDataChanged from queueing, and it lets a daemon
			// thread that has not yet built its Handler quit on its own.
			mInited = false;
			
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MESSAGE_EXIT);
			}
			
			if (mDaemonThread != null) {
				try {
					// Waits for the Looper to end. Messages are handled in order, so samples
					// queued before MESSAGE_EXIT are still delivered first.
					mDaemonThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mDaemonThread = null;
			}
		}
	}
	
	private static void startDaemonThread() {
		synchronized (SYNC) {
			if (mDaemonThread == null) {
				mDaemonThread = new DaemonThread();
				mDaemonThread.start();
			}
		}
	}
	
	public static void onDataChanged(GyroscopeData dr) {
		if (!mInited) {
			return ;
		}
		if (Thread.currentThread().getId() != NativeEnv.getMainThreadId()) {
			nativeCallback(dr.dirSwitch, dr.deltaTime, dr.temperature, dr.speed, dr.gyroOutX, dr.gyroOutY, dr.gyroOutZ); 
		} else {
			// Calls from the main thread are handed over to the daemon thread
			if (mDaemonThread == null) 
			{
				startDaemonThread();
			}
			// startDaemonThread returns before run() has created the Handler, so right after the
			// first start mHandler can still be null and that sample is not queued.
			if (mHandler != null)
			{
			  Message msg = mHandler.obtainMessage();
			  msg.what = MESSAGE_UPDATE;
			  msg.obj = dr;
			  mHandler.sendMessage(msg);
			}
		}
	}
	
	public static void setInfomation(GyroscopeInformation info) {
		if (info != null) {
			nativeSetInfomation(info.installDegree, info.reckonTime, info.reckonAlongGpsDirection);
		}
	}
	
	private static class DaemonThread extends Thread {
		@SuppressLint("HandlerLeak")
		@Override
		public void run() {
			Looper.prepare();
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MESSAGE_UPDATE:
						GyroscopeData dr = (GyroscopeData) msg.obj;
						nativeCallback(dr.dirSwitch, dr.deltaTime, dr.temperature, dr.speed, dr.gyroOutX, dr.gyroOutY, dr.gyroOutZ); 
						break;
					case MESSAGE_EXIT:
						Looper.myLooper().quit();
						break;
					}
				}
			};
			// Covers cleanup running before the Handler existed: cleanup then posted no exit
			// message, so the Looper is quit here and loop() returns at once.
			if (!mInited) {
				Looper.myLooper().quit();
			}
			Looper.loop();
		}
	}
	
	
	private static native void nativeCallback(boolean dirSwitch, int deltaTime, int temperature, double speed, double gyroOutX, double gyroOutY, double gyroOutZ);
	private static native void nativeSetInfomation(int installDegree, double reckonTime, boolean reckonAlongGpsDirection);
	
	public static class GyroscopeInformation {
		public int installDegree;
		public double reckonTime;
		boolean reckonAlongGpsDirection;

		public GyroscopeInformation(int installDegree, double reckonTime,
				boolean reckonAlongGpsDirection) {
			this.installDegree = installDegree;
			this.reckonTime = reckonTime;
			this.reckonAlongGpsDirection = reckonAlongGpsDirection;
		}

		@Override
		public String toString() {
			return "GyroscopeInformation [installDegree=" + installDegree
					+ ", reckonTime=" + reckonTime
					+ ", reckonAlongGpsDirection=" + reckonAlongGpsDirection
					+ "]";
		}
	}
	
	public static class GyroscopeData {
		public boolean dirSwitch;
		public int deltaTime;
		public int temperature;
		public double speed;
		public double gyroOutX;
		public double gyroOutY;
		public double gyroOutZ;

		public GyroscopeData(boolean dirSwitch, int deltaTime, int temperature,
				double speed, double gyroOutX, double gyroOutY, double gyroOutZ) {
			this.dirSwitch = dirSwitch;
			this.deltaTime = deltaTime;
			this.temperature = temperature;
			this.speed = speed;
			this.gyroOutX = gyroOutX;
			this.gyroOutY = gyroOutY;
			this.gyroOutZ = gyroOutZ;
		}

		@Override
		public String toString() {
			return "GyroscopeData [dirSwitch=" + dirSwitch + ", deltaTime="
					+ deltaTime + ", temperature=" + temperature + ", speed="
					+ speed + ", gyroOutX=" + gyroOutX + ", gyroOutY="
					+ gyroOutY + ", gyroOutZ=" + gyroOutZ + "]";
		}
	}
}

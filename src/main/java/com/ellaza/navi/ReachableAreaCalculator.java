/*
 * Wraps a native calculator, held as a long handle, that is started from a car position and a
 * number of seconds. Results come back through Listener.onCalculate with a ReachableEvent code.
 * The constructor allocates the handle and cleanUp releases it. Every other method checks the
 * handle first, so after cleanUp they do nothing.
 */
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;

public class ReachableAreaCalculator {
	private static final String TAG = "REACHABLE_AREA_CALCULATOR";
	
	private long mHandler;
	
	/**
	 * Codes passed as the event argument of Listener.onCalculate.
	 */
	public class ReachableEvent {
		public static final int none = 0, started = 1, succeeded = 2, failed = 3, cancelled = 4;
	}
	
	public interface Listener {
		public void onCalculate(int event, Object params);
	}
	
	public ReachableAreaCalculator() {
		Logger.i("alex", "alex ReachableAreaCalculator created");
		mHandler = nativeAlloc();
	}
	
	/**
	 * The handle is zeroed afterwards, so later calls are skipped.
	 */
	public void cleanUp() { 
		if (mHandler != 0) {
			nativeCleanup(mHandler);
			mHandler = 0;
		}
	}
	
	public void setListener(Listener listener) {
		Logger.i("alex", "alex setListener here");
		if (mHandler != 0) nativeSetListener(mHandler, listener);
	}

	/**
	 * carPos is split into its x and y fields and is dereferenced only while the handle is
	 * non-zero. After cleanUp, a null carPos is therefore ignored rather than throwing.
	 */
	public void start(Point carPos, int seconds) {
		Logger.i("alex", "alex start query here");
		if (mHandler != 0) nativeStart(mHandler, carPos.x, carPos.y, seconds);
	}

	public void cancel() {
		if (mHandler != 0) nativeCancel(mHandler);
	}

	private native static long nativeAlloc();
	private native static void nativeCleanup(long handler);
	private native static void nativeSetListener(long handler, Listener listener);
	private native static void nativeStart(long handler, int x, int y, int seconds);
	private native static void nativeCancel(long handler);
}

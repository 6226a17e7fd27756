/*
 * Reference-counted singleton around the native 3D renderer. The first init builds a proxy
 * listener, hands it to native code and initialises Real3dDataDriver; later calls only raise the
 * count, and cleanup frees native state when the count returns to zero. Native code keeps the one
 * proxy, while setListener changes the target it forwards to. Until init has run, draw and
 * setViewport only log.
 */
package com.ellaza.map;

import android.graphics.Rect;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;

public class Real3d {
	private static final String TAG = "[Real3d]";
	private int mReferenceCount = 0;
	public interface Listener{
		public void onReal3dEvent(int event);
	}
	
	private static class SingletonHolder {
		public static Real3d instance = null;
	}
	
	public static Real3d getInstance() {
		if (null == SingletonHolder.instance) {
			SingletonHolder.instance = new Real3d();
		}
		
		return SingletonHolder.instance;
	}
	
	private Real3d() {
	}
	
	public class Real3dEvent{
		public static final int WILL_APPEAR = 1;
		public static final int DID_APPEAR = 2;
		public static final int WILL_DISAPPEAR = 3;
		public static final int DID_DISAPPEAR = 4;
		public static final int NEEDS_DISPLAY = 5;
	}
	/**
	 * The proxy is given to native code once; mListener is read on each event, so a null target
	 * drops events.
	 */
	private Listener mListenerProxy = null;
	private Listener mListener = null;
	
	public void init() {
		mReferenceCount++;
		if(mReferenceCount == 1) {
			synchronized (NativeEnv.SyncObject) {
				mListenerProxy = new Listener() {
					@Override
					public void onReal3dEvent(int event) {
						if(mListener != null) {
							mListener.onReal3dEvent(event);
						}
					}
				};
				nativeInit(mListenerProxy);
				Real3dDataDriver.getInstance().init();
			}
		} else {
			Logger.d(TAG, "[init] Real3d has Inited");
		}
	}
	
	public void setListener(Listener l) {
		if(mReferenceCount > 0) {
			mListener = l;
		} else {
			Logger.d(TAG, "[setListener] Real3d UNINITAILIZED");
		}
	}
	
	protected void draw(Rect rect) {
		if(mReferenceCount > 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeDraw(rect.left, rect.top, rect.right, rect.bottom);
			}
		} else {
			Logger.d(TAG, "[draw] Real3d UNINITAILIZED");
		}
	}
	
	/**
	 * This does not take NativeEnv.SyncObject itself; Real3dView.onDrawFrame calls it while
	 * already holding that lock.
	 */
	protected void setViewport(Rect rect) {
		if(mReferenceCount > 0) {
			nativeSetViewport(rect.left, rect.top, rect.right, rect.bottom);
		} else {
			Logger.d(TAG, "[setViewport] Real3d UNINITAILIZED");
		}
	}
	
	/**
	 * Two views calling init give a count of 2; the first cleanup leaves 1 and keeps native state,
	 * the second reaches 0 and calls nativeCleanup.
	 */
	public void cleanup() {
		mReferenceCount--;
		if(mReferenceCount == 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeCleanup();
			}
		}
	}
	public static native void nativeInit(Listener handler);
	public static native void nativeSetViewport(int left, int top, int right, int bottom);
	public static native void nativeDraw(int left, int top, int right, int bottom);
	public static native void nativeCleanup();
}

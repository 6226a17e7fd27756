/*
 * Static front end to native location code, exposing GPS info, the road switch choice and route
 * simulation. init registers one InternalListener with native code. That listener passes each
 * native event to every Listener in mListeners, along with the data object given when it was
 * added. Each method that calls native code checks mInited first, so before init or after cleanup
 * they return null or SwitchChoice.none, or do nothing.
 */
package com.ellaza.mapdal;

import java.util.ArrayList;

public class LocationManager {
	private static final String TAG = "[LocationManager]";
	
	private static boolean mInited = false;
	private static boolean mInSimulation = false;
	private static InternalListener mInternalListener;
	/**
	 * Guarded by locking the list itself. It is never reassigned, so the null checks in
	 * addListener and removeListener always pass.
	 */
	private static ArrayList<ListenerData> mListeners = new ArrayList<ListenerData>();
	
	public static void init() {
		if (!mInited) {
			
			// Dispatches native events to every registered listener
			mInternalListener = new InternalListener() {
				
				@Override
				public void onEventChanged(int event, Object data) {
					// This loop iterates a copy of mListeners, so a listener may be added or
					// removed from inside onEventChanged.
					ArrayList<ListenerData> snapshot;
					synchronized (mListeners) {
						snapshot = new ArrayList<ListenerData>(mListeners);
					}
					for (ListenerData ld : snapshot) {
						ld.listener.onEventChanged(event, data, ld.data);
					}
				}
			};
			
			nativeInit(mInternalListener);
			// mInited turns true only after nativeInit has returned.
			mInited = true;
		}
	}
	
	public static void cleanup() {
		if (mInited) {
			// Once the flag is cleared, the native getters return null or none. Listeners and the
			// simulation flag are reset, so the next init starts empty.
			mInited = false;
			nativeCleanup();
			mInternalListener = null;
			mInSimulation = false;
			synchronized (mListeners) {
				mListeners.clear();
			}
		}
	}
	
	public static void addListener(Listener listener, Object data) {
		if (mListeners != null) {
			synchronized (mListeners) {
				// No duplicate check: adding the same listener twice gives two entries, two calls
				// per event, and each entry keeps its own data.
				mListeners.add(new ListenerData(listener, data));
			}
		}
	}
	
	public static void removeListener(Listener listener) {
		if (mListeners != null) {
			synchronized (mListeners) {
				// Matches by reference and removes only the first match, so a listener added twice
				// needs two calls.
				for (int i = 0; i < mListeners.size(); i++) {
					if (mListeners.get(i).listener == listener) {
						mListeners.remove(i);
						break;
					}
				}
			}
		}
	}
	
	public static MapbarGpsInfo getGpsInfo() {
		if (mInited) {
			return nativeGetGpsInfo();
		} else {
			return null;
		}
	}
	
	public static MapbarGpsInfo getOriginalGpsInfo() {
		if (mInited) {
			return nativeGetOriginalGpsInfo();
		} else {
			return null;
		}
	}
	
	/**
	 * Ignored before init and while a simulation is already running. Only cleanup resets
	 * mInSimulation to false, so only one simulation can start per init.
	 */
	public static void startSimulation(String playRouteFile) {
		if (mInited && !mInSimulation) {
			mInSimulation = true;
			nativeStartSimulation(playRouteFile);
		}
	}
	
	public static void setSwitchChoice(int choice) {
		if (mInited) {
			nativeSetSwitchChoice(choice);
		}
	}
	
	public static int getSwitchChoice() {
		if (mInited) {
			return nativeGetSwtichChoice();
		} else {
			return SwitchChoice.none;
		}
	}
	
	public static boolean isInSimulation() {
		// Reflects accepted startSimulation calls, not playback state reported by native code.
		return mInSimulation;
	}
	
	private static native void nativeInit(InternalListener listener);
	private static native void nativeCleanup();
	private static native MapbarGpsInfo nativeGetGpsInfo();
	private static native MapbarGpsInfo nativeGetOriginalGpsInfo();
	private static native void nativeStartSimulation(String route);
	private static native void nativeSetSwitchChoice(int choice);
	private static native int nativeGetSwtichChoice();
	
	
	
	private interface InternalListener {
		public abstract void onEventChanged(int Event, Object param);
	}
	
	public interface Listener {
		public abstract void onEventChanged(int event, Object param, Object data);
	}
	
	/**
	 * Pairs a listener with the caller's data object, which comes back unchanged as the third
	 * argument of onEventChanged.
	 */
	private static class ListenerData {

		Listener listener;
		Object data;

		public ListenerData(Listener listener, Object data) {
			this.listener = listener;
			this.data = data;
		}

	}
	
	public static class Event {
		public static final int gpsConnected = 0;
		public static final int gpsDisconnected = 1;
		public static final int gpsUpdated = 2;
		public static final int switchChoiceBegin = 5;
		public static final int switchChoiceEnd = 6;
		public static final int recognizeFinished = 7;
		public static final int gpsConnectedForDisplay = 12;
		public static final int gpsDisconnectedForDisplay = 13;
	}
	
	public static class SwitchChoice {
		public static final int none = 0;
		public static final int inMainRoad = 1;
		public static final int inSideRoad = 2;
		public static final int upBridge = 3;
		public static final int downBridge = 4;
	}
}

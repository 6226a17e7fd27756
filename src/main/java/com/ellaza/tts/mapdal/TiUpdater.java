/*
 * Wraps one native updater object behind a Java singleton: the first getInstance call loads the
 * holder class, whose initializer runs the constructor and so calls nativeCreate once. Listeners
 * are registered by the native handle each one gets when it is built, and the host and timestamp
 * calls go straight to native code.
 */
package com.ellaza.tts.mapdal;

public class TiUpdater {

	private static final String TAG = "[TiUpdater]";
	
	private static class SingletonHolder {
		public static final TiUpdater instance = new TiUpdater();
	}

	public static TiUpdater getInstance() {
		return SingletonHolder.instance;
	}
	
	private TiUpdater() {
		nativeCreate();
	}
	
	public void addListener(TiListener listener) {
		nativeAddListener(listener.getPointer());
	}
	
	public void removeListener(TiListener listener) {
		nativeRemoveListener(listener.getPointer());
	}
	
	public void setUrlHost(String host) {
		nativeSetUrlHost(host);
	}
	
	public long getTimestamp() {
		return nativeGetTimestamp();
	}

	private static native void nativeCreate();
	private static native long nativeGetTimestamp();
	
	private static native void nativeAddListener(long ptr);
	private static native void nativeRemoveListener(long ptr);
	private static native long nativeCreateListener(TiListener listener);
	private static native void nativeSetUrlHost(String host);
	
	/**
	 * Each subclass instance asks native code for a handle in its constructor; addListener and
	 * removeListener pass that handle, not the Java object.
	 */
	public static abstract class TiListener {
		private long pointer = 0;
		public TiListener() {
			this.pointer = nativeCreateListener(this);
		}
		
		protected long getPointer() {
			return pointer;
		}
		public abstract void onTiUpdate(int event);
	}
	
	public static final class TiEvent {
		public static final int update = 0;
		public static final int undateFailed = 1;
		public static final int Obsolete = 2;
	}
}

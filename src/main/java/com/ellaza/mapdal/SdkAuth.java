package com.ellaza.mapdal;

/**
 * Whether the engine asks for SDK authorisation (NativeEnv.enableSdkAuth). The check itself is done
 * by native code; it is on unless switched off.
 */
public final class SdkAuth {

	private static final SdkAuth sInstance = new SdkAuth();

	/**
	 * Volatile, so a change made through enable on one thread is seen by readers on other threads.
	 */
	private volatile boolean mEnabled = true;

	private SdkAuth() {
	}

	public static SdkAuth getInstance() {
		return sInstance;
	}

	public void enable(boolean enable) {
		mEnabled = enable;
	}

	public boolean isEnable() {
		return mEnabled;
	}
}

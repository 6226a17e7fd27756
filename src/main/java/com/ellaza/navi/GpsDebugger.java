/*
 * Wraps a native player for recorded GPS logs through a handle created in the constructor. Each
 * method forwards to native code only while the handle is non-zero; otherwise it does nothing or
 * returns false or 0. The handle is released in finalize, so only when the object is garbage
 * collected.
 */
package com.ellaza.navi;

/**
 * Plays a recorded GPS log to the engine in place of the GPS (NaviSessionParams.debugGPSMode).
 */
public class GpsDebugger {

	/**
	 * 0 means no native player; if nativeCreate returns 0, every method becomes a no-op.
	 */
	private long mHandle = 0;

	public GpsDebugger() {
		mHandle = nativeCreate();
	}

	/**
	 * @return whether the log file could be read
	 */
	public boolean load(String file) {
		if (mHandle != 0) {
			return nativeLoad(mHandle, file);
		}
		// False covers both a missing handle and an unreadable file.
		return false;
	}

	public int getFrameNumber() {
		if (mHandle != 0) {
			return nativeGetFrameNumber(mHandle);
		}
		// A missing handle reads as a log with no frames.
		return 0;
	}

	public void setFrameByIndex(int index) {
		if (mHandle != 0) {
			nativeSetFrameByIndex(mHandle, index);
		}
	}

	public void play() {
		if (mHandle != 0) {
			nativePlay(mHandle);
		}
	}

	public void pause() {
		if (mHandle != 0) {
			nativePause(mHandle);
		}
	}

	public void stop() {
		if (mHandle != 0) {
			nativeStop(mHandle);
		}
	}

	/**
	 * @param speed how many times faster than recorded
	 */
	public void setSpeed(int speed) {
		if (mHandle != 0) {
			nativeSetSpeed(mHandle, speed);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (mHandle != 0) {
				nativeRelease(mHandle);
				// Zeroed so any later call on this object sees no handle instead of a released
				// one.
				mHandle = 0;
			}
		} finally {
			// Runs in finally so the superclass cleanup happens even if the native release throws.
			super.finalize();
		}
	}

	private static native long nativeCreate();
	private static native void nativeRelease(long handle);
	private static native boolean nativeLoad(long handle, String file);
	private static native int nativeGetFrameNumber(long handle);
	private static native void nativeSetFrameByIndex(long handle, int index);
	private static native void nativePlay(long handle);
	private static native void nativePause(long handle);
	private static native void nativeStop(long handle);
	private static native void nativeSetSpeed(long handle, int speed);
}

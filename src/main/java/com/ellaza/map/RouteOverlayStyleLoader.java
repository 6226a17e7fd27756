/*
 * Owns a native style-sheet handle. The constructor creates it and finalize releases it, both
 * while holding NativeEnv.SyncObject so that neither runs alongside other code holding that lock.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

/**
 * The style sheet of route overlays, loaded once from an asset of the engine and shared by the
 * overlays given it through RouteOverlay.setStyleLoader.
 */
public class RouteOverlayStyleLoader {

	private long mHandle = 0;

	/**
	 * @param styleFile the style sheet's name among the engine's assets
	 */
	public RouteOverlayStyleLoader(String styleFile) {
		synchronized (NativeEnv.SyncObject) {
			mHandle = nativeCreate(styleFile);
		}
	}

	/**
	 * @return the native loader, 0 when the sheet could not be loaded
	 */
	public long getHandle() {
		return mHandle;
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			synchronized (NativeEnv.SyncObject) {
				// A handle of 0, whether from a failed load or an earlier release, is never passed
				// to nativeRelease.
				if (mHandle != 0) {
					nativeRelease(mHandle);
					mHandle = 0;
				}
			}
		} finally {
			super.finalize();
		}
	}

	private static native long nativeCreate(String styleFile);
	private static native void nativeRelease(long handle);
}

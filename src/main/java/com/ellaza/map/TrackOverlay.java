package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

public class TrackOverlay extends Overlay {
	@SuppressWarnings("unused")
	private static final String TAG = "[TrackOverlay]";

	/**
	 * Wraps an existing native handle. Unlike the public constructor, it does not set mCreated.
	 */
	private TrackOverlay(long handle) {
		super(handle);
	}

	/**
	 * @param filename
	 *            The file the overlay is created from.
	 */
	public TrackOverlay(String filename) {
		// mCreated is set after the native object is built from the file.
		super(nativeCreate(filename));
		mCreated = true;
	}

	/**
	 * Set outline color.
	 * 
	 * @param col_outline
	 */
	public void setOutlineColor(int col_outline) {
		if (mHandle != 0) {
			// Every native call on the handle runs under NativeEnv.SyncObject, so it is serialised
			// with other native map access. New accessors should do the same.
			synchronized (NativeEnv.SyncObject) {
				nativeSetOutlineColor(mHandle, col_outline);
			}
		}
	}

	/**
	 * Retrieve outline color.
	 * 
	 * @return 0 if the overlay has no handle.
	 */
	public int getOutlineColor() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetOutlineColor(mHandle);
			}
		}
		return 0;
	}

	/**
	 * Set the width of the track.
	 * 
	 * @param width
	 */
	public void setWidth(float width) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetWidth(mHandle, width);
			}
		}
	}

	/**
	 * Retrieve the width of the track.
	 * 
	 * @return 0 if the overlay has no handle.
	 */
	public float getWidth() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetWidth(mHandle);
			}
		}
		return 0;
	}

	// =========================================================================
	//
	// Native methods.
	//
	// =========================================================================
	private static native long nativeCreate(String filename);

	private static native void nativeSetOutlineColor(long handle, int col_outline);

	private static native int nativeGetOutlineColor(long handle);

	private static native void nativeSetWidth(long handle, float width);

	private static native float nativeGetWidth(long handle);
}

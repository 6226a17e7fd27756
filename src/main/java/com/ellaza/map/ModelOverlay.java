/*
 * Overlay that loads a model from a file path into a native object and exposes its heading, scale
 * factor and keep-scale size. The public constructor marks the object as created, so release
 * destroys it; the handle constructor leaves ownership off. Each accessor locks
 * NativeEnv.SyncObject and returns 0 when there is no handle.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

public class ModelOverlay extends Overlay {
	private static final String TAG = "[ModelOverlay]";

	public ModelOverlay(String ndmPath) {
		super(nativeCreate(ndmPath));
		// Must come after super, because Overlay's constructor resets mCreated to false.
		mCreated = true;
	}

	private ModelOverlay(long handle) {
		super(handle);
	}

	public void setKeepScaleSize(int size) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The int size widens to float and resolves to the two-argument float overload of
				// nativeSetKeepScaleSize.
				nativeSetKeepScaleSize(mHandle, size);
			}
		} 
	}

	public float getKeepScaleSize() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetKeepScaleSize(mHandle);
			}
		} 
		return 0;
	}

	public void setHeading(int heading) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetHeading(mHandle, heading);
			}
		} 
	}

	public int getHeading() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetHeading(mHandle);
			}
		} 
		return 0;
	}

	public void setScaleFactor(float factor) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetScaleFactor(mHandle, factor);
			}
		} 
	}

	public float getScaleFactor() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetScaleFactor(mHandle);
			}
		} 
		return 0;
	}

	private static native long nativeCreate(String ndmPath);
	private static native void nativeSetHeading(long handle, int fHeading);
	private static native int nativeGetHeading(long handle);
	private static native long nativeSetKeepScaleSize(long handle);
	private static native float nativeGetKeepScaleSize(long handle);
	private static native void nativeSetKeepScaleSize(long handle, float size);
	private static native void nativeSetScaleFactor(long handle, float factory);
	private static native float nativeGetScaleFactor(long handle);
}

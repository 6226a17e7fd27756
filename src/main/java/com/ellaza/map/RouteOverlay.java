/*
 * Native route overlay built from a RouteBase handle; instances made that way are kept in a static
 * list so releaseAll can release them together. Style class selection and style loader attachment
 * go through the handle under NativeEnv.SyncObject and are skipped when a handle is zero.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.RouteBase;

import java.util.ArrayList;

public class RouteOverlay extends Overlay {
	private static final String TAG = "[RouteOverlay]";
	
	/**
	 * Wraps an existing handle and is not added to the release list.
	 */
	private RouteOverlay(long handle) {
		super(handle);
	}
	
	public boolean selectStyleClass(String strStyleName) {
		boolean bRet = false;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				bRet = nativeSelectStyleClass(mHandle, strStyleName);
			}
		}
		
		return bRet;
	}
	
	public void setStyleLoader(RouteOverlayStyleLoader loader) {
		if (loader.getHandle() != 0 && mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetStyleLoader(mHandle, loader.getHandle());
			}
		}
	}
	
	private static ArrayList<RouteOverlay> mNeedReleasedRouteOverlays = new ArrayList<RouteOverlay>();
	/**
	 * 构造时会加入待释放列表，由releaseAll()统一释放
	 */
	public RouteOverlay(RouteBase routeBase) {
		super(nativeCreate(routeBase.getRouteBase()));
		mCreated = true;
		
		mNeedReleasedRouteOverlays.add(this);
	}
	
	public static void releaseAll() {
		for (RouteOverlay overlay : mNeedReleasedRouteOverlays) {
			if (overlay != null) {
				overlay.release();
			}
		}
		// Clearing after the loop drops the references, so a second releaseAll does not release
		// them again.
		mNeedReleasedRouteOverlays.clear();
	}
	
	private static native long nativeCreate(long handle);
	private static native boolean nativeSelectStyleClass(long handle, String strStyleName);
	private static native void nativeSetStyleLoader(long handle, long loaderHandle);
}

package com.ellaza.navi;

import com.ellaza.mapdal.NativeEnv;

/**
 * The turn arrow drawn on the map (NaviSession.Module.arrowRenderer).
 */
public class ArrowRenderer {

	/**
	 * Moves the arrow to the step of the route's description at the index.
	 */
	public static void updateByDescriptionIndex(RouteBase route, int index) {
		// A route whose native base is 0 has nothing to draw from, so nothing is called.
		if (route.getRouteBase() != 0) {
			// Native calls are made while holding NativeEnv.SyncObject.
			synchronized (NativeEnv.SyncObject) {
				nativeUpdateByDescriptionIndex(route.getRouteBase(), index);
			}
		}
	}

	private static native void nativeUpdateByDescriptionIndex(long route, int index);
}

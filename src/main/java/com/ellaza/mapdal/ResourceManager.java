package com.ellaza.mapdal;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The host application's resources, for the map's widgets; available once NativeEnv.init has run.
 */
public final class ResourceManager {

	private ResourceManager() {
	}

	public static Resources getResources() {
		return NativeEnv.getContext().getResources();
	}

	public static Drawable getDrawable(int resId) {
		// A null theme gives the drawable without any theme's attributes applied.
		return getResources().getDrawable(resId, null);
	}
}

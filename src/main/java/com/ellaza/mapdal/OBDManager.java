package com.ellaza.mapdal;

import android.content.Context;

/**
 * The link to the OBD-II service, which sends its data as the broadcasts named in NativeEnv.Action
 * under NativeEnv.Permission. Started and stopped with NativeEnv.
 */
public final class OBDManager {

	private static final OBDManager sInstance = new OBDManager();

	private Context mContext = null;

	private OBDManager() {
	}

	public static OBDManager getInstance() {
		return sInstance;
	}

	/**
	 * Keeps the context until cleanup; a later init replaces it.
	 */
	public void init(Context context) {
		mContext = context;
	}

	public void cleanup() {
		// Dropping the context stops this singleton from holding it after NativeEnv stops.
		mContext = null;
	}
}

/*
 * Reports whether the device has a connected network, using the platform ConnectivityManager. The
 * static isConnected path looks up the service from the given context on each call. An instance
 * keeps its own ConnectivityManager, which callers reach through getConnectivityManager.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkHelper {

	public static NetworkHelper instance = null;

	private boolean checked;
	private ConnectivityManager connectivityManager;
	private Context context;
	private boolean initialized;

	public NetworkHelper(Context pContext) {
		this.initialized = false;
		this.checked = false;
		this.context = pContext;
		connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Errors from the legacy lookup are logged and swallowed. An exception anywhere else,
	 * including in the finally block, reaches the outer catch and yields null.
	 */
	private static NetworkInfo getActiveNetworkInfo(final Context pContext) {
		try {
			final ConnectivityManager connectivityManager2 = (ConnectivityManager) pContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo active = null;
			try {
				active = connectivityManager2.getActiveNetworkInfo();
			} catch (Exception e3) {
				if (NetLog.isEnabled()) { NetLog.logErrorWithThrowable("NetworkUtils", "getActiveNetworkInfo,e:", e3); }
			} finally {
				// On API 23 and later this result replaces the legacy one, even when the legacy
				// call succeeded.
				if (Build.VERSION.SDK_INT >= 23) {
					active = connectivityManager2.getNetworkInfo(connectivityManager2.getActiveNetwork());
				}
			}
			return active;
		} catch (Exception e2) {
			if (NetLog.isEnabled()) { NetLog.logErrorWithThrowable("NetworkUtils", "getActiveNetworkInfo,e2:", e2); }
			return null;
		}
	}

	public static boolean isConnected(final Context pContext) {
		try {
			NetworkInfo activeNetworkInfo = getActiveNetworkInfo(pContext);
			// A null active network counts as disconnected.
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			NetLog.logErrorWithThrowable("NetworkUtils", "isConnected e:", e);
		}
		return false;
	}

	/**
	 * 网络断开，之前的检查结果作废
	 */
	public void onConnectionLost() {
		checked = false;
	}

	public ConnectivityManager getConnectivityManager() {
		return connectivityManager;
	}

	public void release() {
	}
}

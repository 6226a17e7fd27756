package com.meldeza.android.welink.muapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.license.License;
import com.meldeza.android.welink.control.ConnectionConfig;
import com.meldeza.android.welink.control.Utils;
import com.meldeza.android.welink.control.WeLinkController;

/**
 * Licence client of the MU library: runs LicenseActivator's check while the link runs. The check
 * starts with License.init, which reports to the activator's handler; the activator then tells the
 * controller and the head unit what it decided.
 */
public class MuClient {

	private Context context;
	private WeLinkController controller;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean running = false;
	/** Delay of the requested check in ms; -1 when none is pending. */
	private int pendingDelay = -1;

	/**
	 * Each run makes a new activator; License.init reports to that activator's handler.
	 */
	private Runnable check = new Runnable() {
		@Override
		public void run() {
			// Cleared so a later start does not run the same check again.
			pendingDelay = -1;
			LicenseActivator activator = new LicenseActivator(context, controller);
			License.init(context, ConnectionConfig.getInstance(context).getStoragePath(), context.getPackageName(),
					null, Utils.getMacFromHardware(), activator.handler);
		}
	};

	public MuClient(Context context, WeLinkController controller) {
		this.context = context.getApplicationContext();
		this.controller = controller;
	}

	/**
	 * Asks for the licence check, timeForGo ms from now if the link runs, or from its start.
	 */
	public void checkMuLib(int timeForGo) {
		// Negative delays become 0. The request is kept, so a call made before start runs once
		// start is called.
		pendingDelay = Math.max(0, timeForGo);
		if (running) {
			// Drops any earlier pending check, so only one stays queued.
			handler.removeCallbacks(check);
			handler.postDelayed(check, pendingDelay);
		}
	}

	public void start() {
		running = true;
		if (pendingDelay >= 0) {
			handler.postDelayed(check, pendingDelay);
		}
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(check);
	}
}

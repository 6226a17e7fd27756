package com.ellaza.license;

import android.os.Handler;

/**
 * Parameters of License.init. A null appPath makes init look for a data path itself; the result of
 * init is sent to handler.
 */
public class LicenseParams {
	/// Directory holding the licence data; null = search the configured data paths
	public String appPath = null;
	/// App name handed to the native module (SDK use only)
	public String appName = null;
	/// SDK key handed to the native module (SDK use only)
	public String key = null;
	/// Device ids to identify with, comma separated
	public String id = null;
	/// Receives the Initialize result of init; must not be null
	public Handler handler = null;

	/**
	 * Every field starts null; set the ones needed before handing the object to License.init.
	 */
	public LicenseParams() {

	}
}

package com.meldeza.android.welink.muapi;

/**
 * Receives what LicenseActivator decides (WeLinkController implements it).
 */
public interface ActivationListener {
	/**
	 * The licence's rights were read.
	 */
	public void notifyDeviceReady();

	/**
	 * The result of the check: licensed or not.
	 */
	public void onAuthorized(boolean authorized);

	/**
	 * Sends the result to the head unit.
	 */
	public void sendControlText(String text);

	/**
	 * The link's connect state, the first field of the result message.
	 */
	public int getConnectState();

	/**
	 * A line of the check's log.
	 */
	public void onText(String text);
}

package com.meldeza.android.welink.muapi;

/**
 * What the link reports to the app (set with WLMuManager.setOnWLMuHelperListener).
 */
public interface WLMuHelperListener {
	/**
	 * Car data from the head unit (type 20).
	 */
	public void receiveCarDataFromHu(byte[] data, Object cookie);

	/**
	 * A control message from the head unit that the link itself does not handle.
	 */
	public void onDataReceive(String data);

	/**
	 * A state of the link: 2 connected (data: heartbeat timeout), 7 disconnected, 38 head unit
	 * identified, 39 heartbeat lost, 51 touch and 52 key from the head unit (data: the command
	 * text), 55 head unit ready (data: its size), and others.
	 */
	public void onStateChanged(int state, Object data);

	/**
	 * A touch from the head unit: its action and its x, y as received.
	 */
	public void onTouchReceive(int action, int x, int y);

	/**
	 * Data from the head unit (type 16; cookie 0).
	 */
	public void onReceiveDataChanncel(byte[] data, int cookie);

	/**
	 * Microphone PCM from the head unit (type 13).
	 */
	public void onReceiveRecordDataChanncel(byte[] data);

	/**
	 * The head unit asks to stop playing voice (type 18).
	 */
	public void onStopPlayVoice(byte[] data);

	/**
	 * An error of the link, with its code and optional data.
	 */
	public void onError(int errorCode, Object data);

	/**
	 * A line of debug text from the link.
	 */
	public void onDebugText(String text);
}

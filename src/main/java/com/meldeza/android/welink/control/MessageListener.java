package com.meldeza.android.welink.control;

/**
 * 数据通道（PCM、车机数据）收到车机数据时的回调
 */
public interface MessageListener {
	/**
	 * 车机录音数据
	 */
	public void onRecordData(byte[] data);

	/**
	 * 车机数据
	 */
	public void onCarDataReceived(byte[] data, Object cookie);

	/**
	 * 车机要求停止播报
	 */
	public void onVoiceStopped(byte[] data);
}

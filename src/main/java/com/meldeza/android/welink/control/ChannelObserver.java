package com.meldeza.android.welink.control;

/**
 * 数据通道的连接回调
 */
public interface ChannelObserver {
	/**
	 * 车机连上了 Wi-Fi 数据通道
	 */
	public void onDataChannelReady();
}

package com.meldeza.android.welink.control;

/**
 * 数据通道事件监听
 */
public interface ChannelListener {
	/**
	 * 收到数据
	 */
	public void onData(byte[] data);
	
	/**
	 * 文本消息
	 */
	public void onText(String s);
	
	/**
	 * 状态消息
	 */
	public void onStatus(String s);

}

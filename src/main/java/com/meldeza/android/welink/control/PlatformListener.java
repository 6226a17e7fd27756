package com.meldeza.android.welink.control;

/**
 * 图传通道（ImageChannel）收到车机报文时的回调
 */
public interface PlatformListener {
	/**
	 * 收到一帧报文
	 *
	 * @param type 报文类型
	 * @param data 报文内容
	 */
	public void onPacketReceived(int type, byte[] data);
}

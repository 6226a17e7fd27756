package com.meldeza.android.welink.control;

/**
 * 消息通道（MsgChannel）收到车机报文时的回调
 */
public interface ProtocolListener {
	/**
	 * 收到一帧报文：9 控制命令，8 文本命令，12 数据，13 录音，16 数据，18 停止播报，20 车机数据
	 */
	public void onPacketReceived(int type, byte[] data);
}

/*
 * Wraps a FrameLink named DataChannel on port4 and hands everything it receives to the controller:
 * each frame of any type goes to onPacketReceived. send queues a frame and drops it silently when
 * no head unit is connected.
 */
package com.meldeza.android.welink.control;

import android.content.Context;

/**
 * Wi-Fi 数据通道（port4）：链路不走直连通道时（linkMethod 2）给车机发数据（sendDataToHu 的类型
 * 16 / 14 / 19 等）；车机在它上面发来的报文与直连通道的一样处理。
 */
public final class DataSender implements FrameLink.Receiver {

	private Context context;
	private WeLinkController controller;
	private final FrameLink link = new FrameLink("DataChannel", this);

	public DataSender(Context context, WeLinkController controller) {
		this.context = context;
		this.controller = controller;
	}

	public void start() {
		link.open(ConnectionConfig.getInstance(context).getPort4(), GlobalConfig.SOCKET_PROTOCOL_TYPE);
	}

	public void stop() {
		link.close();
	}

	public void send(byte[] data, int type) {
		link.write(type, data);
	}

	@Override
	public void onFrame(int type, byte[] data) {
		controller.onPacketReceived(type, data);
	}

	@Override
	public void onConnected() {
		// FrameLink calls this before it starts the reader thread, so the controller hears of the
		// connection before any frame arrives.
		controller.onDataChannelReady();
	}

	@Override
	public void onLost() {
	}
}

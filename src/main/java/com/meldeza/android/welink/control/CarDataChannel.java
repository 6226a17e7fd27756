/*
 * Wraps a FrameLink named CarDataChannel on port3. send writes frames of any type, only received
 * type 20 frames reach the listener, and always with 0 as the second argument. Connecting and
 * losing the head unit are not reported.
 */
package com.meldeza.android.welink.control;

import android.content.Context;

/**
 * 车机数据通道（port3）：链路不走直连通道时收发车机数据（类型 20）。
 */
public final class CarDataChannel implements FrameLink.Receiver {

	private MessageListener listener;
	private Context context;
	private final FrameLink link = new FrameLink("CarDataChannel", this);

	public CarDataChannel(MessageListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	public void start() {
		link.open(ConnectionConfig.getInstance(context).getPort3(), GlobalConfig.SOCKET_PROTOCOL_TYPE);
	}

	public void stop() {
		link.close();
	}

	public void send(byte[] data, int type) {
		link.write(type, data);
	}

	@Override
	public void onFrame(int type, byte[] data) {
		if (type == 20 && listener != null) {
			listener.onCarDataReceived(data, 0);
		}
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onLost() {
	}
}

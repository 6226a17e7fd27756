/*
 * Wraps a FrameLink named SessionChannel and routes its frames to the listener: type 9 text to
 * onStatus, type 12 bytes to onData, and a new connection to onText. Frames received on other
 * channels take the same route through sendText and send. Control text goes out as type 9 frames
 * on port1, but only while a head unit is connected after start.
 */
package com.meldeza.android.welink.control;

import android.content.Context;

/**
 * 会话通道：车机控制命令（类型 9）与会话数据（类型 12）进入会话后交给监听器；链路不走直连通道时
 * （linkMethod 2），会话在自己的端口（port1）上与车机收发。
 */
public class BaseChannel implements FrameLink.Receiver {

	protected Context context;
	protected ChannelListener listener;
	private final FrameLink link = new FrameLink("SessionChannel", this);

	/**
	 * @param context 上下文
	 * @param listener 监听通道回调
	 */
	public BaseChannel(Context context, ChannelListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 开始在会话端口上等待车机连接
	 */
	public void start() {
		// GlobalConfig.SOCKET_PROTOCOL_TYPE chooses between plain TCP and TLS in ServerSocketEx.
		link.open(ConnectionConfig.getInstance(context).getPort1(), GlobalConfig.SOCKET_PROTOCOL_TYPE);
	}

	public void stop() {
		link.close();
	}

	/**
	 * 把从其他通道收到的会话数据交给会话：监听器以 onData 收到
	 */
	public void send(byte[] data) {
		if (listener != null) {
			listener.onData(data);
		}
	}

	/**
	 * 把从其他通道收到的控制命令交给会话：监听器以 onStatus 收到
	 */
	public void sendText(String message) {
		if (listener != null) {
			listener.onStatus(message);
		}
	}

	public void release() {
		stop();
		// With the listener cleared, any frame still being read is dropped by the null checks.
		listener = null;
	}

	/**
	 * 在会话端口上给车机发控制命令
	 */
	public void write(String text) {
		// getBytes uses the platform's default charset, the same one onFrame decodes with through
		// new String.
		write(text.getBytes(), 9);
	}

	public void write(byte[] data, int type) {
		link.write(type, data);
	}

	public void sendHeartbeat() {
		// A heartbeat goes out as type 9 control text, like any command.
		write(MessageBuilder.buildHeartbeat());
	}

	@Override
	public void onFrame(int type, byte[] data) {
		// Frames of any other type are dropped.
		if (type == 9) {
			sendText(new String(data));
		} else if (type == 12) {
			send(data);
		}
	}

	@Override
	public void onConnected() {
		if (listener != null) {
			listener.onText("session channel connected.\n");
		}
	}

	@Override
	public void onLost() {
	}
}

/*
 * Final subclass of BaseChannel whose constructor and every start, stop, send, sendText and
 * release override pass straight to the superclass unchanged, so it behaves exactly as BaseChannel
 * does.
 */
package com.meldeza.android.welink.control;

import android.content.Context;

/**
 * 转发
 */
public final class ForwardingChannel extends BaseChannel {

	/**
	 * 
	 * @param context 上下文
	 * @param listener 监听通道回调
	 */
	public ForwardingChannel(Context context, ChannelListener listener) {

		super(context, listener);
	}

	@Override
	public final void start() {

		super.start();
	}

	@Override
	public final void stop() {

		super.stop();
	}
	
	@Override
	public final void send(byte[] data) {

		super.send(data);
	}
	
	@Override
	public final void sendText(String message) {

		super.sendText(message);
	}
	
	@Override
	public final void release() {

		super.release();
	}


}

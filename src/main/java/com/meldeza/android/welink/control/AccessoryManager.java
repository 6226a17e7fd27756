/*
 * Keeps the image channel of a Wi-Fi link and records whether it is open. update opens it only
 * when the controller reports linkMethod 2, release closes it, and video and screen-not-updated
 * messages are passed to it.
 */
package com.meldeza.android.welink.control;

import android.content.Context;

/**
 * 投屏通道：车机以分开的 Wi-Fi 通道互联时（linkMethod 2），视频与“画面未更新”消息走图传通道
 * （ImageChannel，port2）。连接状态：3 未投屏，1 图传通道已开。
 */
public final class AccessoryManager {

	private WeLinkController controller;
	private ImageChannel imageChannel;
	/**
	 * 3 until update finds linkMethod 2, then 1; release sets it back to 3.
	 */
	private int state = 3;

	public AccessoryManager(Context context, WeLinkController controller) {
		this.controller = controller;
		this.imageChannel = new ImageChannel(context, controller);
	}

	/**
	 * 授权变化后调用：车机要走分开的 Wi-Fi 通道时打开图传通道
	 */
	public void update() {
		if (controller.getLinkMethod() == 2) {
			imageChannel.start4();
			state = 1;
		}
	}

	/**
	 * 断开互联时关闭图传通道；relink 为 true 表示随后重新互联
	 */
	public void release(boolean relink) {
		imageChannel.setRunning(false);
		state = 3;
	}

	public int getState() {
		return state;
	}

	public void sendVideo(byte[] data) {
		imageChannel.onBufferChanged(data);
	}

	public void sendScreenFrozen() {
		imageChannel.sendScreenNotUpdated();
	}
}

package com.meldeza.android.welink.control;

/**
 * 连接层的状态回调：3 断开互联，5 USB配件拔出，6 / 8 / 9 / 4 其他连接状态
 */
public interface StatusObserver {
	/**
	 * data may be null; MsgChannel always passes null.
	 */
	public void onStatusChanged(int status, Object data);
}

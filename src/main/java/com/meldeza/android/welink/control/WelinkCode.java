package com.meldeza.android.welink.control;

/**
 * Status codes of the link as the code's logs name them: the first group goes to
 * WLMuHelperListener.onStateChanged, the second comes from the connection layer
 * (StatusObserver.onStatusChanged).
 */
public interface WelinkCode {
	int STATUS_CONNECTED = 2;
	int STATUS_DISCONNECTED = 7;
	int STATUS_AVAIL_TRUE = 20;
	int STATUS_AVAIL_FALSE = 21;
	int STATUS_RECEIVE_SN = 38;
	int STATUS_AOA_VIDEO_AUTH_CANCEL = 48;
	int STATUS_AOA_CODE_SDK_LOW = 49;

	/**
	 * MsgChannel reports this when the head unit drops.
	 */
	int WELINK_DIS_CONNECT = 3;
	/**
	 * MsgChannel reports this on any accessory detach.
	 */
	int AOA_ACCESSORY_DETACHED = 5;
	int STATUS_AOA_STOP = 9;
}

/*
 * Holds process-wide connection settings as mutable static fields that any code can change at
 * runtime; sdkMuVersion is the only final field.
 */
package com.meldeza.android.welink.control;

/**
 * 手机连接汽车系统配置类
 */
public final class GlobalConfig {
	
	/**
	 * When true, Utils.getLocalMacAddressFromIp logs the local IP to logcat and to a file.
	 */
	public static boolean DEBUG = false;

	/** 调用SDK的版本号 **/
	public static final String sdkMuVersion = "VA1.7.118011701";

	/** 是否用蓝牙连接 **/
	public static boolean BLUETOOTH = true;
	
	public static boolean isWifi = true;
	public static boolean SOCKET_ENCRYPT = true; //socket是否加密

	// [S- 发送数据的协议类型-
	public static int SOCKET_PROTOCOL = 2;
	/**
	 * Copied from SOCKET_PROTOCOL once, at class initialization, so changing SOCKET_PROTOCOL later
	 * does not update this field.
	 */
	public static int SOCKET_PROTOCOL_TYPE = SOCKET_PROTOCOL;
	public static boolean ContinuouslySendUDP = false;
	public static boolean isUsePcmDataChannel = true;
	public static boolean isUseCarDataChannel = true;
	// -E]

	/** 手机的宽 **/
	public static int phoneWidth = 1280;

	/** 手机的高 **/
	public static int phoneHeight = 720;

	/** 是否向车机发送数据 **/
	public static boolean isSendUDP = true;
}

package com.ellaza.mapdal;

import android.media.AudioManager;

/**
 * Parameters of NativeEnv.init.
 */
public class NativeEnvParams {
	/** Folder of the engine's data; a trailing "/" is removed by init. */
	public String appPath;
	public String appName;
	public int dpi;
	/** One of NativeEnv.PacketLocation. */
	public int packetLoc = NativeEnv.PacketLocation.auto;
	public String fontFilePath;
	/** Null when the device has no gyroscope. */
	public GyroscopeManager.GyroscopeInformation gyroscopeInformation;
	public boolean useAccelerometer;
	public int audioStreamType = AudioManager.STREAM_MUSIC;
	/** Appended to WGet's user agent when not null. */
	public String wgetAdditionalData;
	/** The SDK key. */
	public String key;
	public boolean sdkAuthOfflineOnly;
	public NativeEnv.AuthCallback callback;

	/**
	 * Only the three required values are set here; other fields keep their defaults: auto packet
	 * location, the music stream, null or false.
	 */
	public NativeEnvParams(String appPath, String appName, int dpi) {
		this.appPath = appPath;
		this.appName = appName;
		this.dpi = dpi;
	}
}

/*
 * Holds the head unit's screen size and link status, read from the JSON given to parse.
 */
package com.meldeza.android.welink.model;

import org.json.JSONObject;

/**
 * 车机屏幕信息，取自 onHuReady 的 extData：视频宽高（width、height）与状态（status，1 为已互联）。
 */
public class HuInfo {

	private int width;
	private int height;
	private int status;

	public HuInfo() {
	}

	public void parse(JSONObject extData) {
		// A missing width or height keeps the previous value, while a missing status resets to 0.
		width = extData.optInt("width", width);
		height = extData.optInt("height", height);
		status = extData.optInt("status", 0);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getStatus() {
		return status;
	}
}

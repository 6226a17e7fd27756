/*
 * Builds the network module's directory path once at class load: the external storage root, then a
 * fixed application folder, then net.
 */
package com.ellaza.android.net;

import android.os.Environment;

import java.io.File;

/**
 * 存储的路径
 */
public final class NetPaths {
	private static String mapbarDir;
	/** 网络模块文件目录 */
	public static final String netDir;

	static {
		Environment.getExternalStorageDirectory().getAbsolutePath();
		mapbarDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "mapbar";
		netDir = mapbarDir + File.separator + "net";
	}
}

/*
 * Serializable request that pairs a download control command code with its DownloadInfo; toString
 * prints both for logs.
 */
package com.ellaza.android.net;

import java.io.Serializable;

/**
 * 请求数据
 */
public final class RequestInfo implements Serializable {
	/** 下载控制指令 */
	public int dictate;
	/** 下载信息 */
	public DownloadInfo downloadInfo;

	@Override
	public final String toString() {
		return "RequestInfo{dictate=" + dictate + ", downloadInfo=" + downloadInfo + '}';
	}
}

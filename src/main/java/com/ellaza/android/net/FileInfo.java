/*
 * Mutable progress record for one download, saved through DownloadDao under id and passed to
 * listener callbacks by DownloadTask. downloadLocation is the next byte offset to write and size
 * the total length. A new record starts with status 45, the same value DownloadTask stores on
 * pause, cancel and failure.
 */
package com.ellaza.android.net;

import java.io.Serializable;

public final class FileInfo implements Serializable{

    /**
     * 下载任务id
     */
	public String id;
	/**
     * 下载记录的downloadUrl
     */
	public String downloadUrl;
	/**
     * 最后的文件路径
     */
	public String filePath;
	/**
	 * 文件的大小
	 */
	public long size;
	/**
     * 下载的长度
     */
	public long downloadLocation;
	/**
     * 下载状态。
     */
	public int downloadStatus = 45;

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("FileInfo{");
		sb.append("id='").append(id).append('\'');
		sb.append(", downloadUrl='").append(downloadUrl).append('\'');
		sb.append(", filePath='").append(filePath).append('\'');
		sb.append(", size=").append(size);
		sb.append(", downloadLocation=").append(downloadLocation);
		sb.append(", downloadStatus=").append(downloadStatus);
		sb.append('}');
		return sb.toString();
	}
}

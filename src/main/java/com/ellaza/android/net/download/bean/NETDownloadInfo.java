/*
 * Serializable bean for one download task, holding its file name, source URL, target directory,
 * size and state, each set and read through plain accessors. NETDownloadListener hands it back
 * with each result and progress callback.
 */
package com.ellaza.android.net.download.bean;

import java.io.Serializable;

/**
 * 下载任务
 */
public class NETDownloadInfo implements Serializable {
	/** 文件名 */
	private String fileName;
	/** 下载地址 */
	private String downloadUrl;
	/** 文件保存目录 */
	private String filePath;
	/** 文件大小 */
	private long downloadFileSize;
	/** 下载状态 */
	private int downloadState;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Stays 0 until set, since an unset long field defaults to zero.
	 */
	public long getDownloadFileSize() {
		return downloadFileSize;
	}

	public void setDownloadFileSize(long downloadFileSize) {
		this.downloadFileSize = downloadFileSize;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}
}

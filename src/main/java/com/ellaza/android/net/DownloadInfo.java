/*
 * Holds one download request: the source URL, the target file, the action string that listeners
 * receive, a known size and a byte limit for the transfer. Its task id keys the stored progress
 * record, so one URL saved to different files keeps separate records.
 */
package com.ellaza.android.net;

import java.io.File;
import java.io.Serializable;

/**
 * 包含下载的Url，下载的文件
 *
 * 注意，这个对象，用于绑定具体的下载请求，适用于多次下载同一个URL，下载到不同的目标文件
 */
public final class DownloadInfo implements Serializable {
    /**
     * 要下载的URL
     */
    public String url;
    /**
     * 保存的目标文件
     */
    public File file;
    /**
     * 回调使用的任务标识
     */
    public String action;
    /**
     * 文件大小
     */
    private long fileSize;
    /**
     * 允许下载的大小上限
     */
    public long availableSize;

    public DownloadInfo(String url, File file, String action, long fileSize, long availableSize) {
        this.url = url;
        this.file = file;
        this.action = action;
        this.fileSize = fileSize;
        this.availableSize = availableSize;
    }

    @Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DownloadInfo{");
		sb.append("url='").append(url).append('\'');
		sb.append(", file=").append(file);
		sb.append(", action='").append(action).append('\'');
		sb.append(", fileSize=").append(fileSize);
		sb.append(", availableSize=").append(availableSize);
		sb.append('}');
		return sb.toString();
	}
    
    /**
     * The id is the URL followed directly by the absolute path, with no separator; for example,
     * the same URL saved to /a/x.apk and to /b/x.apk gives two ids. A null file makes this throw.
     */
    public String getTaskId() {
    	return url + file.getAbsolutePath();
    }
}

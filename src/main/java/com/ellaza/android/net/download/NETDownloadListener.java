package com.ellaza.android.net.download;

import com.ellaza.android.net.download.bean.NETDownloadInfo;

/**
 * 下载回调监听
 */
public interface NETDownloadListener {

	/**
	 * 下载结果回调
	 * 
	 * @param action
	 *            任务标识（文件名）
	 * @param code
	 *            结果码：1000成功，1001失败，1002空间不足，1003文件已存在，1004拒绝移动网络，1005异常，1006无法断点续传
	 * @param info
	 *            下载任务
	 */
	void onDownloadFileResult(String action, int code, NETDownloadInfo info);

	/**
	 * 下载进度回调
	 * 
	 * @param info
	 *            下载任务
	 * @param rate
	 *            进度（0到1）
	 */
	void onDownloading(NETDownloadInfo info, float rate);
}

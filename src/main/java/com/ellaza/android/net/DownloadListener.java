package com.ellaza.android.net;

/**
 * 下载任务监听器
 * 
 */
public interface DownloadListener
{

	/**
	 * 任务运行时回调
	 * 
	 * @param downloadAction
	 * @param fileInfo
	 */
	void onStart(String downloadAction, FileInfo fileInfo);

	/**
	 * 任务暂停时回调
	 * 
	 * @param downloadAction
	 * @param fileInfo
	 */
	void onPause(String downloadAction, FileInfo fileInfo);

	/**
	 * 任务完成时回调
	 * 
	 * @param downloadAction
	 * @param fileInfo
	 */
	void onFinish(String downloadAction, FileInfo fileInfo);

}

/*
 * A subclass of DownloadController in which every override passes its arguments straight to the
 * superclass method. All behaviour is therefore inherited unchanged: starting and stopping,
 * queueing, pausing and removing tasks, and the retry, storage and network settings. It gives a
 * concrete type to construct, and the context and listener go to the parent constructor.
 */
package com.ellaza.android.net.download;

import android.content.Context;

import com.ellaza.android.net.DownloadController;
import com.ellaza.android.net.download.bean.NETDownloadInfo;

import java.util.List;

public class MNETDownloadController extends DownloadController{

	/**
	 * Hands the context and listener to DownloadController; this class keeps no state of its own.
	 */
	public MNETDownloadController(Context con, NETDownloadListener listener) {
		super(con, listener);
	}

	@Override
	public void start() {
		super.start();
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	public void setShowLog(boolean isShow) {
		super.setShowLog(isShow);
	}

	@Override
	public void setDownloadRootDir(String downloadRootDirPath) {
		super.setDownloadRootDir(downloadRootDirPath);
	}

	@Override
	public void setDownloadDir(String downloadDir) {
		super.setDownloadDir(downloadDir);
	}

	@Override
	public void setMaxStoragePercent(int percent) {
		super.setMaxStoragePercent(percent);
	}

	@Override
	public void setMobileNetworkDownload(boolean isMobileNetworkDownload) {
		super.setMobileNetworkDownload(isMobileNetworkDownload);
	}

	@Override
	public void addTaskList(List<String> downloadUrlList) {
		super.addTaskList(downloadUrlList);
	}

	@Override
	public void addTask(String downloadUrl) {
		super.addTask(downloadUrl);
	}

	@Override
	public void addTask(List<NETDownloadInfo> downloadInfoList) {
		super.addTask(downloadInfoList);
	}

	@Override
	public void addTask(NETDownloadInfo downloadInfo) {
		super.addTask(downloadInfo);
	}

	@Override
	public void pauseAllTasks() {
		super.pauseAllTasks();
	}

	@Override
	public void pauseTask(String downloadUrl) {
		super.pauseTask(downloadUrl);
	}

	@Override
	public void pauseTask(NETDownloadInfo downloadInfo) {
		super.pauseTask(downloadInfo);
	}

	@Override
	public void restartAllTasks() {
		super.restartAllTasks();
	}

	@Override
	public void removeAllTasks() {
		super.removeAllTasks();
	}

	/**
	 * Tasks can be removed by URL or by info object; the parent decides how a task is matched.
	 */
	@Override
	public void removeTaskByUrl(String downloadUrl) {
		super.removeTaskByUrl(downloadUrl);
	}

	@Override
	public void removeTask(NETDownloadInfo downloadInfo) {
		super.removeTask(downloadInfo);
	}

	@Override
	public void setRetryDelay(long delay) {
		super.setRetryDelay(delay);
	}

	@Override
	public void setRetryTime(int retryTimes) {
		super.setRetryTime(retryTimes);
	}
}

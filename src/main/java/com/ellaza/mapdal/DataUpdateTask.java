/*
 * Carries the status of one data update task: an id, a State code, install and download progress,
 * a temporary path, a total size and three phase flags. The State codes trace a task from querying
 * the file list through download and install, with pause, failure, rename and deletion states. The
 * only constructor is private, so other classes cannot create instances with new; toString lists
 * every field.
 */
package com.ellaza.mapdal;

public class DataUpdateTask {

	/**
	 * 任务状态
	 */
	public static class State {
		/** 不可用，刚建立状态 */
		public static final int none = 0;
		/** 任务在查询升级文件列表 */
		public static final int queryingFilelist = 1;
		/** 正在下载升级文件列表 */
		public static final int downloading = 2;
		/** 等待安装（下载完成，等安装） */
		public static final int waitInstall = 3;
		/** 正在安装 */
		public static final int installing = 4;
		/** 正在暂停中 */
		public static final int pausing = 5;
		/** 已暂停 */
		public static final int paused = 6;
		/** 失败(网络等) */
		public static final int failed = 7;
		/** 等待重命名 */
		public static final int toBeRenamed = 8;
		/** 等待下载 */
		public static final int waitDownload = 9;
		/** 等待被删除 */
		public static final int toBeDeleted = 10;
	}

	public String id = null;
	/**
	 * Holds one of the State codes; starts at none (0).
	 */
	public int state = State.none;
	public float installProgress = 0.0f;
	public float downloadProgress = 0.0f;
	public String tempPath = null;
	public int totalSize = 0;
	public boolean isFinalDownload;
	public boolean isFinalInstall;
	public boolean isFinalQueryFileList;

	private DataUpdateTask(String id, int state, float installProgress, float downloadProgress, String tempPath,
			int totalSize, boolean isFinalDownload, boolean isFinalInstall, boolean isFinalQueryFileList) {
		this.id = id;
		this.state = state;
		this.installProgress = installProgress;
		this.downloadProgress = downloadProgress;
		this.tempPath = tempPath;
		this.totalSize = totalSize;
		this.isFinalDownload = isFinalDownload;
		this.isFinalInstall = isFinalInstall;
		this.isFinalQueryFileList = isFinalQueryFileList;
	}

	@Override
	public String toString() {
		return "DataUpdateTask [id=" + id + ", state=" + state + ", installProgress=" + installProgress
				+ ", downloadProgress=" + downloadProgress + ", tempPath=" + tempPath + ", totalSize=" + totalSize
				+ ", isFinalDownload=" + isFinalDownload + ", isFinalInstall=" + isFinalInstall
				+ ", isFinalQueryFileList=" + isFinalQueryFileList + "]";
	}

}

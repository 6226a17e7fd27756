/*
 * Runs file downloads through a shared DownloadManager and reports their progress and results to a
 * single NETDownloadListener. Every task is keyed by its file name, and the same key is used in
 * modelMap, modelPauseMap and DownloadManager.requests. The public addTask overloads hand work to
 * a ThreadPoolManager thread, where addTask2 checks the network, any existing file and free
 * storage, registers a RequestInfo and submits it. Status events come back through
 * DownloadCallback as Handler messages, and handleMessage calls the listener on the main looper.
 * start() picks the directory, registers the callback and begins polling connectivity, and stop()
 * removes all tasks and cancels the poll.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ellaza.android.net.download.NETDownloadListener;
import com.ellaza.android.net.download.bean.NETDownloadInfo;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Download Manager支持多线程、多任务断点续传。<br>
 */
public class DownloadController {
	private static final String TAG = "NETDownloadController";// TAG
	Context mContext;
	/** 下载回调监听 */
	NETDownloadListener netDownloadListener;

	/**
	 * Message.what value for result messages, which carry their outcome code in the bundle under
	 * "downloadMsg". It must differ from the status values 42–49 that progress messages use as
	 * what, because handleMessage switches on what alone.
	 */
	private static final int DOWNLOAD_TAG = 0x7D1; // 下载结果回调TAG

	// 保存正在下载或等待下载任务的Model
	private ConcurrentHashMap<String, NETDownloadInfo> modelMap = new ConcurrentHashMap<String, NETDownloadInfo>();
	// 保存主动暂停任务的modelMap
	private ConcurrentHashMap<String, NETDownloadInfo> modelPauseMap = new ConcurrentHashMap<String, NETDownloadInfo>();

	/**
	 * Used both to build the default download directory and for the free-space check in addTask2.
	 * downloadPath was built from the initial value when the object was constructed, so a later
	 * setDownloadRootDir only reaches the path through start()'s package-name branch.
	 */
	private String rootPath = StorageUtil.externalPath; // 跟路径
	private String downloadPath_temp = File.separator + "download"; // 下载目录
	private String downloadPath_temp2 = File.separator + "downloadtemp";
	/**
	 * Default directory, rootPath + "/download/downloadtemp". start() keeps it only when
	 * setDownloadDir was not called and no package name is found.
	 */
	private String downloadPath = rootPath + downloadPath_temp
			+ downloadPath_temp2;// 下载目录
	/**
	 * Appended to the file name for the partial file. COMPLETE handling renames the file without
	 * it.
	 */
	private final String DOWNLOAD_TEMP_FILE_END = ".mapbartemp";// 下载的缓存文件结尾
	/**
	 * Passed to StorageUtil.getAvailableSize. setMaxStoragePercent keeps it within 1–100.
	 */
	private int maxStoragePercent = 80; // 最大存储空间百分比
	/**
	 * Running sum of getDownloadFileSize for tasks that addTask2 registers, reduced by
	 * pauseTaskByFileName.
	 */
	private long modelsSize; // 所有任务总大小
	/**
	 * Read only when addTask2 meets a file name that is not yet in modelMap, so tasks already
	 * tracked keep running after it changes.
	 */
	private boolean isMobileNetworkDownload = true;// 是否可以应用在移动网络下载
	private File downloadDir;// 下载文件夹
	private DownloadCallback mDownloadCallBack;// 下载任务回调监听器
	/**
	 * Makes a second start() a no-op until stop() clears it.
	 */
	private boolean isRunning = false;

	public DownloadController(Context context,
			NETDownloadListener netDownloadListener) {
		// Keeping the application context means the controller does not hold a reference to an
		// Activity.
		mContext = context.getApplicationContext();
		this.netDownloadListener = netDownloadListener;
		// Created here but registered with DownloadListenerManager only in start().
		mDownloadCallBack = new DownloadCallback();
		NetLog.setContext(context);
	}

	/** 开始 */
	public void start() {
		if (NetLog.isEnabled()) {
			NetLog.logError(TAG, "start--SDK_Version=V2.0.14,isRunning=" + isRunning);
		}
		if (isRunning) {
			return;
		}
		isRunning = true;

		// 设置下载目录
		if (!TextUtils.isEmpty(downloadDirPath)) {
			// setDownloadDir takes priority. Otherwise, for a package name such as
			// com.example.app, the path becomes rootPath + "/download/download/com.example.app".
			// With no package name, the path built at construction stays.
			downloadPath = downloadDirPath;
		} else {
			String appName = BackgroundTask.AsyncResult.getAppPackageName(mContext);
			if (!TextUtils.isEmpty(appName)) {
				downloadPath = rootPath + downloadPath_temp + downloadPath_temp
						+ File.separator + appName;
			}
		}

		// Creates the chosen directory up front. addTask2 also creates each task's own save
		// directory.
		downloadDir = new File(downloadPath);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
		// Called only for its effect, and the returned instance is discarded. The callback
		// registration and the network poll follow it.
		DownloadManager.getInstance(mContext);

		// 下载任务回调监听
		DownloadListenerManager.getInstance().addListener(mDownloadCallBack);
		// 检查网络状态
		checkNet();
	}

	/** 停止 */
	public void stop() {
		if (NetLog.isEnabled()) {
			NetLog.logError(TAG, "stop--");
		}
		// Cleared at once so that start() can run again, while the cleanup below is still queued.
		isRunning = false;
		// Cleanup is handed to the pool rather than run on the caller's thread.
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				// Runs first, so every file name in modelMap is removed from
				// DownloadManager.requests before the loop below. The loop then only meets
				// requests that modelMap does not track.
				removeAllTasks();
				DownloadManager downloadHelper = DownloadManager.getInstance(mContext);
				// 关闭所有任务
				try {
					if (NetLog.isEnabled()) {
						NetLog.logError("DownloadHelper", "closeAllTask-关闭所有任务");
					}
					// If a request map exists, each request's task is looked up by its
					// DownloadInfo task id and flagged. The database is closed only in the branch
					// where requests is null.
					if (DownloadManager.requests != null) {
						for (Map.Entry<String, RequestInfo> entry : DownloadManager.requests.entrySet()) {
							if (NetLog.isEnabled()) {
								NetLog.logError("DownloadHelper", "closeAllTask  key="
										+ entry.getKey() + "  value==" + entry.getValue());
							}
							RequestInfo requestInfo = DownloadManager.requests.get(entry.getKey());
							if (NetLog.isEnabled()) {
								NetLog.logError("DownloadHelper", "closeAllTask  requestInfo=" + requestInfo);
							}
							if (requestInfo != null) {
								DownloadInfo downloadInfo = requestInfo.downloadInfo;
								if (NetLog.isEnabled()) {
									NetLog.logError("DownloadHelper", "closeAllTask  downloadInfo ="
											+ downloadInfo + ",mTasks.size=" + downloadHelper.tasks.size());
								}
								if (downloadInfo != null && downloadHelper.tasks != null) {
									DownloadTask task = downloadHelper.tasks.get(downloadInfo.getTaskId());
									if (NetLog.isEnabled()) {
										NetLog.logError("DownloadHelper", "closeAllTask  task =" + task);
									}
									if (task != null) {
										// Only sets the flag, and no thread is interrupted here.
										task.cancelled = true;
									}
								}
							}
						}
					} else if (downloadHelper.dao != null) {
						DownloadDao downloadDao = downloadHelper.dao;
						if (NetLog.isEnabled()) {
							NetLog.logError("DownloadDao", "关闭数据库");
						}
						downloadDao.database.close();
					}
				} catch (Exception e) {
					if (NetLog.isEnabled()) {
						NetLog.logErrorWithThrowable("DownloadHelper", "pauseTask err:", e);
					}
				}
				// Clears the listener registry, which includes mDownloadCallBack added in start().
				DownloadListenerManager.getInstance().clearListeners();
			}
		});
		// These run on the calling thread right after the cleanup runnable is handed over, not
		// after it has finished.
		ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();
		threadPoolManager.pendingTasks.clear();
		threadPoolManager.executor.shutdown();
		if (netCheckFuture != null) {
			// Passing true lets a poll that is running be interrupted. Setting the field to null
			// lets the next start() schedule a new one.
			netCheckFuture.cancel(true);
			netCheckFuture = null;
		}
	}

	/** 设置下载文件保存的根目录 */
	public void setDownloadRootDir(String path) {
		// Affects the free-space check in addTask2 and the package-name path in start(), so it
		// should be called before start().
		rootPath = path;
	}

	/**
	 * 设置下载文件可占用最大存储空间百分比.<br/>
	 * 
	 * <p>
	 * 默认为<b>80%</b>.
	 * 
	 * @param maxStoragePercentage
	 *            maxStoragePercentage已占用空间百分比。
	 */
	public void setMaxStoragePercent(int maxStoragePercentage) {
		// Accepts 1 to 100. A value such as 0 or 150 is logged and the previous percentage stays.
		if (maxStoragePercentage > 0 && maxStoragePercentage <= 100) {
			maxStoragePercent = maxStoragePercentage;
		} else {
			if (NetLog.isEnabled()) {
				NetLog.logError(TAG, maxStoragePercentage
						+ " is max storage percent that is wrong value.");
			}
		}
	}

	/**
	 * 设置是否开启移动网络下载. 默认为开启.
	 * 
	 * @param enabled
	 *            是否开启（为true开启；否则，关闭）.
	 */
	public void setMobileNetworkDownload(boolean enabled) {
		// Tasks already in modelMap are not stopped or restarted when this changes.
		isMobileNetworkDownload = enabled;
	}

	/** 
	 * 设置重试间隔时间
	 * 
	 * @param retryDelay 重试间隔
	 */
	public void setRetryDelay(long retryDelay) {
		if (NetLog.isEnabled()) {
			NetLog.logError(TAG, "setRetry_delay--retry_delay=" + retryDelay);
		}
		// Writes straight into the timeoutMillis field of the instance returned by
		// DownloadManager.getInstance, so it is not held in this controller.
		DownloadManager.getInstance(mContext).timeoutMillis = retryDelay;
	}
	
	/** 
	 * 设置最大重试次数
	 * 
	 * @param retryTime 重试次数
	 */
	public void setRetryTime(int retryTime) {
		if (NetLog.isEnabled()) {
			NetLog.logError(TAG, "setRetryTime--retry_time=" + retryTime);
		}
		// Like setRetryDelay, this stores the value on the DownloadManager instance, not here.
		DownloadManager.getInstance(mContext).retryCount = retryTime;
	}
	
	/**
	 * 添加下载任务列表
	 * @param downloadUrlList
	 */
	public void addTaskList(List<String> downloadUrlList) {
		if (NetLog.isEnabled()) {
			NetLog.logError(TAG, "addTask2 urlList=" + downloadUrlList);
		}
		// A null or empty list does nothing, and empty strings inside the list are skipped one by
		// one.
		if (downloadUrlList == null || downloadUrlList.isEmpty()) {
			return;
		}
		for (String downloadUrl : downloadUrlList) {
			if (!TextUtils.isEmpty(downloadUrl)) {
				addTask(downloadUrl);
			}
		}
	}
	
	/**
	 * 添加下载任务
	 * 
	 * @param downloadUrl下载任务地址
	 * 
	 */
	public void addTask(String downloadUrl) {
		if (NetLog.isEnabled()) {
			NetLog.logError(TAG, "addTask1 url=" + downloadUrl);
		}
		if (TextUtils.isEmpty(downloadUrl)) {
			return;
		}
		// 取得url中的文件名
		String fileName = BackgroundTask.AsyncResult.getSuffix(downloadUrl);
		// The file name comes from the URL through getSuffix and becomes the task key. If two URLs
		// give the same name, the second finds the first in modelMap and is only resubmitted.
		NETDownloadInfo netDownloadInfo = new NETDownloadInfo();
		netDownloadInfo.setFileName(fileName);
		netDownloadInfo.setDownloadUrl(downloadUrl);
		addTask(netDownloadInfo);
	}
	
	/**
	 * 添加下载任务列表.
	 * 
	 * @param netDownloadInfoList下载任务列表
	 */
	public void addTask(List<NETDownloadInfo> netDownloadInfoList) {
		if (NetLog.isEnabled()) {
			NetLog.logError(TAG, "addTask4--netDownloadInfoList="
					+ netDownloadInfoList);
		}
		// Null elements reach addTask(NETDownloadInfo), which returns on null.
		if (netDownloadInfoList == null || netDownloadInfoList.size() <= 0) {
			return;
		}
		for (NETDownloadInfo NETDownloadInfo : netDownloadInfoList) {
			addTask(NETDownloadInfo);
		}
	}

	/**
	 * 添加下载任务.
	 * 
	 * <p>
	 * 当下载任务中的fileName为空，以downloadUrl[后缀]为fileName.<br/>
	 * 如果{@link NETDownloadInfo#getFilePath()}为空，则文件保存路径为downloadPath.请使用
	 * {@link #setDownloadDir(String)}设置downloadPath<br/>
	 * 文件大小和文件下载到文件夹的路径在回调方法
	 * {@link NETDownloadListener#onDownloading(NETDownloadInfo , float)}.实时更新
	 * 
	 * @param netDownloadInfo
	 *            下载任务对象
	 */
	public void addTask(final NETDownloadInfo netDownloadInfo) {
		if (NetLog.isEnabled()) {
			NetLog.logError(TAG, "addTask3 nETDownloadInfo=" + netDownloadInfo);
		}
		// This check runs on the caller's thread. Everything else runs later on a pool thread.
		if (netDownloadInfo == null
				|| TextUtils.isEmpty(netDownloadInfo.getDownloadUrl())) {
			return;
		}
		// The directory, network and storage checks in addTask2 happen off the calling thread, so
		// no result is returned here, and outcomes arrive only through the listener.
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				// Same fallback name that addTask(String) and the pause and remove methods derive,
				// so all of them agree on the key.
				if (TextUtils.isEmpty(netDownloadInfo.getFileName())) {// 默认filename为url截取名字
					String downloadUrl = netDownloadInfo.getDownloadUrl();
					String filename = BackgroundTask.AsyncResult.getSuffix(downloadUrl);
					netDownloadInfo.setFileName(filename);
				}
				addTask2(netDownloadInfo);
			}
		});
	}

	/** 添加下载任务 */
	private void addTask2(NETDownloadInfo netDownloadInfo) {
		if (netDownloadInfo == null) {
			return;
		}
		try {
			String filePath = netDownloadInfo.getFilePath();

			// 添加下载文件保存路径
			if (TextUtils.isEmpty(filePath) || filePath.contains("null")) {
				// An empty path, or any path containing the text "null" (for example
				// "/sdcard/null/data"), is replaced by downloadPath. The new path is written back
				// so that COMPLETE handling later rebuilds the same directory from getFilePath.
				filePath = downloadPath;
				netDownloadInfo.setFilePath(downloadPath);
			}
			File saveDir = null;
			// After the substitution this holds unless downloadPath itself is empty or contains
			// "null". In that case saveDir stays null, and new File(null, name) resolves the name
			// on its own.
			if (!TextUtils.isEmpty(filePath) && !filePath.contains("null")) {
				saveDir = new File(filePath);
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}
			}
			String fileName = netDownloadInfo.getFileName();
			String downloadUrl = netDownloadInfo.getDownloadUrl();

			// 清除主动暂停的任务
			modelPauseMap.remove(fileName);

			// The line above removed the file name from modelPauseMap. A re-added task is
			// therefore no longer treated as user-paused, and restartAllTasksWithoutPause will
			// resume it.
			NETDownloadInfo existingInfo = modelMap.get(fileName);
			if (NetLog.isEnabled()) {
				NetLog.logError(TAG, "addTask 获取缓存的下载任务netDownloadInfo="
						+ existingInfo);
			}
			// Only file names not yet in modelMap go through the network, existing-file and
			// storage checks. A known name skips straight to submit, which is how the restart
			// methods resume tasks.
			if (existingInfo == null) {
				if (NetLog.isEnabled()) {
					NetLog.logError(TAG, "addTask 新下载任务");
				}
				// 当前是否为移动网络
				boolean isMobileNetworkState = false;
				// The task counts as mobile only when a network is connected and its type is not
				// Wi-Fi. With no connection at all, the task is not blocked here.
				if (NetworkHelper.isConnected(mContext)) {
					ConnectivityManager localConnectivityManager = (ConnectivityManager) mContext
							.getSystemService(Context.CONNECTIVITY_SERVICE);

					boolean isWiFiNetwork = localConnectivityManager != null
							&& localConnectivityManager.getActiveNetworkInfo() != null
							&& localConnectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
					isMobileNetworkState = !isWiFiNetwork;
				}
				if (NetLog.isEnabled()) {
					NetLog.logError(TAG, "addTask Network type "
							+ (isMobileNetworkState ? "is" : "is not")
							+ " mobile data.");
				}
				// Sends code 1004 and returns before anything is stored, so the task is not
				// remembered and a network change will not restart it.
				if (isMobileNetworkState && !isMobileNetworkDownload) {
					Message msg = mHandler.obtainMessage();
					msg.what = DOWNLOAD_TAG;

					Bundle bundle = new Bundle();
					bundle.putString("action", fileName);
					bundle.putInt("downloadMsg", 1004);
					bundle.putSerializable("data", netDownloadInfo);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
					return;
				}

				// 是否已经存在
				File file = new File(saveDir, fileName);
				// Checks the final name, not the temp name. If the file is already there, code
				// 1003 is sent and nothing is downloaded.
				boolean isExistsFile = file.exists();
				if (isExistsFile) {
					if (NetLog.isEnabled()) {
						NetLog.logError(TAG, "addTask-已存在要下载的文件=");
					}
					// 下载结果回调
					Message msg = mHandler.obtainMessage();
					msg.what = DOWNLOAD_TAG;

					Bundle bundle = new Bundle();
					bundle.putString("action", fileName);
					bundle.putInt("downloadMsg", 1003);
					bundle.putSerializable("data", netDownloadInfo);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
					return;
				}

				long netDownloadFileSize = netDownloadInfo
						.getDownloadFileSize();
				modelsSize += netDownloadFileSize;

				// 设置剩余可用存储空间
				long availableSize = StorageUtil.getAvailableSize(rootPath,
						maxStoragePercent);
				if (NetLog.isEnabled()) {
					NetLog.logError(TAG, "addTask-fileName=" + fileName + ", size="
							+ netDownloadFileSize + ", availableSize="
							+ availableSize);
					NetLog.logError(TAG, "addTask-(netDownloadListener != null)="
							+ (netDownloadListener != null));
				}

				// For example, availableSize 50,000,000 with a size of 80,000,000 sends code 1002.
				// A negative availableSize is also rejected. The message is sent only when a
				// listener exists, but the return happens either way.
				if (availableSize < 0
						|| availableSize < netDownloadFileSize) {// 超出最大存储容量
					if (netDownloadListener != null) {
						if (NetLog.isEnabled()) {
							NetLog.logError(TAG, "addTask-超出限制大小");
						}
						// 下载结果回调
						Message msg = mHandler.obtainMessage();
						msg.what = DOWNLOAD_TAG;

						Bundle bundle = new Bundle();
						bundle.putString("action", fileName);
						bundle.putInt("downloadMsg", 1002);
						bundle.putSerializable("data", netDownloadInfo);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
					return;
				}
				// For example, "data.bin" downloads into filePath/"data.bin.mapbartemp" until
				// COMPLETE renames it.
				String downloadTempFileName = getDownloadTempFileName(fileName,
						downloadUrl);
				if (NetLog.isEnabled()) {
					NetLog.logError(TAG, "addTask-下载的缓存文件tempFileName="
							+ downloadTempFileName);
				}

				file = new File(filePath, downloadTempFileName);
				DownloadManager.getInstance(mContext);
				// 创建下载请求
				if (NetLog.isEnabled()) {
					NetLog.logError("DownloadHelper", "createRequest url " + downloadUrl
							+ ", file=" + file + ",action=" + fileName
							+ ",dictate=10,filesize=" + netDownloadFileSize
							+ ",availableSize=" + availableSize);
				}
				// A RequestInfo left from an earlier run under the same name is reused with its
				// existing DownloadInfo, and only dictate is reset to 10.
				RequestInfo requestInfo = DownloadManager.requests.get(fileName);
				if (requestInfo == null) {
					requestInfo = new RequestInfo();
					requestInfo.downloadInfo = new DownloadInfo(downloadUrl, file,
							fileName, netDownloadFileSize, availableSize);
				}
				requestInfo.dictate = 10;
				if (NetLog.isEnabled()) {
					NetLog.logError("DownloadHelper", "addTask() -> " + requestInfo);
				}
				// The request is stored before the model, and submit below runs only after both
				// maps hold the file name.
				DownloadManager.requests.put(fileName, requestInfo);
				putMapData(netDownloadInfo, fileName);
			} else {
				if (NetLog.isEnabled()) {
					NetLog.logError(TAG, "addTask 已存在相同任务，只需要继续即可");
				}
			}
			// Runs for both new and already-known tasks. executeByAction looks the request up by
			// the same file name.
			submit(fileName);
		} catch (Exception e) {
			// Failures here are only logged, and the listener gets no callback for them.
			if (NetLog.isEnabled()) {
				NetLog.logErrorWithThrowable(TAG, "addTask2--err:", e);
			}
		}
	}

	/** 放入modelMap,多线程安全 */
	private void putMapData(NETDownloadInfo netDownloadInfo, String fileName) {
		// Uses get, then putIfAbsent or replace. If another thread inserts the same name between
		// get and putIfAbsent, that thread's value stays.
		try {
			NETDownloadInfo existingInfo = modelMap.get(fileName);

			if (NetLog.isEnabled()) {
				NetLog.logError(TAG, "多线程putMapData---netDownloadInfo="
						+ existingInfo);
			}

			if (existingInfo == null) {
				existingInfo = modelMap.putIfAbsent(fileName,
						netDownloadInfo);

				if (NetLog.isEnabled()) {
					NetLog.logError(TAG, "多线程putMapData---netDownloadInfo1="
							+ existingInfo);
				}

			} else {
				// replace stores nothing if the key was removed after the get above.
				modelMap.replace(fileName, netDownloadInfo);
			}

			if (NetLog.isEnabled()) {
				NetLog.logError(TAG, "多线程putMapData---要put的值="
						+ netDownloadInfo + ",map里面的值="
						+ modelMap.get(fileName));
			}

		} catch (Exception e) {
			if (NetLog.isEnabled()) {
				NetLog.logErrorWithThrowable(TAG, "多线程putMapData---err:", e);
			}
		}
	}

	/** 放入modelPauseMap,多线程安全 */
	private void putPauseMapData(NETDownloadInfo model, String fileName) {
		try {
			NETDownloadInfo existingInfo = modelPauseMap.get(fileName);

			if (NetLog.isEnabled()) {
				NetLog.logError(TAG, "多线程putPauseMapData---netDownloadInfo="
						+ existingInfo);
			}

			if (existingInfo == null) {
				// Same pattern as putMapData, applied to the user-paused set.
				existingInfo = modelPauseMap.putIfAbsent(fileName, model);
				if (NetLog.isEnabled()) {
					NetLog.logError(TAG,
							"多线程putPauseMapData---netDownloadInfo1="
									+ existingInfo);
				}
			} else {
				modelPauseMap.replace(fileName, model);
			}

			if (NetLog.isEnabled()) {
				NetLog.logError(TAG, "多线程putPauseMapData---要put的值=" + model + ",map里面的值="
						+ modelMap.get(fileName));
			}

		} catch (Exception e) {
			if (NetLog.isEnabled()) {
				NetLog.logErrorWithThrowable(TAG, "putPauseMapData--多线程---err:", e);
			}
		}
	}

	/** 暂停所有下载任务 */
	synchronized public void pauseAllTasks() {
		// synchronized only orders this method against the other synchronized methods of this
		// object. The keySet view is live, so concurrent additions may or may not be visited.
		Set<String> keySet = modelMap.keySet();
		if (NetLog.isEnabled()) {
			NetLog.logError(TAG, "pause modelMap=" + modelMap);
		}
		if (keySet.size() > 0) {
			for (String fileName : keySet) {
				// Each key is passed to pauseTask(String), which runs getSuffix on it before the
				// lookup.
				pauseTask(fileName);
			}
		}
	}

	/**
	 * 暂停下载任务
	 * 
	 * @param downloadUrl
	 *            下载url
	 * 
	 */
	public void pauseTask(String downloadUrl) {
		try {
			if (NetLog.isEnabled()) {
				NetLog.logError(TAG, "pauseTask-url=" + downloadUrl);
			}
			if (TextUtils.isEmpty(downloadUrl)) {
				return;
			}
			// Derives the key from the URL the same way addTask(String) does.
			String fileName = BackgroundTask.AsyncResult.getSuffix(downloadUrl);
			pauseTaskByFileName(fileName);
		} catch (Exception e) {
			if (NetLog.isEnabled()) {
				NetLog.logErrorWithThrowable(TAG, "pauseTask-err=", e);
			}
		}
	}

	/**
	 * 暂停下载任务
	 * 
	 * @param netDownloadInfo
	 *            下载任务对象
	 * 
	 */
	public void pauseTask(NETDownloadInfo netDownloadInfo) {
		try {
			if (NetLog.isEnabled()) {
				NetLog.logError(TAG, "pauseTask-nETDownloadInfo="
						+ netDownloadInfo);
			}
			if (netDownloadInfo == null
					|| TextUtils.isEmpty(netDownloadInfo.getDownloadUrl())) {
				return;
			}
			String fileName = netDownloadInfo.getFileName();

			if (TextUtils.isEmpty(fileName)) {
				// Falls back to the name derived from the URL, matching the default used when the
				// task was added.
				fileName = BackgroundTask.AsyncResult.getSuffix(netDownloadInfo
						.getDownloadUrl());
			}
			pauseTaskByFileName(fileName);
		} catch (Exception e) {
			if (NetLog.isEnabled()) {
				NetLog.logErrorWithThrowable(TAG, "pauseTask-err=", e);
			}
		}
	}

	private void pauseTaskByFileName(String fileName) {
		try {
			if (NetLog.isEnabled()) {
				NetLog.logError(TAG, "pauseTaskByFileName-fileName=" + fileName);
			}
			if (TextUtils.isEmpty(fileName)) {
				return;
			}

			// Only tracked tasks can be paused. The entry stays in modelMap, so restartAllTasks
			// still sees a paused task.
			NETDownloadInfo netDownloadInfo = modelMap.get(fileName);
			if (NetLog.isEnabled()) {
				NetLog.logError(TAG, "pauseTaskByFileName-netDownloadInfo="
						+ netDownloadInfo);
			}

			if (netDownloadInfo == null) {
				return;
			}
			getDownloadTempFileName(fileName, netDownloadInfo.getDownloadUrl());

			// The task is paused in the manager first and then marked in modelPauseMap. That mark
			// is what restartAllTasksWithoutPause excludes.
			DownloadManager.getInstance(mContext).pauseTask(fileName);

			putPauseMapData(netDownloadInfo, fileName);
			long size = netDownloadInfo.getDownloadFileSize();
			modelsSize -= size;
			if (NetLog.isEnabled()) {
				NetLog.logError(TAG, "pauseTaskByFileName-size=" + size
						+ ", modelsSize=" + modelsSize);
			}
		} catch (Exception e) {
			if (NetLog.isEnabled()) {
				NetLog.logErrorWithThrowable(TAG, "pauseTaskByFileName-err=", e);
			}
		}
	}

	/** 开始 */
	private void submit(String fileName) {
		// The file name is the action key under which addTask2 stored the RequestInfo.
		DownloadManager dh = DownloadManager.getInstance(mContext);
		dh.executeByAction(fileName);
	}

	/** 重新开始所有任务 */
	synchronized public void restartAllTasks() {
		// Includes user-paused tasks. Each addTask reaches addTask2, finds the name in modelMap,
		// clears its pause mark and only resubmits it, without rechecking network or storage.
		Set<String> keySet = modelMap.keySet();
		if (NetLog.isEnabled()) {
			NetLog.logError(TAG, "restart modelMap=" + modelMap);
		}
		if (keySet.size() > 0) {
			for (String filename : keySet) {
				addTask(modelMap.get(filename));
			}
		}
	}

	/** 重新开始所有不是主动暂停的其他任务 */
	synchronized public void restartAllTasksWithoutPause() {
		Set<String> keySet = new HashSet<String>(modelMap.keySet());
		Set<String> pauseKeySet = modelPauseMap.keySet();
		if (NetLog.isEnabled()) {
			NetLog.logError(TAG, "restartAllTasksWithoutPause--modelMap="
					+ modelMap);
		}
		// keySet is a copy of modelMap's keys, so removeAll deletes the paused names only from
		// this set, not from modelMap itself.
		boolean result = keySet.removeAll(pauseKeySet);

		if (NetLog.isEnabled()) {
			NetLog.logError(TAG, "restartAllTasksWithoutPause--移除主动暂停的任务="
					+ result);
		}
		// For example, modelMap {a, b, c} with b paused re-adds only a and c. The network poll
		// calls this method after a reconnect.
		if (keySet.size() > 0) {
			for (String filename : keySet) {
				addTask(modelMap.get(filename));
			}
		}
	}

	/** 删除所有任务 */
	synchronized public void removeAllTasks() {
		// ConcurrentHashMap iterators do not throw when removeTask deletes entries during the
		// loop.
		Set<String> keySet = modelMap.keySet();
		if (NetLog.isEnabled()) {
			NetLog.logError(TAG, "removeAllTasks modelMap=" + modelMap);
		}
		if (keySet.size() > 0) {
			for (String filename : keySet) {
				removeTask(filename);
			}
		}
	}

	/**
	 * Removes every trace of one file name in order: model, paused transfer, database row,
	 * request, temp file and task.
	 */
	private void removeTask(String filename) {
		try {
			if (NetLog.isEnabled()) {
				NetLog.logError(TAG, "删除任务-fileName=" + filename);
			}
			NETDownloadInfo netDownloadInfo = modelMap.get(filename);
			if (NetLog.isEnabled()) {
				NetLog.logError(TAG, "删除任务-netDownloadInfo=" + netDownloadInfo);
			}
			// Removed first, so status callbacks that arrive afterwards find no NETDownloadInfo.
			// PREPARE then skips its message, and the other statuses send null data.
			modelMap.remove(filename);
			DownloadManager.getInstance(mContext).pauseTask(filename);
			DownloadManager dh = DownloadManager.getInstance(mContext);

			// 删除数据库中的记录
			if (dh.dao != null) {
				// The database row is deleted through the request's task id, so this must run
				// before requests.remove below drops the entry.
				RequestInfo requestInfo = DownloadManager.requests.get(filename);
				if (requestInfo != null) {
					DownloadInfo downloadInfo = requestInfo.downloadInfo;
					if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getTaskId())) {
						dh.dao.delete(downloadInfo.getTaskId());
					}
				}
			}
			RequestInfo requestInfo = DownloadManager.requests.remove(filename);
			if (NetLog.isEnabled()) {
				NetLog.logError("DownloadHelper", "removeTask-requestInfo:" + requestInfo);
			}
			if (requestInfo != null) {
				DownloadInfo downloadInfo = requestInfo.downloadInfo;
				if (downloadInfo != null) {
					// 删除缓存文件
					File tempFile = downloadInfo.file;
					if (tempFile != null && tempFile.exists()) {
						boolean delete = tempFile.delete();
						if (NetLog.isEnabled()) {
							NetLog.logError("DownloadHelper", "removeTask--删除文件=" + delete);
						}
					}
					// 停止并移除下载任务
					if (dh.tasks != null) {
						String key = downloadInfo.getTaskId();
						if (NetLog.isEnabled()) {
							NetLog.logError("DownloadHelper", "removeTask--删除task=" + key);
						}
						DownloadTask task = dh.tasks.get(key);
						if (task != null) {
							task.cancelled = true;
						}
						// The task is flagged as cancelled before it is dropped from the task map.
						dh.tasks.remove(key);
					}
				}
			}
		} catch (Exception e) {
			if (NetLog.isEnabled()) {
				// Errors are logged without a throwable, unlike the other handlers.
				NetLog.logError(TAG, "删除任务-err=" + e);
			}
		}
	}

	/**
	 * 删除任务
	 * 
	 * @param downloadUrl
	 *            下载url
	 * 
	 */
	public void removeTaskByUrl(String downloadUrl) {
		if (NetLog.isEnabled()) {
			NetLog.logError(TAG, "删除任务-url=" + downloadUrl);
		}
		if (TextUtils.isEmpty(downloadUrl)) {
			return;
		}
		// Same key derivation as addTask(String), so a URL added that way removes the same task.
		String filename = BackgroundTask.AsyncResult.getSuffix(downloadUrl);
		removeTask(filename);
	}

	/**
	 * 删除任务
	 * 
	 * @param downloadInfo
	 *            下载对象
	 * 
	 */
	public void removeTask(NETDownloadInfo downloadInfo) {
		try {
			if (NetLog.isEnabled()) {
				NetLog.logError(TAG, "删除任务-nETDownloadInfo=" + downloadInfo);
			}
			if (downloadInfo == null
					|| TextUtils.isEmpty(downloadInfo.getDownloadUrl())) {
				return;
			}
			String filename = downloadInfo.getFileName();
			if (TextUtils.isEmpty(filename)) {
				// Falls back to the name derived from the URL, matching the default used when the
				// task was added.
				filename = BackgroundTask.AsyncResult.getSuffix(downloadInfo.getDownloadUrl());
			}
			removeTask(filename);
		} catch (Exception e) {
			if (NetLog.isEnabled()) {
				NetLog.logErrorWithThrowable(TAG, "删除任务-err:", e);
			}
		}
	}

	/** 设置下载目录 */
	private String downloadDirPath;

	/**
	 * downloadDirPath is read only in start(), and a repeat start() returns early, so this takes
	 * effect only when called before the first start() or after stop().
	 */
	public void setDownloadDir(String path) {
		if (NetLog.isEnabled()) {
			NetLog.logError(TAG, "setDownloadDir-path=" + path);
		}
		downloadDirPath = path;
	}

	/** 获取下载缓存文件名 */
	private String getDownloadTempFileName(String fileName, String downloadUrl) {
		// COMPLETE handling recomputes the same name to find the partial file, so both places must
		// build it the same way.
		return fileName + DOWNLOAD_TEMP_FILE_END;
	}

	/** 下载文件监听 */
	final class DownloadCallback implements DownloadListener {

		/**
		 * Statuses 43–49 are turned into Handler messages whose what equals the status. The
		 * listener is therefore never called on the thread that delivers this event.
		 */
		@Override
		public void onStart(String action, FileInfo info) {
			switch (info.downloadStatus) {
			case 43: // PREPARE
				if (NetLog.isEnabled()) {
					NetLog.logError(TAG, "action=" + action + "---PREPARE");
				}
				if (netDownloadListener != null) {

					// PREPARE sends progress only when the model is still tracked.
					NETDownloadInfo netDownloadInfo = modelMap.get(action);
					if (netDownloadInfo != null) {
						// 计算进度
						float rate = getRate(info.downloadLocation, info.size);
						// 下载进度回调
						Message msg = mHandler.obtainMessage();
						msg.what = 43;

						Bundle bundle = new Bundle();
						bundle.putFloat("rate", rate);
						bundle.putSerializable("data", netDownloadInfo);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}

				}
				break;

			case 44: // LOADING
				if (NetLog.isEnabled()) {
					NetLog.logError(TAG, "action=" + action
							+ "---LOADING --> download location="
							+ info.downloadLocation);
				}
				if (netDownloadListener != null) {
					NETDownloadInfo netDownloadInfo = modelMap.get(action);
					// 计算进度
					float rate = getRate(info.downloadLocation, info.size);
					// 下载进度回调
					Message msg = mHandler.obtainMessage();
					// Rate comes from getRate, for example 0.25. handleMessage case 44 forwards it
					// to onDownloading.
					msg.what = 44;

					Bundle bundle = new Bundle();
					bundle.putFloat("rate", rate);
					bundle.putSerializable("data", netDownloadInfo);
					msg.setData(bundle);
					mHandler.sendMessage(msg);

				}
				break;

			case 45: // PAUSE
				if (NetLog.isEnabled()) {
					NetLog.logError(TAG, "action=" + action
							+ "---PAUSE --> download location="
							+ info.downloadLocation);
				}
				// PAUSE is only logged, and the listener gets nothing.
				break;
			case 46: // COMPLETE
				if (NetLog.isEnabled()) {
					NetLog.logError(TAG, "action=" + action + "---COMPLETE");
				}
				if (netDownloadListener != null) {
					NETDownloadInfo netDownloadInfo = modelMap.get(action);
					if (NetLog.isEnabled()) {
						NetLog.logError(TAG, "netDownloadInfo="
								+ netDownloadInfo);
					}
					if (netDownloadInfo != null) {
						// 文件保存路径
						String downloadPath = netDownloadInfo.getFilePath();
						// Uses the path stored on the model, which addTask2 filled in when it was
						// empty.
						File saveDir = new File(downloadPath);
						File file = new File(saveDir,
								getDownloadTempFileName(action,
										netDownloadInfo.getDownloadUrl()));
						if (NetLog.isEnabled()) {
							NetLog.logError(TAG, "(file.exists())="
									+ file.exists());
						}
						if (file.exists()) {
							// For example, "data.bin.mapbartemp" becomes "data.bin" in the same
							// directory. Message 46 is sent only when the temp file existed.
							File newfile = new File(saveDir, action);
							file.renameTo(newfile);

							if (NetLog.isEnabled()) {
								NetLog.logError(TAG, "action=" + action
										+ "---file " + file.getName()
										+ " rename to " + newfile.getName());
							}
							// 下载完成回调
							Message msg = mHandler.obtainMessage();
							msg.what = 46;

							Bundle bundle = new Bundle();
							bundle.putString("action", action);
							bundle.putSerializable("data", netDownloadInfo);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}

						// Runs after the rename, so the temp file that removeTask deletes is
						// already gone and the finished file stays. It runs even when no temp file
						// was found.
						removeTask(action);
					}
				}
				break;

			case 47: // FAIL
				if (NetLog.isEnabled()) {
					NetLog.logError(TAG, "action=" + action + "---FAIL");
				}
				if (netDownloadListener != null) {
					NETDownloadInfo netDownloadInfo = modelMap.get(action);
					// 下载失败回调
					Message msg = mHandler.obtainMessage();
					msg.what = 47;

					Bundle bundle = new Bundle();
					bundle.putString("action", action);
					bundle.putSerializable("data", netDownloadInfo);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
					// Clears the request and the temp file, so a later addTask of this name starts
					// a new RequestInfo. As with COMPLETE, this happens only inside the listener
					// check.
					removeTask(action);
				}
				break;

			case 48: // ANOMALY
				if (NetLog.isEnabled()) {
					NetLog.logError(TAG, "action=" + action + "---ANOMALY");
				}
				// Unlike FAIL, ANOMALY and FAIL_CANNOT_BREAK leave the task in modelMap and
				// requests.
				if (netDownloadListener != null) {
					NETDownloadInfo netDownloadInfo = modelMap.get(action);
					// 下载异常回调
					Message msg = mHandler.obtainMessage();
					msg.what = 48;

					Bundle bundle = new Bundle();
					bundle.putString("action", action);
					bundle.putSerializable("data", netDownloadInfo);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
				break;

			case 49: // FAIL_CANNOT_BREAK
				if (NetLog.isEnabled()) {
					NetLog.logError(TAG, "action=" + action
							+ "---FAIL_CANNOT_BREAK");
				}
				if (netDownloadListener != null) {
					NETDownloadInfo netDownloadInfo = modelMap.get(action);
					// 无法断点续传回调
					Message msg = mHandler.obtainMessage();
					msg.what = 49;

					Bundle bundle = new Bundle();
					bundle.putString("action", action);
					bundle.putSerializable("data", netDownloadInfo);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
				break;
			}
		}

		@Override
		public void onPause(String action, FileInfo info) {
			// Reports code 1002. The data is a new NETDownloadInfo built from FileInfo rather than
			// the stored model. When info is null, no "data" is put and the listener receives
			// null.
			if (netDownloadListener != null) {
				if (NetLog.isEnabled()) {
					NetLog.logError(TAG, "addTask-超出限制大小");
				}
				// 下载结果回调
				Message msg = mHandler.obtainMessage();
				msg.what = DOWNLOAD_TAG;

				Bundle bundle = new Bundle();
				bundle.putString("action", action);
				bundle.putInt("downloadMsg", 1002);
				if (info != null) {
					NETDownloadInfo netDownloadInfo = new NETDownloadInfo();
					netDownloadInfo.setDownloadUrl(info.downloadUrl);
					netDownloadInfo.setDownloadFileSize(info.size);
					netDownloadInfo.setFileName(action);
					netDownloadInfo.setFilePath(info.filePath);
					netDownloadInfo.setDownloadState(info.downloadStatus);
					bundle.putSerializable("data", netDownloadInfo);
				}
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void onFinish(String action, FileInfo info) {
			// Copies the size reported by the manager onto the stored model. putMapData then
			// stores that same object again under the action key.
			try {
				if (NetLog.isEnabled()) {
					NetLog.logError(TAG, "onGetFileInfo-action=" + action
							+ ",fileSize=" + info);
				}
				if (info == null || TextUtils.isEmpty(action)) {
					return;
				}
				NETDownloadInfo netDownloadInfo = modelMap.get(action);

				if (NetLog.isEnabled()) {
					NetLog.logError(TAG, "onGetFileInfo-netDownloadInfo="
							+ netDownloadInfo);
				}
				if (netDownloadInfo != null) {
					netDownloadInfo.setDownloadFileSize(info.size);
					putMapData(netDownloadInfo, action);
				} else {
					if (NetLog.isEnabled()) {
						NetLog.logError(TAG, "onGetFileInfo-警报，netDownloadInfo=null，modelMap="
								+ (modelMap == null ? 0 : modelMap.size()));
						if (modelMap != null) {
							Set<Map.Entry<String, NETDownloadInfo>> entrySet = modelMap
									.entrySet();
							for (Map.Entry<String, NETDownloadInfo> entry : entrySet) {
								NetLog.logError(TAG, "onGetFileInfo-key="
										+ entry.getKey() + ",value="
										+ entry.getValue());
							}
						}
					}
				}
			} catch (Exception e) {
				if (NetLog.isEnabled()) {
					NetLog.logErrorWithThrowable(TAG, "onGetFileInfo-err:", e);
				}
			}

		}
	}

	/** 计算网络进度 */
	private float getRate(long downLocation, long fileSize) {
		// For example, 512 of 2048 bytes gives 0.25, and 1 of 3 gives 0.33 after HALF_UP rounding
		// at two places.
		try {
			if (NetLog.isEnabled()) {
				NetLog.logError(TAG, "getRate-per=" + downLocation + ",total="
						+ fileSize);
			}
			// Guards the division, since BigDecimal.divide throws ArithmeticException on a zero
			// divisor. An unknown size therefore reports 0.
			if (fileSize == 0 || downLocation == 0) {
				return 0.0f;
			}
			BigDecimal per = new BigDecimal(downLocation);
			BigDecimal total = new BigDecimal(fileSize);

			return per.divide(total, 2, BigDecimal.ROUND_HALF_UP)
					.setScale(2).floatValue();

		} catch (Exception e) {
			if (NetLog.isEnabled()) {
				NetLog.logErrorWithThrowable(TAG, "getRate-err:", e);
			}
		}
		return 0.0f;
	}

	// 开启显示日志
	public void setShowLog(boolean enable) {
		// Logging is a static switch on NetLog, so it applies beyond this controller.
		NetLog.setEnabled(enable);
	}

	/**
	 * Bound to the main looper, so every listener call runs on the main thread. Result codes:
	 * DOWNLOAD_TAG passes the bundle's code, 46 sends 1000, 47 sends 1001, 48 sends 1005 and 49
	 * sends 1006. 43 and 44 report progress, and 42 and 45 are ignored.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_TAG:
				if (netDownloadListener != null) {
					Bundle bundle = msg.getData();
					String action = bundle.getString("action");
					int downloadMsg = bundle.getInt("downloadMsg");
					NETDownloadInfo netDownloadInfo = (NETDownloadInfo) bundle
							.getSerializable("data");
					netDownloadListener.onDownloadFileResult(action,
							downloadMsg, netDownloadInfo);
				}
				break;

			case 45:
				break;

			case 43:
				if (netDownloadListener != null) {
					Bundle bundle = msg.getData();
					float rate = bundle.getFloat("rate");
					NETDownloadInfo netDownloadInfo = (NETDownloadInfo) bundle
							.getSerializable("data");
					netDownloadListener.onDownloading(netDownloadInfo, rate);
				}
				break;
			case 44:
				if (netDownloadListener != null) {
					Bundle bundle = msg.getData();
					float rate = bundle.getFloat("rate");
					NETDownloadInfo netDownloadInfo = (NETDownloadInfo) bundle
							.getSerializable("data");
					netDownloadListener.onDownloading(netDownloadInfo, rate);
				}
				break;
			case 42:

				break;
			case 46:
				if (netDownloadListener != null) {
					Bundle bundle = msg.getData();
					String action = bundle.getString("action");
					NETDownloadInfo netDownloadInfo = (NETDownloadInfo) bundle
							.getSerializable("data");
					// Reports full progress before the result, so a listener sees 1.0 even if the
					// last LOADING rate was lower.
					netDownloadListener.onDownloading(netDownloadInfo, 1.0f);
					netDownloadListener.onDownloadFileResult(action,
							1000,
							netDownloadInfo);
				}
				break;

			case 47:
				if (netDownloadListener != null) {
					Bundle bundle = msg.getData();
					String action = bundle.getString("action");
					NETDownloadInfo netDownloadInfo = (NETDownloadInfo) bundle
							.getSerializable("data");
					netDownloadListener.onDownloadFileResult(action,
							1001, netDownloadInfo);
				}
				break;
			case 48:
				if (netDownloadListener != null) {
					Bundle bundle = msg.getData();
					String action = bundle.getString("action");
					NETDownloadInfo netDownloadInfo = (NETDownloadInfo) bundle
							.getSerializable("data");
					netDownloadListener.onDownloadFileResult(action,
							1005, netDownloadInfo);
				}
				break;
			case 49:
				if (netDownloadListener != null) {
					Bundle bundle = msg.getData();
					String action = bundle.getString("action");
					NETDownloadInfo netDownloadInfo = (NETDownloadInfo) bundle
							.getSerializable("data");
					netDownloadListener
							.onDownloadFileResult(action,
									1006,
									netDownloadInfo);
				}
				break;
			}
		}
	};
	/**
	 * Filled lazily by checkNet from ThreadPoolManager's scheduled executor.
	 */
	ScheduledExecutorService scheduledThreadPool;
	private ScheduledFuture<?> netCheckFuture;
	/**
	 * Starts true, so only a change triggers action. A first poll while offline flips it to false,
	 * and the next online poll restarts tasks.
	 */
	boolean NET_IS_CONNECT = true;// 网络连接状态
	/**
	 * Poll period in milliseconds.
	 */
	private final int NET_CHECK_TIME = 2000;

	/** 检测网络状态 */
	private void checkNet() {
		if (NetLog.isEnabled()) {
			NetLog.logError(TAG, "checkNet--");
		}
		// Reuses the shared scheduled executor, which DownloadTask also schedules on; stop()
		// cancels only the poll scheduled here.
		if (scheduledThreadPool == null) {
			scheduledThreadPool = ThreadPoolManager.getInstance().scheduledExecutor;
		}
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					boolean isConnected = NetworkHelper
							.isConnected(mContext);
					if (NET_IS_CONNECT != isConnected) {
						// On reconnect, restartAllTasksWithoutPause runs 1000 ms later on the same
						// executor, and tasks the user paused stay paused.
						if (isConnected) {
							if (NetLog.isEnabled()) {
								NetLog.logError(TAG, "无网变有网--");
							}

							// 网络连接
							scheduledThreadPool.schedule(new Runnable() {

								@Override
								public void run() {
									DownloadController.this
											.restartAllTasksWithoutPause();

								}
							}, 1000, TimeUnit.MILLISECONDS);

						} else {
							if (NetLog.isEnabled()) {
								NetLog.logError(TAG, "有网变无网--");
							}
							// 网络断开
						}
						// Updated after the restart is scheduled, so one transition schedules only
						// one restart.
						NET_IS_CONNECT = isConnected;
					}
				} catch (Exception e) {
					if (NetLog.isEnabled()) {
						NetLog.logErrorWithThrowable(TAG, "checkNet,err:", e);
					}
				}
			}
		};
		// First run after 1 ms, then every 2000 ms. The catch inside run matters, because with
		// scheduleAtFixedRate an exception that escaped would stop all later polls.
		netCheckFuture = this.scheduledThreadPool.scheduleAtFixedRate(runnable, 1, NET_CHECK_TIME,
				TimeUnit.MILLISECONDS);
	}
}

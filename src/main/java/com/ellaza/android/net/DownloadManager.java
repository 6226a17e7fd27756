/*
 * A process-wide coordinator that starts, resumes or pauses downloads named by an action key. Each
 * key maps, in the static requests table, to a RequestInfo. executeDownload2 looks at three
 * things: the in-memory task for that request's task id, the FileInfo stored by DownloadDao, and
 * whether the target file exists. It then reports a finished file through notifyStart, clears
 * stale records, or creates a task and hands it to the DownloadExecutor. A dictate of 10 means
 * download; any other value pauses the task.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * 下载管理
 * 
 */
public class DownloadManager {

	/** 处理器数量 */
	private static final int cpuCount = Runtime.getRuntime()
			.availableProcessors();
	/** 核心线程数量 */
	private static final int poolCore = Math.max(3, cpuCount / 2);
	/** 最大线程数量 */
	private static final int poolMax = poolCore << 1;

	/**
	 * Holds each download's FileInfo by task id; it is created last in the constructor, after the
	 * database folder has been made.
	 */
	DownloadDao dao;
	private static volatile DownloadManager instance;
	private DownloadExecutor executor;

	/**
	 * Live tasks keyed by task id; an entry is added when a download dictate finds none and
	 * removed when the task's file has vanished.
	 */
	ConcurrentHashMap<String, DownloadTask> tasks;
	private Context context;

	/**
	 * Maps an action key to its request; executeByAction and pauseTask read it, and it is static,
	 * so it is shared beyond the singleton.
	 */
	static Hashtable<String,RequestInfo> requests = new Hashtable<String, RequestInfo>();

	// 下载任务的重试延时（毫秒）
	long timeoutMillis;
	// 下载任务的重试次数
	int retryCount;

	// 初始化下载线程池和下载任务队列
	private DownloadManager(Context context) {
		this.context = context;

		// Example pool sizes: with 8 processors, poolCore is max(3, 4) = 4 and poolMax is 4 << 1 =
		// 8; with 2 processors they are max(3, 1) = 3 and 6.
		executor = new DownloadExecutor(poolCore, poolMax, 0L,
				TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());
		
		tasks = new ConcurrentHashMap<String,DownloadTask>();
		
		// These values go to DownloadTask's static retry setters before every submission, so they
		// apply to all later downloads.
		timeoutMillis = 2000L;

		retryCount = 3;
		try {
			// 建立数据库文件所在的文件夹
			String dbPath = BackgroundTask.AsyncResult.getDbPath(this.context);
			// The literal string "null" counts as no path, just as null or empty does.
			boolean pathNull = (TextUtils.isEmpty(dbPath) || "null".equals(dbPath));

			if (pathNull == false && dbPath.contains(File.separator)) {
				// Keeps everything before the last separator, so a/b/c.db gives the folder a/b,
				// which is created with its parents if missing; failures here are only logged.
				String dbDirPath = dbPath.substring(0,
						dbPath.lastIndexOf(File.separator));

				if (NetLog.isEnabled()) {
					NetLog.logError("DownloadHelper", "createDBFile dbDirPath=" + dbDirPath);
				}

				File f = new File(dbDirPath);
				if (!f.exists()) {
					boolean isSuccess = f.mkdirs();
					if (NetLog.isEnabled()) {
						NetLog.logError("DownloadHelper", "createDBFile 是否成功--" + isSuccess);
					}
				}
			} else {
				if (NetLog.isEnabled()) {
					NetLog.logError("DownloadHelper", "createDBFile 地址不符合条件");
				}
			}
		} catch (Exception e) {
			if (NetLog.isEnabled()) {
				NetLog.logErrorWithThrowable("DownloadHelper", "createDBFile err:", e);
			}
		}

		dao = new DownloadDao(context);
	}

	/**
	 * Only the first call's context is kept; later calls return the same instance whatever context
	 * they pass.
	 */
	public static DownloadManager getInstance(Context applicationContext) {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager(applicationContext);
				}
			}
		}
		return instance;
	}


	/**
	 * 执行指定任务
	 * 
	 * @param key
	 *            任务key
	 */
	public final synchronized void executeByAction(String key) {
		// Synchronized, so calls through this method are handled one at a time; an unknown key is
		// only logged.
		if(requests.isEmpty()){
			if (NetLog.isEnabled()){
				NetLog.logError("DownloadHelper", "没有下载任务可供执行");
			}
			return;
		}
		
		if(requests != null && requests.size() > 0){
			RequestInfo requestInfo = requests.get(key);
			
			if(requestInfo != null){
				executeDownload2(requestInfo);
			}else
			{
				if (NetLog.isEnabled()){
					NetLog.logError("DownloadHelper", "查无此任务，action=" + key);
				}
			}
			
		}

	}

	/**
	 * 下载或继续下载指定任务
	 * 
	 * @param requestInfo
	 *            请求信息
	 */
	private void executeDownload2(RequestInfo requestInfo) {
		try {
			if (NetLog.isEnabled()) {
				NetLog.logError("DownloadHelper", "executeDownload() -> requestInfo=" + requestInfo);
			}

			DownloadInfo downloadInfo = requestInfo.downloadInfo;
			
			// 从任务列表中取出任务
			DownloadTask task = tasks.get(downloadInfo.getTaskId());
			// 查询数据库，取出文件信息
			FileInfo fileInfo = dao.select(downloadInfo.getTaskId());
			if (NetLog.isEnabled()) {
				NetLog.logError("DownloadHelper", "executeDownload() -> task=" + task + ", fileInfo=" + fileInfo);
			}
			// 任务为空，可能已下载完成，并删除任务
			if (task == null) {
				// No live task exists: a stored record whose file is gone is deleted, so the
				// download starts over.
				if (fileInfo != null) {
					// 根据任务key和存储路径定位任务文件
					if (downloadInfo.file.exists()) {
						// 文件已加载一部分，设置暂停状态
						if (fileInfo.downloadStatus == 43 || fileInfo.downloadStatus == 44) {
							// A partial file with status 43 or 44 is stored and reported as 45, a
							// status submitTask accepts, so the download can resume; status 46
							// instead reports the file as finished and stops.
							dao.updateState(fileInfo.id, 45);
							fileInfo.downloadStatus = 45;
						} else if (fileInfo.downloadStatus == 46) {
							// 文件已下载完成回调下载完成
							if (!TextUtils.isEmpty(downloadInfo.action)) {
								
								DownloadListenerManager.getInstance().notifyStart(downloadInfo.action,fileInfo);
			
							}
							return;
						}
					} else {
						// 不存在，对文件和数据库信息都进行清除
						dao.delete(downloadInfo.getTaskId());
					}
				}
				
				// 下载指令
				if(requestInfo.dictate == 10){
					// 创建新任务
					task = new DownloadTask(context, downloadInfo, dao);
					try{
						DownloadTask downloadTask = tasks.get(downloadInfo.getTaskId());
						if (NetLog.isEnabled()){
							NetLog.logError("DownloadHelper", "多线程---downloadTask=" +downloadTask);
						}
						// 将创建过的任务添加到下载任务列表
						if(downloadTask == null){
							// An id with no entry is added with putIfAbsent; an id that already
							// had an entry has it replaced by the new task.
							downloadTask = tasks.putIfAbsent(downloadInfo.getTaskId(), task);
							if (NetLog.isEnabled()){
								NetLog.logError("DownloadHelper", "多线程---downloadTask1=" +downloadTask);
							}
						}else{
							tasks.replace(downloadInfo.getTaskId(), task);
						}
						if (NetLog.isEnabled()){
							NetLog.logError("DownloadHelper", "多线程---要put的值=" + task + ",map里面的值="+tasks.get(downloadInfo.getTaskId()));
						}
					}catch (Exception e) {
						if (NetLog.isEnabled()){
							NetLog.logError("DownloadHelper", "多线程---err"+e);
						}
					}
				}
			} else
			{// 判断下载任务的状态
				String action = task.downloadInfo.action;
				int status = task.getStatus();
				if (NetLog.isEnabled()){
					NetLog.logError("DownloadHelper", action + "下载任务的状态是" + status);
				}
				// The file is gone although the status says it held data (44, 46 or 47), so the
				// task is paused and removed and its record deleted. The recursive call then takes
				// the no-task branch and cannot recurse again.
				if(!downloadInfo.file.exists() && (status == 44
						|| status == 46
						|| status == 47)){//文件不存在
					if (NetLog.isEnabled()){
						NetLog.logError("DownloadHelper", action + "文件不存在");
					}
					//停止执行这里
					task.pause();
					
					//将任务移除
					tasks.remove(downloadInfo.getTaskId());
					
					//dao中也删除对应的文件
					dao.delete(downloadInfo.getTaskId());
					//重新执行下载，使文件重新下载
					if (NetLog.isEnabled()){
						NetLog.logError("DownloadHelper", "重新执行下载文件");
					}
					executeDownload2(requestInfo);
					return;
				}else if(downloadInfo.file.exists() && status == 46){
					if (NetLog.isEnabled()){
						NetLog.logError("DownloadHelper", "文件已存在");
					}
					//文件已存在，并且下载任务是完成状态时
					//通知观察者
					if (!TextUtils.isEmpty(downloadInfo.action)) {
						DownloadListenerManager.getInstance().notifyStart(downloadInfo.action, fileInfo);
					}
					return;
					
				//文件存在，任务状态为下载暂停
				}else if(downloadInfo.file.exists() && status == 45){
					if(NetLog.isEnabled()){
					NetLog.logError("DownloadHelper","下载任务是暂停状态，开始下载--");
					}
					// A paused task whose file is present is announced, then goes on to the
					// dictate check below, which may resubmit it.
					if (!TextUtils.isEmpty(downloadInfo.action) && fileInfo != null) {
						DownloadListenerManager.getInstance().notifyStart(downloadInfo.action, fileInfo);
					}
				}
				
			}
			
			// Retry settings and the paused flag are set before submitTask, but submitTask still
			// runs the task only if its status is one it accepts.
			if(requestInfo.dictate == 10){
				// 编辑任务
				DownloadTask.setMaxRetryTimes(retryCount);
				DownloadTask.setRetryDelay(timeoutMillis);
				// 设置任务非暂停
				task.paused = false;
				// 提交下载任务的下载
				executor.submitTask(task);
			}else
			{
				//非下载指令，暂停下载任务
				task.pause();
			}
			
		} catch (Exception e) {
			if (NetLog.isEnabled()){
				NetLog.logErrorWithThrowable("DownloadHelper", "executeDownload，err:", e);
			}
		}
	}

	
	/**
	 * 暂停下载任务
	 * @param action  
	 */
	public final void pauseTask(String action) {
		// Not synchronized, unlike executeByAction; pauses the live task found through the
		// action's request and task id, and does nothing when either lookup comes up empty.
		try {
			if(NetLog.isEnabled()){
				NetLog.logError("DownloadHelper","pauseTask-暂停任务action="+action);
				NetLog.logError("DownloadHelper","pauseTask-(requests!=null)="+(requests!=null)+",(requests.size())="+requests.size());
			}
			
			if(requests != null)
			{
				if(NetLog.isEnabled()){
					for(Map.Entry<String,RequestInfo> entry : requests.entrySet())
					{
						String key = entry.getKey();
						RequestInfo value = entry.getValue();
						NetLog.logError("DownloadHelper","pauseTask  key="+key+"  value=="+value);
					}
				}
			
				RequestInfo requestInfo = requests.get(action);
				if(NetLog.isEnabled()){
					NetLog.logError("DownloadHelper","pauseTask  requestInfo="+requestInfo);
				}
				
				if(requestInfo != null){
					DownloadInfo downloadInfo = requestInfo.downloadInfo;
					if(NetLog.isEnabled()){
						NetLog.logError("DownloadHelper","pauseTask  downloadInfo ="+downloadInfo+",mTasks.size="+tasks.size());
					}
					
					if(downloadInfo != null){
						if (tasks != null) {
							//从任务列表中取出任务
							DownloadTask task = tasks.get(downloadInfo.getTaskId());
							if(NetLog.isEnabled()){
								NetLog.logError("DownloadHelper","pauseTask  task ="+task);
							}
							if(task != null){
								task.pause();
							}
						}
					}
				}
			
			}
		} catch (Exception e) {
			if(NetLog.isEnabled()){
				NetLog.logErrorWithThrowable("DownloadHelper","pauseTask err:", e);
			}
		}
		
	}

}

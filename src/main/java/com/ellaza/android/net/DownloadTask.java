/*
 * Downloads a URL into a local file over HTTP or HTTPS, resuming from a byte position stored
 * through DownloadDao and reporting state to DownloadListenerManager. The constructor loads any
 * stored record into fileInfo. run resets the retry count, decides whether the stored position can
 * be kept, and schedules doDownload on the ThreadPoolManager scheduled executor. doDownload
 * requests bytes from fileInfo.downloadLocation onward and restarts from zero when the server does
 * not honour that range; it then streams the body into the file and saves position and status as
 * it goes. On an exception it saves state and schedules itself again until retryTimes reaches
 * maxRetryTimes.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class DownloadTask implements Runnable {

	/**
	 * 下载信息
	 */
	DownloadInfo downloadInfo;
	
	/**
	 * The working record for this task: id, URL, path, total size, next byte offset and status. It
	 * is what gets saved through fileInfoDao and passed to every listener call.
	 */
	FileInfo fileInfo;

	private Context context;
	
	private DownloadDao fileInfoDao;
	
	/**
	 * 当前重试次数
	 */
	private int retryTimes = 0;
	
	/**
	 * Static, so it is shared by every task. With the default of 3, a task makes at most four
	 * attempts: the first one plus three retries.
	 */
	private static int maxRetryTimes = 3;
	/**
	 * 延迟重试时间2秒
	 */
	private static long retryDelay = 2000;
	
	/**
	 * 是否支持断点续传
	 */
	private boolean canBreakpoint = true;
	
	/**
	 * Future of the most recently scheduled attempt. A failed attempt cancels it before scheduling
	 * the next one.
	 */
	private ScheduledFuture<?> schedule = null;
	/**
	 * 用户手动暂停
	 */
	boolean paused;
	/**
	 * 用户手动取消任务
	 */
	boolean cancelled;
	/**
	 * 用户设置的流量限制
	 */
	private long availableSize;
	
	/**
	 * 构造下载任务，若数据库中有断点记录，则从记录的位置继续下载
	 *
	 * @param context 上下文
	 * @param info 下载信息
	 * @param fileInfoDao 下载记录数据库
	 */
	public DownloadTask(Context context, DownloadInfo info, DownloadDao fileInfoDao) {
		this.context = context;
		this.downloadInfo = info;
		this.fileInfoDao = fileInfoDao;
		// The lookup uses the same url+path id that doDownload and run use to save and delete the
		// record.
		FileInfo fileInfoFromDb = fileInfoDao.select(info.getTaskId());

		String url = info.url;
		String filePath = info.file.getAbsolutePath();
		long length = 0;
		long downloadLocation = 0;
		
		if (NetLog.isEnabled()) {
			NetLog.logError("DownloadTask", "DownloadTask--info=" + info);
			NetLog.logError("DownloadTask", "DownloadTask--fileInfoFromDb=" + fileInfoFromDb);
		}
		
		// When a record exists, its URL, path, size and position replace the request's values, so
		// the task resumes at the stored offset. Without a record, size and position both start at
		// 0.
		if (fileInfoFromDb != null) {
			url = fileInfoFromDb.downloadUrl;
			filePath = fileInfoFromDb.filePath;
			length = fileInfoFromDb.size;
			downloadLocation = fileInfoFromDb.downloadLocation;
		}
		
		fileInfo = new FileInfo();
		fileInfo.id = info.getTaskId();
		fileInfo.downloadUrl = url;
		fileInfo.filePath = filePath;
		fileInfo.size = length;
		fileInfo.downloadLocation = downloadLocation;
		
		if (NetLog.isEnabled()) {
			NetLog.logError("DownloadTask", "构造函数() -> 初始化完毕 " + fileInfo);
		}
		
		
	}
	
	/**
	 * 用户手动暂停下载
	 */
	public final void pause () {
		// Only sets a flag. The copy loop checks it after its next read returns, so an attempt
		// that is connecting or blocked in a read stops only after that step.
		paused = true;
		// Without range support a partial file cannot be resumed, so pausing discards the file and
		// the stored record at once.
		if(!canBreakpoint){
			deleteOldFileAndDBData();
		}
	}
	
	/**
	 * 取得状态
	 * @return 下载状态
	 */
	public final int getStatus () {
		// 47 is also the status doDownload reports when the length is missing or the file
		// disappears mid-download.
		return (fileInfo != null) ? fileInfo.downloadStatus : 47;
	}



	/**
	 * 延迟任务调度，当此任务执行失败时，可以重试
	 */
	private synchronized void scheduleRetry() {
		if (NetLog.isEnabled()) {
			NetLog.logError("DownloadTask", "download3--retry=" + retryTimes + ",RETRY_DELAY=" + retryDelay + ",name=" + downloadInfo.action);
		}
		
		// The first attempt (retryTimes 0) runs after 1 ms; later ones wait retryDelay ms. Because
		// a failure calls this before incrementing, the first retry also sees 0 and waits only 1
		// ms; from the second retry on, the wait is 2000 ms by default.
		if (retryTimes <= maxRetryTimes) {
			long time = (retryTimes > 0 ? retryDelay : 1);
			
			schedule = ThreadPoolManager.getInstance().scheduledExecutor.schedule(new Runnable() {
				@Override
				public void run() {
					// 实际下载
					doDownload();
				}
			}, time, TimeUnit.MILLISECONDS);
		}
	}
	
	/**
	 * 实际的下载逻辑，业务都在这儿。
	 */
	private synchronized void doDownload() {
		InputStream inStream = null;
		RandomAccessFile file = null;
		HttpURLConnection conn = null;
		try {
			if (NetLog.isEnabled()) {
				NetLog.logError("DownloadTask", "doDownload2--" + downloadInfo.action + ",retryTimes=" + retryTimes);
			}
			
			// Builds a TLS context with the default key and trust managers and installs a
			// TlsSocketFactory made from it as the process-wide default, so it affects every later
			// HttpsURLConnection in the app, not just this one.
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory(context.getSocketFactory()));
			// Mode "rwd" writes file content to storage synchronously on each write, so a saved
			// downloadLocation is not ahead of the data on disk.
			file = new RandomAccessFile(downloadInfo.file, "rwd");
			URL url = new URL(downloadInfo.url);
			if (downloadInfo.url.startsWith("https")) {
				conn = (HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			
			// 连接建立的超时时间
			conn.setConnectTimeout(10 * 1000);
			// 持久保持
			conn.setRequestProperty("Connection", "Keep-Alive");
			// 亦即socket timeout.连接上后读取的超时时间
			conn.setReadTimeout(10 * 1000);
			
			// 从上次下载的位置开始请求
			conn.setRequestProperty("Range", "bytes=" + fileInfo.downloadLocation + "-");
			conn.setRequestMethod("GET");
			conn.connect();
			String contentRange = conn.getHeaderField("Content-Range");
			// The start offset the server actually sent, or -1 when the header is absent or cannot
			// be parsed.
			int rangeStartIndex = getRangeStartIndex(contentRange);

			int status = conn.getResponseCode();

			if (NetLog.isEnabled()) {
				NetLog.logError("DownloadTask", "responseCode=" + status + "，Content-Range=" + contentRange +
						"，rangeStartIndex=" + rangeStartIndex + ",downloadLocation=" + fileInfo.downloadLocation);
			}
			// A 200 reply means the Range header was ignored; a Content-Range start that differs
			// from the requested offset means the same thing. For example, a request for
			// bytes=1000- answered with "bytes 0-4999/5000" gives 0 ≠ 1000, so the task restarts
			// from zero.
			if (status == HttpURLConnection.HTTP_OK || (rangeStartIndex != -1 && fileInfo.downloadLocation != rangeStartIndex)) {
				// 走到这里，说明此url不支持断点下载，删除旧文件从头开始下载
				canBreakpoint = false;
				if (NetLog.isEnabled()) {
					NetLog.logError("DownloadTask", "此url不支持断点下载");
				}
	
				// deleteOldFile resets downloadLocation to 0 only if the file existed. The saved
				// record then carries that position.
				deleteOldFile();
	
				fileInfoDao.save(fileInfo);
				
				// Reopened because the old file was just deleted; this creates a new empty file at
				// the same path.
				file = new RandomAccessFile(downloadInfo.file, "rwd");
			}
	
			if (NetLog.isEnabled()) {
				NetLog.logError("DownloadTask", "isCanBreakpoint=" + canBreakpoint + ",此url，" + (canBreakpoint ? "" : "不")
							+ "支持断点续传,name=" + downloadInfo.action);
			}
			
			/**
			 * 执行下载之前的回调
			 */
			DownloadListenerManager.getInstance().notifyStart(downloadInfo.action, fileInfo);
			
			// 文件大小
			int contentLength = conn.getContentLength();
			// Note that contentLength is the remaining length of this reply, not the file's total
			// length, whenever a range was honoured.
			inStream = conn.getInputStream();// 得到输入流
			byte[] b = new byte[4096] ;// 存放数据
			int offset = 0;
	
			if (NetLog.isEnabled()) {
				NetLog.logError("DownloadTask", downloadInfo.action + "-->After http get input stream -> " + inStream);
			}
			
			// 没有记录文件大小时，以本次返回的长度为准
			if (fileInfo.size <= 0) {
				// Only a request that starts from zero, or one with no stored size, records a
				// total size. A resumed task keeps the total it stored earlier, which the clamp
				// below depends on.
				fileInfo.size = contentLength;
			}

			if (NetLog.isEnabled()) {
				NetLog.logError("DownloadTask", "DownloadTask id=" + downloadInfo.getTaskId()
						+ ",剩余下载文件的大小=" + contentLength);
			}
			// getContentLength returns -1 when the length is unknown, so a missing length also
			// stops here. The partial file and the record are removed and status 47 is reported.
			if (contentLength <= 0) {
				if (downloadInfo.file.exists()) {
					downloadInfo.file.delete();
				}
				fileInfoDao.delete(downloadInfo.getTaskId());
				if (NetLog.isEnabled()) {
					NetLog.logError("DownloadTask", downloadInfo.action + "-->文件大小=" + contentLength + "	, 终止下载过程");
				}
				
				/**
				 * 服务器文件不存在的回调，撤销当前下载
				 */
				fileInfo.downloadStatus = 47;
				DownloadListenerManager.getInstance().notifyStart(downloadInfo.action, fileInfo);
				return;
			}
			
			DownloadListenerManager.getInstance().notifyFinish(downloadInfo.action, fileInfo);
				
			availableSize = downloadInfo.availableSize;
			if (NetLog.isEnabled()) {
				NetLog.logError("DownloadTask", "DownloadTask- availableSize=" + availableSize);
			}
			// A negative limit, or one smaller than the bytes still to fetch, takes the else
			// branch: notifyPause is called and nothing is written. For example, a limit of 5000
			// with contentLength 8000 pauses the download.
			if (availableSize >= 0 && availableSize >= contentLength) {
				if (NetLog.isEnabled()) {
					NetLog.logError("DownloadTask", "mFileInfo信息=" + fileInfo);
				}
				// 首先需要将文件定位至上次存储位置
				file.seek(fileInfo.downloadLocation);
				// These timestamps throttle progress saves and notifications to about one per
				// second, not one per 4096-byte read.
				long beginTime = System.currentTimeMillis();
				long nowtime = 0;
				// 已写到文件的末尾
				boolean finished = false;
				while ((offset = inStream.read(b)) != -1) {
					// The flag is cleared so that a later run is not stopped at once. Status 45
					// and the current offset are saved, so the next run can resume from here.
					if(this.paused){
						if (NetLog.isEnabled()) {
							NetLog.logError("DownloadTask", "暂停下载：" + downloadInfo.action);
						}
						this.paused = false;
						
						fileInfo.downloadStatus = 45;
						fileInfoDao.save(fileInfo);//记录下本次的下载情况。
						DownloadListenerManager.getInstance().notifyStart(downloadInfo.action, fileInfo);
						
						conn.disconnect();
						file.close();
						if (inStream != null) {
							inStream.close();
						}
						return;
					}
					// Handled like a pause: the position is kept and status 45 is saved and
					// reported, so a later run can resume.
					if(this.cancelled){
						if (NetLog.isEnabled()) {
							NetLog.logError("DownloadTask", "关闭下载：" + downloadInfo.action);
						}
						this.cancelled = false;
						
						fileInfo.downloadStatus = 45;
						fileInfoDao.save(fileInfo);//记录下本次的下载情况。
						
						conn.disconnect();
						file.close();
						inStream.close();
						DownloadListenerManager.getInstance().notifyStart(downloadInfo.action, fileInfo);
						return;
					}
					
					// The file was removed while writing, so the record is dropped and status 47
					// is reported. A later run then starts from zero.
					if (!downloadInfo.file.exists()) {
						if (NetLog.isEnabled()) {
							NetLog.logError("DownloadTask", downloadInfo.action 
									+ "-->下载过程 文件被删除 退出下载");
						}
						this.paused = false;
						
						/**
						 * 删除数据库
						 */
						fileInfoDao.delete(downloadInfo.getTaskId());
						/**
						 * 取消下载的回调
						 */
						fileInfo.downloadStatus = 47;
						DownloadListenerManager.getInstance().notifyStart(downloadInfo.action, fileInfo);
						conn.disconnect();
						file.close();
						inStream.close();
						return;
					}
					
					// Clamps a read that would pass the stored total size. For example, with size
					// 10000, position 9000 and a 4096-byte read, only 1000 bytes are written and
					// the loop ends.
					long length = fileInfo.size - fileInfo.downloadLocation;
					if (offset > length) {
						if (NetLog.isEnabled()) {
							NetLog.logError("DownloadTask", "下载中--offset=" + offset + ",length=" 
									+ length + ",文件=" + downloadInfo.action);
						}
						offset = (int) length;
						finished = true;
					}
					file.write(b, 0, offset);
					fileInfo.downloadLocation = fileInfo.downloadLocation + offset;
					fileInfo.downloadStatus = 44;
					
					nowtime = System.currentTimeMillis();
					// Saves the position at most once per second. After a crash, the resume point
					// can therefore lag the bytes on disk by up to a second of data.
					if (nowtime - beginTime >= 1000) {
						beginTime = nowtime;
						fileInfoDao.save(fileInfo);//记录下本次的下载情况。
						DownloadListenerManager.getInstance().notifyStart(downloadInfo.action, fileInfo);
					}
					if (finished) {
						break;
					}
				}
				
				// Reached when the stream ends or the clamp finishes the file. Status 46 is
				// reported and the record is deleted, so a later run of the same task starts from
				// zero.
				fileInfo.downloadStatus = 46;
				DownloadListenerManager.getInstance().notifyStart(downloadInfo.action, fileInfo);
				
				fileInfoDao.delete(fileInfo.id);
			} else {
				if (NetLog.isEnabled()) {
					NetLog.logError("DownloadTask", "DownloadTask,下载之前检查大小：超出限制大小");
				}
				/**
				 * 超出限制大小，停止下载。
				 */
				DownloadListenerManager.getInstance().notifyPause(downloadInfo.action, fileInfo);
			}
		}
		catch (Exception e) {
			if (NetLog.isEnabled()) {
				NetLog.logErrorWithThrowable("DownloadTask", downloadInfo.action 
        		    	+ "-->下载过程发生失败,retryTimes=" + retryTimes + ",RETRY_TIMES=" + maxRetryTimes + ",err=", e);
			}

			// Every failure first saves status 45 with the current offset, so the next attempt or
			// a later run resumes from the bytes already written.
			fileInfo.downloadStatus = 45;
			fileInfoDao.save(fileInfo);
			DownloadListenerManager.getInstance().notifyStart(downloadInfo.action, fileInfo);
			
			// This is the last allowed attempt. Status 48 is reported once, then the record's
			// status goes back to 45 in memory without another notification.
			if (retryTimes == maxRetryTimes) {
				if (NetLog.isEnabled()) {
					NetLog.logError("DownloadTask", "ANOMALY---回调--");
				}
				fileInfo.downloadStatus = 48;
				DownloadListenerManager.getInstance().notifyStart(downloadInfo.action, fileInfo);
				
				/**
				 * 默认该item为pause状态，用户打开该item，它可以进行续传的
				 */
				fileInfo.downloadStatus = 45;
			}
			
			/**
			 * 如果是支持断点下载，则从当前位置开始下次下载（启动定时任务）。
			 * 如果不是，则删除上次下载文件和数据库信息，从头开始下载（启动定时任务）
			 */
			
			if (NetLog.isEnabled()) {
        		NetLog.logError("DownloadTask", "retryTimes=" + retryTimes + ",RETRY_TIMES=" + maxRetryTimes 
						+ ",(schedule!=null)=" + (schedule!=null) + ",isCanBreakpoint=" + canBreakpoint + ",schedule=" + schedule);
        	}
        	if (retryTimes < maxRetryTimes) {
        		// Without range support the partial file is useless. Status 49 is reported, then
        		// the file and record are deleted; the position is reset only if the file still
        		// existed.
        		if (!canBreakpoint) {
        			if (NetLog.isEnabled()) {
        				NetLog.logError("DownloadTask", "FAIL_CANNOT_BREAK---回调--");
        			}
        			fileInfo.downloadStatus = 49;
        			DownloadListenerManager.getInstance().notifyStart(downloadInfo.action, fileInfo);
        			
        			/**
        			 * 默认该item为pause状态，用户打开该item，它可以进行续传的
        			 */
        			fileInfo.downloadStatus = 45;
        			deleteOldFileAndDBData();
        			
        		}
        		// Cancels the future stored by the previous scheduling before scheduleRetry
        		// replaces it. The true argument allows the executor thread to be interrupted.
        		if (schedule != null) {
        			boolean cancel = schedule.cancel(true);
        			if (NetLog.isEnabled()) {
        				NetLog.logError("DownloadTask", "retryTimes=" + retryTimes + ",打断线程池是否成功，cancel=" + cancel);
        			}
        		}
        		// Attempt sequence with maxRetryTimes 3: failures at retryTimes 0, 1 and 2 each
        		// schedule another attempt and increment the count; a failure at 3 takes the
        		// branch above and goes no further.
        		scheduleRetry();
        		retryTimes ++;
        	} else {
        		if (NetLog.isEnabled()) {
            		NetLog.logError("DownloadTask", "retryTimes=" + retryTimes + "，超过重试次数，不重试了");
            	}
        	}
    		
		} finally {
			// Runs on every exit, including the early returns that already closed these resources.
			// A close failure is logged, not rethrown, so it cannot trigger a retry.
			try {
				if (NetLog.isEnabled()) {
					NetLog.logError("DownloadTask", downloadInfo.action + "-->finally 块 执行");
				}
				if (file != null) {
					file.close();
				}
				if (inStream != null) {
					inStream.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
				if (NetLog.isEnabled()) {
					NetLog.logError("DownloadTask", downloadInfo.action + "-->finally 块 完成");
				}
			} catch (IOException e) {
				if (NetLog.isEnabled()) {
					NetLog.logErrorWithThrowable("DownloadTask", downloadInfo.action + "-->finally 块 关闭文件过程中 发生异常", e);
				}
			}
		}
	}
	
	/**
	 * 删除旧文件和数据库信息。
	 */
	private void deleteOldFileAndDBData() {
		if (NetLog.isEnabled()) {
			NetLog.logError("DownloadTask", "deleteOldFileAndDBData--删除旧文件和DB文件，一般url不支持断点下载在下载出错的时候调用此方法，name=" + downloadInfo.action);
		}
		deleteOldFile();
		
		deleteDBData();
	}
	
	/**
	 * 删除旧的下载文件，并将下载位置归零
	 */
	private void deleteOldFile() {
		try {
			if (NetLog.isEnabled()) {
				NetLog.logError("DownloadTask", "deleteOldFile--删除旧文件,name=" + downloadInfo.action);
			}
			if (fileInfo != null) {
				// Uses the record's path, which may come from the stored record rather than from
				// downloadInfo.file.
				String filepath = fileInfo.filePath;
				
				File filename = new File(filepath);
				if (filename.exists()) {
					//从sdcard中删除
					boolean delete = filename.delete();
					if (NetLog.isEnabled()) {
						NetLog.logError("DownloadTask", "deleteOldFileAndDBData--delete=" + delete);
					}
					// Reset only when the file existed; if it was already gone, downloadLocation
					// keeps its old value.
					fileInfo.downloadLocation = 0;
				}
			}
		} catch (Exception e) {
			if (NetLog.isEnabled()) {
				NetLog.logErrorWithThrowable("DownloadTask", "deleteOldFile--err:", e);
			}
		}
	}
	
	/**
	 * 删除数据库里面的信息。
	 */
	private void deleteDBData() {
		try {
			if (NetLog.isEnabled()) {
				NetLog.logError("DownloadTask", "deleteDBData--删除DB信息，name=" + downloadInfo.action);
			}
			
			// Any failure in the DAO is logged and swallowed, so callers continue even if the
			// record remains.
			if (fileInfo != null && fileInfoDao != null) {
				fileInfoDao.delete(fileInfo.id);
			}
		} catch (Exception e) {
			if (NetLog.isEnabled()) {
				NetLog.logErrorWithThrowable("DownloadTask", "deleteDBData--err:", e);
			}
		}
	}

	/**
	 * 从Content-Range的值中取出起始位置
	 * @param contentRange Content-Range头的值
	 * @return 起始位置，取不到时返回-1
	 */
	private int getRangeStartIndex(String contentRange) {
		try {
			if (NetLog.isEnabled()) {
				NetLog.logError("DownloadTask", "getRangeStartIndex--contentRange=" + contentRange);
				}
			if (!TextUtils.isEmpty(contentRange)) {
				// For example, "bytes 200-999/1000" becomes "200-999/1000", then "200", which
				// gives 200. A value outside int range, or text that is not a number, throws and
				// falls through to -1.
				String[] split = contentRange.replace("bytes ", "").split("-");
				if (split.length > 0) {
					return Integer.parseInt(split[0]);
				}
			}
			
		} catch (Exception e) {
			if (NetLog.isEnabled()) {
				NetLog.logErrorWithThrowable("DownloadTask", "getRangeStartIndex--name=" + downloadInfo.action + "err:", e);
				}
		}
		return -1;
	}

	public static void setRetryDelay(long retryDelay) {
		// Static and in milliseconds, so it changes the delay of every task's later retries.
		DownloadTask.retryDelay = retryDelay;
	}

	public static void setMaxRetryTimes(int pMaxRetryTimes) {
		// A negative value is clamped to 0. At 0 a task gets one attempt, and its first failure
		// reports status 48 with no retry.
		if (pMaxRetryTimes < 0) {
			maxRetryTimes = 0;
		} else {
			maxRetryTimes = pMaxRetryTimes;
		}
	}
	
	@Override
	public final void run() {
		// Each run starts with the full retry budget. Status 43 is set before the first
		// notification.
		retryTimes = 0;
		fileInfo.downloadStatus = 43;
		
		if (NetLog.isEnabled()) {
			NetLog.logError("DownloadTask", "download-准备开始下载:" + fileInfo);
		}
		/**
		 * 通知开始时使用下载位置为0的副本
		 */
		FileInfo bf = new FileInfo();
		if (fileInfo != null) {
			bf.downloadUrl = fileInfo.downloadUrl;
			bf.filePath = fileInfo.filePath;
			bf.size = fileInfo.size;
			bf.id = fileInfo.id;
			bf.downloadStatus = fileInfo.downloadStatus;
			bf.downloadLocation = 0;
		} 
		// Listeners get a copy with position 0, so this first notice does not show the resumed
		// offset.
		DownloadListenerManager.getInstance().notifyStart(downloadInfo.action, bf);
		if (fileInfoDao == null) {
			fileInfoDao = new DownloadDao(context);
		}
		
		// This local shadows the field, and it holds the stored record. this.fileInfo keeps the
		// position loaded in the constructor, unless the record or the file is gone; then it
		// starts again at 0.
		FileInfo fileInfo = fileInfoDao.select(downloadInfo.getTaskId());
		if (NetLog.isEnabled()) {
			NetLog.logError("DownloadTask" , "download-fileInfo=" + fileInfo);
		}
		// Starts over when the stored offset is 0 or no record exists: any existing file is
		// deleted so that the first write at offset 0 does not mix with old bytes.
		if (this.fileInfo.downloadLocation == 0 || fileInfo == null) {
			// 从0开始下载，原来存在的文件要删除
			if (downloadInfo.file.exists()) {
				downloadInfo.file.delete();
			} 
			this.fileInfo.downloadLocation = 0;
		}
		if (fileInfo != null) {
			// 原来下载过一部分了
			if (!downloadInfo.file.exists()) {
				if (NetLog.isEnabled()) {
					NetLog.logError("DownloadTask", "file = " + downloadInfo.file + 
							"\n" + "数据库记录表明我们下载过该文件, 但是现在该文件不存在,所以从头开始");
				}
				fileInfoDao.delete(downloadInfo.getTaskId());
				this.fileInfo.downloadLocation = 0;
			}
		}
		// Schedules the first attempt. With retryTimes reset to 0, it runs after 1 ms on the
		// scheduled executor, not on the caller's thread.
		scheduleRetry();
	}
}

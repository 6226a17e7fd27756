/*
 * Downloads a list of image URLs into a folder, saving each under the MD5 hex of its URL. The list
 * is cut into batches of five, and each batch runs on its own thread in a fixed pool. The caller
 * blocks while it waits for the batches. The callback then gets onSuccess if every batch saved all
 * its files, and onFailure otherwise.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meldeza.android.welink.wechat.http.ImageFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageBatchDownloader {

	private Context context;
	private List<String> urls;
	private DownloadCallback callback;
	private String saveDir;

	public ImageBatchDownloader(Context context, String saveDir,
			List<String> urls, DownloadCallback callback) {
		this.context = context;
		this.saveDir = saveDir;
		this.urls = urls;
		this.callback = callback;
	}

	// 每个任务依次下载一组（最多5个）图片
	private class DownloadTask implements Callable {

		private ImageBatchDownloader downloader = ImageBatchDownloader.this;
		private File saveDir;
		private List<String> urls;

		public DownloadTask(File saveDir, List<String> urls) {
			this.urls = urls;
			this.saveDir = saveDir;
		}

		/**
		 * Downloads one batch in order and stops at the first file that fails to save, returning
		 * false; a null download also counts as a failure because saveToFile rejects null data.
		 */
		@Override
		public Object call() throws Exception {
			boolean result = true;
			for (String url : urls) {
				Log.d("GroupNavi", "缓存头像到本地" + url + "=" + Md5Util.md5Hex(url));
				if(WechatLog.isDebugEnabled()) {
					WechatLog.logError("GroupNavi", "[群组导航]----->缓存头像到本地" + url + "=" + Md5Util.md5Hex(url));
				}
				
				byte[] data = ImageFetcher.getInstance(downloader.context).download(url);
				File file = new File(saveDir, Md5Util.md5Hex(url));
				boolean saved = FileUtils.saveToFile(file.getAbsolutePath(), data);
				Log.d("GroupNavi", file.getName() + "  下载成功了吗?  " + (file.isFile()));
				if(WechatLog.isDebugEnabled()) {
					WechatLog.logError("GroupNavi", "[群组导航]----->" + file.getName() + "  下载成功了吗?  " + (file.isFile()));
				}
				
				if (!saved) {
					result = false;
					break;
				}
			}
			return result;
		}

	}

	/**
	 * Wraps downloadAll so any exception it throws turns into an onFailure callback and a false
	 * result.
	 */
	public boolean download() {
		try {
			return downloadAll();
		} catch (Exception ex) {
			if (callback != null) {
				callback.onFailure();
			}
			if(WechatLog.isDebugEnabled()) {
				WechatLog.logErrorWithThrowable("GroupNavi", "[群组导航]----->下载图片失败", ex);
			}
			
			return false;
		}
	}

	private boolean downloadAll() {
		if(WechatLog.isDebugEnabled()) {
			WechatLog.logError("GroupNavi", "[群组导航]----->开始下载");
		}
		
		// A missing context, folder or URL list fails at once with onFailure, before any thread is
		// created.
		if (context == null || TextUtils.isEmpty(saveDir) || urls == null
				|| urls.isEmpty()) {
			Log.d("GroupNavi", "参数错误");
			if (callback != null) {
				callback.onFailure();
			}
			return false;
		}

		final int count = urls.size();
		final int limit = 5;

		// One thread per batch, rounded up: 12 URLs give 12/5 = 2 plus 1 for the remainder, so 3
		// threads.
		int threadNum = count / limit;
		if (count % limit != 0) {
			threadNum++;
		}

		ExecutorService pool = Executors.newFixedThreadPool(threadNum);

		File saveToDir = new File(saveDir);
		if (!saveToDir.exists()) {
			saveToDir.mkdirs();
		}

		List<Future<Boolean>> futures = new ArrayList<Future<Boolean>>();
		int batch = 0;
		// For 12 URLs the loop yields index ranges [0,5), [5,10) and [10,12); each subList is a
		// view of the original list, so that list must not be structurally changed while tasks
		// run.
		for (int i = 0, j = 0; i < count; i = j) {
			j += limit;
			if (j > count) {
				j = count;
			}
			List<String> subUrls = urls.subList(i, j);
			batch++;
			WechatLog.logError("GroupNavi", "[群组导航]----->下载图片" + batch);
			
			futures.add(pool.submit(new DownloadTask(saveToDir, subUrls)));
		}

		boolean ok = false;

		try {
			boolean allOk = true;
			int i = 0;
			for (Future<Boolean> f : futures) {
				i++;
				WechatLog.logError("GroupNavi", "[群组导航]----->获取下载结果" + i);
				// get() blocks on each batch in submission order; an exception from any of them
				// skips the rest and leaves ok false.
				if (!f.get()) {
					allOk = false;
				}
			}
			ok = allOk;
		} catch (Exception ex) {
			if(WechatLog.isDebugEnabled()) {
				WechatLog.logErrorWithThrowable("GroupNavi", "[群组导航]----->下载图片失败", ex);
			}
		}

		// shutdownNow interrupts tasks still running, which can only be the case after an
		// exception above.
		pool.shutdownNow();

		if (ok) {
			Log.d("GroupNavi", "批量任务下载成功");
			if(WechatLog.isDebugEnabled()) {
				WechatLog.logError("GroupNavi", "[群组导航]----->批量任务下载成功[[listURLsize=" + urls.size());
			}
			
			if (callback != null) {
				callback.onSuccess();
			}
		} else {
			Log.d("GroupNavi", "批量任务下载失败");
			if(WechatLog.isDebugEnabled()) {
				WechatLog.logError("GroupNavi", "[群组导航]----->批量任务下载失败[[listURLsize=" + urls.size());
			}
			
			if (callback != null) {
				callback.onFailure();
			}
		}

		// The return value only says the run reached this point; success or failure of the
		// downloads goes to the callback.
		return true;
	}

	public static interface DownloadCallback {
		public void onSuccess();

		public void onFailure();
	}
}

/*
 * Puts images fetched by URL into ImageViews, backed by a memory cache shared by the whole
 * process. The first instance creates the static LruCache, Handler, three-thread pool and
 * view-to-task map; every later instance reuses them. Each display method checks the cache first.
 * On a miss, loadBitmapFromNet cancels that view's earlier task and submits an ImageLoadTask,
 * which downloads, decodes and caches the bitmap, then posts back to the handler so display or
 * displayHotTopic run again and now hit the cache. For the background image view, display instead
 * stores the bitmap and a blurred copy in MusicConfigs and notifies MainActivity pages.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.views.view.qplaypage.XiMaPage;
import com.ellaza.meldeza.launcher.views.view.topic.HotTopicView;
import com.meldeza.welink.launcher.R;
import com.meldeza.welink.music.MusicConfigs;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 自定义图片缓存，内存缓存用LruCache
 */
public class ImageCacheUtil {
	private static LruCache<String, Bitmap> mCache;
	private static ExecutorService mThreadPool;
	private static Handler mHandler;
	/**
	 * Holds each view's latest load, so a result from an older, replaced task can be recognised
	 * and dropped.
	 */
	private static Map<ImageView, Future<?>> mTaskTags = new LinkedHashMap<ImageView, Future<?>>();

	private HotTopicView.ImageShow callback;
	/** 默认图片资源id */
	private int id;
	/**
	 * Instance state overwritten by every display call; a posted result reads the current values,
	 * not those from when the load began.
	 */
	private View llyt_music_lay;
	private RelativeLayout rlyt_music_lay;
	private Context mContext;
	/**
	 * 构造
	 */
	public ImageCacheUtil(Context context) {
		mContext = context;
		if (mCache == null) {
			/* 取最大运行内存的八分之一 */
			final int MAX_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);
			// Measured in bytes. Example: a 256 MB heap gives a 32 MB cache, and a 1000x1000
			// ARGB_8888 bitmap costs 4000 row bytes times 1000 rows, about 4 MB.
			mCache = new LruCache<String, Bitmap>(MAX_CACHE_SIZE) {

				// 用于测量每个条目的大小 (默认返回1，即缓存条目的数量)
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight();
				}
			};
		}
		if (mHandler == null) {
			// Bound to the looper of the thread that built the first instance; every posted result
			// runs there.
			mHandler = new Handler();
		}
		if (mThreadPool == null) {
			// At most three downloads run at once; further tasks wait in the queue.
			mThreadPool = Executors.newFixedThreadPool(3);
		}
	}
	/**
	 * 
	 * @param iv
	 *            将要设置图片的ImageView对象
	 * @param imageUrl
	 *            图片的url
	 * @param defResId
	 *            未获取到图片时显示的默认图片
	 */
	public void display(View music_lay, ImageView iv,
			String imageUrl, int defResId) {
		id = defResId;
		llyt_music_lay = music_lay;
		// Every view except the background image shows the default picture until the bitmap
		// arrives.
		if (iv.getId() != R.id.imv_background_img){
			iv.setImageResource(defResId);
		}
		/** 取出图片Bitmap */
		Bitmap bitmap = mCache.get(imageUrl);
		if (bitmap != null) {
			if (iv.getId() != R.id.imv_background_img){
				// With a music layout given, the bitmap is applied only while that layout is on
				// screen.
				if (llyt_music_lay == null || llyt_music_lay.isShown())
					/* 设置图片 */
					iv.setImageBitmap(bitmap);
			} else {
				MusicConfigs.xmlyBoardBitmap = bitmap;
				MusicConfigs.xmlyBackGroundBitmap =  MusicConfigs.fastBlur(bitmap, 20);
				if (MusicConfigs.xmlyBackGroundBitmap != null){
					// The blurred background is applied only while the page flag is set and the
					// layout is visible.
					if (XiMaPage.isMusicLayShown && llyt_music_lay != null && llyt_music_lay.isShown()){
						llyt_music_lay.setBackground(
								new BitmapDrawable(MusicConfigs.xmlyBackGroundBitmap));

						((MainActivity) mContext).sendToPage(1, 53, null);
					}
				}
				// Runs on every cache hit for the background view, visible or not; mContext must
				// be a MainActivity for these casts.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						((MainActivity) mContext).sendToPage(10018, 59, null);
					}
				}, 100);
			}

			return;
		}else{
			if(iv.getId() == R.id.imv_background_img){
				// With the music layout shown, the old background is cleared while the new image loads.
				if (XiMaPage.isMusicLayShown && llyt_music_lay != null && llyt_music_lay.isShown()){
					/* 切换音频时置空背景图片对象 */
					MusicConfigs.xmlyBoardBitmap = null;
					MusicConfigs.xmlyBackGroundBitmap = null;
					llyt_music_lay.setBackgroundResource(R.drawable.qplay_qqmusic_ic_default_bg);
				}
			}
		}
		/** 从网上获取bitmap */
		loadBitmapFromNet(iv, imageUrl);
	}

	/**
	 *
	 * @Title: displayHotTopic
	 * @Description: 因多个列表项同时加载一个图片时，设置图片时会进行判断，有时会不同步，所以在此将他独立出来
	 * @param @param iv
	 * @param @param imageUrl
	 * @return void
	 **/
	private void displayHotTopic(ImageView iv,String imageUrl) {

		/* 取出图片Bitmap */
		Bitmap bitmap = mCache.get(imageUrl);
		// Used only by the posted result; on a cache miss it does nothing and starts no load.
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			if (callback != null){
				callback.onShowImage();
			}
		}
	}

	/**
	 * @Title: disPlayNewsImage
	 * @Description: 展示新闻缓冲图片
	 * @param
	 * @return void
	 */
	public void disPlayNewsImage(ImageView iv, String imageUrl) {
		// No placeholder is set, so the view keeps its current image until the download finishes.
		Bitmap bitmap = mCache.get(imageUrl);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		}else{
			loadBitmapFromNet(iv, imageUrl);
		}
	}

	/**
	 *
	 * @Title: disPlayHotTopicImage
	 * @Description: 展示热点专题缓冲图片
	 * @param @param iv
	 * @param @param imageUrl
	 * @return void
	 **/
	public void disPlayHotTopicImage(ImageView iv, String imageUrl, HotTopicView.ImageShow imageShow){
		// Overwrites the instance's callback, so later results from this instance notify the most
		// recent caller.
		callback = imageShow;
		/* 取出图片Bitmap */
		Bitmap bitmap = mCache.get(imageUrl);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			// On a cache hit the callback fires only for the hot topic image view; on a miss it
			// fires later through displayHotTopic, for that same view id.
			if (iv.getId() == R.id.image_hot_topic_png){
				if (callback != null) {
					callback.onShowImage();
				}
			}
		} else {
			loadBitmapFromNet(iv, imageUrl);
		}
	}

	private void loadBitmapFromNet(ImageView iv, String url) {
		/* 取出该ImageView正在进行的加载任务 */
		Future<?> future = mTaskTags.get(iv);
		// cancel(true) interrupts a running download; a result that was already posted is dropped
		// by the identity check in the posted runnable.
		if (future != null && !future.isCancelled() && !future.isDone()) {
			/* 取消加载 */
			future.cancel(true);
		}

		/* 加载网络图片 */
		ImageLoadTask task = new ImageLoadTask(iv, url);
		future = mThreadPool.submit(task);
		// Assigned only after submit; if the posted runnable still sees null, the staleness check
		// is skipped and the result is applied.
		task.mFuture = future;
		/* 保存加载任务 */
		mTaskTags.put(iv, future);

	}

	private class ImageLoadTask implements Runnable {
		private String mUrl;
		private ImageView iv;
		private volatile Future<?> mFuture;

		private ImageLoadTask(ImageView iv, String url) {
			mUrl = url;
			this.iv = iv;
		}

		@Override
		public void run() {
			try {

				// 网络获取图片
				URL pictureUrl = new URL(mUrl);
				HttpURLConnection conn = (HttpURLConnection) pictureUrl.openConnection();
				conn.setConnectTimeout(30 * 1000);
				conn.setReadTimeout(30 * 1000);
				conn.connect();
				// Any other status leaves the placeholder and caches nothing.
				if (200 == conn.getResponseCode()) {
					// 在下载图片的过程中顺带缓存图片
					Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
					mCache.put(mUrl, bitmap);
					/* 设置显示图片 */
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// Drops the result if this view has since been given a newer task.
							if (mFuture != null && mTaskTags.get(iv) != mFuture){
								return;
							}
							if (iv.getId() == R.id.image_hot_topic_png){
								displayHotTopic(iv,mUrl);
							}else{
								// Re-enters display with the current field values; the cache now
								// holds the bitmap, so it takes the hit branch.
								display(llyt_music_lay, iv, mUrl, id);
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

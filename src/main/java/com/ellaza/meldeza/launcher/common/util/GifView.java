/*
 * Loads a GIF from a URL on a new background thread or from the app's assets on the calling
 * thread, reads it fully into bytes and decodes it into a shared Movie. After decoding, either
 * path sends MSG_SHOW_GIF to a Handler bound to the thread that built the view, which resizes the
 * view and invalidates it. onDraw scales the movie to fit, centres it, picks the frame from
 * elapsed uptime modulo the movie's duration, and invalidates again so frames keep coming. The
 * callback's onShowImage runs after each successful decode, on whichever thread did the loading.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.meldeza.launcher.views.view.topic.HotTopicView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GifView extends View {
	/** 网络地址 **/
	private String DOWNLOAD_ADDR = "";

	/* 图片播放的类Movie */
	private Movie mMovie;

	/**
	 * Message code that the handler matches to resize the view and start drawing.
	 */
	private static final int MSG_SHOW_GIF = 1;

	private Paint paint = new Paint();

	/* 记录动画开始播放的时间 */
	private long mPlayMovieTime;

	/**
	 * Set only by setUrl, so setAssetsFile uses whatever callback the last setUrl call left, or
	 * none.
	 */
	private HotTopicView.ImageShow callback;

	private Context mContext;

	public GifView(Context context) {
		super(context);
		mContext = context;
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 *
	 * @Title: GifView
	 * @Description: 播放网络gif图片
	 * @param mGifUrl
	 * @throw
	 */
	public void setUrl(String mGifUrl, HotTopicView.ImageShow callback) {
		// Stored before the thread starts so the download thread sees both the callback and the
		// address.
		this.callback = callback;
		DOWNLOAD_ADDR = mGifUrl;
		readGifFormNet();
	}

	/**
	 *
	 * @Title: readGifFormNet
	 * @Description: 创建线程
	 * @param
	 * @return void
	 * @throw
	 */
	private void readGifFormNet() {
		// Each call starts an unrelated thread with no cancellation, so with overlapping calls the
		// download that finishes last decides mMovie.
		new Thread(new Runnable() {

			@Override
			public void run() {
				httpTest();
			}
		}).start();
	}

	/**
	 *
	 * @Title: httpTest
	 * @Description: 连接网络，取得数据流
	 * @param
	 * @return void
	 * @throw
	 */
	private void httpTest() {
		try {
			URL url = new URL(DOWNLOAD_ADDR);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = conn.getInputStream();
			byte[] bt = streamToBytes(is);
			// If the bytes do not decode, mMovie ends up null; the message is still sent, but
			// setLayoutParam and onDraw then do nothing.
			mMovie = Movie.decodeByteArray(bt, 0, bt.length);
			// 通知主线程显示
			mHandler.sendEmptyMessage(MSG_SHOW_GIF);
			is.close();
			if (callback != null) {
				callback.onShowImage();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @Title: setAssetsFile
	 * @Description: 读取Assets里面的gif图片
	 * @param @param assetsPath 文件的名称
	 * @return void
	 * @throw
	 */
	public void setAssetsFile(String assetsPath) {
		try {
			// Runs synchronously on the caller's thread, so on the UI thread it blocks until the
			// asset is read and decoded.
			InputStream is = mContext.getApplicationContext().getResources().getAssets().open(assetsPath);
			byte[] bt = streamToBytes(is);
			mMovie = Movie.decodeByteArray(bt, 0, bt.length);
			// 通知主线程显示
			mHandler.sendEmptyMessage(MSG_SHOW_GIF);
			is.close();
			if (callback != null){
				callback.onShowImage();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 自定义消息处理 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

				case MSG_SHOW_GIF:
					setLayoutParam();
					invalidate();
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 *
	 * @Title: setLayoutParam
	 * @Description: 设置创建视图的尺寸
	 * @param
	 * @return void
	 * @throw
	 */
	private void setLayoutParam() {
		if (mMovie != null) {
			// The view must already have layout params, normally from being added to a parent,
			// because params is dereferenced without a check.
			ViewGroup.LayoutParams params = getLayoutParams();
			// Fixed 120 by 120 pixels whatever the GIF's own size; onDraw scales the frame to fit
			// this box.
			params.width = 120;
			params.height = 120;
			setLayoutParams(params);
		}
	}

	/**
	 * @param is
	 * @return
	 * @Title: streamToBytes
	 * @Description: 将输入流转换成数据通用字节。
	 */
	private static byte[] streamToBytes(InputStream is) {
		// Reads in 1 KB chunks until read returns -1; an IOException ends the loop and returns the
		// bytes read so far, and an empty stream yields a zero-length array.
		ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = is.read(buffer)) >= 0) {
				os.write(buffer, 0, len);
			}
		} catch (java.io.IOException e) {
		}
		return os.toByteArray();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setAntiAlias(true);
		setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
		if (mMovie != null) {
			float scaleW = (float) getWidth() / (float) mMovie.width();
			float scaleH = (float) getHeight() / (float) mMovie.height();
			// Keeps the smaller factor so the whole frame fits, with ties going to scaleW.
			// Example: view 120x120 and movie 240x160 give 0.5 and 0.75, so both become 0.5.
			if (!(scaleW > scaleH)) {
				scaleH = scaleW;
			} else {
				scaleW = scaleH;
			}
			canvas.scale(scaleW, scaleH);
			// Divided by the scale because the canvas is already scaled. Continuing the example:
			// lefts = (120 - 120) / 2 / 0.5 = 0 and tops = (120 - 80) / 2 / 0.5 = 40, in movie
			// units.
			float lefts = (getWidth() - mMovie.width() * scaleW) / 2f / scaleW;
			float tops = (getHeight() - mMovie.height() * scaleH) / 2f / scaleH;
			long time = SystemClock.uptimeMillis();
			// The first draw pins the start time; it is never reset, so a later movie keeps the
			// same clock.
			if (mPlayMovieTime == 0)
				mPlayMovieTime = time;
			// 设置动画周期时间
			int dur = mMovie.duration();
			// A zero duration, as with a single-frame image, would make the modulo below divide by
			// zero.
			if (dur == 0)
				dur = 1000;
			// Example: 2500 ms after the first draw with dur 1000, relTime is 500.
			int relTime = (int) ((time - mPlayMovieTime) % dur);
			mMovie.setTime(relTime);
			mMovie.draw(canvas, lefts, tops);
			// Invalidating from onDraw queues the next frame, so redrawing continues for as long
			// as mMovie is non-null.
			invalidate();
		}
	}

}

/*
 * Adapts the HttpHandler superclass to a simpler calling style: an int picks the request method, a
 * String body is turned into bytes, and headers and the cache type are passed on.
 */
package com.ellaza.android.net;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;

public class MyHttpHandler extends HttpHandler {
	private static final String TASK_TAG = "MapbarNaviTask";

	/**
	 * Gives empty bodies for the listener callbacks, so a caller can extend it and override only
	 * the ones it needs.
	 */
	public static class SampleHttpHandlerListener implements HttpHandlerListener {

		@Override
		public void onResponse(int statusCode, String respone, byte[] content) {

		}

		public void onHeaderResponse(Header[] headers, String filename) {

		}

		public void onReadResponse(int len) {

		}
	}

	public MyHttpHandler(Context context) {
		this(context, false);
	}

	public MyHttpHandler(Context context, boolean closeRetry) {
		super(TASK_TAG, context);
		setUserAgent("MapbarNavi 1.0");
	}

	public void setRequest(String url, int method) {
		// 1 maps to POST; any other value, such as 0 or 2, maps to GET.
		super.setRequest(url, method == 1 ? HttpRequestType.POST : HttpRequestType.GET);
	}

	@Override
	public void setCache(boolean isOn, CacheType cacheType) {
		// Only cacheType reaches the superclass; isOn is not passed on.
		super.setCache(cacheType);
	}

	@Override
	public void addHeader(String key, String value) {
		super.setHeader(key, value);
	}

	@Override
	public void setContentType(String contentType) {
		super.setContentType(contentType);
	}

	/**
	 * 发送的数据，以字符串形式传入
	 * 
	 * @param data
	 */
	public void setPostData(String data) {
		// getBytes() with no argument uses the platform default charset; a null data throws
		// NullPointerException.
		super.setPostData( data.getBytes());
	}

	public void addPostFile(String key, File file) {

	}

	public void addPostMultiPartStr(String key, String value) {

	}

	public void setFileOutputStream(FileOutputStream fos) {

	}

	@Override
	public void setUserAgent(String userAgent) {

	}

	public void setReaadLen(int len) {

	}

	public void setReadForOutset(boolean isSuccess) {

	}

}

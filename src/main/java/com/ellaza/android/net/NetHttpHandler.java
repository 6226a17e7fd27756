/*
 * Concrete HttpHandler that adds no behavior of its own. Each overriding method passes its
 * arguments unchanged to the same HttpHandler method and returns that method's result. Proxy,
 * header, parameter, cookie, timeout, retry and listener settings therefore behave exactly as the
 * superclass defines them. The only value this class supplies is the fixed name given to the
 * superclass constructor.
 */
package com.ellaza.android.net;

import android.content.Context;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/** HttpHandler的实现类 */
@SuppressWarnings("unused")
public class NetHttpHandler extends HttpHandler {

	/**
	 * Passes the string "NetHttpHandler" with the caller's Context. A subclass of this class still
	 * passes that same string, because it uses NetHttpHandler.class rather than getClass().
	 */
	public NetHttpHandler(Context context) {
		super(NetHttpHandler.class.getSimpleName(), context);
	}

	/**
	 * Like every override below, this one only delegates to super. Editing one changes only that
	 * entry point, and deleting one leaves behavior the same.
	 */
	@Override
	public void setProxy(String host, int port) {
		super.setProxy(host, port);
	}

	@Override
	public void cancelProxy() {
		super.cancelProxy();
	}

	@Override
	public void setGroup(String group) {
		super.setGroup(group);
	}

	@Override
	public void addHeader(String name, String value) {
		super.addHeader(name, value);
	}

	@Override
	public void setHeader(String name, String value) {
		super.setHeader(name, value);
	}

	@Override
	public void setHeader(HashMap<String, String> headerMap) {
		super.setHeader(headerMap);
	}

	@Override
	public void addParamete(String key, String value) {
		super.addParamete(key, value);
	}

	/**
	 * Calls the superclass two-argument overload directly, not the three-argument override below.
	 * Changes made at that override therefore do not reach calls made here.
	 */
	@Override
	public void addPostParamete(String key, File file) {
		super.addPostParamete(key, file);
	}

	@Override
	public void addPostParamete(String key, File file, String mimeType) {
		super.addPostParamete(key, file, mimeType);
	}

	@Override
	public void setUserAgent(String UA) {
		super.setUserAgent(UA);
	}

	@Override
	public String getUserAgentString() {
		return super.getUserAgentString();
	}

	@Override
	public void setCache(CacheType mode) {
		super.setCache(mode);
	}

	@Override
	public void setGzip(boolean z) {
		super.setGzip(z);
	}

	@Override
	public void setRequest(String url, HttpRequestType type) {
		super.setRequest(url, type);
	}

	@Override
	public void setPostData(byte[] postData) {
		super.setPostData(postData);
	}

	@Override
	public void setConnectTimeOut(int millis) {
		super.setConnectTimeOut(millis);
	}

	@Override
	public void setHttpHandlerListener(HttpHandlerListener l) {
		super.setHttpHandlerListener(l);
	}

	@Override
	public String getRequestUrl() {
		return super.getRequestUrl();
	}

	@Override
	public void setRequestUrl(String requestUrl) {
		super.setRequestUrl(requestUrl);
	}

	@Override
	public Map<String, String> getPostParams() {
		return super.getPostParams();
	}

	/**
	 * The caller's Context and connection go to the superclass as given, and its result is
	 * returned untouched.
	 */
	@Override
	public String getCookie(Context mContext, HttpURLConnection uc) {
		return super.getCookie(mContext, uc);
	}

	@Override
	public boolean SaveCookies(Context mContext, HttpURLConnection uc) {
		return super.SaveCookies(mContext, uc);
	}

	@Override
	public boolean isNetworkAvailable() {
		return super.isNetworkAvailable();
	}

	@Override
	public void setServerTimeListener(ServerTimeListener timeListener) {
		super.setServerTimeListener(timeListener);
	}

	@Override
	public void setNumRetry(int numRetry) {
		super.setNumRetry(numRetry);
	}

	@Override
	public void setShowLog(boolean showLog) {
		super.setShowLog(showLog);
	}
	
	/**
	 * Returns whatever version string the superclass reports.
	 */
	@Override
	public String getSDKVersion() {
		return super.getSDKVersion();
	}

	@Override
	public void setCheckServer(boolean z) {
		super.setCheckServer(z);
	}
}

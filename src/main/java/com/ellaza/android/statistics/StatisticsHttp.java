/*
 * Sends byte payloads by HTTP POST with Apache HttpClient. It returns the response body as a
 * string on status 200, otherwise null. post builds a client for each call, shuts it down
 * afterwards and also records a FORS response header. postShared reuses one static client and
 * decides in its finally block whether to keep it or discard it. Both attach a cookie header built
 * from stored or client cookies plus an m_guid value obtained by reflection, and both save cookies
 * from the response into shared preferences.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class StatisticsHttp {

	/**
	 * Cached across calls. Once it is non-empty it is never looked up again.
	 */
	private static String guid;

	private static boolean guidLookupEnabled = true;

	private static SharedPreferences prefs;

	/**
	 * Reused by postShared until a request ends with no response or with LogUploader.enabled
	 * false. At that point it is shut down and nulled.
	 */
	private static HttpClient sharedClient;

	public static String post(Context context, String url, byte[] datas,
			ProxyConfig proxyConfig, String charset) {
		HttpClient httpClient = createHttpClient();
		if (DebugLog2.isEnabled()) {
			DebugLog2.log("非Alive请求,新的连接" + httpClient);
		}
		String result = null;
		// Only whether proxyConfig is non-null matters; none of its fields are read.
		if (proxyConfig != null) {
			HttpHost proxy = new HttpHost((String) null, 0, "http");
			httpClient.getParams().setParameter("http.route.default-proxy",
					proxy);
		}
		try {
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(datas);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(byteArrayEntity);
			if (TextUtils.isEmpty(guid)) {
				guid = loadGuid(context);
			}
			// Without a GUID, neither the cookie header nor the mck header is sent. Example:
			// stored cookie a=1 and guid g give the cookie a=1;m_guid=g and the mck value
			// m_guid=g.
			if (!TextUtils.isEmpty(guid)) {
				String cookie = null;
				String cookie1 = loadCookies(context, httpClient);
				if (!TextUtils.isEmpty(cookie1)) {
					cookie = cookie1 + ";" + "m_guid=" + guid;
				} else {
					cookie = "m_guid=" + guid;
				}
				String mck = "m_guid=" + guid;
				httpPost.setHeader("cookie", cookie);
				httpPost.addHeader("mck", mck);
				if (DebugLog2.isEnabled()) {
					DebugLog2.log(" -->>设置http请求头部，cookie=" + cookie + ",mck="
							+ mck);
				}
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse == null) {
				return null;
			}
			if (DebugLog2.isEnabled()) {
				DebugLog2.log("do post 的 response>>>" + httpResponse);
			}
			String state = null;
			// The FORS value is parsed as an integer and stored as TEC_STATE in mob_preference. A
			// non-numeric value throws NumberFormatException, which the outer catch handles, so
			// the call returns null.
			Header tecs = httpResponse.getFirstHeader("FORS");
			if (tecs == null) {
				System.out.println("tecs = null");
			} else {
				state = tecs.getValue();
				System.out.println("state" + state);
				int tecState = Integer.parseInt(state);
				SharedPreferences.Editor editor = context.getSharedPreferences(
						"mob_preference", Context.MODE_PRIVATE).edit();
				editor.putInt("TEC_STATE", tecState);
				editor.commit();
			}
			// Runs for every status, so cookies are saved even when the body is not returned.
			saveCookies(context, httpResponse);
			StatusLine statusLine = httpResponse.getStatusLine();
			// Any other status falls through to the final return null.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {
					try {
						result = EntityUtils.toString(entity, charset);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (DebugLog2.isEnabled()) {
				DebugLog2.log("请求中断" + e.getMessage());
			}
			result = null;
		} finally {
			// The per-call client is always shut down, even after a successful read.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	public static String postShared(Context context, String url, byte[] datas,
			ProxyConfig proxyConfig, String charset) {
		// Created lazily on first use, or again after a previous call discarded it.
		if (sharedClient == null) {
			sharedClient = createHttpClient();
			if (DebugLog2.isEnabled()) {
				DebugLog2.log("开启新的连接" + sharedClient);
			}
		} else {
			if (DebugLog2.isEnabled()) {
				DebugLog2.log("使用旧的连接" + sharedClient);
			}
		}
		if (proxyConfig != null) {
			HttpHost proxy = new HttpHost((String) null, 0, "http");
			sharedClient.getParams().setParameter("http.route.default-proxy",
					proxy);
		}
		String result = null;
		HttpResponse httpResponse = null;
		try {
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(datas);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(byteArrayEntity);
			if (TextUtils.isEmpty(guid)) {
				guid = loadGuid(context);
			}
			if (!TextUtils.isEmpty(guid)) {
				String cookie = null;
				String cookie1 = loadCookies(context, sharedClient);
				if (!TextUtils.isEmpty(cookie1)) {
					cookie = cookie1 + ";" + "m_guid=" + guid;
				} else {
					cookie = "m_guid=" + guid;
				}
				String mck = "m_guid=" + guid;
				httpPost.setHeader("cookie", cookie);
				httpPost.addHeader("mck", mck);
				if (DebugLog2.isEnabled()) {
					DebugLog2.log(" -->>设置http请求头部，cookie=" + cookie + ",mck="
							+ mck);
				}
			}
			httpResponse = sharedClient.execute(httpPost);

			if (httpResponse != null) {
				saveCookies(context, httpResponse);
				StatusLine statusLine = httpResponse.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = httpResponse.getEntity();
					if (entity != null) {
						try {
							result = EntityUtils.toString(entity, charset);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (DebugLog2.isEnabled()) {
				DebugLog2.log("请求中断" + e.getMessage());
			}
			result = null;
		} finally {
			// When a response arrived and LogUploader.enabled is set, only the entity stream is
			// closed, so the pooled connection can be reused and the client is kept. In every
			// other case, including after an exception, the client is shut down and nulled so the
			// next call builds a new one.
			if (httpResponse != null && LogUploader.enabled) {
				try {
					releaseEntity(httpResponse.getEntity());
				} catch (IOException e) {
					e.printStackTrace();
					if (DebugLog2.isEnabled()) {
						DebugLog2.log("释放链结异常" + e.getMessage());
					}
				}
			} else {
				if (sharedClient != null) {
					if (sharedClient.getConnectionManager() != null) {
						sharedClient.getConnectionManager().shutdown();
					}
					sharedClient = null;
				}
			}
		}
		return result;
	}

	/**
	 * Connect and socket timeouts are both 15,000 ms. http on port 80 and https on port 443 go
	 * through a ThreadSafeClientConnManager, which pools connections for use from several threads.
	 * If setup throws, a plain DefaultHttpClient with the same params is returned.
	 */
	private static HttpClient createHttpClient() {
		final HttpParams params = new BasicHttpParams();
		int connectionTimeOut = 15000;
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeOut);
		HttpConnectionParams.setSoTimeout(params, connectionTimeOut);

		try {
			// Uses the platform trust store and hostname verification
			SSLSocketFactory sslSf = SSLSocketFactory.getSocketFactory();

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sslSf, 443));
			ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			return new DefaultHttpClient(cm, params);

		} catch (Exception e) {
			e.printStackTrace();
			return new DefaultHttpClient(params);
		}
	}

	/**
	 * Closing the content stream of a streaming entity lets the connection manager reclaim the
	 * connection. Entities that are not streaming need nothing.
	 */
	private static void releaseEntity(HttpEntity entity) throws IOException {
		if (entity == null) {
			return;
		}
		if (entity.isStreaming()) {
			InputStream inputStream = entity.getContent();
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	private static String loadGuid(Context context) {
		// Looked up by reflection; further lookups stop after the first failure
		if (TextUtils.isEmpty(guid) && guidLookupEnabled) {
			Class clazz;
			try {
				clazz = Class
						.forName("com.ellaza.android.guid.GUIDController");
				Method declaredMethod = clazz.getDeclaredMethod("getRandomGUID",
						Context.class);
				// invoke receives the Class object as its receiver, which is ignored when the
				// method is static.
				guid = (String) declaredMethod.invoke(clazz, context);
			} catch (Exception e) {
				guidLookupEnabled = false;
				e.printStackTrace();
			}
		}
		return guid;
	}

	private static String loadCookies(Context context, HttpClient httpClient) {

		if (prefs == null && context != null) {
			prefs = UdsAbnormalController.getPreferences(context);
		}
		// A stored cookie string wins. The client's cookie store is read only when nothing is
		// stored.
		String cookie1 = prefs.getString("cookie", null);
		if (TextUtils.isEmpty(cookie1)) {
			// The cast holds for the clients createHttpClient returns, which are DefaultHttpClient
			// instances.
			AbstractHttpClient httpClient2 = (AbstractHttpClient) httpClient;
			CookieStore cookieStore = httpClient2.getCookieStore();
			List<Cookie> cookies = cookieStore.getCookies();
			StringBuffer sb = new StringBuffer();
			// Each cookie with a non-empty name and value becomes name=value; so two cookies give
			// a=1;b=2;.
			for (int i = 0; i < cookies.size(); i++) {
				Cookie cookie = cookies.get(i);
				String key = cookie.getName();
				String value = cookie.getValue();
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					sb.append(key + "=");
					sb.append(value + ";");
				}
			}
			cookie1 = sb.toString();
		}
		return cookie1;
	}

	/**
	 * 保存http 响应的cookie
	 */
	private static boolean saveCookies(Context context, HttpResponse response) {
		boolean result = false;
		// Reads response headers named cookie. Their values are joined with no separator and
		// replace the stored string, and callers ignore the boolean result.
		Header[] headers = response.getHeaders("cookie");
		if (headers != null && headers.length != 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < headers.length; i++) {
				sb.append(headers[i].getValue());
			}
			if (prefs == null) {
				prefs = UdsAbnormalController.getPreferences(context);
			}
			prefs.edit().putString("cookie", sb.toString())
					.commit();
			result = true;
		}
		return result;
	}
}

/*
 * Builds HTTP requests for subclasses through MyHttpHandler and reports each outcome to one
 * OnProviderListener. The getDataFromNet overloads fill in defaults (POST, read chunk 1024, no
 * stream, no content type), and all of them end in the private twelve-argument method. That method
 * serves cached sound requests from FileCache, or else sets the user agent, headers, form,
 * multipart and body data and executes the request. Responses become ProviderResult objects:
 * failed statuses become error results, stream downloads report success with no result, sound
 * bytes are saved to the cache, and other bodies are decoded as UTF-8 and handed to the subclass's
 * ResultParser. The user agent and device id are built once and kept in fields.
 */
package com.ellaza.android.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellaza.android.model.Log;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandler.HttpRequestType;
import com.ellaza.android.net.MyHttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class Provider {

	private static final String TAG = "Provider";

	/**
	 * Codes read from ProviderResult.getResponseCode(). In the listener callback only RESPONSE_OK
	 * turns into RESULT_OK. ResultParser's file-path and error helpers set 1 and 0 to match these.
	 */
	public static final int RESPONSE_OK = 1;
	public static final int RESPONSE_ERROR = 0;

	/**
	 * Passed as resultCode to onProviderResponse. They are separate from the RESPONSE_* values
	 * above: 0 means success here but error there.
	 */
	public final static int RESULT_OK = 0;
	public final static int RESULT_ERROR = -1;
	
	/**
	 * A flag value that marks sound downloads. Only requests with this flag are looked up in
	 * FileCache and have their bytes saved to it.
	 */
	protected final static int REQUEST_TYPE_LOAD_SOUND = 10000;


	/**
	 * When true, header pairs, the URL and decoded response bodies are written with Log.e.
	 */
	protected boolean isDebug = false;

	protected Context mContext;

	private Handler mHandler;

	/**
	 * Created on first use by getResultParser and reused for every later response.
	 */
	private ResultParser mBaseResultParser;

	private OnProviderListener mOnProviderListener;

	public Provider(Context context) {
		mContext = context;
		// new Handler() binds to the Looper of the constructing thread, so the provider must be
		// built on a Looper thread. Every onProviderResponse callback is posted to this handler.
		mHandler = new Handler();
	}
	
	/**
	 * The caller's map is kept by reference, so later changes to it affect later requests. Each
	 * entry becomes a request header.
	 */
	private HashMap<String, String> mHeaders;

	public void setHeaders(HashMap<String, String> hm) {
		mHeaders = hm;
	}

	/**
	 * Asks the subclass for a parser only once. If createResultParser returns null, it throws on
	 * each call until one is returned. Reached only for non-sound, non-stream responses whose body
	 * decodes.
	 */
	private ResultParser getResultParser() {
		if (mBaseResultParser == null) {
			mBaseResultParser = createResultParser();
			if (mBaseResultParser == null) {
				throw new IllegalArgumentException("the ResultParser is null, you must create the ResultParser.");
			}
		}
		return mBaseResultParser;
	}

	public void setOnProviderListener(OnProviderListener onProviderListener) {
		this.mOnProviderListener = onProviderListener;
	}

	/**
	 * The shortest form: a POST with no parameters or body.
	 */
	protected MyHttpHandler getDataFromNet(final int requestCode, final int flag, final String url) {
		return getDataFromNet(HttpRequestType.POST, requestCode, flag, url);
	}

	/**
	 * postParams are sent as plain form parameters; postList entries become multipart parts, sent
	 * as files when isFile is set.
	 */
	protected MyHttpHandler getDataFromNet(final int requestCode, final int flag, final String url,
			ArrayList<PostParam> postParams, ArrayList<PostParam> postList) {
		return getDataFromNet(HttpRequestType.POST, requestCode, flag, url, postParams, null, null, postList, false,
				1024, null, null);
	}
	/**
	 * 向服务器传递指定字符串
	 */
	protected MyHttpHandler getDataFromNet(final int requestCode, final int flag, final String url,
			final String postData) {
		// Sends the string through setPostData with no form parameters.
		return getDataFromNet(HttpRequestType.POST, requestCode, flag, url, null, null, postData, null, false, 1024,
				null, null);
	}

	protected MyHttpHandler getDataFromNet(final int requestCode, final int flag, final String url,
			ArrayList<PostParam> postParams, final byte[] postData) {
		// Sends a raw byte body together with form parameters.
		return getDataFromNet(HttpRequestType.POST, requestCode, flag, url, postParams, postData, null);
	}

	protected MyHttpHandler getDataFromNet(final int requestCode, final int flag, final String url,
			ArrayList<PostParam> postParams) {
		return getDataFromNet(HttpRequestType.POST, requestCode, flag, url, postParams, null, null);
	}

	protected MyHttpHandler getDataFromNet(HttpRequestType httpType, final int requestCode, final int flag,
			final String url) {
		return getDataFromNet(httpType, requestCode, flag, url, null, null, null);
	}

	/**
	 * 请求网络
	 * 
	 * @param isReadFile 是否为文件流方式
	 * @param readLen 读取流的块大小
	 */
	protected MyHttpHandler getDataFromNet(HttpRequestType httpType, final int requestCode, final int flag,
			final String url, final boolean isReadFile, final int readLen, FileOutputStream fileOut) {
		// For streamed downloads. isReadFile, readLen and fileOut are handed to MyHttpHandler, and
		// on status 200 or 401 the listener receives RESULT_OK with a null result.
		return getDataFromNet(httpType, requestCode, flag, url, null, null, null, null, isReadFile, readLen, fileOut,
				null);
	}

	/**
	 * Returns true whenever the URL is cached, even with no listener set; in that case nothing is
	 * read, but the network request is still skipped. The cached path is wrapped on a new thread
	 * and the outcome is posted back through mHandler.
	 */
	private boolean loadCacheFile(final int requestCode, final int flag, final String url) {
		boolean fromCache = FileCache.checkInCache(mContext, url);
		if (fromCache) {
			if (mOnProviderListener != null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final File file = FileCache.buildCachedPath(mContext, url);
							final int responseCode = flag;
							final ProviderResult result = ResultParser.parseFilePathResult(file.getPath());
							final Runnable runnable = new Runnable() {
								public void run() {
									mOnProviderListener.onProviderResponse(requestCode, RESULT_OK, result);
								};
							};
							mHandler.post(runnable);
						} catch (Exception e) {
							// Reached if building the cached path throws. The listener then gets
							// RESULT_ERROR with a storage error message.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									final ProviderResult errResult = ResultParser.parseErrorResult("读取文件异常，请检查您的存储卡是否可用！");
									mOnProviderListener.onProviderResponse(requestCode, RESULT_ERROR, errResult);
								}
							});
						}
					}
				}).start();
			}
			return true;
		}
		return false;
	}
	
	private boolean checkCacheFile(final int requestCode, final int flag, final String url) {
		// Because of the short-circuit, loadCacheFile runs only for sound requests; every other
		// flag goes straight to the network.
		return flag == REQUEST_TYPE_LOAD_SOUND && loadCacheFile(requestCode, flag, url);
	}

	
	/**
	 * 请求网络，有参数
	 */
	protected MyHttpHandler getDataFromNet(final HttpRequestType httpType, final int requestCode, final int flag,
			final String url, ArrayList<PostParam> postParams, final byte[] paramBody, final String postStr) {
		return getDataFromNet(httpType, requestCode, flag, url, postParams, paramBody, postStr, null, false, 1024, null,
				null);
	}

	protected MyHttpHandler getDataFromNet(final HttpRequestType httpType, final int requestCode, final int flag,
			final String url, ArrayList<PostParam> postParams, final byte[] paramBody, final String postStr,
			final String contentType) {
		// The same as the seven-argument form, plus an explicit content type.
		return getDataFromNet(httpType, requestCode, flag, url, postParams, paramBody, postStr, null, false, 1024,
				null, contentType);
	}

	/**
	 * @param postParams 非文件参数
	 * @param paramBody 非文件参数
	 * @param postStr 非文件参数
	 * @param postList 文件参数
	 * @param isReadFile 是否以文件流返回结果
	 * @param readLen 读取为文件流时的块大小
	 * @param fileOut 文件流方式下载时的输出流
	 * @param contentType 使用contentType参数请求
	 */
	private MyHttpHandler getDataFromNet(final HttpRequestType httpType, final int requestCode, 
			final int flag, final String url, ArrayList<PostParam> postParams, final byte[] paramBody,
			final String postStr, ArrayList<PostParam> postList, 
			final boolean isReadFile, final int readLen, FileOutputStream fileOut, 
			final String contentType) {

		//如果已从cache读取，则不再请求网络
		if (checkCacheFile(requestCode, flag, url)) {
			// Callers get null instead of a handler when the response came from the cache.
			return null;
		}

		// A new handler is made for each call. HTTP-level caching is turned off, and sound caching
		// is done separately through FileCache.
		MyHttpHandler httpHandler = new MyHttpHandler(mContext);
		httpHandler.setUserAgent(getUserAgentString());
		httpHandler.setCache(false, HttpHandler.CacheType.NOCACHE);
		httpHandler.setRequest(url, httpType);
		httpHandler.setReadForOutset(isReadFile);
		httpHandler.setReaadLen(readLen);
		httpHandler.setFileOutputStream(fileOut);

		if (mHeaders != null && !mHeaders.isEmpty()) {
			// add headers
			Iterator<Map.Entry<String, String>> iter = mHeaders.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				if (isDebug) {
					Log.e(TAG, "key=" + key + ",value=" + val);
				}
				// Headers are added in the map's iteration order, which a HashMap does not fix.
				httpHandler.addHeader(key, val);
			}
		}

		if (contentType != null) {
			httpHandler.setContentType(contentType);
		}

		if (postStr != null) {
			// Set before any byte body, so the paramBody step further down can replace it.
			httpHandler.setPostData(postStr);
		}

		if (isDebug) {
			Log.e(TAG, url);
		}

		if (postParams != null) {
			for (int i = 0, len = postParams.size(); i < len; i++) {
				PostParam postParam = postParams.get(i);
				httpHandler.addPostParamete(postParam.getKey(), postParam.getValue());
			}
		}
		if (postList != null) {
			for (int i = 0, len = postList.size(); i < len; i++) {
				PostParam postParam = postList.get(i);
				// For file entries, the value is used as a path on local storage.
				if (postParam.isFile) {
					httpHandler.addPostFile(postParam.getKey(), new File(postParam.getValue()));
				} else {
					httpHandler.addPostMultiPartStr(postParam.getKey(), postParam.getValue());

				}
			}
		}

		// Set after postStr, so a non-null byte body wins; a null one leaves postStr in place.
		if (paramBody != null) {
			httpHandler.setPostData(paramBody);
		}
		httpHandler.setHttpHandlerListener(new MyHttpHandler.SampleHttpHandlerListener() {

					@Override
					public void onReadResponse(int size) {
						// Unlike every other callback, this one is not posted to mHandler. It runs
						// on whichever thread MyHttpHandler calls from.
						if (mOnProviderListener != null) {
							mOnProviderListener.onReadResponse(requestCode, size);
						}
					}

					@Override
					public void onResponse(int statusCode, String jsonStr, byte[] bytes) {
						// 网络错误或错误请求,直接返回错误
						if (statusCode != 200 && statusCode != 401) {

							// Any status other than 200 and 401, for example 404 or 500, produces
							// a generated network-error result with RESULT_ERROR. A 401 response
							// falls through and is handled like a 200.
							if (mOnProviderListener != null) {
								final Runnable runnable = new Runnable() {
									public void run() {
										final ProviderResult errResult = ResultParser.parseErrorResult("网络异常，请检查您的网络！");
										mOnProviderListener.onProviderResponse(requestCode, RESULT_ERROR, errResult);
									};
								};
								mHandler.post(runnable);
							}
							return;
						}
						// 流方式，则直接返回
						if (isReadFile) {
							if (mOnProviderListener != null) {
								final Runnable runnable = new Runnable() {
									public void run() {
										// In stream mode the body is not parsed, so listeners must
										// not expect a result object.
										mOnProviderListener.onProviderResponse(requestCode, RESULT_OK, null);
									};
								};
								mHandler.post(runnable);
							}
							return;
						}
						
						

						final ProviderResult result;
						// 声音请求
						if (flag == REQUEST_TYPE_LOAD_SOUND) {
							// saveData returns the saved path, or null. A null becomes an error
							// result with response code 0, so the listener sees RESULT_ERROR.
							String filePath = FileCache.saveData(mContext, url, bytes);

							if (filePath != null) {
								result = ResultParser.parseFilePathResult(filePath);
							} else {
								result = ResultParser.parseErrorResult("存储文件异常，请检查您的存储卡是否可用！");
							}
						} else {
							// 按utf-8解码响应内容
							String jsonStrLocal = null;
							try {
								// The jsonStr argument is replaced by decoding the bytes. If bytes
								// is null the constructor throws, the catch leaves null, and the
								// result becomes null, which is reported as RESULT_ERROR.
								jsonStrLocal = new String(bytes, "utf-8");
							} catch (Exception e) {
							}
							jsonStr = jsonStrLocal;
							if (jsonStr != null) {
								if (isDebug) {
									Log.e(TAG, jsonStr);
								}
								// The request code goes in as requestType and the flag as
								// responseType.
								result = getResultParser().parseResult(requestCode, flag, jsonStr);
							} else
								result = null;
						}
						if (mOnProviderListener != null) {
							final Runnable runnable = new Runnable() {
								public void run() {
									int resultCode = -1;
									// For example, a parsed result with code 1 gives RESULT_OK; a
									// null result, or code 0, gives RESULT_ERROR. The initial -1
									// is always overwritten.
									if (result == null || result.getResponseCode() != RESPONSE_OK) {
										resultCode = RESULT_ERROR;
									} else {
										resultCode = RESULT_OK;
									}
									mOnProviderListener.onProviderResponse(requestCode, resultCode, result);
								};
							};
							mHandler.post(runnable);
						}
					}

				});
		httpHandler.execute();

		// The handler is returned after execute, so the caller can keep it.
		return httpHandler;
	}

	private String mImei;
	
	/**
	 * Returns the cached id when present. On API 28 and below it reads getDeviceId; above that it
	 * reads ANDROID_ID. If an exception occurs it returns "" without caching, so a later call
	 * tries again. getUserAgentString can also fill mImei.
	 */
	protected String getImei() {
		if (TextUtils.isEmpty(mImei)) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (TextUtils.isEmpty(mImei)) {
					if (Build.VERSION.SDK_INT <= 28) {
						mImei = telephonyManager.getDeviceId();
					} else {
						mImei = android.provider.Settings.System.getString(mContext.getContentResolver(),
								android.provider.Settings.Secure.ANDROID_ID);
					}
				}
			} catch (Exception e) {
				return "";
			}
		}
		return mImei;
	}

	private String mUserAgent;

	/**
	 * 设置user_agent参数(不为空时使用该值，否则使用默认机制生成)
	 */
	public void setUserAgentString(String userAgent) {
		// A non-null value overrides the generated agent. Passing null makes the next request
		// build one again.
		this.mUserAgent = userAgent;
	}

	/**
	 * Built once and cached. If building throws, mUserAgent stays null and the next request tries
	 * again.
	 */
	private String getUserAgentString() {
		if (mUserAgent == null) {
			try {
				String packageName = mContext.getPackageName();
				PackageInfo packageInfo = null;
				String productName = "";
				String versionName = "";
				// If the package lookup throws, both device ids stay "" in the agent.
				boolean packageInfoFailed = false;
				try {
					packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
					if (packageInfo != null) {
						productName = getProduct(packageInfo);
						versionName = packageInfo.versionName;
					}
				} catch (Exception e) {
					packageInfoFailed = true;
				}
				String imei = "";
				String imsi = "";
				// 读取包信息失败时不读取设备标识
				if (!packageInfoFailed) {
					try {
						if (Build.VERSION.SDK_INT <= 28) {
							TelephonyManager telephonyManager = (TelephonyManager) mContext
									.getSystemService(Context.TELEPHONY_SERVICE);
							imei = telephonyManager.getDeviceId();
							imsi = telephonyManager.getSimSerialNumber();
						} else {
							imei = android.provider.Settings.System.getString(mContext.getContentResolver(),
									android.provider.Settings.Secure.ANDROID_ID);
							imsi = android.provider.Settings.System.getString(mContext.getContentResolver(),
									android.provider.Settings.Secure.ANDROID_ID);
						}
						// The id read here is shared with getImei when none is cached yet.
						if (TextUtils.isEmpty(mImei)) {
							mImei = imei;
						}

					} catch (Exception e) {
					}
				}

				// For example, package "com.example.app" labelled "My App" at version "1.2" gives
				// "com.example.app_Android_My+App_1.2;" followed by the two ids, brand, model and
				// SDK level, joined by semicolons. A null versionName is appended as "null".
				StringBuffer sb = new StringBuffer(packageName).append("_").append("Android").append("_")// OS
						.append(productName).append("_")// 基于OS的APK名称
						.append(versionName).append(";")// 基于OS的APK版本
						.append(imei).append(";")
						.append(imsi).append(";")
						.append(Build.BRAND).append(";")// 品牌
						.append(Build.MODEL).append(";")// 型号
						.append(Build.VERSION.SDK_INT);// 设备SDK版本

				mUserAgent = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mUserAgent;
	}

	private String getProduct(PackageInfo packageInfo) {
		try {
			String str = packageInfo.applicationInfo.loadLabel(
					mContext.getPackageManager()).toString();
			// URL-encodes the label, so "My App" becomes "My+App". Any failure returns "".
			return URLEncoder.encode(str, "utf-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * One key/value request parameter. When isFile is true, the value is a local file path that is
	 * sent as a multipart file.
	 */
	protected static class PostParam {
		private String mKey;
		private String mValue;
		public boolean isFile = false;

		public PostParam(String key, String value) {
			this(key, value, false);
		}

		public PostParam(String key, String value, boolean isFile) {
			this.mKey = key;
			this.mValue = value;
			this.isFile = isFile;
		}

		public String getKey() {
			return mKey;
		}

		public String getValue() {
			return mValue;
		}
	}

	/**
	 * Called at most until it returns a non-null parser, and it must not return null.
	 */
	public abstract ResultParser createResultParser();
}

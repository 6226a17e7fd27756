/*
 * Queues HTTP requests for one download category and reports each outcome to native code through
 * nativeCallback, which receives two callback handles. In one mode, each request becomes a URLTask
 * that runs on a fixed thread pool. In the other mode, each request becomes a WGetHttpHandler: it
 * waits in a pending list, doNextTask starts handlers up to mThreadNumber at a time, and each
 * handler's listener reports the response, may store it in DataCache, frees its slot and calls
 * doNextTask again. The pending and running handler lists share the mWGetHttpHandlerTasks monitor.
 * The constructors read the static context that init stores.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ellaza.android.net.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.util.ByteArrayBuffer;

@Internal
final class WGet {

	/**
	 * Multiplied by a cache duration in hours to get seconds; for example, 3 hours become 10,800
	 * seconds, which are added to the current epoch seconds as the cache expiry.
	 */
	private static final long ONE_HOUR_IN_SECONDS = 60 * 60; // 1 hour 
	
	/**
	 * Set only when the constructor got a non-empty default URL and at least one alternative URL;
	 * createTaskUseNet then swaps the default host for the selected one.
	 */
	private SelectHost mSelectHost = null;
	private String mDefaultHost = null;
	/**
	 * Holds "map", "navi", "poiquery" or "WGet". It is handed to each HttpHandler and compared in
	 * createTaskUseNet to pick the caching behaviour.
	 */
	private String mDownloadTag = DOWNLOAD_TAG;
	static private final boolean USE_CACHE = true;
	/**
	 * Running URLTasks; mUrlTasks holds the queued ones, and addDownloadingTask and
	 * removeDownloadingTask update both under the mUrlTasks monitor.
	 */
	private List<URLTask> mDownloadingTasks = new ArrayList<URLTask>();
	private List<URLTask> mUrlTasks = new ArrayList<URLTask>();
	/**
	 * Consumed by CallbackTaskThread; putting an invalid CallbackTask from the no-argument
	 * constructor ends that thread.
	 */
	private LinkedBlockingQueue<CallbackTask> mCallbackTaskQueue = 
		new LinkedBlockingQueue<WGet.CallbackTask>();
	private CallbackTaskThread mCallbackTaskThread;
	private static final String TAG = "[WGet]";
	private static final String DOWNLOAD_TAG = "WGet";
	private ExecutorService mService;
	private static final boolean USE_NEW_POLICY = false;
	/**
	 * Milliseconds of the last 200 response or the last started handler; getNetWorkIdleTime
	 * measures from it.
	 */
	private static long lastRequestTimestamp;
	private static Object mTimestampMutex = new Object();
	private static File mFile = null;
	private static FileOutputStream mOutputStream = null;
	
	/**
	 * Receives the messages posted by CallbackTask.execute; their obj is a WGetHandlerData.
	 */
	private static Handler mHandler = null;
	
	private static final String NAVI_TAG = "navi";
	private static final String MAP_TAG = "map";
	private static final String POIQUERY_TAG = "poiquery";
	
	private static String mAdditionalData = null;
	private static Context mContext = null;
	
	/**
	 * Handlers waiting to start; mDownloadingWGetHttpHandlerTasks holds the started ones, and both
	 * lists are guarded by this list's monitor.
	 */
	private ArrayList<WGetHttpHandler> mWGetHttpHandlerTasks = 
		new ArrayList<WGet.WGetHttpHandler>();
	private ArrayList<WGetHttpHandler> mDownloadingWGetHttpHandlerTasks = 
		new ArrayList<WGet.WGetHttpHandler>();
	
	/**
	 * Upper bound on handlers running at once in doNextTask; with 0, no handler is ever started.
	 */
	private int mThreadNumber = 0;
	private long mCallback = 0;
	private long mCallback3 = 0;
	
	private class Type	{
		public static final int none = 0;
		public static final int map = 1;
		public static final int navi = 2;
		public static final int poiquery = 3;
	}
	
	private class Result {
		public static final int responseReceived = 0;
		public static final int failed = 1;
		public static final int canceled = 2;
	}
	
	private WGet(int initialThreadNum, long callback) {
		mCallback = callback;
		mDownloadTag = DOWNLOAD_TAG;
		
		if (mUseNaviCoreNet) {
			mService = Executors.newFixedThreadPool(initialThreadNum);
		} else {
			mThreadNumber = initialThreadNum;
		}
	}
	
	/**
	 * Chooses the tag from type; for example, 2 gives "navi" and an unknown 7 gives "WGet".
	 * Because of the &&, urls is read only when defaultUrl is non-empty.
	 */
	private WGet(String urls[], String defaultUrl, int type, int threadNum, 
			long callback, long callback3) {
		
		switch (type) {
		case Type.map:
			mDownloadTag = MAP_TAG;
			
			break;
			
		case Type.navi:
			mDownloadTag = NAVI_TAG;
			
			break;
			
		case Type.poiquery:
			mDownloadTag = POIQUERY_TAG;
			
			break;

		default:
			mDownloadTag = DOWNLOAD_TAG;
			
			break;	
		}
		
		boolean emptyDefaultUrl = TextUtils.isEmpty(defaultUrl);
		
		if (!emptyDefaultUrl && urls.length != 0) {
			mSelectHost = new SelectHost(mContext, mDownloadTag+"", defaultUrl, urls);
		} else {
			mSelectHost = null;
		}
		
		mDefaultHost = emptyDefaultUrl ? null : defaultUrl;
		
		mCallback = callback;
		mCallback3 = callback3;
		mThreadNumber = threadNum;
		
		if (mUseNaviCoreNet) {
			mService = Executors.newFixedThreadPool(threadNum);
		}
	}
	
	/**
	 * A null context is ignored and the earlier state kept; otherwise the context is stored, the
	 * thread-pool mode is switched off and DataCache is initialised.
	 */
	static void init(Context context) { 
		if (context != null) {
			mContext = context;
			mUseNaviCoreNet = false;
			
			DataCache.init(context);
		}
	}
	
	static void cleanup() {
		
		DataCache.cleanup();
		
		mContext = null;
	}
	
	
	/**
	 * Returns the milliseconds since lastRequestTimestamp; before any request the timestamp is 0,
	 * so the result equals the current epoch milliseconds.
	 */
	private static long getNetWorkIdleTime() { 
		long idleTime = 0;
		
		synchronized (mTimestampMutex) {
			idleTime = System.currentTimeMillis() - lastRequestTimestamp;
		}
		
		return idleTime;
	}
	
	String getCacheRoot() {
		return DataCacheEnvironment.getPrefix();
	}
	
	private void clearCache(String tag) {
		DataCache.destroy(tag);
	}
	
	private static boolean mUseNaviCoreNet = false;
	
	static void enableNaviCoreNet(boolean enable) {
		Logger.w(1,
				"[WGet]", "You are invoking a debug interface!");
		
	}
	
	
	private void useCallback3(long callback) {
		mCallback3 = callback;
	}
	
	static void setAdditionalData(String additionalData) {
		mAdditionalData = additionalData;
	}
	
	static String getAdditionalData() {
		return mAdditionalData;
	}
	
	/**
	 * Performs one request on the thread pool. The state goes from READY to RUNNING to FINISH;
	 * CANCELED before run skips the request, and FINISH set by stop ends the read loop and
	 * suppresses the callback.
	 */
	@Internal
	private class URLTask implements Runnable
	{
		protected String mUrl;
		protected long mCallback;
		protected long mUserData;
		protected byte[] mBytes = null;
		protected byte[] mPostData;
		public static final int URLTASK_STATE_READY    = 0;
		public static final int URLTASK_STATE_CANCELED = 1;
		public static final int URLTASK_STATE_RUNNING  = 2;
		public static final int URLTASK_STATE_FINISH   = 3;
		
		protected WGet mParent;
		private static final String TAG = "[URLTask]";
		
		/**
		 * Volatile because cancel and stop are called from other threads while run polls the
		 * state.
		 */
		protected volatile int mState;
		
		public URLTask( String url, byte[] postData, long userData, long callback, WGet parent )
		{
			mUrl = url;
			mUserData = userData;
			mCallback = callback;
			mState = URLTASK_STATE_READY;
			mParent = parent;
			mPostData = postData;
		}
		
		public void run() {
			
			// Moves the task to the running list before the state check, so a cancelled task still
			// passes through that list and leaves it at the end of run.
			mParent.addDownloadingTask( this );
			
			if (mState != URLTASK_STATE_CANCELED) {
				mState = URLTASK_STATE_RUNNING;
				mBytes = null;
				
				// The "https" test comes first because "http" is also a prefix of https URLs; a
				// URL with any other scheme gets neither a request nor a callback.
				if (mUrl.startsWith("https")) {
					HttpsURLConnection httpsConn = null;
					int response = 0;
					try {
						// 使用系统默认的证书与主机名校验
						SSLContext sslContext;
						sslContext = SSLContext.getInstance("TLS");
						sslContext.init(null, null, new SecureRandom());
						HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
						httpsConn = (HttpsURLConnection) new URL(mUrl).openConnection();
						// The post body is decoded as UTF-8 text and written back as UTF-8 under a
						// form-urlencoded content type.
						if (mPostData != null) {
							httpsConn.setRequestMethod("POST");
							httpsConn.setDoInput(true);
							httpsConn.setDoOutput(true);
							httpsConn.setRequestProperty("Content-Type",
									"application/x-www-form-urlencoded");
							
						} else {
							httpsConn.setRequestMethod("GET");
						}
						httpsConn.setConnectTimeout(10000);
						httpsConn.setReadTimeout(10000);
						
						if (mPostData != null) {
							OutputStreamWriter writer = new OutputStreamWriter(httpsConn.getOutputStream(), "UTF-8");
							writer.write(new String(mPostData, "UTF-8"));
							writer.flush();
							writer.close();
						}
						
						// The body is read only for 200; any other code reaches the callback with
						// mBytes still null.
						response = httpsConn.getResponseCode();
						
						if (response == 200) {
							InputStream is = httpsConn.getInputStream();
							ByteArrayBuffer baf = new ByteArrayBuffer(1024);
							byte[] buffer = new byte[1024];
							int bytesRead = 0;
							// Reads 1 KB chunks and checks for FINISH before each append, so stop
							// aborts the download and the partial data is dropped.
							while ((bytesRead = is.read(buffer)) != -1) {
								if (mState == URLTASK_STATE_FINISH) {
									break;
								}
								baf.append(buffer, 0, bytesRead);
							}
							is.close();
							if (mState != URLTASK_STATE_FINISH) {
								mBytes = baf.toByteArray();
							}
						} 

					} catch (NoSuchAlgorithmException e) {
					} catch (KeyManagementException e) {
					} catch (MalformedURLException e) {
					} catch (IOException e) {
					} finally {
						if (httpsConn != null) {
							httpsConn.disconnect();
						}
						// Runs after exceptions too: a failed connect reports response 0 with null
						// bytes, still as responseReceived, unless stop was called.
						if ( mState != URLTASK_STATE_FINISH ) {
							nativeCallback( Result.responseReceived, 
								response, mUserData, mUrl, mBytes, mCallback, mCallback3 );
						}
					}
				} else if (mUrl.startsWith("http")) {
					HttpURLConnection conn = null;
					int response = 0;
					try {
						conn = (HttpURLConnection) new URL(mUrl).openConnection();
						if (mPostData != null) {
							conn.setRequestMethod("POST");
							conn.setDoInput(true);
							conn.setDoOutput(true);
							conn.setRequestProperty("Content-Type",
									"application/x-www-form-urlencoded");
						} else {
							conn.setRequestMethod("GET");
						}
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						if (mPostData != null) {
							OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
							writer.write(new String(mPostData, "UTF-8"));
							writer.flush();
							writer.close();
						}
						
						response = conn.getResponseCode();
						if (response == 200) {
							InputStream is = conn.getInputStream();
							ByteArrayBuffer baf = new ByteArrayBuffer(1024);
							byte[] buffer = new byte[1024];
							int bytesRead = 0;
							while ((bytesRead = is.read(buffer)) != -1) {
								if (mState == URLTASK_STATE_FINISH) {
									break;
								}
								baf.append(buffer, 0, bytesRead);
							}
							is.close();
							if (mState != URLTASK_STATE_FINISH) {
								mBytes = baf.toByteArray();
							}
						} 
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
						if ( mState != URLTASK_STATE_FINISH ) {
							nativeCallback( Result.responseReceived, 
								response, mUserData, mUrl, mBytes, mCallback, mCallback3 );
						}
					}
				}
			}
			
			mState = URLTASK_STATE_FINISH;
			mParent.removeDownloadingTask( this );
		}
		
		/**
		 * Takes effect only if run has not yet passed its state check; a running download keeps
		 * going and still calls back.
		 */
		public void cancel() {
			mState = URLTASK_STATE_CANCELED;
		}
		
		public void stop() {
			mState = URLTASK_STATE_FINISH;
		}
		
		public String getUrl() {
			return mUrl;
		}
		
	}
	
	
	/**
	 * Carries the instance and the request through a Message so that the static WGetHandler can
	 * call instance methods.
	 */
	private class WGetHandlerData
	{
		public WGet wGet;
		public RequestData requestData;
		
		public WGetHandlerData(WGet wGet, RequestData requestData)
		{
			this.wGet = wGet;
			this.requestData = requestData;
		}
	}
	
	private class CallbackTask
	{
		private int mResult;
		private int mResponseCode;
		private long mCallback;
		private long mCallback3;
		private RequestData mRequestData;
		private boolean mIsValid;
		
		private static final String TAG = "[CallbackTask]";
		
		public CallbackTask(int result, int responseCode, long callback, long callback3, RequestData requestData)
		{
			mResult = result;
			mResponseCode = responseCode;
			mCallback = callback;
			mCallback3 = callback3;
			mRequestData = requestData;
			mIsValid = true;
		}
		
		/**
		 * Builds the invalid sentinel that makes CallbackTaskThread stop.
		 */
		public CallbackTask()
		{
			mResult = Result.canceled;
			mResponseCode = 0;
			mCallback = 0;
			mCallback3 = 0;
			mRequestData = null;
			mIsValid = false;
		}
		
		public boolean isValid()
		{
			return mIsValid;
		}
		
		/**
		 * Needs a valid task, because mRequestData is dereferenced. On a cache hit the stored
		 * result is sent to native code and the entry is dropped if native code returns false; on
		 * a miss the request goes to mHandler for a network fetch.
		 */
		public void execute()
		{
			boolean callbackResult;
			byte[] bytes;
			
			bytes = DataCache.get(mRequestData.tag, mRequestData.url);
			
			if (bytes != null)
			{
				callbackResult = nativeCallback(mResult, mResponseCode, mRequestData.userData, 
					mRequestData.url, bytes, mCallback, mCallback3);
				
				if ( mRequestData.tag != null && callbackResult == false )
				{
					DataCache.remove(mRequestData.tag, mRequestData.url);
				}
			}
			else
			{
				WGet wGet = WGet.this;
				RequestData requestData = mRequestData;
				
				WGetHandlerData wGetHandlerData = new WGetHandlerData(wGet, requestData);
				
				Message message = mHandler.obtainMessage();
				message.what = 0;
				message.obj = wGetHandlerData;
				mHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Blocks on take, runs one task and sleeps 50 ms, so at most about 20 tasks run per second.
	 * quit alone does not wake a blocked take; the flag is seen only after the next item or an
	 * interrupt.
	 */
	private class CallbackTaskThread extends Thread
	{
		private volatile boolean mNeedQuit;
		private static final long SLEEP_TIME = 50;
		
		@Override
		public void run()
		{
			mNeedQuit = false;
			
			while (!mNeedQuit) 
			{
				try
				{
					CallbackTask callbackTask = mCallbackTaskQueue.take();
					
					if (mNeedQuit)
					{
						break;
					}
					else
					{
						if (callbackTask != null && callbackTask.isValid())
						{
							callbackTask.execute();
							sleep(SLEEP_TIME);
						}
						else
						{
							mNeedQuit = true;
						}
					}
				}
				catch (InterruptedException e)
				{
					mNeedQuit = true;
				}
			}
		}
		
		public void quit()
		{
			mNeedQuit = true;
		}
	}
	/**
	 * cache is a duration in hours; headers holds CRLF-separated "Name:value" lines.
	 */
	private class RequestData
	{
		public String url;
		public long userData;
		public byte[] postData;
		public String tag;
		public int cache;
		public String headers;
		public RequestData(String url, long userData, byte[] postData, String tag, int cache, String headers)
		{
			this.url = url;
			this.userData = userData;
			this.postData = postData;
			this.tag = tag;
			this.cache = cache;
			this.headers = headers;
		}
	}
	
	private static class WGetHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			WGetHandlerData wGetHandlerData = (WGetHandlerData) msg.obj;
			boolean hasRetry = wGetHandlerData.wGet.createTaskUseNet(wGetHandlerData.requestData, false);
			
			if (!hasRetry)
			{
				wGetHandlerData.wGet.doNextTask();
			}
		}
		
		
	}
	
	/**
	 * Returns true only when a cached answer was delivered, which tells the caller to skip
	 * doNextTask; otherwise the request is queued as a pending handler and false is returned.
	 */
	private boolean createTaskUseNet(RequestData requestData, boolean shouldFromCache)
	{
		boolean hasRetry = false;
		
		if (USE_CACHE)
		{
			// 地图数据的GET请求优先从本地缓存返回
			if (shouldFromCache)
			{
				if (mDownloadTag.equals(MAP_TAG) && requestData.postData == null && requestData.tag != null)
				{
					byte[] bytes = DataCache.get(requestData.tag, requestData.url);
					
					if (bytes != null)
					{
						// Cached bytes are reported as a 200 responseReceived; if native code
						// rejects them, the entry is removed.
						boolean callbackResult = nativeCallback(Result.responseReceived, 200, 
								requestData.userData, requestData.url, bytes, mCallback, mCallback3);
						
						if (!callbackResult) 
						{
							DataCache.remove(requestData.tag, requestData.url);
						}
						
						hasRetry = true;
						return hasRetry;
					}
				}
			}
			
			WGetHttpHandler wGetHttpHandler = null;
			
			if (mSelectHost == null || mDefaultHost == null) {
				wGetHttpHandler = new WGetHttpHandler(mDownloadTag, requestData.url, requestData.userData, mContext);
			} else {
				// Replaces every occurrence of the default host; a URL containing host A becomes
				// one containing the selected host B.
				String tmpDownloadUrl = requestData.url.replace(mDefaultHost, mSelectHost.getSelectedHost());
				wGetHttpHandler = new WGetHttpHandler(mDownloadTag, tmpDownloadUrl, requestData.userData, mContext);
			}
			// The listener keeps the caller's URL, not the rewritten one, so callbacks and cache
			// keys match what the caller passed.
			WGetHttpHandlerListener httpHandlerListener = 
				new WGetHttpHandlerListener(this, wGetHttpHandler, requestData.url, requestData.userData, mCallback);
			
			wGetHttpHandler.setHttpHandlerListener(httpHandlerListener);
			
			
			// Only poiquery requests with a positive duration use the HttpHandler TODAY cache and
			// the listener cache; every other request resets both.
			if (mDownloadTag.equals(POIQUERY_TAG) && requestData.cache > 0)
			{
				wGetHttpHandler.setCache(HttpHandler.CacheType.TODAY);
				httpHandlerListener.setNeedCache(requestData.cache, requestData.tag);
			}
			else
			{
				httpHandlerListener.setNeedCache(0);
				wGetHttpHandler.setCache(HttpHandler.CacheType.NOCACHE);
			}
			
			
			// Runs after the reset above, so map responses are stored in DataCache for
			// requestData.cache hours; a duration of 0 stores nothing.
			if (mDownloadTag.equals(MAP_TAG)) {
				httpHandlerListener.setNeedCache(requestData.cache, requestData.tag);
			}
			
			if ( requestData.postData != null )
			{
				wGetHttpHandler.setPostData(requestData.postData);
				wGetHttpHandler.setRequest( wGetHttpHandler.url,  HttpHandler.HttpRequestType.POST);
			}
			else
			{
				wGetHttpHandler.setRequest( wGetHttpHandler.url,  HttpHandler.HttpRequestType.GET);
			}
			
			// Splits at the first colon only; for example, "A: 1\r\nB:2" gives A mapped to " 1"
			// with its leading space and B mapped to "2". Lines without a colon are dropped.
			if (requestData.headers == null || TextUtils.isEmpty(requestData.headers)){
			} else {
				String[] headerStringArray = requestData.headers.split("\r\n");
				HashMap<String, String> headerHashMap = new HashMap<String, String>();
				for (String header : headerStringArray) {
					String[] headerPairArray = header.split(":", 2);
					if (headerPairArray.length == 2) {
						headerHashMap.put(headerPairArray[0], headerPairArray[1]);
					}
				}
				wGetHttpHandler.setHeader(headerHashMap);
			}
			
			// Queues the handler only; doNextTask decides when it starts.
			synchronized (mWGetHttpHandlerTasks)
			{
				mWGetHttpHandlerTasks.add(wGetHttpHandler);
			}
		}
		
		return hasRetry;	// false
	}
	
	/**
	 * Registers the task before submitting it so that find and clear can see it. mService exists
	 * only when the constructor ran in thread-pool mode.
	 */
	private void createTask(String url, long userData, byte[] postData) {	
		
		URLTask urlTask = new URLTask(url, postData, userData, mCallback, this);
		
		synchronized (mUrlTasks)
		{
			mUrlTasks.add(urlTask);
		}
		
		mService.execute(urlTask);	
	}
	
	private class WGetHttpHandlerListener implements HttpHandler.HttpHandlerListener
	{
		
		private WGet mParent = null;
		private WGetHttpHandler mWGetHttpHandler = null;
		private String mUrl;
		private long mUserData;
		private long mCallback;
		/**
		 * Cache duration in hours; 0 disables storing.
		 */
		private long mNeedCache;
		private String mTag;
		
		private static final String TAG = "[HttpHandlerListener]";
		
		public WGetHttpHandlerListener(WGet parent, WGetHttpHandler wgetHttpHandler, String url, long userData, long callback) {
			mParent = parent;
			mWGetHttpHandler = wgetHttpHandler;
			mUrl = url;
			mUserData = userData;
			mCallback = callback;
			mNeedCache = 0;
			mTag = null;
		}
		
		public void setNeedCache(long hours)
		{
			mNeedCache = hours;
		}
		
		public void setNeedCache(long hours, String tag)
		{
			mNeedCache = hours;
			mTag = tag;
		}

		@Override
		public void onResponse(int responseCode, String errorString, byte[] data) {
			boolean callbackResult = false;
			
			if (mWGetHttpHandler.isCancelled()) {
				return;
			}
			
			if (responseCode == 200) {

				synchronized (mTimestampMutex) {
					lastRequestTimestamp = System.currentTimeMillis();
				}
				
				callbackResult = nativeCallback(Result.responseReceived, 200, mUserData, mUrl, data, mCallback, mCallback3);

				// Stores only what native code accepted; for example, at epoch second 1,000 with 2
				// hours the expiry is 1,000 + 7,200 = 8,200.
				if (callbackResult && mNeedCache != 0 && mTag != null) {
					long time = System.currentTimeMillis() / 1000;
					long cacheTime = time + mNeedCache * ONE_HOUR_IN_SECONDS;
					
					DataCache.put(mTag, mUrl, data, cacheTime);
				}
			} else {
				nativeCallback(Result.responseReceived, responseCode, 
					mUserData, mUrl, data, mCallback, mCallback3);
			}
			
			// Removing the finished handler from the running list frees a slot before doNextTask
			// checks the limit.
			if (!mWGetHttpHandler.isCancelled()) {
				mWGetHttpHandler.cancel(true);
				mParent.removeWGetHttpHandler(mWGetHttpHandler);
				mWGetHttpHandler = null;
			}
			
			mParent.doNextTask();
		}
		
	}
	
	private class WGetHttpHandler extends HttpHandler
	{
		/**
		 * Possibly the host-rewritten URL; find and the canceled callbacks use this value.
		 */
		public String url = null;
		public long userData;
		
		public WGetHttpHandler( String tag, String url, long userData, Context context) {
			super(tag, context);
			this.url = url;
			this.userData = userData;
		}
		
		@Override
		public String getUserAgentString() {
			String ua = super.getUserAgentString();
			String ad = mAdditionalData;
			
			// Appends the extra data after a semicolon; for example, user agent "X" and data "Y"
			// become "X;Y".
			if (ad != null && ad.length() > 0) {
				ua += ";" + ad;
			}
			
			return ua;
		}
	}
	
	/**
	 * Starts at most one handler per call. It returns at once when nothing is pending or when
	 * running handlers already reach mThreadNumber, for example 2 running with a limit of 2. The
	 * first non-cancelled pending handler is chosen; cancelled ones stay in the list.
	 */
	private void doNextTask()
	{
		WGetHttpHandler nextTask = null;
		boolean isCacelled = true;
		
		synchronized (mWGetHttpHandlerTasks)
		{
			if (!mWGetHttpHandlerTasks.isEmpty() && mDownloadingWGetHttpHandlerTasks.size() < mThreadNumber)
			{
				for (WGetHttpHandler task : mWGetHttpHandlerTasks)
				{

					if (!task.isCancelled())
					{
						nextTask = task;
						isCacelled = false;
						break;
					}
					else
					{
						if (nextTask == null){
							nextTask = task;
						}
					}
				}
			}
			else
			{
				return;
			}
			
			if (nextTask != null && !isCacelled)
			{
				// The handler is started and moved between the lists under one lock, so find
				// always sees it in one of them.
				nextTask.execute();
				lastRequestTimestamp = System.currentTimeMillis();
				mDownloadingWGetHttpHandlerTasks.add(nextTask);
				mWGetHttpHandlerTasks.remove(nextTask);
			}
		}
	}

	
	private void get(String url, long userData, int cacheHours) {
		get(url, userData, null, cacheHours, null);
	}


///  start download.
// @param url Url地址
// @param userData 用户参数
// @param cacheHours 缓存时间(小时)
// @param tag 业务Id
// @param headers http header

	private void get(String url, long userData, String tag, int cacheHours, String headers) {
		
		// True means the answer came from the cache and no network task was queued.
		boolean hasRetry = false;
		
		if (mUseNaviCoreNet) {
			createTask( url, userData, null);
		}
		else {
			RequestData requestData = new RequestData(url, userData, null, tag, cacheHours, headers);
			hasRetry = createTaskUseNet(requestData, true);
			
			if (!hasRetry)
			{
				doNextTask();
			}
		}
		
	}

	
	private void post(String url, byte[] postData, long userData, int cacheHours) {
		post(url, postData, userData, null, cacheHours, null);
	}


/// start download.
// @param url Url地址
// @param postData post数据
// @param userData 用户参数
// @param cacheHours 缓存时间(小时)
// @param tag 业务Id
// @param headers http header

	private void post(String url, byte[] postData, long userData, String tag, int cacheHours, String headers) {
		
		boolean hasRetry = false;

		if (mUseNaviCoreNet) {
			createTask( url, userData, postData);
		}
		else {
			RequestData requestData = new RequestData(url, userData, postData, tag, cacheHours, headers);
			hasRetry = createTaskUseNet(requestData, true);
			
			if (!hasRetry)
			{
				doNextTask();
			}
		}
		
	}

	
	/**
	 * Affects only pending requests; running ones continue. In thread-pool mode the tasks are just
	 * flagged, with no callback.
	 */
	private void clear() {
		if (mUseNaviCoreNet) {
			synchronized (mUrlTasks) {
				for ( URLTask task : mUrlTasks ) {
					task.cancel();
				}
				mUrlTasks.clear();
			}
		}
		else {
			synchronized (mWGetHttpHandlerTasks)
			{
				for (WGetHttpHandler wGetHttpHandler : mWGetHttpHandlerTasks)
				{
					wGetHttpHandler.cancel(true);
				}
				
				for (WGetHttpHandler wGetHttpHandler : mWGetHttpHandlerTasks)
				{
					// Reports canceled with code 0 and no data, using the handler's URL, which is
					// the rewritten one when host selection applied.
					nativeCallback(Result.canceled, 0, wGetHttpHandler.userData, wGetHttpHandler.url, null, mCallback, mCallback3);
				}
				
				mWGetHttpHandlerTasks.clear();
			}
		}
	}
	
	/**
	 * Matches ignoring case, first among pending and then among running requests.
	 */
	private boolean find(String url)
	{
		boolean result = false;
		
		if (mUseNaviCoreNet) {
			synchronized (mUrlTasks)
			{
				for ( URLTask task : mUrlTasks )
				{
					if (task.getUrl().equalsIgnoreCase(url))
					{
						result = true;
						break;
					}
				}
				
				if (!result)
				{
					for ( URLTask task : mDownloadingTasks )
					{
						if (task.getUrl().equalsIgnoreCase(url))
						{
							result = true;
							break;
						}
					}
				}
			}
		}
		else {
			synchronized (mWGetHttpHandlerTasks)
			{
				for ( WGetHttpHandler wGetHttpHandler : mWGetHttpHandlerTasks )
				{
					if (wGetHttpHandler.url.equalsIgnoreCase(url))
					{
						result = true;
						break;
					}
				}
				
				if (!result)
				{
					for ( WGetHttpHandler wGetHttpHandler : mDownloadingWGetHttpHandlerTasks )
					{
						if (wGetHttpHandler.url.equalsIgnoreCase(url))
						{
							result = true;
							break;
						}
					}
				}
			}
		}
		
		return result;
	}
	
	void addDownloadingTask( URLTask task ) {
		synchronized (mUrlTasks)
		{
			mDownloadingTasks.add( task );
			mUrlTasks.remove(task);
		}
	}
	
	void removeDownloadingTask( URLTask task ) {
		synchronized (mUrlTasks)
		{
			mDownloadingTasks.remove(task);
		}
	}
	
	private void removeWGetHttpHandler(WGetHttpHandler wgetHttpHandler) {
		synchronized (mWGetHttpHandlerTasks)
		{
			mDownloadingWGetHttpHandlerTasks.remove(wgetHttpHandler);
		}
	}
	
	/**
	 * Affects only running requests; pending handlers stay queued. shutdown still lets tasks
	 * already submitted to the pool run but refuses new ones.
	 */
	private void stopService() {
		if (mUseNaviCoreNet) {
			synchronized (mDownloadingTasks) {
				for ( URLTask task : mDownloadingTasks ) {
					task.stop();
				}
				mDownloadingTasks.clear();
				
				if ( mService != null ) {
					mService.shutdown();
				}
			}
		}
		else {
			// 终止所有正在下载的任务，并以取消结果回调native层
			synchronized (mWGetHttpHandlerTasks)
			{
				for (WGetHttpHandler wGetHttpHandler : mDownloadingWGetHttpHandlerTasks)
				{
					wGetHttpHandler.cancel(true);
				}
				
				for (WGetHttpHandler wGetHttpHandler : mDownloadingWGetHttpHandlerTasks)
				{
					nativeCallback(Result.canceled, 0, wGetHttpHandler.userData, wGetHttpHandler.url, null, mCallback, mCallback3);
				}
				
				mDownloadingWGetHttpHandlerTasks.clear();
			}
			
		}
	}
	
	/**
	 * The returned boolean is the native side's acceptance, which decides whether data is cached
	 * or an entry is removed.
	 */
	private static native boolean nativeCallback( int result, int responseCode, 
		long userData, String url, byte[] data, long callback1, long callback2 );
	
}

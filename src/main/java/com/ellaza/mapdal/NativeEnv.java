/*
 * Sets up and tears down the runtime around a native navigation core: it loads the native library,
 * passes paths and parameters to it, starts helper subsystems and routes native callbacks onto the
 * Android main thread. init must run once on the main thread before most other methods give real
 * answers; until then they return null, 0, -1, false or an unknown status. A daemon thread posts a
 * timer message every 20 ms to a main-thread Handler, which calls nativeRun while holding
 * SyncObject. The same Handler also carries blocking cross-thread calls, device-auth requests and
 * auth results. cleanup undoes init by unregistering the connectivity receiver, stopping the timer
 * thread, shutting down subsystems and releasing native state.
 */
package com.ellaza.mapdal;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.android.guid.GUIDController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件环境配置，此类功能包括： 获取应用程序名称，dpi信息和applicationContext等 设置常用的本地变量 加载本地库
 * */
public final class NativeEnv {

	/**
	 * The handler holds this lock around nativeRun and around main-thread function calls, and
	 * recreateGlContext holds it too, so those native entry points never run at the same time.
	 */
	@Internal
	public static final Object SyncObject = new Object();
	/**
	 * These are counters rather than flags, so a nested entry keeps the state non-zero until the
	 * outermost call leaves.
	 */
	private static volatile int mIsInTimerPump = 0;
	private static volatile int mIsInRunMessageLoop = 0;
	/**
	 * Set once and never cleared by cleanup, so calling init again after cleanup skips loading the
	 * library.
	 */
	private static volatile boolean mLibraryLoaded = false;
	/**
	 * Nearly every public method checks this flag. init sets it last and cleanup clears it first.
	 */
	private static volatile boolean mInited = false;
	/**
	 * Created inside init after the main-looper check, so it is bound to the main thread's looper.
	 * cleanup sets it to null.
	 */
	private static Handler mHandler = null;
	private static Thread mTimerThread = null;
	/**
	 * Volatile so the timer thread sees the true that cleanup writes and leaves its loop.
	 */
	private static volatile boolean mNeedStop = false;
	private static Context mContext = null;
	
	/**
	 * Held by reference: init strips a trailing slash from appPath in place, which also changes
	 * the caller's object.
	 */
	private static NativeEnvParams mParams = null;
	
	private final static String TAG = "[NativeEnv]";
	/**
	 * Asset folder that getResFile puts in front of every resource name.
	 */
	static final String ASSETS_NAVICORE = "navicore";
	
	/**
	 * Used only by getPrivateDataPath when init has not run.
	 */
	private static final String PRIVATE_DATA_PREFIX_ENDWITH_SLASH = "/data/data/";
	private static final String PNG_SUFFIX = ".png";
	private static final String OGG_SUFFIX = ".ogg";
	
	/**
	 * Message codes for mHandler. Codes 3, 4 and 5 all trigger the same device-auth load, and any
	 * code not handled makes the handler throw.
	 */
	private static final int NATIVE_TIMER_PUMP = 1;
	private static final int NATIVE_MAIN_THREAD_PUMP = 2;
	
	private static final int NATIVE_DEVICE_ID = 3;
	private static final int NATIVE_DEVICE_ID_MAC = 4;
	private static final int NATIVE_DEVICE_ID_MAC_CHANGED = 5;
	
	private static final int NATIVE_SDK_AUTH_CALLBACK = 6;
	private static final int NATIVE_DATA_AUTH_CALLBACK = 7;
	private static final int JAVA_MAIN_THREAD_PUMP = 8;
	private static final int MEMORY_DUMPER_INTERVAL = 2000;
	
	
	private static boolean mStopMemoryDumperThread = false;
	private static Thread mMemoryDumperThread = null;
	private static int[] mPids = null;
	private static ActivityManager mActivityManager = null;
	/**
	 * Counts the device-auth requests the handler has processed.
	 */
	private static volatile int mDeviceIdNumber = 0;
	
	/**
	 * Id of the thread that ran init. Callers compare against it to choose between a direct call
	 * and a posted message.
	 */
	private static long mMainThreadId = 0;
	
	private static ConnectivityManager mConnectivityManager = null;
	private static Handler mTaskHandler = null;
	private static BroadcastReceiver mConnectionChangedReceiver = null;
	/**
	 * Non-null only while this class's crash handler is installed. It holds the default handler
	 * that was in place before, which is chained to and restored later.
	 */
	private static volatile UncaughtExceptionHandler mUncaughtExceptionHandler = null;
	
	/**
	 * Stays 2 until setGLVersion is called.
	 */
	private static int mGLVersion = 2;
	
	private static long mTotalGetResTime = 0;
	private static long mTotalGetSuccessTime = 0;
	private static long mTotalGetFailureTime = 0;
	
	private static String mSdkAuthServerUrlBase = null;
	private static String mSdkAuthTimeServerUrlBase = null;
	
	public static void setGLVersion(int glVersion) {
			NativeEnv.mGLVersion = glVersion;
	}
	public static int getGLVersion() {
		return NativeEnv.mGLVersion;
	}
	
	public static void setLogLevel(int level) {
		nativeSetLogLevel(level);
	}
	
	/**
	 * Integer log levels for setLogLevel, spaced three apart. inherit is 0. The fields are not
	 * final, so they can be reassigned.
	 */
	public static final class LogLevel {
		
		public static int inherit = 0;
		
		public static int fatal = 1;
		public static int critical = 3;
		public static int error = 6;
		public static int warning = 9;
		public static int essentialInfo = 12;
		public static int info = 15;
		public static int trivial = 18;
	}

	/**
	 * Codes for where the data package lives. init passes mParams.packetLoc to nativeInit
	 * unchanged.
	 */
	public class PacketLocation {
		/**
		 * 安装包所在的位置，在apk包中
		 */
		public static final int inAPK = 0;

		/**
		 * 安装包所在的位置，在sdcard中
		 */
		public static final int inSDCard = 1;

		/**
		 * 安装包所在的位置，程序自动判断
		 */
		public static final int auto = 2;
	}

	/**
	 * Results of getNetwork. wifi is checked before mobile, and unknown comes back only when no
	 * ConnectivityManager is available.
	 */
	public class NetworkStatus {

		/**
		 * 当前硬件和软件可取的状态均获取失败
		 */
		public static final int unknown = 0;

		/**
		 * 当前硬件和软件可取的状个，不可用
		 */
		public static final int unavailable = 1;

		/**
		 * 当前可取的状态是wifi
		 */
		public static final int wifi = 2;

		/**
		 * 当前可取的状态是移动网络
		 */
		public static final int mobile = 3;
	}
	
	/**
	 * Values 1 to 3 come from packageStatus and values 4 to 6 from serviceStatus. unknown means
	 * init has not run.
	 */
	public class PackageServiceStatus {
		
		/**
		 * 未知状态
		 */
		public static final int unknown = 0;
		
		/**
		 * 应用程序合法
		 */
		public static final int packageIsValid = 1;
		/**
		 * 应用程序版本与所需版本不符合
		 */
		public static final int packageIsIncompatible = 2;
		/**
		 * 应用程序未安装
		 */
		public static final int packageIsNotInstalled = 3;
		/**
		 * 服务合法
		 */
		public static final int serviceIsValid = 4;
		/**
		 * 服务版本与所需版本不符合
		 */
		public static final int serviceIsIncompatible = 5;
		/**
		 * 服务未安装
		 */
		public static final int serviceIsNotExistent = 6;
	}
	
	/**
	 * Permission string declared for consumers of the broadcasts in Action.
	 */
	public static final class Permission {
		/**
		 * 权限，是否允许服务使用权限
		 */
		public static final String OBD2_DATA_UPDATED = "com.ellaza.obd.service.permission.OBD_DATA_UPDATED";
	}
	
	/**
	 * Broadcast action strings. None of them is sent from this class.
	 */
	public static final class Action {
		/**
		 * 更新广播
		 */
		public static final String OBD2_REALTIMEDATA_UPDATED = "com.ellaza.obd.realtimedata.updated";
		
		/**
		 * 报警信息更新
		 */
		public static final String OBD2_ALARMDATA_UPDATED = "com.ellaza.obd.alarmdata.updated";
		
		/**
		 * 启动服务失败事件
		 */
		public static final String OBD2_STARTSERVER_FAILED = "com.ellaza.obd.startserver.failed";
		
		/**
		 * 打开串口失败事件
		 */
		public static final String OBD2_CONNECT_FAILED = "com.ellaza.obd.connect.failed";
	}

	/**
	 * SDK认证回调
	 * */
	private static AuthCallback mAuthCallback = new AuthCallback() {
		
		// Does not call mParams.callback directly. It posts errorNo in arg1 to the main-thread
		// handler, so the user callback runs on the main thread. Results that arrive while not
		// inited are dropped, which also avoids using the null mHandler left by cleanup.
		@Override
		public void onSdkAuthComplete(int errorNo) {

			if (mInited) {

				Message message = mHandler.obtainMessage();
				message.what = NATIVE_SDK_AUTH_CALLBACK;
				message.arg1 = errorNo;
				message.sendToTarget();
			}
		}
		
		// Same reposting as onSdkAuthComplete, but the handler routes it to onDataAuthComplete.
		@Override
		public void onDataAuthComplete(int errorNo) {

			if (mInited) {

				Message message = mHandler.obtainMessage();
				message.what = NATIVE_DATA_AUTH_CALLBACK;
				message.arg1 = errorNo;
				message.sendToTarget();
			}
		}
	};
	
	/**
	 * Native异常回调
	 * */
	private static NativeRuntimeExceptionHandler mExceptionHandler = new NativeRuntimeExceptionHandler() {
		
		// Reports a native fatal error as a broadcast with the text in the "message" extra. It
		// sends through the application context stored by init.
		@Override
		public void onException(String message) {
			Intent intent = new Intent();
			intent.setAction("com.ellaza.navicore.FatalException");
			intent.putExtra("message", message);
			mContext.sendBroadcast(intent);
		}
	};
	
	private static void checkPermissions() {
	}
	
	/**
	 * Returns null when GUIDController throws, so callers must handle null.
	 */
	private static String getGUID() {

		try {
			return GUIDController.getRandomGUID(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * If the name has no .png or .ogg ending, the png is tried first. Example: "arrow" tries
	 * "navicore/arrow.png"; if that asset is missing, 4 characters are trimmed back to
	 * "navicore/arrow" and "navicore/arrow.ogg" is tried. Names that already end in .png or .ogg
	 * are opened as given. Returns null when nothing opens.
	 */
	private static MapResFile getResFile(String name) {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(ASSETS_NAVICORE);
		sb.append("/");
		sb.append(name);
		
		MapResFile result;
		
		if (!name.endsWith(".png") && !name.endsWith(".ogg")) {
			sb.append(".png");
			result = openResFile(sb.toString());
			if (result != null) {
				return result;
			}
			// Four is the length of ".png", so this removes exactly the suffix added above.
			sb.setLength(sb.length() - 4);
			sb.append(".ogg");
			result = openResFile(sb.toString());
			return result;	
		}
		else {
			return openResFile(sb.toString());
		}
	}
	
	/**
	 * Records where the asset lies inside the APK (its start offset and length) instead of keeping
	 * a stream, then closes the descriptor. AssetManager.openFd throws for compressed or missing
	 * assets, and that IOException leaves the result null.
	 */
	private static MapResFile openResFile(String name) {
		
		MapResFile result = null;
		AssetManager assetManager = mContext.getAssets();
		AssetFileDescriptor assetFileDescriptor;
		try {
			assetFileDescriptor = assetManager.openFd(name);
			// Built only after openFd succeeds, so a non-null result always carries a valid offset
			// and length.
			result = new MapResFile();
			result.fileName = name;
			result.offset = assetFileDescriptor.getStartOffset();
			result.length = assetFileDescriptor.getLength();
			assetFileDescriptor.close();
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * 获取当前网络状态
	 * 
	 * @return 返回的是NetworkStatus中定义的当前网络状态
	 */
	public static int getNetworkStatus() {
		// Uses the manager cached by init. Before init it is null, so the result is unknown.
		return availableNetwork();
	}

	/**
	 * 获取当前网络状态
	 * 
	 * @param context
	 * @return 返回的是NetworkStatus中定义的当前网络状态
	 */
	public static int getNetworkStatus(Context context) {
		
		// A null context gives unknown without touching system services.
		if (context != null) {
			return getNetwork((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
		}
		return NetworkStatus.unknown;
	}
	
	/**
	 * 获取当前网络状态
	 * 
	 * @param connectivityManager
	 * @return 返回的是NetworkStatus中定义的当前网络状态
	 */
	private static int getNetwork(ConnectivityManager connectivityManager) {

		// With a manager, the result is wifi if Wi-Fi is both available and connected, otherwise
		// mobile under the same test, otherwise unavailable.
		int result = NetworkStatus.unknown;

		if (connectivityManager != null) {

			NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable() && wifiNetworkInfo.isConnected()) {
				result = NetworkStatus.wifi;
			} else if (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable() && mobileNetworkInfo.isConnected()) {
				result = NetworkStatus.mobile;
			} else {
				result = NetworkStatus.unavailable;
			}

		}

		return result;
	}

	public static void recreateGlContext() {
		// Takes the same lock as the timer pump, so the GL context is never recreated in the
		// middle of nativeRun.
		synchronized (SyncObject) {
			nativeRecreateGlContext();
		}
	}
	
	/**
	 * Unlike recreateGlContext, this calls native code without taking SyncObject.
	 */
	public static void resizeScreen(int width, int height) {
		nativeResizeScreen(width, height);
	}
	
	private static native void nativeRecreateGlContext();
	private static native void nativeResizeScreen(int width, int height);
	/**
	 * 获取可用的网络连接
	 * 
	 * @return
	 */
	private static int availableNetwork() {
		// Also used by the connectivity receiver to compute the value pushed to native code.
		return getNetwork(mConnectivityManager);

	}

	private static void onNativeCrashed() {
		// Prints the current Java stack without throwing, so execution continues.
		RuntimeException exception = new RuntimeException(
				"Crashed here (Native trace should follow after the Java trace)");
		exception.printStackTrace();
	}
	
	/**
	 * On the main thread the native function runs directly. Posting a message there would only be
	 * handled by the same thread's looper. Other threads go through RunFunctionInMainThread, whose
	 * result the handler sets before notifying it. Returns -1 before init.
	 */
	private static int runFunctionInMainThread(long[] args) {
		
		if (mInited) {
			if (Thread.currentThread().getId() == NativeEnv.mMainThreadId) {
				return nativeRunFunctionInMainThread(args);
			}
			else {
				return new RunFunctionInMainThread().sendToMainThread(args);
			}
		}
		return -1;
	}
	
	/**
	 * 让工作线程在主线程中运行
	 * @param runInMainThread 包含有待主线程内运行的方法
	 * @param param 方法使用的参数
	 * @return 方法的执行结果
	 */
	public static int runInMainThread(RunInMainThread runInMainThread, Object param) {
		// Same routing as runFunctionInMainThread, but for a Java callback. onRun's return value
		// is passed back to the caller, and -1 means init has not run.
		if (mInited) {
			if (Thread.currentThread().getId() == mMainThreadId) {
				return runInMainThread.onRun(param);
			}
			else {
				return new RunFunctionInMainThread(true).sendToMainThread(runInMainThread, param);
			}
		}
		return -1;
	}
	
	/**
	 * The handler expects message.obj to be an Object array of {long[] args,
	 * RunFunctionInMainThread}. The message is not sent while not inited.
	 */
	static void sendRunInMainThreadMessage(Message msg) {
		if (mInited) {
			msg.what = NATIVE_MAIN_THREAD_PUMP;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * The handler expects message.obj to be an Object array of {RunInMainThread, param,
	 * RunFunctionInMainThread}.
	 */
	static void sendRunInMainThreadMessageInJava(Message msg) {
		if (mInited) {
			msg.what = JAVA_MAIN_THREAD_PUMP;
			mHandler.sendMessage(msg);
		}
	}

	private static native String nativeLoadDeviceSDCardIDs();
	private static native void nativeNetworkStatusChangedCallback(int status);
	private static native int nativeRunFunctionInMainThread(long[] args);

	/*
	 * 消息循环，该主消息不可以退出，此方法会被自动调用
	 * */
	private static void runMessageLoop() {
		// The counter is raised around the loop so isInRunMessageLoop reports true while
		// LoopRunnerManager is running it.
		if (mInited) {
			mIsInRunMessageLoop += 1;
			LoopRunnerManager.getInstance().runLoop();
			mIsInRunMessageLoop -= 1;
		}
	}
	
	/*
	 * 消息循环，该主消息可以控制等待时间
	 * 
	 * @params 	millisecond
	 * 				消息的等待时间，单位为毫秒
	 * */
	private static boolean runMessageLoopWithTimeout(int millisecond) {
		// Returns false when not inited. Otherwise it returns whatever runLoopTimeout reports.
		boolean result = false;
		if (mInited) {
			mIsInRunMessageLoop += 1;
			result = LoopRunnerManager.getInstance().runLoopTimeout(millisecond);
			mIsInRunMessageLoop -= 1;
		}
		return result;
	}
	
	/*
	 * 消息请求退出消息循环
	 * */
	private static void postQuitMessage() {
		// Ignored before init.
		if (mInited) {
			LoopRunnerManager.getInstance().quitLoop();
		}
	}

	public static void saveDebugLog() {
		// Produces names like log_yyyy-MM-dd_HH-mm-ss.log under appPath. mParams must already be
		// set by init.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
		String logFile = NativeEnv.mParams.appPath + "/log_"+format.format(new Date(System.currentTimeMillis())) + ".log";
		try {
			// Starts a logcat process that writes to the file. The process is not waited on, so it
			// keeps running independently.
			Runtime.getRuntime().exec("logcat -v long -f "+logFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void enableSaveGpsLog(boolean enable) {
		// Whether this marker file exists is what records the setting. Asking for the state that
		// already holds does nothing.
		File logFile = new File(NativeEnv.mParams.appPath + "/i_need_gps_log");
		if (enable && !logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if (!enable && logFile.exists()) {
			logFile.delete();;
		}
	}
	
	/**
	 * 初始化软件环境
	 * @params 	context
	 * 							
	 * @params 	params
	 * 							底层参数
	 * */
	public static void init(Context context, NativeEnvParams params) {
		
		// Does nothing if already inited. The library is loaded before the thread check, so a call
		// from the wrong thread still leaves it loaded.
		if (!mInited) {
			
			if (!mLibraryLoaded) {
				loadNativeLibrary(context);
				mLibraryLoaded = true;
			}
			
			// Must throw before any state is set. The Handler created below binds to the current
			// looper and must be the main one.
			if (Looper.getMainLooper() != Looper.myLooper()) {
				throw new RuntimeException("NativeEnv.init() must be invoked in main thread");
			}
			
			mMainThreadId = Thread.currentThread().getId();
			
			// Stores the application context, so the static field does not keep the caller's
			// Activity alive.
			mContext = context.getApplicationContext();
			checkPermissions();
			mParams = params;
			
			// Removes one trailing slash, e.g. "/sdcard/app/" becomes "/sdcard/app". Every later
			// path adds its own "/".
			if (mParams.appPath.endsWith("/")) {
				mParams.appPath = mParams.appPath.substring(0, mParams.appPath.length() - 1);
			}
			File file = new File(mParams.appPath + "/cn");
			if (!file.exists()) {
				file.mkdirs();
			}
			
			// The crash folder is where the uncaught-exception handler writes its files.
			File file2 = new File(mParams.appPath + "/crash");
			if (!file2.exists()) {
				file2.mkdirs();
			}
			
			File file3 = new File(mParams.appPath);
			if (file3.exists()) {
				@SuppressWarnings("unused")
				boolean writable = file3.canWrite();
			}

			// Cached for availableNetwork and getNetworkStatus().
			mConnectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			// On every connectivity broadcast, the status is recomputed and pushed to native code.
			// cleanup unregisters the receiver from the same application context.
			mConnectionChangedReceiver = new BroadcastReceiver(){

				@Override
				public void onReceive(Context context, Intent intent) {
					nativeNetworkStatusChangedCallback(NativeEnv.availableNetwork());
				}};

		    IntentFilter filter = new IntentFilter();
		    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		    mContext.registerReceiver(mConnectionChangedReceiver, filter);
		    // cachePath is the app's files directory. apkFilePath stays null if the package lookup
		    // fails, and is passed on as null.
		    String cachePath = context.getFilesDir().getAbsolutePath();
		    String apkFilePath = null;
		    try {
		    	apkFilePath = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.sourceDir;
			} catch (NameNotFoundException e) {
			}

			GLFontImp.init(mContext, mParams.fontFilePath);
			
			// The two boolean flags are derived here: the gyroscope flag is true whenever
			// gyroscopeInformation is non-null, and the last flag comes from useAccelerometer.
			nativeInit(mParams.appPath, mParams.appName, mParams.dpi, mParams.packetLoc, mExceptionHandler, cachePath, apkFilePath, mParams.gyroscopeInformation != null, mParams.useAccelerometer);
			GyroscopeManager.setInfomation(mParams.gyroscopeInformation);
			
			// WGet starts with the NaviCore network layer off. useNaviCoreNet can turn it on after
			// init.
			WGet.init(mContext);
			WGet.enableNaviCoreNet(false);
			TTSManager.init((AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE), mParams.audioStreamType);
			if (mParams.wgetAdditionalData != null) {
				WGet.setAdditionalData(mParams.wgetAdditionalData);
			}
			setDefaultUserAgent(UserAgent.getAgent(mContext));
			
			mHandler = new Handler() {

				public void handleMessage(Message message) {
					// Messages still queued after cleanup are ignored here.
					if (!mInited) {
						return ;
					}
					
					switch (message.what) {
					
					case NATIVE_TIMER_PUMP:
						// The counter is raised inside the lock while nativeRun runs, so
						// isInTimerPump reports true to anything nativeRun calls.
						synchronized (SyncObject) {
							mIsInTimerPump += 1;
							nativeRun();
							mIsInTimerPump -= 1;
						}
						break;
						
					case NATIVE_MAIN_THREAD_PUMP: {
						synchronized (SyncObject) {
							Object[] objs = (Object[])message.obj;
							RunFunctionInMainThread runFunction = (RunFunctionInMainThread)objs[1];
							int result = nativeRunFunctionInMainThread((long[])objs[0]);
							runFunction.setReturnValue(result);
							// mNotified is set inside the same monitor as notify. A waiter can
							// only resume after this block releases the monitor, so it sees both
							// the flag and the return value.
							synchronized (runFunction) {
								runFunction.notify();
								runFunction.mNotified = true;
							}
							break;
						}
					}
					
					case JAVA_MAIN_THREAD_PUMP: {
						synchronized (SyncObject) {
							Object[] objs = (Object[])message.obj;
							RunFunctionInMainThread runFunction = (RunFunctionInMainThread)objs[2];
							Object param = objs[1];
							int result = ((RunInMainThread)objs[0]).onRun(param);
							runFunction.setReturnValue(result);
							synchronized (runFunction) {
								runFunction.notify();
								runFunction.mNotified = true;
							}
							break;
						}
					}
					
					// All three device-id codes load device auth info with forceUpdate false.
					// Results come back through mAuthCallback.
					case NATIVE_DEVICE_ID:
					case NATIVE_DEVICE_ID_MAC:
					case NATIVE_DEVICE_ID_MAC_CHANGED: {
						
							mDeviceIdNumber += 1;
							nativeLoadDeviceAuthInfo(mAuthCallback, mParams.key, android.os.Build.MODEL, false, mParams.sdkAuthOfflineOnly);
							break;
						}
					
					// Runs the user callback on the main thread. A null callback is ignored.
					case NATIVE_SDK_AUTH_CALLBACK: {
						if (mParams.callback != null) {
							mParams.callback.onSdkAuthComplete(message.arg1);
						}
						break;
					}
					
					case NATIVE_DATA_AUTH_CALLBACK: {
						if (mParams.callback != null) {
							mParams.callback.onDataAuthComplete(message.arg1);
						}
						break;
					}
					
					// Only the codes listed above are ever expected.
					default:
						throw new RuntimeException("Should not reach here!");
					}
				}
			};
			
			// Reset so a new init after cleanup can run the timer thread again.
			mNeedStop = false;
			mTimerThread = new Thread() {

				public void run() {
					// Sleeps 20 ms before each post, so there are at most about 50 pumps a second.
					// Checking again after the sleep avoids posting once cleanup has asked it to
					// stop. Interrupts are ignored.
					while (!mNeedStop) {
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {}
						if (!mNeedStop) {
							mHandler.sendEmptyMessage(NATIVE_TIMER_PUMP);
						}
					}
				}
			};
			
			mTimerThread.setName("NativeTimerDaemon");
			// A daemon thread, so it does not keep the process alive on its own.
			mTimerThread.setDaemon(true);
			mTimerThread.start();
			
			OBDManager.getInstance().init(mContext);
			BatteryStatusWatcher.getInstance().init(mContext);
			
			// Because init runs on the main thread, timer messages posted before this line are
			// handled only after init returns, when this flag is already true.
			mInited = true;
		}
	}
	
	public static String loadDeviceSDCardIDs() {
		// Calls native code directly, with no init check.
		return nativeLoadDeviceSDCardIDs();
	}
	
	public static void cleanup() {
		
		enforceMainThread();
		
		if (mInited) {
			
			// Cleared first, so pending handler messages and auth callbacks are ignored during
			// teardown.
			mInited = false;
			
			if(mConnectionChangedReceiver!= null) {
				mContext.unregisterReceiver(mConnectionChangedReceiver);
			}
			
			BatteryStatusWatcher.getInstance().cleanup();
			OBDManager.getInstance().cleanup();
			// The timer thread exits within about one 20 ms sleep. join blocks the main thread
			// until it does.
			mNeedStop = true;
			try {
				mTimerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			TTSManager.cleanup();
			WGet.cleanup();
			if (WorldManager.getInstance().isInited()) {
				WorldManager.getInstance().cleanup();
			}
			// Native state is released after the Java subsystems that may call into it are
			// stopped.
			nativeCleanup();
			
			// mContext and mParams are kept, so getRootDirectory and getContext still answer after
			// cleanup.
			mHandler = null;
			mTaskHandler = null;
			// Restores the default exception handler that was in place before, if this class had
			// replaced it.
			enableCatchUncaughtException(false);
		}
	}

	public static long getMainThreadId() {
		return mMainThreadId;
	}

	public static boolean isInited() {
		
		return mInited;
	}
	
	public static String getKey() {
		
		// Returns null before init even though mParams may already be set.
		if (!mInited) {
		
			return null;
		}
		
		return mParams.key;
	}
	
	public static void checkPermisstion(String permission) {
		
		// Throws SecurityException when the permission is missing. Needs mContext, which init
		// sets.
		int result = mContext.checkCallingOrSelfPermission(permission);
		if (result != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("need Permission " + permission);
		}
	}
	
	public synchronized static void enableCatchUncaughtException(boolean enable) {
		
		// Enabling while already enabled does nothing, because the saved handler field is
		// non-null.
		if (enable) {
			
			if (mUncaughtExceptionHandler == null) {
				
				mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {

					@Override
					public void uncaughtException(Thread thread, Throwable ex) {
						
						// Uses getRootDirectory, so mParams must be set when a crash happens.
						String path = NativeEnv.getRootDirectory() + "/crash";
						File file = new File(path);
						if (!file.exists()) {
							file.mkdir();
						}
						
						// Each crash file is named after the current epoch milliseconds, under the
						// crash folder.
						String filePath = path + "/" + System.currentTimeMillis() + ".crash";
						try {
							PrintWriter writer = new PrintWriter(filePath);
							ex.printStackTrace(writer);
							writer.close();
						} catch (FileNotFoundException e) {
						}
						
						// Chaining to the previous handler keeps the platform's normal crash
						// behaviour after the file is written.
						if (mUncaughtExceptionHandler != null) {
							mUncaughtExceptionHandler.uncaughtException(thread, ex);
						}
					}
				});
			}
		}
		else {
			
			if (mUncaughtExceptionHandler != null) {
				Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
				mUncaughtExceptionHandler = null;
			}
		}
	}
	
	@Internal
	public static void enableDumpMemoryUsage(boolean enable) {
		// The enable flag is ignored. The only effect is a warning in the log.
		Logger.w(TAG, "[enableDumpMemoryUsage] -> It is only effective in debug mode!");
	}
	
	@Internal
	public static void enableNetworkLocation(boolean enable) {
		
		if (mInited) {
			GPSManager.enableNetworkLocation(enable);
		}
	}
	
	public static String getRootDirectory() {
		
		// No init check: throws NullPointerException if init never ran, but still works after
		// cleanup.
		return mParams.appPath;
	}

	public static String getAppName() {

		if (mInited) {

			return mParams.appName;
		}

		return null;
	}

	public static int getDpi() {

		if (mInited) {

			return mParams.dpi;
		}

		// 0 means not inited.
		return 0;
	}
	
	public static Context getContext() {
		
		return mContext;
	}

	/**
	 * The file name is the string nativeUnique returns for the key. The file's lines are joined
	 * without newlines and parsed as JSON. If the "engine" field matches the fixed name, ignoring
	 * case, native logging starts to log/<name>.log. content is assigned before parsing, so
	 * invalid JSON still returns the text. A missing file or a read error returns null.
	 */
	@Internal
	public static String checkLogFlag(byte[] key) {

		String content = null;

		if (mInited && key != null) {

			String md5 = nativeUnique(key);

			File file = new File(getRootDirectory() + "/" + md5);

			if (file.exists()) {

				StringBuilder builder = new StringBuilder();
				BufferedReader reader = null;

				try {

					reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

					for (String line = null; (line = reader.readLine()) != null;) {
						builder.append(line);
					}

					content = builder.toString();
					String engine = new JSONObject(content).getString("engine");

					// The log folder is created even when the engine does not match.
					file = new File(getRootDirectory() + "/log");

					if (!file.exists()) {
						file.mkdir();
					}
					
					if (engine.equalsIgnoreCase("golenigne")) {
						nativeStartLogging("log/" + md5 + ".log");
					}
				} catch (IOException exception) {
				} catch (JSONException exception) {
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException exception) {
						}
					}
				}
			}
		}

		return content;
	}
	
	/**
	 * 在NaviCore的内部对底层网络进行封装
	 * 
	 * @param enable
	 */
	@Internal
	public static void useNaviCoreNet(boolean enable) {

		// Ignored before init.
		if (mInited) {

			WGet.enableNaviCoreNet(enable);
		}
	}

	/**
	 * Before init the result is unknown. An installed package with no filter is packageIsValid.
	 * With a filter, the filter chooses valid or incompatible. A missing package gives
	 * packageIsNotInstalled.
	 */
	public static int packageStatus(String packageName, PackageInfoFilter packageInfoFilter) {
		
		int status = PackageServiceStatus.unknown;
		
		if (mInited) {
			
			status = PackageServiceStatus.packageIsValid;
			
			PackageManager packageManager = mContext.getPackageManager();
			try {
				
				PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
				
				if (packageInfoFilter != null) {
					
					if (packageInfoFilter.isCompatible(packageInfo)) {
						
						status = PackageServiceStatus.packageIsValid;
					}
					else {
						
						status = PackageServiceStatus.packageIsIncompatible;
					}
				}
			} catch (NameNotFoundException e) {
				
				status = PackageServiceStatus.packageIsNotInstalled;
			}
		}
		
		return status;
	}
	
	public interface PackageInfoFilter {
		
		boolean isCompatible(PackageInfo packageInfo);
	}
	
	public interface ServiceInfoFilter {
		
		boolean isCompatile(ServiceInfo serviceInfo);
	}
	
	/**
	 * Any package result other than valid is returned as it is. Example: an installed package
	 * whose service class is missing gives serviceIsNotExistent (6). Without a service filter, a
	 * found service is serviceIsValid.
	 */
	public static int serviceStatus(String packageName, PackageInfoFilter packageInfoFilter, String className, ServiceInfoFilter serviceInfoFilter) {
		
		int status = PackageServiceStatus.unknown;
		
		if (mInited) {
			
			status = packageStatus(packageName, packageInfoFilter);
			
			if (status == PackageServiceStatus.packageIsValid) {
				
				status = PackageServiceStatus.serviceIsValid;
				ComponentName componentName = new ComponentName(packageName, className);
				PackageManager packageManager = mContext.getPackageManager();
				try {
					ServiceInfo serviceInfo = packageManager.getServiceInfo(componentName, 0);
					if (serviceInfoFilter != null) {
						if (serviceInfoFilter.isCompatile(serviceInfo)) {
							status = PackageServiceStatus.serviceIsValid;
						}
						else {
							status = PackageServiceStatus.serviceIsIncompatible;
						}
					}
				} catch (NameNotFoundException e) {
					status = PackageServiceStatus.serviceIsNotExistent;
				}
			}
		}
		
		return status;
	}
	
	/**
	 * When inited, a null name gives this app's files directory. For any other name, this app's
	 * package name is replaced in that path, e.g. ".../a.b/files" with "c.d" becomes
	 * ".../c.d/files". Every occurrence is replaced. Before init it builds
	 * /data/data/<name>/files. Returns null unless the path exists.
	 */
	public static String getPrivateDataPath(String packageName) {
		
		String privateDataPath = null;
		
		if (mInited) {
			
			if (packageName == null) {
				
				privateDataPath = mContext.getFilesDir().getAbsolutePath();
			}
			else {
				
				privateDataPath = mContext.getPackageName();
				privateDataPath = mContext.getFilesDir().getAbsolutePath().replace(privateDataPath, packageName);	
			}
		}
		else {
			
			if (packageName == null) {
				
				return null;
			}
			
			privateDataPath = PRIVATE_DATA_PREFIX_ENDWITH_SLASH + packageName + "/files";
		}
		
		File file = new File(privateDataPath);
		if (file.exists()) {
			
			return privateDataPath;
		}
		
		return null;
	}
	
	public static boolean isServiceRunning(String name) {
		
		if (mInited) {
			return isServiceRunning(mContext, name);
		}
		
		return false;
	}
	
	/**
	 * Compares name with each running service's full class name, exactly. A null name throws.
	 */
	public static boolean isServiceRunning(Context context, String name) {
		
		List<RunningServiceInfo> services = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
		for (RunningServiceInfo serviceInfo : services) {
			if (name.equals(serviceInfo.service.getClassName())) {
				
				return true;
			}
		}
		return false;
	}
	
	public static boolean isApplicationRunning(String name) {
		
		if (mInited) {
			return isApplicationRunning(mContext, name);
		}
		return false;
	}
	
	public static boolean isApplicationRunning(Context context, String name) {
		
		// Without GET_TASKS this returns false rather than throwing.
		if (context.checkCallingOrSelfPermission(Manifest.permission.GET_TASKS) 
				!= PackageManager.PERMISSION_GRANTED) {
			
			return false;
		}
		
		List<RunningTaskInfo> tasks = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(Integer.MAX_VALUE);
		
		for (RunningTaskInfo taskInfo : tasks) {
			// Matches on the package of each task's base activity, not on a process name.
			if (name.equals(taskInfo.baseActivity.getPackageName())) {
				
				return true;
			}
		}
		return false;
	}
	
	public static void enforceMainThread() {
	}
	
	public static boolean isInTimerPump() {
		
		// Non-zero while the handler is inside nativeRun.
		return mIsInTimerPump != 0;
	}

	public static boolean isInRunMessageLoop() {
		
		return mIsInRunMessageLoop != 0;
	}
	
	/**
	 * 设置鉴权请求时使用的地址
	 * @param url
	 */
	@Internal
	private static void setSdkAuthServerUrlBase(String url) {
		mSdkAuthServerUrlBase = url;
	}
	
	/**
	 * 设置鉴权请求时使用的时间地址
	 * @param url
	 */
	@Internal
	private static void setSdkAuthTimeServerUrlBase(String url) {
		mSdkAuthTimeServerUrlBase = url;
	}
	
	@Internal
	public static void enableSdkAuth(boolean enable) {
		// Delegates to SdkAuth without checking init.
		SdkAuth.getInstance().enable(enable);
	}
	
	@Internal
	public static boolean isSdkAuthEnabled() {
		return SdkAuth.getInstance().isEnable();
	}
	
	@Internal
	public static void setDataAuthMode(int mode) {
		// Delegates to Auth. getDataAuthMode returns the int that Auth.isEnabled reports.
		Auth.getInstance().enable(mode);
	}
	
	@Internal
	public static int getDataAuthMode() {
		return Auth.getInstance().isEnabled();
	}
	
	@Internal
	public static void test() {
	}
	
	protected static void setDefaultUserAgent(String agent) {
		nativeSetDefaultUserAgent(agent);
	}
	
	protected static String getDefaultUserAgent() {
		return nativeGetDefaultUserAgent();
	}
	
	
	/**
	 * Tries three sources in turn: the default library path, then the absolute /system/lib file,
	 * then a copy extracted from the APK's lib/armeabi folder into the files directory. Only a
	 * failure of the last load is rethrown, as RuntimeException.
	 */
	private static void loadNativeLibrary(final Context context) {
		
		try {
			
			System.loadLibrary("mapbar_navicore");
		} catch (UnsatisfiedLinkError e) {
			
			e.printStackTrace();
			
			ApplicationInfo info = context.getApplicationInfo();
			String filesDir = context.getFilesDir().toString();
			String libName = "libmapbar_navicore.so";

			try {
				
				String path = "/system/lib/" + libName;
				System.load(path);
			} catch (UnsatisfiedLinkError e1) {
				e1.printStackTrace();
				try {
					
					String filesLibPath = filesDir + File.separator + libName;
					
					File libFile = new File(filesLibPath);
					
					if (libFile.exists()) {
						// Removes any earlier copy before extracting.
						libFile.delete();
					}
					
					try {
						UnzipUtil.extractFile(info.sourceDir, "lib/armeabi/" + libName, filesDir);
					} catch (IOException e2) {
						// An extraction failure is only printed. The load below then fails if no
						// file is there.
						e2.printStackTrace();
					}
					System.load(filesLibPath);
				} catch (UnsatisfiedLinkError e2) {
					e2.printStackTrace();
					throw new RuntimeException("load library failed", e2);
				}
			}
		}
	}
	
	// Native methods
	private static native void nativeInit(String appPath, String appName, int dpi, 
			int packetLoc, NativeRuntimeExceptionHandler handler, String cachePath, 
			String apkFilePath, boolean hasGyrometer, boolean hasSpeedometer);
	private static native void nativeSetDefaultUserAgent(String agent);
	private static native String nativeGetDefaultUserAgent();
	private static native void nativeCleanup();
	private static native void nativeRun();
	/**
	 * The handler always calls this with forceUpdate false, and results come back through the
	 * AuthCallback passed in.
	 */
	private static native void nativeLoadDeviceAuthInfo(AuthCallback callback, 
			String androidKey, String androidModel, boolean forceUpdate, boolean offlineOnly);
	private static native String nativeGetImagePostfix();
	private static native String nativeUnique(byte[] data);
	private static native void nativeStartLogging(String method);
	private static native void nativeSetLogLevel(int level);
	private static native void nativeTest();
	
	/**
	 * The instance passed to nativeInit turns each report into a broadcast.
	 */
	public static interface NativeRuntimeExceptionHandler {
		void onException(String stackTrace);
	}
	
	/**
	 * The int that onRun returns is what runInMainThread returns, whichever thread calls it.
	 */
	public static interface RunInMainThread {
		int onRun(Object param);
	}
	
	/**
	 * Implemented twice in this setup: mAuthCallback reposts results to the main thread, and
	 * mParams.callback receives them there.
	 */
	public static interface AuthCallback {
		/**
		 * 底层SDK认证相关的回调。
		 * @param errorNo
		 */
		void onSdkAuthComplete(int errorNo);
		
		/**
		 * 底层数据认证相关的回调。
		 * @param errorNo
		 */
		void onDataAuthComplete(int errorNo);
	}
}

/*
 * Wraps a native navigation engine: it loads the native library, starts the engine on the Android
 * main thread, and runs all later engine work on that thread. init stores the parameters and
 * context in static fields. It then registers a connectivity receiver, calls nativeInit, and
 * creates a main-thread Handler. Finally it starts a daemon thread that asks for one nativeRun
 * tick about every 20 ms. Calls from other threads, and results from native auth, reach the main
 * thread as Handler messages; native work done there is serialised on SyncObject. cleanup undoes
 * init in reverse: it clears mInited first, then stops the timer thread before releasing the
 * native side.
 */
package com.ellaza.tts.mapdal;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * This class implements control to the map native environment object.</br>
 * The object functions to globally control the behavior of native environment, </br>
 * setting options, initializing the native side environment, and processing the timer callbacks.
 * and uninitializing the native side environment.</br>
 * <p>
 * If not processed, the exception thrown out from this interface indicates fatal error.
 */
public final class NativeEnv {

    /**
     * Suffixes tried in turn by getResFile when a resource path has no extension.
     */
    private static final String OGG_SUFFIX = ".ogg";
    private static final String PNG_SUFFIX = ".png";
    /**
     * Asset folder that getResFile puts in front of every relative resource path.
     */
    static final String ASSETS_NAVICORE = "navicore";

    private static final String TAG = "[NativeEnv]";

    // SyncObject 
    @Internal
    public static final Object SyncObject = new Object();
    /**
     * Used by getPrivateDataPath only before init, to build "/data/data/<package>/files".
     */
    private static final String PRIVATE_DATA_PREFIX_ENDWITH_SLASH = "/data/data/";
    private static final int MEMORY_DUMPER_INTERVAL = 2000;

    /**
     * Values for the packetLoc field of the parameters, which init passes unchanged to nativeInit.
     */
    public class PacketLocation {
        public static final int inAPK = 0;
        public static final int inSDCard = 1;
        public static final int auto = 2;
    }

    /**
     * Message codes handled by mHandler. Codes 2 and 8 carry cross-thread calls and are processed
     * even when mInited is false; the other codes are ignored then.
     */
    private static final int NATIVE_MAIN_THREAD_PUMP = 2;
    private static final int NATIVE_DEVICE_ID = 3;
    private static final int NATIVE_DEVICE_ID_MAC = 4;
    private static final int NATIVE_DEVICE_ID_MAC_CHANGED = 5;
    private static final int NATIVE_SDK_AUTH_CALLBACK = 6;
    private static final int NATIVE_DATA_AUTH_CALLBACK = 7;
    private static final int JAVA_MAIN_THREAD_PUMP = 8;

    /**
     * Results of packageStatus and serviceStatus; unknown is returned whenever the environment is
     * not initialised.
     */
    public class PackageServiceStatus {
        public static final int unknown = 0;
        public static final int packageIsValid = 1;
        public static final int packageIsIncompatible = 2;
        public static final int packageIsNotInstalled = 3;
        public static final int serviceIsValid = 4;
        public static final int serviceIsIncompatible = 5;
        public static final int serviceIsNotExistent = 6;
    }

    /**
     * Results of getNetwork; when both Wi-Fi and mobile are connected, wifi wins.
     */
    public class NetworkStatus {
        public static final int unknown = 0;
        public static final int unavailable = 1;
        public static final int wifi = 2;
        public static final int mobile = 3;
    }

    /**
     * 原生程序抛出运行时异常后的通知监听器
     */
    public static interface NativeRuntimeExceptionHandler {
        /**
         * 当发生异常时发起该通知
         *
         * @param msg 异常信息
         */
        public void onException(String msg);
    }
    public static final class Action {

        public static final String OBD2_STARTSERVER_FAILED = "com.ellaza.obd.startserver.failed";
        public static final String OBD2_CONNECT_FAILED = "com.ellaza.obd.connect.failed";

        public static final String OBD2_REALTIMEDATA_UPDATED = "com.ellaza.obd.realtimedata.updated";

        public static final String OBD2_ALARMDATA_UPDATED = "com.ellaza.obd.alarmdata.updated";
    }

    public static final class Permission {

        public static final String OBD2_DATA_UPDATED = "com.ellaza.obd.service.permission.OBD_DATA_UPDATED";
    }

    /**
     * The instance in mAuthCallback is handed to nativeLoadDeviceAuthInfo; its results are posted
     * to the main thread and then passed on to the callback in the init parameters.
     */
    public static interface AuthCallback {

        void onSdkAuthComplete(int ret);

        void onDataAuthComplete(int dataAuth);

    }

    /**
     * Passed to packageStatus; a null filter accepts every installed package.
     */
    public static interface PackageInfoFilter {

        public boolean isCompatible(PackageInfo information);
    }

    /**
     * Passed to serviceStatus; a null filter accepts every service that exists.
     */
    public static interface ServiceInfoFilter {

        public boolean isCompatile(ServiceInfo information);
    }

    /**
     * 程序员自己实现的支持主线程不间断调用的函数
     */
    public static interface RunInMainThread {

        int onRun(Object param);
    }
    /**
     * One engine tick, run on the main thread at each timer-thread iteration. It sets
     * mIsInTimerPump only while nativeRun executes, so isInTimerPump can tell native callbacks
     * they come from a tick; it always returns 0.
     */
    private static RunInMainThread mTimerUpdateTask = new RunInMainThread() {

        @Override
        public int onRun(Object param) {
			// The same lock guards the pump cases in mHandler and recreateGlContext, so a tick
			// never overlaps those native calls.
			synchronized (SyncObject) {
				NativeEnv.mIsInTimerPump = true;
				nativeRun();
				NativeEnv.mIsInTimerPump = false;
				return 0;
			}
        }
        
    };

    // Status of each subsystems

    private static volatile boolean mIsInTimerPump = false;
    /**
     * True only while runMessageLoop or runMessageLoopWithTimeout is inside a LoopRunnerManager
     * loop; read through isInRunMessageLoop.
     */
    private static volatile boolean mIsInRunMessageLoop = false;

    /**
     * Kept apart from mInited so that init after cleanup does not load the library a second time.
     */
    private static volatile boolean mLibraryLoaded = false;
    /**
     * Set only at the end of init and cleared at the start of cleanup. Most public methods,
     * runInMainThread and the auth callbacks check it.
     */
    private static volatile boolean mInited = false;
    private static Handler mHandler = null;
    /**
     * The timer thread sets this to null itself as it exits; cleanup waits for that null.
     */
    private static Thread mTimerThread = null;
    /**
     * Volatile so the timer thread sees the stop request that cleanup writes on the main thread.
     */
    private static volatile boolean mNeedStop = false;
    
    private static Context mContext = null;
    private static NativeEnvParams mParams = null;
    @SuppressWarnings("unused")
    private static boolean mStopMemoryDumperThread = false;

    private static Thread mMemoryDumperThread = null;
    private static int[] mPids;
    private static android.app.ActivityManager mActivityManager;

    /**
     * Incremented by each device-id message the Handler processes.
     */
    private static volatile int mDeviceIdNumber = 0;

    /**
     * Captured by init on the main thread; runInMainThread and runFunctionInMainThread compare it
     * to choose between a direct call and a posted message.
     */
    private static long mMainThreadId = 0;

    private static ConnectivityManager mConnectivityManager = null;
    private static Handler mTaskHandler = null;
    private static BroadcastReceiver mConnectionChangedReceiver = null;


    private static volatile Thread.UncaughtExceptionHandler mUncaughtExceptionHandler = null;

    private static boolean mIsForceUpdated = false;

    private static long mTotalGetResTime = 0;
    private static long mTotalGetSuccessTime = 0;
    private static long mTotalGetFailureTime = 0;

    /**
     * Native code may invoke these from any thread. Each result becomes a Handler message so the
     * user callback runs on the main thread; results that arrive while not initialised are
     * dropped.
     */
    private static AuthCallback mAuthCallback = new  AuthCallback() {

        @Override
        public void onSdkAuthComplete(int ret) {
            if (mInited) {
                Message message = mHandler.obtainMessage();
                message.what = NATIVE_SDK_AUTH_CALLBACK;
                message.arg1 = ret;
                message.sendToTarget();
            }
        }

        @Override
        public void onDataAuthComplete(int dataAuth) {
            if (mInited) {
                Message message = mHandler.obtainMessage();
                message.what = NATIVE_DATA_AUTH_CALLBACK;
                message.arg1 = dataAuth;
                message.sendToTarget();
            }
        }
    };

    /**
     * Passed to nativeInit; each native runtime exception is broadcast through mContext with the
     * text in the "message" extra.
     */
    private static NativeRuntimeExceptionHandler mExceptionHandler = new  NativeRuntimeExceptionHandler() {

        @Override
        public void onException(String msg) {
            Intent intent = new Intent();
            intent.setAction("com.ellaza.navicore.FatalException");
            intent.putExtra("message", msg);
            mContext.sendBroadcast(intent);
        }
    };

    /**
     * Resolves a resource under the navicore asset folder. A path ending in .png or .ogg is opened
     * as given. Otherwise ".png" is tried first, then ".ogg". For example, "icon" tries
     * "navicore/icon.png" and, if that fails, "navicore/icon.ogg". Returns null if nothing opens.
     */
    private static MapResFile getResFile(String relativePath) {
        // 从asset里找资源图片
        StringBuilder tmpPath = new StringBuilder();
        tmpPath.append(ASSETS_NAVICORE);
        tmpPath.append("/");
        tmpPath.append(relativePath);
        MapResFile resFile = null;
        if (relativePath.endsWith(PNG_SUFFIX) || relativePath.endsWith(OGG_SUFFIX)) {
            resFile = openResFile(tmpPath.toString());
        } else {
            tmpPath.append(PNG_SUFFIX);
            resFile = openResFile(tmpPath.toString());
            if (resFile == null) {
                // Removes the ".png" just added, so ".ogg" replaces it instead of giving
                // "icon.png.ogg".
                tmpPath.setLength(tmpPath.length() - PNG_SUFFIX.length());
                resFile = openResFile(tmpPath.append(OGG_SUFFIX).toString());
            }
        }
        return resFile;
    }

    /**
     * Looks up the asset with AssetManager.openFd and keeps only its name, its start offset inside
     * the package file and its length. openFd throws an IOException for a missing asset or one
     * stored compressed, and this method then returns null.
     */
    private static MapResFile openResFile(String path) {
        AssetFileDescriptor afd = null;
        MapResFile ret = null;
        AssetManager assetManager = mContext.getAssets();
        try {
            afd = assetManager.openFd(path);
            ret = new MapResFile();
            ret.fileName = path;
            ret.offset = afd.getStartOffset();
            ret.length = afd.getLength();
            afd.close();
            afd = null;
        } catch (IOException e) {
        } finally {
        }
        return ret;
    }

    /**
     * Uses the manager saved by init, so it returns unknown before init has run.
     */
    public static int getNetworkStatus() {
        return availableNetwork();
    }

    public static int getNetworkStatus(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return getNetwork(connectivityManager);
        }
        return NetworkStatus.unknown;
    }

    /**
     * Returns unknown only for a null manager. With a manager, the result is wifi, mobile or
     * unavailable, depending on which network is both available and connected.
     */
    private static int getNetwork(ConnectivityManager connectivityManager) {
        if (connectivityManager != null) {
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
                return NetworkStatus.wifi;
            } else if (mobile != null && mobile.isAvailable() && mobile.isConnected()) {
                return NetworkStatus.mobile;
            } else {
                return NetworkStatus.unavailable;
            }
        }
        return NetworkStatus.unknown;
    }


    /**
     * Holds SyncObject so the GL context is not rebuilt during a timer tick or a pumped native
     * call.
     */
    public static void recreateGlContext() {
        synchronized (NativeEnv.SyncObject) {
            nativeRecreateGlContext();
        }
    }

    /**
     * @param width Surface宽，单位：像素
     * @param height Surface高，单位：像素
     * @param force 是否强制更新
     */
    public static void resizeScreen(int width, int height, boolean force) {
        // Once a forced resize has happened, mIsForceUpdated stays true and later unforced calls
        // are ignored. Example: resizeScreen(800,480,true) applies and sets the flag;
        // resizeScreen(1024,600,false) is then skipped; resizeScreen(1024,600,true) applies.
        if (!mIsForceUpdated || force) {
            mIsForceUpdated = force;
            nativeResizeScreen(width, height);
        }
    }

    private static int availableNetwork() {
        return getNetwork(mConnectivityManager);
    }

    private static void onNativeCrashed() {
        new RuntimeException("Crashed here (Native trace should follow after the Java trace)").printStackTrace();
    }

    /**
     * Private; runs a native function on the main thread. It is called directly on the main
     * thread, and otherwise posted through RunFunctionInMainThread, whose result is set by the
     * NATIVE_MAIN_THREAD_PUMP case. Returns -1 when not initialised.
     */
    private static int runFunctionInMainThread(long[] param) {
        if (mInited) {
            if (Thread.currentThread().getId() == mMainThreadId) {
                return nativeRunFunctionInMainThread(param);
            } else {
                return new RunFunctionInMainThread().sendToMainThread(param);
            }
        }
        return -1;
    }

    /**
     * Run a java function in main thread
     *
     *
     * @param task the task would be run in main thread
     * @param param the object param
     * @return the result of function
     */
    public static int runInMainThread(RunInMainThread task, Object param) {
        // Java counterpart of runFunctionInMainThread: the task runs inline on the main thread, or
        // is sent there and its onRun result returned. Returns -1 when not initialised, so it does
        // nothing before init and after cleanup starts.
        if (mInited) {
            if (Thread.currentThread().getId() == mMainThreadId) {
                return task.onRun(param);
            } else {
                return new RunFunctionInMainThread(true).sendToMainThread(task, param);
            }
        }
        return -1;
    }

    /**
     * The caller must fill msg.obj as Object[]{long[] param, RunFunctionInMainThread}, the layout
     * the NATIVE_MAIN_THREAD_PUMP case reads.
     */
    static void sendRunInMainThreadMessage(Message msg) {
        if (mInited) {
            msg.what = NATIVE_MAIN_THREAD_PUMP;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The caller must fill msg.obj as Object[]{task, param, RunFunctionInMainThread}, the layout
     * the JAVA_MAIN_THREAD_PUMP case reads.
     */
    static void sendRunInMainThreadMessageInJava(Message msg) {
        if (mInited) {
            msg.what = JAVA_MAIN_THREAD_PUMP;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Private; the flag around the blocking loop lets isInRunMessageLoop report nesting.
     */
    private static void runMessageLoop() {
        if (mInited) {
            mIsInRunMessageLoop = true;
            LoopRunnerManager.getInstance().runLoop();
            mIsInRunMessageLoop = false;
        }
    }

    /**
     * Returns the LoopRunnerManager result, or false without looping when not initialised.
     */
    private static boolean runMessageLoopWithTimeout(int millseconds) {
        if (mInited) {
            mIsInRunMessageLoop = true;
            boolean result = LoopRunnerManager.getInstance().runLoopTimeout(millseconds);
            mIsInRunMessageLoop = false;
            return result;
        }
        return false;
    }

    private static void postQuitMessage() {
        if (mInited) {
            LoopRunnerManager.getInstance().quitLoop();
        }
    }

    /**
     * Used to save debug log duration the application running
     */
    public static void saveDebugLog() {
        // Starts a logcat process that writes long-format logs to appPath/log_<timestamp>.log. It
        // reads mParams, so init must have run first.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
        String path = mParams.appPath + "/log_" + formatter.format(new Date(System.currentTimeMillis())) + ".log";
        try {
            Runtime.getRuntime().exec("logcat -v long -f " + path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enable or disable to record Gps.
     *
     * @param enable on or off
     */
    public static void enableSaveGpsLog(boolean enable) {
        // Switches GPS logging on or off by creating or deleting the marker file i_need_gps_log
        // under appPath; needs mParams from init.
        File file = new File(mParams.appPath + "/i_need_gps_log");
        if (enable) {
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 初始化，会完成Native层初始化
     *
     * @param context 上下文环境
     */
    public static void init(Context context, NativeEnvParams params) {
        // A second call while initialised does nothing. The library is loaded before the
        // main-thread check, so a rejected call from another thread still leaves it loaded.
        if (!mInited) {
            if (!mLibraryLoaded) {
                loadNativeLibrary(context);
                mLibraryLoaded = true;
            }
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new RuntimeException("NativeEnv.init() must be invoked in main thread");
            }

            // Initialize member variables with the parameter passed in
            mMainThreadId = Thread.currentThread().getId();
            // Static fields hold this context for the process lifetime, so the application context
            // is kept rather than the caller's.
            mContext = context.getApplicationContext();
            checkPermissions();
            mParams = params;
            // Drops one trailing slash so that later appPath + "/name" joins give single slashes.
            // Example: "/sdcard/app/" becomes "/sdcard/app".
            if (mParams.appPath.endsWith("/")) {
                mParams.appPath = mParams.appPath.substring(0, mParams.appPath.length() - 1);
            }

            // The crash directory made here is where the uncaught-exception handler writes its
            // traces.
            File dir = new File(mParams.appPath + "/cn");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File cacheDir = new File(mParams.appPath + "/crash");
            if(!cacheDir.exists()){
            	cacheDir.mkdirs();
            }
            // If the root is missing or not writable, appPath is set to the empty string. That is
            // what nativeInit and getRootDirectory then see.
            dir = new File(mParams.appPath);
            if (!dir.exists() || !dir.canWrite()) {
                mParams.appPath = "";
            }

            // Register connection changed broadcast receiver
            mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // On every connectivity broadcast, the current NetworkStatus value is pushed to the
            // native side.
            mConnectionChangedReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    nativeNetworkStatusChangedCallback(availableNetwork());
                }
            };
            IntentFilter connectionChangedIntentFilter = new IntentFilter();
            connectionChangedIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mContext.registerReceiver(mConnectionChangedReceiver, connectionChangedIntentFilter);

            // Initialize Native SDK

            String filePath = context.getFilesDir().getAbsolutePath();
            // Stays null if the package lookup fails, and is then passed to nativeInit as null.
            String apkPath = null;

            try {
                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageUserInfo = packageManager.getPackageInfo(packageName, 0);
                ApplicationInfo applicationInfo = packageUserInfo.applicationInfo;
                apkPath = applicationInfo.sourceDir;
            } catch (PackageManager.NameNotFoundException e1) {
            }

            // Fonts are set up before nativeInit, and TTS and the user agent after it;
            // setDefaultUserAgent calls into the native side.
            GLFontImp.init(mContext, mParams.fontFilePath);
            nativeInit(mParams.appPath, mParams.appName, mParams.dpi, mParams.packetLoc, mExceptionHandler, filePath, apkPath, mParams.gyroscopeInformation != null, mParams.useAccelerometer);
            GyroscopeManager.setInfomation(mParams.gyroscopeInformation);
            AudioManager  audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            TTSManager.init(audioManager, mParams.audioStreamType);
            String agent = UserAgent.getAgent(mContext);
            setDefaultUserAgent(agent);
            

            // Handler() binds to the current thread's looper. init has already checked that this
            // is the main looper, so every message below is handled on the main thread.
            mHandler = new Handler() {

                @SuppressWarnings("unused")
                @Override
                public void handleMessage(Message msg) {

                    // Pump messages run even after mInited is cleared. A call that is already
                    // posted still runs and notifies its RunFunctionInMainThread.
                    if (mInited || msg.what == NATIVE_MAIN_THREAD_PUMP || msg.what == JAVA_MAIN_THREAD_PUMP) {
                        switch (msg.what) {
                            case NATIVE_MAIN_THREAD_PUMP: {
                                synchronized (SyncObject) {
                                    Object[] objects = (Object[]) msg.obj;
                                    long[] param = (long[]) objects[0];
                                    RunFunctionInMainThread runFunctionInMainThread = (RunFunctionInMainThread) objects[1];
                                    int result = 0;
                                    result = nativeRunFunctionInMainThread(param);
                                    runFunctionInMainThread.setReturnValue(result);
                                    // notify needs the object's monitor. mNotified is set as well,
                                    // so a waiter that has not yet started waiting can see that
                                    // the result is ready.
                                    synchronized (runFunctionInMainThread) {
                                        runFunctionInMainThread.notify();
                                        runFunctionInMainThread.mNotified = true;
                                    }
                                }
                                break;
                            }
                            // All three device-id codes do the same thing: count the event and
                            // reload auth info without forcing it.
                            case NATIVE_DEVICE_ID:
                            case NATIVE_DEVICE_ID_MAC:
                            case NATIVE_DEVICE_ID_MAC_CHANGED: {
                                ++mDeviceIdNumber;
                                // The result comes back through mAuthCallback and so returns here
                                // as an SDK or data auth message.
                                nativeLoadDeviceAuthInfo(mAuthCallback, mParams.key, android.os.Build.MODEL, false, mParams.sdkAuthOfflineOnly);
                                break;
                            }
                            case NATIVE_SDK_AUTH_CALLBACK: {
                                if (mParams.callback != null) {
                                	mParams.callback.onSdkAuthComplete(msg.arg1);
                                }
                                break;
                            }
                            case NATIVE_DATA_AUTH_CALLBACK: {
                                if (mParams.callback != null) {
                                	mParams.callback.onDataAuthComplete(msg.arg1);
                                }
                                break;
                            }
                            case JAVA_MAIN_THREAD_PUMP:
                                synchronized (SyncObject) {
                                    Object[] objects = (Object[]) msg.obj;
                                    RunInMainThread task = (RunInMainThread) objects[0];
                                    // Index 2 holds the waiter and index 1 the task parameter,
                                    // matching the layout sendRunInMainThreadMessageInJava
                                    // expects.
                                    RunFunctionInMainThread runFunctionInMainThread = (RunFunctionInMainThread) objects[2];
                                    Object param = objects[1];
                                    int result = task.onRun(param);

                                    runFunctionInMainThread.setReturnValue(result);

                                    synchronized (runFunctionInMainThread) {
                                        runFunctionInMainThread.notify();
                                        runFunctionInMainThread.mNotified = true;
                                    }
                                }
                                break;
                            default:
                                // Any unknown message code thrown here fails on the main thread.
                                throw new RuntimeException("Should not reach here!");
                        }
                    }

                }
            };
            
            // Reset so a timer thread started after an earlier cleanup does not exit at once.
            mNeedStop = false;
			mTimerThread = new Thread() {
				@Override
				public void run() {
					// Each iteration sleeps 20 ms and then runs one tick through runInMainThread,
					// so ticks are at least 20 ms apart plus the tick's own time. An interrupt
					// only shortens one sleep.
					while (!NativeEnv.mNeedStop) {
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
						}
						NativeEnv.runInMainThread(mTimerUpdateTask, null);
					}
					// Clearing the field is the signal cleanup waits for before releasing the
					// native side.
					NativeEnv.mTimerThread = null;
				}
			};
            mTimerThread.setName("NativeTimerDaemon");
            // As a daemon, the thread does not keep the process's VM from exiting.
            mTimerThread.setDaemon(true);
            mTimerThread.start();
            // Initialize obd

            OBDManager.getInstance().init(mContext);
            BatteryStatusWatcher.getInstance().init(mContext);

            // Set last, so auth callbacks and cross-thread calls are ignored or return -1 until
            // everything above is ready.
            mInited = true;
        }
    }

    /**
     * Calls straight into native code, with no init check.
     */
    public static String loadDeviceSDCardIDs() {
        return nativeLoadDeviceSDCardIDs();
    }

    /**
     * Reverses init: receivers and managers first, then the timer thread, then TTS and native
     * cleanup, and finally the crash handler and the shared GL context.
     */
    public static void cleanup() {

        enforceMainThread();
        if (mInited) {
            // Cleared first, so new auth callbacks and runInMainThread calls are refused from here
            // on.
            mInited = false;

            if (mConnectionChangedReceiver != null) {
                mContext.unregisterReceiver(mConnectionChangedReceiver);
            }

            BatteryStatusWatcher.getInstance().cleanup();

            OBDManager.getInstance().cleanup();

            mNeedStop = true;
            // This runs on the main thread. It spins the loop in 5 ms slices so a tick already
            // posted by the timer thread can run, until the thread sees mNeedStop and clears
            // mTimerThread.
            while (mTimerThread != null) {
                LoopRunnerManager.getInstance().runLoopTimeout(5);
            }
            TTSManager.cleanup();
            // Runs only after the timer thread is gone, so no nativeRun can overlap native
            // cleanup.
            nativeCleanup();
            mHandler = null;
            mTaskHandler = null;
            // Puts back the previous default handler if this class installed one.
            enableCatchUncaughtException(false);
            // Release the shared GL context
            SharedGLContext.cleanUp();
        }
    }

    public static long getMainThreadId() {
        return mMainThreadId;
    }

    public static boolean isInited() {
        return mInited;
    }

    /**
     * Returns null both before init and when no key was supplied.
     */
    public static String getKey() {
        if (mInited) {
            if (mParams.key != null) {
                return mParams.key;
            }
        }
        return null;
    }

    /**
     * Throws SecurityException instead of returning a flag. mContext must be set, so call it after
     * init.
     */
    public static void checkPermisstion(String permission) {
        if (mContext.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("need Permission " + permission);
        }
    }

    /**
     * If System.loadLibrary fails, it removes any old copy in the files directory, extracts
     * lib/armeabi/libmapbar_tts.so from the installed package there, and loads it by absolute
     * path. An IOException ends in a RuntimeException whose cause is the original link error.
     */
    private static void loadNativeLibrary(Context context) {
        try {
            System.loadLibrary("mapbar_tts");
        } catch (UnsatisfiedLinkError e) {
            final String lib = "libmapbar_tts.so";
            final String libFolder = "lib/armeabi/";
            ApplicationInfo appInfo = context.getApplicationInfo();
            String fileDir = context.getFilesDir().toString();
            // Begin to extract the library from zip to app data folder
            try {
                String path = fileDir + File.separator + lib;
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                String entry = libFolder + lib;
                UnzipUtil.extractFile(appInfo.sourceDir, entry, fileDir);
                System.load(path);
            } catch (IOException ex) {
                ex.printStackTrace();
                throw new RuntimeException("load library failed", e);
            }
        }
    }

    /**
     * Synchronized on the class so that enable and disable do not interleave. The installed
     * handler writes the stack trace to <root>/crash/<millis>.crash and then passes the exception
     * to the handler it replaced.
     */
    public static synchronized void enableCatchUncaughtException(boolean set) {
        if (set) {
            if (mUncaughtExceptionHandler == null) {
                mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                    @Override
                    public void uncaughtException(Thread th, Throwable ex) {
                        // mkdir creates only the last level, so the root directory must already
                        // exist for the file to be written.
                        String DIR = getRootDirectory() + "/crash";
                        String fileName = DIR + "/" + System.currentTimeMillis() + ".crash";
                        File dir = new File(DIR);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                      
                        try {
                            PrintWriter pw = new PrintWriter(fileName);
                            ex.printStackTrace(pw);
                            pw.close();
                        } catch (FileNotFoundException e) {
                          
                        }
                        if (mUncaughtExceptionHandler != null) {
                            mUncaughtExceptionHandler.uncaughtException(th, ex);
                        }
                    }
                });
            }
        } else {
            if (mUncaughtExceptionHandler != null) {
                Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
                mUncaughtExceptionHandler = null;
            }
        }
    }

    @Internal
    public static void enableDumpMemoryUsage(boolean set) {
        // Only logs a warning; there is no other effect.
        Logger.w(TAG, "[enableDumpMemoryUsage] -> It is only effective in debug mode!");
    }

    @Internal
    public static void enableNetworkLocation(boolean set) {
        // Before init the request is ignored rather than passed to GPSManager.
        if (mInited) {
            GPSManager.enableNetworkLocation(set);
        }
    }

    /**
     * Reads mParams without an init check; after an unwritable root it returns the empty string.
     */
    public static String getRootDirectory() {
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
        return 0;
    }

    public static Context getContext() {
        return mContext;
    }

    @Internal
    public static void test() {
    }

    /**
     * The flag file is named by nativeUnique(data) in the root directory. Its text is read and
     * parsed as JSON, and native logging to log/<name>.log starts only if "engine" matches the
     * fixed string, ignoring case. The text is returned even when the JSON is invalid. It returns
     * null when not initialised, when data is null or when no file exists.
     */
    @Internal
    public static String checkLogFlag(byte data[]) {
        String info = null;
        if (mInited) {
            if (data == null) {
                return info;
            }
            StringBuilder builder = new StringBuilder();
            String unique = nativeUnique(data);
            File flagFile = new File(getRootDirectory() + "/" + unique);
            if (flagFile.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(flagFile)));
                    String text;
                    while ((text = reader.readLine()) != null) {
                        builder.append(text);
                    }
                    info = builder.toString();
                    JSONObject object = new JSONObject(info);
                    String engine = object.getString("engine");

                    File logDir = new File(getRootDirectory() + "/log");
                    if (!logDir.exists()) {
                        logDir.mkdir();
                    }
                    if (engine.equalsIgnoreCase("golenigne")) {
                        nativeStartLogging("log/" + unique + ".log");
                    }
                } catch (IOException e) {

                } catch (JSONException e) {
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }

        return info;
    }

    /**
     * Starts at packageIsNotInstalled. The result becomes valid or incompatible once
     * PackageManager finds the package, and the filter decides which.
     */
    public static int packageStatus(String packageName, PackageInfoFilter packageFilter) {
        if (mInited) {
            int status = PackageServiceStatus.packageIsNotInstalled;
            PackageInfo packageInfo;
            try {
                packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
                if (packageFilter == null || packageFilter.isCompatible(packageInfo)) {
                    status = PackageServiceStatus.packageIsValid;
                } else {
                    status = PackageServiceStatus.packageIsIncompatible;
                }
            } catch (PackageManager.NameNotFoundException e) {
                status = PackageServiceStatus.packageIsNotInstalled;
            }
            return status;
        }
        return PackageServiceStatus.unknown;
    }

    /**
     * Looks up the service only when the package is valid. Otherwise the package status is
     * returned as it is, so callers get codes from both groups.
     */
    public static int serviceStatus(String packageName, PackageInfoFilter packageFilter, String serviceName,
                                    ServiceInfoFilter serviceFilter) {
        if (mInited) {
            int status = packageStatus(packageName, packageFilter);
            if (status == PackageServiceStatus.packageIsValid) {
                ComponentName component = new ComponentName(packageName, serviceName);
                PackageManager pm = mContext.getPackageManager();
                ServiceInfo serviceInfo = null;
                try {
                    serviceInfo = pm.getServiceInfo(component, 0);
                    if (serviceFilter == null || serviceFilter.isCompatile(serviceInfo)) {
                        status = PackageServiceStatus.serviceIsValid;
                    } else {
                        status = PackageServiceStatus.serviceIsIncompatible;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    status = PackageServiceStatus.serviceIsNotExistent;
                    return status;
                }

            }
            return status;
        }
        return PackageServiceStatus.unknown;
    }

    /**
     * When initialised, this app's files path has its package name swapped out. Example:
     * "/data/user/0/com.a.b/files" with "com.c.d" gives "/data/user/0/com.c.d/files". Either way,
     * null is returned unless the path exists.
     */
    public static String getPrivateDataPath(String packageName) {
        String path = null;
        if (mInited) {
            if (packageName == null) {
                return mContext.getFilesDir().getAbsolutePath();
            }
            String thisPackageName = mContext.getPackageName();
            String thisPrivateDataPath = mContext.getFilesDir().getAbsolutePath();
            // String.replace swaps every occurrence of this package name in the path, not just the
            // directory part.
            path = thisPrivateDataPath.replace(thisPackageName, packageName);
        } else {
            if (packageName == null) {
                return null;
            }
            path = PRIVATE_DATA_PREFIX_ENDWITH_SLASH + packageName + "/files";
        }
        File privateDataPathFile = new File(path);
        if (privateDataPathFile.exists()) {
            return path;
        } else {
            return null;
        }
    }

    public static boolean isServiceRunning(String name) {
        if (mInited) {
            return isServiceRunning(mContext, name);
        }
        return false;
    }

    /**
     * Compares only the service class name, so a class with the same name in another package also
     * matches.
     */
    public static boolean isServiceRunning(Context context, String name) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : runningServices) {
            if (name.equals(info.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    public static boolean isApplicationRunning(String packageName) {
        if (mInited) {
            return NativeEnv.isApplicationRunning(mContext, packageName);
        }
        return false;
    }

    /**
     * Returns false at once without GET_TASKS. Otherwise a package counts as running if it is the
     * base activity's package in any listed task.
     */
    public static boolean isApplicationRunning(Context context, String packageName) {
        String permission = "android.permission.GET_TASKS";
        if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo info : runningTasks) {
            if (packageName.equals(info.baseActivity.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only inside mTimerUpdateTask while nativeRun executes.
     */
    public static boolean isInTimerPump() {
        return mIsInTimerPump;
    }

    public static boolean isInRunMessageLoop() {
        return mIsInRunMessageLoop;
    }

    @Internal
    public static void setSdkAuthServerUrlBase(String url) {
        SdkAuth sdkAuth = SdkAuth.getInstance();
        sdkAuth.setServerUrlBase(url);
    }

    @Internal
    public static void setSdkAuthTimeServerUrlBase(String url) {
        SdkAuth sdkAuth = SdkAuth.getInstance();
        sdkAuth.setTimeServerUrlBase(url);
    }

    /**
     * 启用/禁用签名验证机制
     *
     * @param enable 是否启用
     */
    @Internal
    public static void enableSdkAuth(boolean set) {
        SdkAuth sdkAuth = SdkAuth.getInstance();
        sdkAuth.enable(set);
    }

    @Internal
    public static boolean isSdkAuthEnabled() {
        SdkAuth sdkAuth = SdkAuth.getInstance();
        return sdkAuth.isEnable();
    }

    /**
     * Set the mode of data authentication
     *
     * @param mode the mode of data authentication
     */
    @Internal
    public static void setDataAuthMode(int mode) {
        Auth auth = Auth.getInstance();
        auth.enable(mode);
    }

    /**
     * Get the mode of data authentication
     *
     * @return the mode of data authentication
     */
    @Internal
    public static int getDataAuthMode() {
        Auth auth = Auth.getInstance();
        return auth.isEnabled();
    }

    /**
     * init calls this with the agent from UserAgent before it creates the Handler.
     */
    protected static void setDefaultUserAgent(String userAgent) {
        nativeSetDefaultUserAgent(userAgent);
    }

    protected static String getDefaultUserAgent() {

        return nativeGetDefaultUserAgent();
    }

    private static void checkPermissions() {
    }

    public static void enforceMainThread() {

    }

    /**
     * Argument order must match the call in init; hasGyroscope is true when gyroscope information
     * was supplied.
     */
    private native static void nativeInit(String path, String name, int dpi, int packetLoc,
                                          NativeRuntimeExceptionHandler callback, String filesDir, String apkPath, boolean hasGyroscope, boolean useAccelerometer);

    private native static void nativeCleanup();

    /**
     * One engine step, called only from mTimerUpdateTask on the main thread while SyncObject is
     * held.
     */
    private native static void nativeRun();

    private native static void nativeLoadDeviceAuthInfo(AuthCallback handler, String key, String model, boolean force, boolean sdkAuthOfflineOnly);

    private native static String nativeLoadDeviceSDCardIDs();

    /**
     * Called on the main thread, either directly or from the NATIVE_MAIN_THREAD_PUMP case.
     */
    private native static int nativeRunFunctionInMainThread(long[] param);

    private native static void nativeRecreateGlContext();

    private native static void nativeResizeScreen(int width, int height);

    private native static void nativeNetworkStatusChangedCallback(int status);

    /**
     * Produces the flag and log file name that checkLogFlag uses.
     */
    private native static String nativeUnique(byte[] content);

    private native static void nativeTest();

    private native static void nativeStartLogging(String name);

    private native static void nativeSetDefaultUserAgent(String agent);

    private native static String nativeGetDefaultUserAgent();

    private native static String nativeGetImagePostfix();
}

/*
 * Records crashes and gathers app, device and network details for a statistics pipeline, and also
 * holds static helpers for preferences, gzip, XOR, file reading and writing, and a log table. The
 * constructor puts a new default uncaught-exception handler in front of the previous one. After
 * checkPermissions sets sdkStarted, each crash goes through buildExceptionInfo into an
 * ExceptionInfo, which is handed to the listener's onEntry before the previous handler runs.
 * checkPermissions tests a fixed set of permissions; if any are denied, it posts a
 * PermissionCheckInfo to a main-looper handler so that onUpload runs on the main thread. Log rows
 * are inserted, updated, queried and deleted through the StatDbHelper singleton.
 */
package com.ellaza.android.statistics;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ellaza.android.statistics.api.MapbarStatistic;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * {@code 功能:UDS的异常处理。}
 * <p/>
 */
public class UdsAbnormalController {

    /**
     * Shared by all instances and filled lazily by getPreferences, so the context of whichever
     * caller comes first decides which file is opened.
     */
    public static SharedPreferences sharedPreferences;

    /**
     * UDS底图库sdk是否已经开启
     */
    public boolean sdkStarted = false;
    /**
     * Bound to the main looper, so messages posted from any thread are handled on the main thread.
     * It is created during field initialisation, before the constructor body runs, and keeps a
     * reference to this controller.
     */
    private Handler mainHandler = new MainHandler(this, Looper.getMainLooper());
    private Context context;
    /**
     * Package-private so MainHandler can read it. It may be null; checkPermissions and
     * buildExceptionInfo check for null before using it.
     */
    StatEventListener listener;


    /**
     * Each construction installs another process-wide handler that wraps whatever handler was
     * current at that moment, so creating two controllers chains two hooks.
     */
    public UdsAbnormalController(Context applicationContext, StatEventListener listener) {
        context = applicationContext;
        this.listener = listener;


        // The previous handler is captured before it is replaced so that it can still be called
        // after this hook has done its work.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public final void uncaughtException(Thread t, Throwable e) {
                // Crash details are recorded only after checkPermissions has run, because that
                // method is the only place that sets sdkStarted.
                if (sdkStarted) {
                    buildExceptionInfo(e);
                    CrashLogger.saveCrashLog(e);
                } else {
                    if (UdsLogger.isEnabled()) {
                        UdsLogger.error(TAG, "出现异常,但SDK not start，do nothing");
                    }

                }
                // Both branches forward the crash to the previous handler, so the platform's
                // normal crash handling still takes place after recording.
                defaultHandler.uncaughtException(t, e);

            }

        });


    }

    /**
     * Does its work only on the first call. The flag is set before any check runs, so crash
     * capture stays enabled even if the check below throws.
     */
    public final void checkPermissions() {
        if (sdkStarted) {
            // 已经开启过，不再重复检查
            return;
        }
        // 标记为已开启
        sdkStarted = true;
        Context context = this.context;
        try {
            if (UdsLogger.isEnabled()) {
                UdsLogger.error(TAG, "checkUDSSDKPermission  ----------");
            }
            List<String> deniedPermissions = new ArrayList<>();
            // Every value starts as false and is switched to true when its permission is granted.
            // Because this is a HashMap, the order of deniedPermissions is not fixed.
            Map<String, Boolean> permissions = new HashMap<>();
            permissions.put("android.permission.INTERNET", false);
            permissions.put("android.permission.ACCESS_NETWORK_STATE", false);
            permissions.put("android.permission.READ_PHONE_STATE", false);
            permissions.put("android.permission.READ_EXTERNAL_STORAGE", false);
            permissions.put("android.permission.WRITE_EXTERNAL_STORAGE", false);
            permissions.put("android.permission.ACCESS_WIFI_STATE", false);
            permissions.put("android.permission.CHANGE_WIFI_STATE", false);
            permissions.put("android.permission.ACCESS_FINE_LOCATION", false);
            permissions.put("android.permission.ACCESS_COARSE_LOCATION", false);
            permissions.put("android.permission.ACCESS_LOCATION_EXTRA_COMMANDS", false);
            permissions.put("android.permission.RECEIVE_BOOT_COMPLETED", false);
            permissions.put("android.permission.WRITE_SETTINGS", false);
            // Calling put on a key that already exists only replaces its value and does not change
            // the map's structure, so this keySet iteration does not throw
            // ConcurrentModificationException.
            for (String permission : permissions.keySet()) {
                boolean granted = checkPermission(context, permission);
                if (UdsLogger.isEnabled()) {
                    UdsLogger.error(TAG,
                            "checkUDSSDKPermission  ----------per=" + permission + "  checkPermission=" + granted);
                }
                if (granted) {
                    permissions.put(permission, true);
                    continue;
                }
                deniedPermissions.add(permission);
            }
            // 有未授予的权限时，在主线程通知监听者
            if (listener != null && deniedPermissions.size() > 0) {
                PermissionCheckInfo info = new PermissionCheckInfo();
                info.permissionList = deniedPermissions;
                // obtainMessage takes a message from the shared pool. The value what = 1 must
                // match the case that MainHandler handles.
                Message message = mainHandler.obtainMessage();
                message.what = 1;
                message.obj = info;
                mainHandler.sendMessage(message);
            }
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable(TAG, "checkUDSSDKPermission  err:", e);
            }
        }
    }

    // 底图库  异常拦截
    ExceptionInfo buildExceptionInfo(Throwable e) {

        // Parses the stack trace text to fill package, class and method names, then adds IP, app
        // version and time, and passes the record to listener.onEntry on the crashing thread. The
        // record is delivered through the listener, not through the return value.
        ExceptionInfo mUDSExceptionInfo = new ExceptionInfo();
        String excInfo = null;
        ByteArrayOutputStream baos = null;
        PrintStream ps = null;
        try {
            // 通过此方式，将异常的栈信息保存到contents变量中，供后续提取具体异常信息
            baos = new ByteArrayOutputStream();
            // Writing the trace through a PrintStream into a byte buffer captures the exact text
            // that printStackTrace produces. It is then decoded with the platform default charset,
            // the same charset that getBytes uses further down.
            ps = new PrintStream(baos);
            e.printStackTrace(ps);
            byte[] bytes = baos.toByteArray();
            excInfo = new String(bytes);
        } catch (Exception e2) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable(TAG, "", e2);
            }
        } finally {
            // Closing a ByteArrayOutputStream has no effect; the real purpose here is to close the
            // PrintStream.
            try {
                if (ps != null) {
                    ps.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e2) {
                if (UdsLogger.isEnabled()) {
                    UdsLogger.errorWithThrowable(TAG, "", e2);
                }
            }
        }

        if (UdsLogger.isEnabled()) {
            UdsLogger.error(TAG, excInfo + "");
        }


        InputStream is = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader;
        try {


            // If capturing the trace failed, excInfo is null and the getBytes call below throws.
            // That exception is caught at the end, so the listener is never called for this crash.
            mUDSExceptionInfo.excInfo = (excInfo);

            is = new ByteArrayInputStream(excInfo.getBytes());
            inputStreamReader = new InputStreamReader(is);
            reader = new BufferedReader(inputStreamReader);
            String line = "";
            String str = "";
            // Scans the trace line by line and stops at the first line that satisfies the
            // condition. Until then, str holds the last line read, so if no line breaks the loop,
            // str ends up as the final line of the trace.
            while ((line = reader.readLine()) != null) {
                if (UdsLogger.isEnabled()) {
                    UdsLogger.error(TAG, "getExcInfo   line=" + line);
                }
                if (UdsLogger.isEnabled()) {
                    UdsLogger.error(TAG, "getExcInfo   line.contains(\"at \")=" + line.contains(""));
                }
                if (line.contains("")) {
                    if (UdsLogger.isEnabled()) {
                        UdsLogger.error(TAG, "getExcInfo   line.contains(\"(\")=" + line.contains("("));
                    }

                    // Keeps only the text before the first parenthesis. For example, "at
                    // com.a.b.C.run(C.java:10)" becomes the text before "(C.java:10)".
                    if (line.contains("(")) {
                        String[] split = line.split("\\(");
                        if (UdsLogger.isEnabled()) {
                            UdsLogger.error(TAG, "getExcInfo   split[0]=" + split[0]);
                        }
                        if (UdsLogger.isEnabled()) {
                            UdsLogger.error(TAG, "getExcInfo   split[1]=" + split[1]);
                        }
                        // A line that starts with "(" splits into an empty first element and is
                        // handled differently from a line with text before the parenthesis.
                        if (split.length > 1) {
                            str = split[0];
                        } else {
                            str = line;
                        }
                    } else {
                        str = line;
                    }
                    if (str != null) {
                        str = str.replace("", "");
                        if (str != null) {
                            str = str.replaceAll("", "");
                        }
                    }
                    break;
                }
                str = line;
            }
            is.close();


            if (UdsLogger.isEnabled()) {
                UdsLogger.error(TAG, "getExcInfo   str=" + str);
            }
            // Splits a dotted name from the right. For "com.a.b.C.run" the pieces are [com, a, b,
            // C, run], so the method is "run", the class is "C", and the package is rebuilt as
            // "com.a.b".
            if (!isNullOrEmpty(str)) {
                String[] split = str.split("\\.");
                if (UdsLogger.isEnabled()) {
                    UdsLogger.error(TAG, "getExcInfo   split  length=" + split.length);
                }
                // At least three pieces are required, meaning a package, a class and a method;
                // names with fewer dots leave these three fields unset.
                if (split != null && split.length > 2) {
                    mUDSExceptionInfo.methodName = (split[split.length - 1]);//方法名
                    mUDSExceptionInfo.className = (split[split.length - 2]);//类名
                    String packageName = "";
                    // The first piece starts the package name. Later pieces are appended with a
                    // dot only while their index is below length minus 2, which leaves out the
                    // class and method pieces.
                    for (int i = 0; i < split.length; i++) {
                        if (i == 0) {
                            packageName = split[i];

                        } else {
                            if (i < split.length - 2) {
                                packageName += "." + split[i];
                            }
                        }
                    }
                    mUDSExceptionInfo.packageName = (packageName);//包名
                }

            }
            // Uses the first IPv4 address found on an interface that is up and not loopback. A
            // null result, or the literal text "null", is replaced with the initial value.
            String ipAddress = getIPAddress(true); //IPV4;
            if (isNullOrEmpty(ipAddress)) {
                ipAddress = "";//当前IP
            }
            mUDSExceptionInfo.ip = (ipAddress);


            mUDSExceptionInfo.appVersion = getVersionName(context);//当前应用的版本名称
            // The time comes from TimeUtil and is turned into text by string concatenation.
            mUDSExceptionInfo.excTime = ("" + TimeUtil.getNetworkTime(context));//异常发生的时间
            mUDSExceptionInfo.ext = ("");
            if (UdsLogger.isEnabled()) {
                UdsLogger.error(TAG, "getExcInfo   mUDSExceptionInfo=" + mUDSExceptionInfo);
            }
            // Called synchronously on the crashing thread, before the uncaught-exception hook
            // passes the crash on to the previous handler.
            if (listener != null) {
                listener.onEntry(mUDSExceptionInfo);
            }


        } catch (Exception err) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable(TAG, "getExcInfo   err:", err);
            }

        }


        return null;
    }

    private static final String TAG = "UDSAbnormalController";


    /**
     * 获取应用程序版本名称信息
     *
     * @param context
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        // Returns the initial value if the package lookup throws. The manifest may also leave
        // versionName as null, in which case null is returned.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("ApkUtils", "getVersionName err:", e);
            }
        }
        return versionName;
    }

    /**
     * 获取应用程序版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Returns -1 if the lookup fails, so callers can tell a failure apart from any real
        // version code.
        int appVersion = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionCode;
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("ApkUtils", "getVersionCode err:", e);
            }
        }
        return appVersion;
    }


    /**
     * Reads the app's own package name through PackageInfo and returns the initial value if the
     * lookup fails.
     */
    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("ApkUtils", "getPackageName err:", e);
            }
        }
        return packageName;
    }


    /**
     * isAppFirstInstall:app是否是第一次安装.
     * 第一次安装，则SharedPreferences为true,后续更新不改变SharedPreferences仍然是用户安装是的boolean值
     * 底图库用
     */
    public static boolean isAppFirstInstall(Context context, boolean checkWithFile) {
        // Returns true only on the first call after the flag is created, and writes false right
        // away so that every later call returns false. If the preference access throws, the result
        // is false.
        boolean isFirstInstall = false;
        try {
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("ApkUtils", "isAppFirstInstall  checkWithFile=" + false);
            }
            // IS_FIRST defaults to true when it is missing, which is what makes a fresh install
            // count as first.
            isFirstInstall = UdsPreferences.getBoolean(context, "IS_FIRST", true);
            if (isFirstInstall) {
                UdsPreferences.putBoolean(context, "IS_FIRST", false);
            }

        } catch (Exception err) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("ApkUtils", "isAppFirstInstall  err:", err);
            }
        }

        if (UdsLogger.isEnabled()) {
            UdsLogger.error("ApkUtils", "isAppFirstInstall  isFirst=" + isFirstInstall);
        }
        return isFirstInstall;
    }


    /**
     * Works the same way as isAppFirstInstall but uses its own key, so each method returns true
     * once, independently of the other.
     */
    public static boolean isAppFirstUse(Context context) {
        boolean isFirst = false;
        try {
            isFirst = UdsPreferences.getBoolean(context, "IS_FIRST_USE", true);
            if (isFirst) {
                UdsPreferences.putBoolean(context, "IS_FIRST_USE", false);
            }

        } catch (Exception err) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("ApkUtils", "isAppFirstUse  err:", err);
            }
        }

        if (UdsLogger.isEnabled()) {
            UdsLogger.error("ApkUtils", "isAppFirstUse  isFirst=" + isFirst);
        }
        return isFirst;
    }

    public static boolean isSdkVersionChanged(Context context) {
        boolean isFirst = false;
        try {
            // The stored marker defaults to 1. Any value other than 2331, including the default,
            // causes 2331 to be stored and true to be returned, so only the first call after
            // install or after the marker changes reports a change.
            int sdkUpdateKey = UdsPreferences.getInt(context, "SDK_UPDATE_KEY", 1);
            if (sdkUpdateKey != 2331) {
                UdsPreferences.putInt(context, "SDK_UPDATE_KEY", 2331);
                isFirst = true;
            }

        } catch (Exception err) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("ApkUtils", "isAppFirstUse  err:", err);
            }
        }
        return isFirst;
    }


    /**
     * checkPermission:(判断某个权限是否开启).
     *
     * @param context    context
     * @param permission 权限名称
     * @return boolean
     */
    private static boolean checkPermission(Context context, String permission) {
        // Returns false when the context is null or the check throws. checkCallingOrSelfPermission
        // also accepts a permission held by the process on the other side of an IPC call.
        boolean result = false;
        try {
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("ApkUtils", "checkPermission  permission=" + permission);
            }
            if (context != null) {
                result = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("ApkUtils", "checkPermission  err:", e);
            }
        }

        return result;
    }


    /**
     * compressGzip:(gzip压缩).
     *
     * @param srcByte 内容
     * @return
     */
    public static byte[] compressGzip(byte[] srcByte) {
        // Null or empty input is returned unchanged and is not compressed. Any failure returns
        // null.
        if (srcByte == null || srcByte.length == 0) {
            return srcByte;
        }
        ByteArrayOutputStream bis = null;
        GZIPOutputStream ds = null;
        try {
            bis = new ByteArrayOutputStream();
            ds = new GZIPOutputStream(bis);
            ds.write(srcByte);
            // The gzip stream must be closed before toByteArray is called, because closing writes
            // the gzip trailer; reading the buffer earlier would give truncated data.
            ds.close();
            srcByte = bis.toByteArray();
            bis.flush();
            bis.close();
        } catch (Exception e) {
            srcByte = null;
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("TAG", "compressForGzip err:", e);
            }
        }

        return srcByte;
    }

    /**
     * uncompressForGzip:(解压gzip).
     *
     * @param srcByte 压缩的内容
     * @return 原文
     */
    public static byte[] decompressGzip(byte[] srcByte) {
        // Null input gives null. Input that is not valid gzip, including an empty array, makes the
        // GZIPInputStream constructor or read throw, and the method then returns null.
        if (srcByte == null) {
            return null;
        }

        ByteArrayOutputStream os = null;
        ByteArrayInputStream is = null;
        GZIPInputStream ds = null;
        byte[] buff = null;
        try {
            os = new ByteArrayOutputStream();
            is = new ByteArrayInputStream(srcByte);
            ds = new GZIPInputStream(is);

            buff = new byte[1024];
            int tmp = 0;
            // Copies the data in 1024-byte chunks until read signals the end of the stream with
            // -1.
            while ((tmp = ds.read(buff, 0, buff.length)) > 0) {
                os.write(buff, 0, tmp);
            }

            ds.close();
            is.close();
            os.close();
            srcByte = os.toByteArray();
        } catch (Exception e) {
            srcByte = null;
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("TAG", "", e);
            }
        }

        return srcByte;
    }


    /**
     * 方法描述：异或 编码/解码()
     *
     * @param content 内容
     * @param key     加密密钥
     * @return byte[] 返回类型
     */
    public static byte[] xorWithKey(byte[] content, String key) throws UnsupportedEncodingException {
        // Each content byte is XORed with key bytes taken in turn. For a 5-byte content and the
        // key "ab", key indices 0, 1, 0, 1, 0 are used. Applying the method twice with the same
        // key gives back the original bytes. An empty key with non-empty content throws
        // ArithmeticException from the modulo.
        byte[] keys = key.getBytes("UTF-8");
        byte[] encode = new byte[content.length];

        for (int i = 0; i < content.length; i++) {
            int eInt = (content[i] ^ keys[i % keys.length]);
            encode[i] = (byte) eInt;
        }
        return encode;
    }

    /**
     * 获取设备IMEI
     *
     * @param context
     * @return
     */
    public static String getImei(Context context) {
        // Reading the device ID needs READ_PHONE_STATE. A SecurityException or any other failure
        // is caught and leaves the initial value.
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("DeviceUtils", "getIMEI   err:", e);
            }
        }
        return imei;
    }


    public static long getStorageTotalSize() {
        // Treats the size as bytes and converts it to MB by dividing by 1024 twice; for example,
        // 2147483648 becomes 2048. Zero or negative values are passed through unchanged.
        long sdCardTotalSize = SdcardUtil.getSDCardTotalSize(true, true);
        return sdCardTotalSize > 0 ? ((sdCardTotalSize / 1024) / 1024) : sdCardTotalSize;
    }

    public static long getStorageAvailableSize() {
        long sdCardFreeSize = SdcardUtil.getSDCardAvailableSize(true, true);
        // Uses the same conversion as getStorageTotalSize, applied to available space.
        return sdCardFreeSize > 0 ? ((sdCardFreeSize / 1024) / 1024) : sdCardFreeSize;
    }

    //获取总内存(MB)
    public static long getMemTotalSize(Context context) {
        try {
            // totalMem is reported in bytes and converted to MB. Values that are not positive are
            // returned as they are, and -1 signals a failure.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            long totalMem = mi.totalMem;
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("DeviceUtils", "getMemTotalSize   totalMem=" + totalMem);
            }
            return totalMem > 0 ? ((totalMem / 1024) / 1024) : totalMem;
        } catch (Exception err) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("DeviceUtils", "getMemTotalSize   err:", err);
            }
        }
        return -1;
    }

    //获取可用内存(MB)
    public static long getMemAvailSize(Context context) {
        try {
            // Same conversion as getMemTotalSize but using availMem, with -1 returned on failure.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            long availMem = mi.availMem;
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("DeviceUtils", "getMemTotalSize   availMem=" + availMem);
            }
            return availMem > 0 ? ((availMem / 1024) / 1024) : availMem;
        } catch (Exception err) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("DeviceUtils", "getMemTotalSize   err:", err);
            }
        }
        return -1;
    }

    /**
     * getScreenHeight:(获取屏幕高度).
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        // Relies on getScreenSize putting the height at index 1.
        return getScreenSize(context)[1];
    }

    /**
     * getScreenWidth:(获取屏幕宽度).
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Relies on getScreenSize putting the width at index 0.
        return getScreenSize(context)[0];
    }

    public static String getImsi(Context context) {
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
            // A null result, or the literal text "null", is replaced with the initial value.
            if (isNullOrEmpty(imsi)) {
                imsi = "";
            }
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("DeviceUtils", "getDeviceIMSI   err:", e);
            }
        }

        return imsi;
    }


    public static String getNetworkType(Context context) {
        String networkName = "";
        // Starts as NETWORK_NO, which stays in place when there is no active network or the
        // network is not available.
        NetworkType networkType = NetworkType.NETWORK_NO;
        try {
            NetworkInfo activeNetworkInfo = getActiveNetworkInfo2(context);
            // Wi-Fi and mobile are told apart by the connection type. Any other connection type is
            // classed as NETWORK_UNKNOWN.
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = NetworkType.NETWORK_WIFI;
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // 区分网络类型2G,3G,4G
                    switch (activeNetworkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case 16:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkType = NetworkType.NETWORK_2G;
                            break;

                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case 17:
                            networkType = NetworkType.NETWORK_3G;
                            break;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case 18:
                            networkType = NetworkType.NETWORK_4G;
                            break;
                        default:
                            // Subtypes not listed above fall back to comparing the subtype name. A
                            // null subtype name throws, and the exception is caught below, so the
                            // initial networkName is returned.
                            String subtypeName = activeNetworkInfo
                                    .getSubtypeName();
                            if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                    || subtypeName.equalsIgnoreCase("")
                                    || subtypeName.equalsIgnoreCase("")) {
                                networkType = NetworkType.NETWORK_3G;
                            } else {
                                networkType = NetworkType.NETWORK_UNKNOWN;
                            }
                            break;
                    }
                } else {
                    networkType = NetworkType.NETWORK_UNKNOWN;
                }

            }
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("DeviceUtils", "getNet_Type  networkType=" + (networkType));
            }
            // Turns the category into the returned text. Categories not listed, such as NETWORK_NO
            // and NETWORK_UNKNOWN, leave networkName at its initial value.
            switch (networkType){
                case NETWORK_2G:
                    networkName = "";
                    break;
                case NETWORK_3G:
                    networkName = "";
                    break;
                case NETWORK_4G:
                    networkName = "";
                    break;
                case NETWORK_WIFI:
                    networkName = "";
                    break;
                default:

                    break;
            }
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("DeviceUtils", "getNet_Type  err:", e);
            }
        }
        return networkName;
    }



    /*
     * 方法描述：获取设备当前网络的运营商
     */
    public static String getCarrierName(Context context) {
        String carrier = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperatorName = null;
            // If there is no TelephonyManager, networkOperatorName stays null and the contains
            // call below throws. The exception is caught, and carrier keeps its initial value.
            if (tm != null) {
                networkOperatorName = tm.getNetworkOperatorName();
            }
            if (UdsLogger.isEnabled()) {
                UdsLogger.error("DeviceUtils", "getCarrier  networkOperatorName1=" + networkOperatorName);
            }
            // The checks run in order and the first match wins; an operator name that matches none
            // of them leaves carrier at its initial value.
            if (networkOperatorName.contains("")) {
                carrier = "";
            } else if (networkOperatorName.contains("")) {
                carrier = "";
            } else if (networkOperatorName.contains("")) {
                carrier = "";
            }
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("DeviceUtils", "getCarrier  err:", e);
            }
        }
        return carrier;
    }


    /**
     * saveBytesToFile:(). 存储至文件
     *
     * @param file 文件
     * @param data 转换后的字节数组
     * @return 存储成功
     */
    public static boolean saveBytesToFile(String file, byte[] data) {
        // Returns false for null or empty data without touching the file system.
        if (data == null || data.length == 0) {
            return false;
        }
        if (UdsLogger.isEnabled()) {
            UdsLogger.debug("FileUtils", "[save2File] fileName = " + file + ", data = " + data.length);
        }
        File mFile = new File(file);
        // An existing file is deleted before it is rewritten. Otherwise the missing parent
        // directories are created.
        if (mFile.exists()) {
            mFile.delete();
        } else {
            File parentFile = mFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(mFile);
            out.write(data, 0, data.length);
            out.flush();
            out.close();
            if (UdsLogger.isEnabled()) {
                UdsLogger.debug("FileUtils", "[save2File] 保存成功 fileName = " + file);
            }
        } catch (FileNotFoundException e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("TAG", "", e);
            }
        } catch (IOException e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("TAG", "", e);
            }
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("TAG", "", e);
            }
        }
        // Success is judged by whether a regular file exists at the path afterwards, not by
        // whether writing threw.
        return mFile.isFile();
    }

    /**
     * readFileBytes:(从文件读取字节数组).
     *
     * @param file 文件
     * @return 转换后的字节数组
     */
    public static byte[] readFileBytes(String file) {
        // Returns null for an empty path or a file that does not exist.
        if (!TextUtils.isEmpty(file)) {
            File mFile = new File(file);
            if (!mFile.exists()) {
                return null;
            }
        } else {
            return null;
        }
        FileInputStream fis = null;
        byte[] buffer = null;
        try {
            fis = new FileInputStream(file);
            // The buffer size comes from available(), which for a FileInputStream gives the number
            // of bytes left in the file. The file is then read with a single read call.
            buffer = new byte[fis.available()];
            fis.read(buffer);
        } catch (FileNotFoundException e) {
            buffer = null;
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("TAG", "", e);
            }
        } catch (IOException e) {
            buffer = null;
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("TAG", "", e);
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    if (UdsLogger.isEnabled()) {
                        UdsLogger.errorWithThrowable("TAG", "", e);
                    }
                }
            }
        }
        return buffer;
    }


    /**
     * matchesPattern:(任意的正则符合表达式).
     *
     * @param regex 测试字段
     * @return
     */
    public static boolean matchesPattern(String regex) {
        boolean resultFlag = false;
        // Null or empty input returns false without attempting a match.
        if (!TextUtils.isEmpty(regex)) {
            resultFlag = regex.matches("");
        }
        return resultFlag;
    }

    /**
     * matchesPatternIgnoreCase:(任意的正则符合表达式(忽略大小写)).<br/>
     *
     * @param regex 测试字段
     * @return
     */
    public static boolean matchesPatternIgnoreCase(String regex) {
        boolean resultFlag = false;
        // Null or empty input returns false without attempting a match.
        if (!TextUtils.isEmpty(regex)) {
            regex.toLowerCase().replaceFirst("", "");
            resultFlag = regex.matches("");
        }
        return resultFlag;
    }

    /**
     * isInteger:(判断是否为Integer型).<br/>
     *
     * @param str
     * @return
     */
    public static boolean isInteger(String str) {
        boolean flag = false;
        if (!TextUtils.isEmpty(str)) {
            try {
                // Integer.valueOf accepts an optional sign and rejects whitespace, decimals and
                // values out of int range. For example, "-5" gives true and "2147483648" gives
                // false.
                Integer.valueOf(str);
                flag = true;
            } catch (NumberFormatException ex) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * isLong:(判断是否为Long型).<br/>
     *
     * @param str
     * @return
     */
    public static boolean isLong(String str) {
        boolean flag = false;
        if (!TextUtils.isEmpty(str)) {
            try {
                // Uses long range, so "2147483648" gives true here but false in isInteger.
                Long.valueOf(str);
                flag = true;
            } catch (NumberFormatException ex) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * isDouble:(判断是否为双精度型).<br/>
     *
     * @param str
     * @return
     */
    public static boolean isDouble(String str) {
        boolean flag = false;
        if (!TextUtils.isEmpty(str)) {
            try {
                // Double.valueOf also accepts forms such as "1e3", "NaN" and "Infinity", and
                // ignores leading and trailing whitespace.
                Double.valueOf(str);
                flag = true;
            } catch (NumberFormatException ex) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * isBinaryFlag:(判断是否为零或者一).<br/>
     *
     * @param str
     * @return
     */
    public static boolean isBinaryFlag(String str) {
        boolean flag = false;
        if (!TextUtils.isEmpty(str)) {
            // Only the exact strings "0" and "1" pass; " 1" and "01" give false.
            if ("0".equals(str)) {
                flag = true;
            } else if ("1".equals(str)) {
                flag = true;
            }

        }
        return flag;
    }

    /**
     * getActiveNetworkInfo:(获取联网信息实例). 获取当前网络实例
     *
     * @return 当前网络实例
     */
    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network, so callers check for null before using the
        // result.
        return manager.getActiveNetworkInfo();
    }

    /**
     * 获取已启用网卡上的第一个非回环IPv4地址
     *
     * @return 没有找到时为null
     */
    private static String getIPAddress(boolean useIPv4) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                // Interfaces that are down are skipped, and addresses are tried in the order the
                // enumeration returns them.
                if (networkInterface.isUp()) {
                    for (Enumeration<InetAddress> enAddresses = networkInterface.getInetAddresses(); enAddresses.hasMoreElements(); ) {
                        InetAddress inetAddress = enAddresses.nextElement();
                        // 如果不是回环地址
                        if (!inetAddress.isLoopbackAddress()) {
                            String hostAddress = inetAddress.getHostAddress();
                            // 判断是否是IPv4地址
                            boolean isIPv4 = hostAddress.indexOf(':') < 0;
                            if (isIPv4) {
                                return hostAddress;
                            }
                        }
                    }
                }
            }
            // null means that no suitable address was found. A SocketException instead leads to
            // the return value after the catch.
            return null;
        } catch (SocketException e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable("TAG", "getIPAddress   err:", e);
            }
        }
        return "";
    }

    /**
     * getScreenSize:(获取屏幕实际大小).
     *
     * @param context
     * @return
     */
    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];

        // Index 0 holds the width and index 1 the height, and both values come from the resources'
        // current display metrics.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;
        return size;
    }


    /**
     * 对比字串是否为 null or ""
     *
     * @param via
     * @return
     */

    public static boolean isNullOrEmpty(String via) {
        // Treats the literal text "null", as produced by String.valueOf on a null reference, the
        // same as empty.
        return TextUtils.isEmpty(via) || "null".equals(via);
    }

    /**
     * 对比字串是否含有 null
     *
     * @param via
     * @return
     */

    public static boolean isNullLike(String via) {
        // Broader than isNullOrEmpty: any string that contains "null" counts, so "nullable" gives
        // true.
        return TextUtils.isEmpty(via) || "null".equals(via) || via.contains("null");
    }


    //字符串比较
    public static boolean equalsTrimmed(String str1, String str2) {
        // Null counts as empty after trimming, so null, "" and "  " are all equal to each other,
        // and " a " equals "a".
        return trimSafe(str1).equals(trimSafe(str2));
    }

    /**
     * 安全的去掉首位的空格
     *
     * @param str
     * @return
     */
    public static String trimSafe(String str) {
        // Never returns null, which is what lets equalsTrimmed call equals without a null check.
        return str == null ? "" : str.trim();
    }

    public static void insertLog(LogRecord log) {
        // A null record is logged and dropped without touching the database.
        if (log == null) {
            if (DebugLog2.isEnabled()) {
                DebugLog2.error("调用 insertLog 时 logEntity 为空");
            }
            return;
        }
        String sid = log.sid;
        // The enum constant's name is lowercased so that it matches the lowercase type values that
        // queryLogs filters on.
        String type = log.type.name().toLowerCase();
        String content = log.content;

        ContentValues cv = new ContentValues();
        cv.put("", sid);
        cv.put("type", type);
        cv.put("json", content);
        StatDbHelper h = StatDbHelper.getInstance();
        if (cv.size() != 0) {

            h.writableDb.insert("mapbar_mobstat_log", null, cv);
        }
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug("" + sid + "; type>" + type + " ;json>>" + content);
        }
    }

    /**
     * A null record is ignored silently.
     */
    public static void updateLog(LogRecord logEntity) {
        if (logEntity != null) {
            if (DebugLog2.isEnabled()) {
                DebugLog2.debug("update>>>>>类型:" + logEntity.type.name() + "" + logEntity.sid + "; json>>" + logEntity.content);
            }
            String sid = logEntity.sid;
            // The where clause only matches rows whose stored type equals the output of
            // nameLower(), so that output must match the lowercased name that insertLog stores.
            String type = logEntity.type.nameLower();
            String content = logEntity.content;

            ContentValues cv = new ContentValues();
            cv.put("", sid);
            cv.put("type", type);
            cv.put("json", content);

            StatDbHelper h = StatDbHelper.getInstance();
            // Rows are matched by session ID and type together, so all rows of that session and
            // type are overwritten with this record's values.
            String where = " sid = ? and type = ?";
            String[] whereValues = {sid, type};
            if (cv.size() != 0) {

                h.writableDb.update("mapbar_mobstat_log", cv, where, whereValues);
            }
        }
    }


    /**
     * Returns false for null and true for an empty list without running any SQL; otherwise it
     * returns the result of execSql.
     */
    public static boolean deleteLogs(List<LogRecord> logs) {
        if (logs == null) {
            return false;
        } else if (logs.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("delete from [mapbar_mobstat_log] where id in (");
            // Builds a comma-separated list from each record's time field; for example, times 5
            // and 7 give "in (5,7)". The values are longs, so no quoting is needed.
            for (int i = 0; i < logs.size(); i++) {
                if (i != logs.size() - 1) {
                    sb.append(logs.get(i).time);
                    sb.append(",");
                } else {
                    sb.append(logs.get(i).time);
                }
            }
            sb.append(")");
            return StatDbHelper.getInstance().execSql(sb.toString());
        }
        return true;
    }


    public static ArrayList<LogRecord> queryLogs(String tempsid) {

        // Returns null for an empty session ID without running the query.
        if (TextUtils.isEmpty(tempsid)) {
            return null;
        }
        StatDbHelper h = StatDbHelper.getInstance();

        // Rows of the given session with type terminate are left out, only the listed types are
        // kept, and at most 500 rows are returned. For session A and rows (A, terminate), (A,
        // event) and (B, terminate), the rows (A, event) and (B, terminate) are returned.
        String sql = "select * from [mapbar_mobstat_log] where "
                + "id not in (select id from [mapbar_mobstat_log] where sid=? and " +
                "type='terminate') and " +
                "type in ('launch','event','eventkv','terminate','error') " +
                "limit 500";

        Cursor cursor = h.writableDb.rawQuery(sql, new String[]{tempsid});
        if (cursor == null) {
            return null;
        }
        if (DebugLog2.isEnabled()) {
            DebugLog2.debug("");
        }
        ArrayList<LogRecord> entities = new ArrayList<LogRecord>();
        while (cursor.moveToNext()) {
            LogRecord entity = new LogRecord();

            entity.time = cursor.getLong(cursor.getColumnIndex(""));
            entity.sid = cursor.getString(cursor.getColumnIndex(""));
            // The stored lowercase type text is turned back into a LogType through parseType.
            entity.type = MapbarStatistic.LogType.parseType(cursor.getString(cursor.getColumnIndex("type")));
            entity.content = cursor.getString(cursor.getColumnIndex("json"));
            entities.add(entity);
            if (DebugLog2.isEnabled()) {
                DebugLog2.debug("entity:[id:" + entity.time + "" + entity.sid + "type:"
                        + entity.type + "json:" + entity.content);
            }
        }
        return entities;
    }


    /**
     * 获取默认SharedPreferences中某个Key的Long类型的值
     *
     * @param context
     * @param key     Key值
     * @return Long值，不存在时为null
     */
    public synchronized static Long getLongPreference(Context context, String key) {
        // Returns null when the key is missing, which lets callers tell an absent value from a
        // stored 0. Exceptions also give null.
        Long value = null;
        SharedPreferences sp;
        try {

            sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp.contains(key)) {
                value = sp.getLong(key, 0);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return value;
        }
        return value;
    }

    /**
     * 保存数据到默认SharedPreferences的指定Key的Long值
     *
     * @param context
     * @param key     Key值
     * @param value   需要保存的Long值
     */
    public synchronized static void putLongPreference(Context context, String key,
                                                      long value) {
        SharedPreferences sp;
        SharedPreferences.Editor editor;
        try {
            // The method is synchronized on the class, so it does not overlap with
            // getLongPreference. commit writes to storage synchronously before returning.
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp == null) {
                return;
            }
            editor = sp.edit(); // 获取编辑器
            editor.putLong(key, value);
            editor.commit(); // 提交修改
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }


    /**
     * 方法描述：有网络时发起请求
     *
     * @return boolean    是否有网络
     */
    public synchronized static boolean uploadLogs(Context context) {
        // The return value says whether an active network was found when the request was set up,
        // not whether the upload succeeded. An exception leaves whatever value had been set by
        // then.
        boolean isConnected = false;
        try {
            ClockResponse clockAsyncTask = new ClockResponse(context, 3, 1);
            NetworkInfo currentNet = clockAsyncTask.connectivityManager.getActiveNetworkInfo();
            // A network counts as present when there is any active NetworkInfo; its connected
            // state is not checked.
            isConnected = currentNet != null;
            if (isConnected) {
                String uLog = clockAsyncTask.buildQuery();
                // The query is URL-decoded, compressed through StringCompressor, and then
                // URL-encoded again. A random number is appended, so two requests built from the
                // same query get different URLs.
                String req = ""
                        + URLEncoder.encode(
                        StringCompressor.compress(
                                URLDecoder.decode(uLog, "utf-8")), "utf-8")
                        + "" + Math.random();
                // This prints the URL that was in place before the request URL is assigned on the
                // next line.
                System.out.println("url=" + clockAsyncTask.url);
                clockAsyncTask.url = (req);
                clockAsyncTask.callback = new ClockSyncListener(context);
                clockAsyncTask.execute();
            }
        } catch (Exception e7) {
            e7.printStackTrace();
        }

        return isConnected;
    }

    /**
     * A null intent is ignored. Both Exception and Error are caught and printed, so nothing thrown
     * here reaches the broadcast caller.
     */
    public synchronized static void handleBroadcast(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            String action = intent.getAction();
            Bundle bundler = intent.getExtras();
            if (bundler != null) {
                bundler.toString();
            }


            // These two start-up calls run for every non-null intent, before the action is
            // dispatched.
            ServerClock.getInstance(context);
            ActivityRecognizerReceiver.startClocks(context);
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)) {
                NetworkInfo extraInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // The clock is refreshed only when the Wi-Fi network reports that it is connected.
                // A missing network-info extra throws and is caught below.
                if (extraInfo.isConnected()) {
                    ClockManager.refreshClock(context);
                }
            } else if ("android.intent.action.mapbar.activity.WAKE_UP".equalsIgnoreCase(action)
                    || Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(action)) {
                ClockManager.refreshClock(context);

            } else if (Intent.ACTION_TIME_CHANGED.equalsIgnoreCase(action) || Intent.ACTION_DATE_CHANGED.equalsIgnoreCase(action)) {
                // When the time or date changes, the clock is saved instead of refreshed.
                ClockManager.saveClock(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
    }

    /**
     * 读取assets本地文件
     *
     * @return 包含文件内容的字符串
     */
    public static String readAssetFile(Context context, String fileName) {
        // Reads the asset as UTF-8 and adds a newline after every line, including the last one, so
        // all line endings become \n. On failure, such as a missing asset, the method returns an
        // empty result.
        AssetManager assetManager = context.getResources().getAssets();
        try {
            InputStream inputStream = assetManager.open(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            reader.close();
            inputStreamReader.close();
            inputStream.close();
            return builder.toString();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return "";
    }

    public static String readTextFile(String strFilePath) {
        String content = ""; // 文件内容字符串
        // 打开文件
        File file = new File(strFilePath);
        // 如果path是传递过来的参数，可以做一个非目录的判断
        if (file.isDirectory()) {
            Log.d("TestFile", "The File doesn't not exist.");
        } else {
            try {
                InputStream instream = new FileInputStream(file);
                // Uses the platform default charset and adds \n after every line. A missing file
                // or a read error is logged, and whatever has been read so far is returned.
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                // 分行读取
                while ((line = buffreader.readLine()) != null) {
                    content += line + "\n";
                }
                instream.close();
            } catch (java.io.FileNotFoundException e) {
                Log.d("TestFile", "The File doesn't not exist.");
            } catch (IOException e) {
                Log.d("TestFile", e.getMessage());
            }
        }
        return content;
    }

    public static SharedPreferences getPreferences(Context context) {
        // Opened once in private mode. Later calls return the cached instance, whatever context
        // they pass in.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("sp_mapbar_statistics", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }


    /**
     * 获取AndroidManifest.xml中<application>节点中<meta-data>子节点的值
     *
     * @param context
     * @param key
     * @return
     */
    public static String getMetaData(Context context, String key) {

        // Returns null for a null context or key.
        if (context == null || key == null) {
            return null;
        }

        String resultData = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                // Bundle.getString returns null for a missing key or a value that is not a string,
                // so the result can be null even after a successful lookup.
                resultData = info.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return resultData;
    }

    public static void appendJsonArray(StringBuilder tempLogs, ArrayList<String> tempIds) {
        // Appends the elements without quoting them; for example, [3, 5] gives "[3,5]", and a null
        // or empty list gives "[]". The output is written into the caller's builder.
        tempLogs.append("[");
        if (tempIds != null && tempIds.size() > 0) {
            for (int i = 0; i < tempIds.size(); i++) {
                if (i != tempIds.size() - 1) {
                    tempLogs.append(tempIds.get(i));
                    tempLogs.append(",");
                } else {
                    tempLogs.append(tempIds.get(i));
                }
            }
        }
        tempLogs.append("]");
    }

    public static String gzipToIsoString(String tempLog) {
        // Returns null for null or empty input, unlike compressGzip, which returns such input
        // unchanged.
        if (tempLog == null || tempLog.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gout = null;
        try {
            gout = new GZIPOutputStream(out);
            gout.write(tempLog.getBytes());
            gout.flush();
            out.close();
            // Closing the ByteArrayOutputStream first has no effect. gout.close() still writes the
            // gzip trailer into it before the buffer is read.
            gout.close();

            // ISO-8859-1 maps each byte to exactly one character, so the compressed bytes can be
            // recovered from the string without loss.
            return out.toString("ISO-8859-1");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // gzip方式压缩文本，返回字节数组
    public static byte[] gzipToBytes(String input) {
        // Returns null for null or empty input. The text is encoded with the platform default
        // charset before compression.
        if (input == null || input.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gout = null;
        try {
            gout = new GZIPOutputStream(out);
            gout.write(input.getBytes());
            gout.flush();
            out.close();
            gout.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * encodeLogPayload:(内容加盐后计算md5).
     *
     * @param bytes
     * @return md5
     */
    public static String encodeLogPayload(byte[] bytes) {
        // Copies the input, appends the fixed salt bytes, and hashes the combined buffer with
        // Md5Util. Null input or any failure returns null.
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(bytes);
            byte[] data = readStream(is);
            is.close();
            byte[] key = "SIGNATURE_SALT_PLACEHOLDER".getBytes();
            byte[] buf = new byte[data.length + key.length];
            System.arraycopy(data, 0, buf, 0, data.length);
            System.arraycopy(key, 0, buf, data.length, key.length);
            return Md5Util.encode(buf);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reads 4096-byte chunks until read returns -1. The stream is not closed here; the caller owns
     * it.
     */
    public static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = is.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }






}

/*
 * Wraps a native licensing and data-permission module behind a singleton. init requires NativeEnv
 * to be initialized, classifies the format of the serial number, passes the lowercased serial and
 * key to native code and sets a static flag. Most other calls check that flag, enforce the main
 * thread and forward to a native method. When not initialized they return a fixed fallback (false,
 * an empty string, an empty array, null or an Error code). enable and isEnabled skip the flag
 * check, and cleanup clears the flag before releasing native state.
 */
package com.ellaza.mapdal;

import android.text.TextUtils;

public final class Auth {

    @SuppressWarnings("unused")
    private static final String TAG = "[Auth]";
    /**
     * Static, so the flag is shared across the whole process even though callers reach it through
     * the singleton.
     */
    private static boolean mInited = false;

    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely when getInstance first
     * initializes this nested class.
     */
    private static class SingletonHolder {
        public static final Auth instance = new Auth();
    }

    private Auth() {
    }

    public static Auth getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isInited() {
        return mInited;
    }

    public int init(String serialNumber, String keyParam) throws Exception {
        if (!NativeEnv.isInited()) {
            throw new InitializationException("NativeEnv is not initialized, so that Auth cann't be initialized!");
        }
        if (!mInited) {
            int type = 3;
            if (serialNumber != null) {
                // 格式为 xx-xxxxxx-xxxxxx 时为类型3, 无分隔符时为类型2, 其余为类型1
                String param[] = serialNumber.split("-");
                // Examples: "ab-123456-654321" keeps type 3; "abc123" splits into one part and
                // gives 2; "ab-12" gives 1; "ab-" also gives 2, because split drops the trailing
                // empty part.
                if (param.length != 3 || param[0].length() != 2 || param[1].length() != 6
                        || param[2].length() != 6) {
                    if (param.length == 1) {
                        type = 2;
                    } else
                        type = 1;
                }
            } else {
                type = 1;
            }
            int err = nativeInit(serialNumber.toLowerCase(), type, keyParam.toLowerCase());
            // The flag is set whatever code native init returns, so a failed init still makes a
            // second init return otherError until cleanup runs.
            mInited = true;
            return err;
        } else {
            return Error.otherError;
        }
    }

    public void cleanup() {
        if (mInited) {
            // Because the flag is cleared first, a second cleanup does not call native cleanup
            // again.
            mInited = false;
            nativeCleanup();
        }
    }

    @SuppressWarnings("unused")
    private boolean checkSDCardIdUniformity(String[] sdcardID) {
        for (int i = 0; i < sdcardID.length; i++) {
            String param[] = sdcardID[i].split("-");
            if (param.length == 3 && param[0].length() == 6 && param[1].length() == 2
                    && param[2].length() == 6) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    public void setListener(final Listener listener) {
        if (mInited) {
            // The main-thread check runs only after the flag check, so calls made before init
            // return silently from any thread.
            NativeEnv.enforceMainThread();
            nativeSetListener(listener);
        }
    }

    public void updateLicense() {
        if (mInited) {
            NativeEnv.enforceMainThread();
            nativeUpdateLicense();
        }
    }

    public void updateLicenseWithParamString(String paramString) {
        if (mInited) {
            NativeEnv.enforceMainThread();
            nativeUpdateLicenseWithParamString(paramString);
        }
    }

    public void setServerUrlBase(String urlBase) {
        if (mInited) {
            NativeEnv.enforceMainThread();
            nativeSetServerUrlBase(urlBase);
        }
    }

    /**
     * 数据是否可用于路线规划.
     * 
     * @param cmpID
     *            数据组件的名字
     * @return 未初始化时返回 false
     */
    public boolean dataIsAvailable(String cmpID) {
        boolean available = false;
        if (mInited) {
            NativeEnv.enforceMainThread();
            available = nativeDataIsAvailable(cmpID);
        }
        return available;
    }

    /**
     * 获取数据组件权限状态.<br>
     * 该接口提供给需要知道过期详情的使用者, 如果要实现判断是否能过规划, 最好使用dataIsAvailable这个接口, 该接口会在第一次调用init之后调用才有效.
     * 
     * @param cmpID
     *            数据组件的名字
     * @return 返回数据组件权限状态
     */
    public int getDataPermissionState(String cmpID) {
        // Before init this returns noPermission, the same code a real denial could give, so
        // callers cannot tell the two cases apart.
        if (mInited) {
            NativeEnv.enforceMainThread();
            return nativeGetDataPermissionState(cmpID);
        }
        return Error.noPermission;
    }

    public int getDataInfo(String cmpID, DataInfo dataInfo) {
        if (mInited) {
            NativeEnv.enforceMainThread();
            return nativeGetDataInfo(cmpID, dataInfo);
        }
        return Error.noPermission;
    }

    /**
     * 获取所有数据组件的 DataInfo 列表. 该接口会在第一次调用init之后调用才有效.
     */
    public DataInfo[] getAllDataInfo() {
        if (mInited) {
            NativeEnv.enforceMainThread();
            return nativeGetAllDataInfo();
        }
        // An empty array rather than null, so callers can iterate the result without a null check.
        return new DataInfo[0];
    }

    /**
     * 返回license的校验信息. 该接口会在第一次调用init之后调用才有效.
     * 
     * @return Error值
     */
    public int checkLicense() {
        if (mInited) {
            NativeEnv.enforceMainThread();
            return nativeCheckLicense();
        }
        return Error.otherError;
    }

    /**
     * 从磁盘读取并重新加载一次license. 该接口会在第一次调用init之后调用才有效.
     * 
     * @param fileName
     * @return 载入是否成功
     */
    public boolean reloadLicense(String fileName) {
        if (mInited) {
            NativeEnv.enforceMainThread();
            return nativeReloadLicense(fileName);
        }
        return false;
    }

    /**
     * 获取上次license更新时间.
     * 
     * @return 格式化时间, 无结果时为空字符串
     */
    public String getLicenseUpdateTime() {
        if (mInited) {
            NativeEnv.enforceMainThread();
            String result = nativeGetLicenseUpdateTIme();
            // A null or empty native result is returned as "".
            if (TextUtils.isEmpty(result)) {
                result = "";
            }
            return result;
        }
        return "";
    }

    /**
     * Unlike most wrappers there is no init check, so the native enable call is reached even
     * before init.
     */
    public void enable(int val) {
        NativeEnv.enforceMainThread();
        nativeEnable(val);
    }

    public int isEnabled() {
        NativeEnv.enforceMainThread();
        return nativeIsEnabled();
    }

    public Limitations getLimitations() {
        // Here the main-thread check runs before the init check, the reverse of the other
        // wrappers.
        NativeEnv.enforceMainThread();
        if (mInited) {
            // Empty version that the native call fills in; true wraps it in Limitations, false
            // gives null.
            NaviDataVersion version = new NaviDataVersion(null, 0, 0, 0);
            boolean result = nativeGetLimitDataVersion(version);
            if (result) {
                return new Limitations(version);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the Auth singleton; only
     * getLimitations creates one.
     */
    public class Limitations {
        public NaviDataVersion version;

        Limitations(NaviDataVersion version) {
            this.version = version;
        }
    }

    // 辅助类, 不需要初始化
    public class Error {
        public static final int none = 0;
        public static final int deviceIdReaderError = 1;
        public static final int licenseIoError = 2;
        public static final int licenseFormatError = 3;
        public static final int licenseMissing = 4;
        public static final int licenseIncompatible = 5;
        public static final int licenseDeviceIdMismatch = 6;
        public static final int expired = 7;
        public static final int noPermission = 8;
        public static final int otherError = 9;
        public static final int dataVersionLimit = 10;// 导航数据版本限制
        public static final int datatimeMismatch = 11;
    }

    /**
     * Bit flags that combine with bitwise or: all is 0x1 | 0x2 | 0x4 = 0x7.
     */
    public class AuthDisable {
        public final static int none = 0x0000;
        public final static int skipDeviceId = 0x0001;
        public final static int skipAppName = 0x0002;
        public final static int other = 0x0004;
        public final static int all = skipDeviceId | skipAppName | other;
    }

    /**
     * Callback that setListener hands to native code.
     */
    public interface Listener {
        public static final int SUCC = 0;
        public static final int FAILED = 1;

        void onCompletion(int op, int error);
    }

    private static native int nativeInit(String sn, int type, String keyParam);

    private static native void nativeCleanup();

    private static native void nativeSetListener(Listener listener);

    private static native void nativeUpdateLicense();
    
    private static native void nativeUpdateLicenseWithParamString(String paramString);

    private static native void nativeSetServerUrlBase(String urlBase);

    private static native boolean nativeDataIsAvailable(String cmpID);

    private native static boolean nativeReloadLicense(String licenseFilePath);

    private native static int nativeGetDataInfo(String cmpID, DataInfo dataInfo);

    private native static DataInfo[] nativeGetAllDataInfo();

    private native static int nativeCheckLicense();

    private native static int nativeGetDataPermissionState(String cmpID);

    private native static String nativeGetLicenseUpdateTIme();

    private native static void nativeEnable(int val);

    private native static int nativeIsEnabled();

    private native static boolean nativeGetLimitDataVersion(NaviDataVersion version);
}

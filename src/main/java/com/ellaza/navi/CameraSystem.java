/*
 * Static facade over the native camera system. It sets the filter mode, the filtered camera types,
 * voice output and the visible-distance filter, reads the current cameras, and manages
 * user-defined cameras by index or id. Native events reach Java through one internal handler,
 * which is registered the first time a listener is added and fans each event out to every
 * listener. Methods that take a UserCameraData unpack its fields into primitive arguments before
 * the native call.
 */
package com.ellaza.navi;

import java.util.ArrayList;

/**
 * 电子眼系统
 *
 **/
public class CameraSystem {

    private static final String TAG = "[CameraSystem]";
    /**
     * This is the same limit that ErrorCode.userCameraFull reports.
     */
    public static final int MAX_USER_CAMERA_NUMBER = 99;

    /**
     * 过滤模式
     */
    public class FilterMode {
        /**
         * These values go to setFilterMode; no constant with value 1 is defined here.
         */
        public static final int simple = 0;     //!< 简易模式，所有摄像和测速本地播报（默认）
        public static final int standard = 2;   //!< 普通模式
        public static final int all = 3;        //!< 所有电子眼都不本地播报
    }


    /**
     * 电子眼系统事件类型
     *
     */
    public class CameraEvent {
        public static final int none = 0;
        public static final int overspeed = 1;
        public static final int broadcastText = 2;
    }

    /**
     * 电子眼系统错误码定义
     *
     */
    public class ErrorCode {
        public static final int noError = 0;
        public static final int userCameraNoUserFile = 1;          //!< 没有User摄像数据文件
        public static final int userCameraInvalidIndex = 2;        //!< index超出范围
        public static final int userCameraFull = 3;                //!< 已达到摄像数上限 99个
        public static final int userCameraGrabFailed = 4;          //!< 当前位置抓取失败
        public static final int userCameraRepeat = 5;              //!< 摄像名称重复
        public static final int userCameraInvalidId = 6;           //!< 摄像id无效
        public static final int userCameraInvalidPos = 7;          //!< 摄像位置不在地图内
        public static final int userCameraInvalidType = 8;         //!< 摄像类型错误
    }


    /**
     * 电子眼事件处理对象
     *
     */
    public interface CameraEventHandler {
        public void onCameraEvent(int type, Object obj);
    }

    /**
     * The list stays null until the first addEventHandler call creates it.
     */
    private static ArrayList<CameraEventHandler> eventHandlers;
    /**
     * This is the only handler given to native code. It relays each event to the registered
     * listeners in the order they were added.
     */
    private static CameraEventHandler innerEventHandler = new CameraEventHandler() {
        @Override
        public void onCameraEvent(int type, Object obj) {
            for (CameraEventHandler handler: eventHandlers) {
                handler.onCameraEvent(type, obj);
            }
        }
    };

    /**
     * Only the first call creates the list and registers the internal handler, so native
     * registration happens once. Adding the same listener twice makes it fire twice per event.
     */
    public static void addEventHandler(CameraEventHandler handler) {
        if (eventHandlers == null) {
            eventHandlers = new ArrayList<CameraEventHandler>();
            nativeSetHandler(innerEventHandler);
        }
        eventHandlers.add(handler);
    }

    /**
     * Call this only after at least one addEventHandler, because the list does not exist before
     * that. It removes the first matching entry.
     */
    public static void removeEventHandler(CameraEventHandler handler) {
        eventHandlers.remove(handler);
    }

    /**
     * 设置电子眼过滤模式
     * @param mode
     */
    public static void setFilterMode(int mode) {
        nativeSetFilterMode(mode);
    }

    /**
     * 过滤电子眼
     * @param cameraTypes 电子眼类型
     * @param isFiltered
     *          true: 过滤，设置后用这里的过滤配置
     *          false：不过滤，恢复成程序内部默认的过滤配置（而非播报所有打点的电子眼）
     */
    public static void setFilter(int[] cameraTypes, boolean isFiltered) {
        // An array longer than 148 entries is dropped without any native call. A null array is
        // passed through to native code unchanged.
        if (cameraTypes != null && cameraTypes.length > 148) {
            return;
        }
        nativeSetFilter(cameraTypes, isFiltered);
    }

    /**
     * 是否启用电子眼语音
     * @param enabled
     */
    public static void enableVoice(boolean enabled) {
        nativeEnableVoice(enabled);
    }

    /**
     * 获取当前电子眼
     */
    public static CameraData[] getCameras() {
        return nativeGetCameras();
    }


    /**
     *根据当前速度，设置自车可视电子眼的过滤距离
     * @param distance
     */
    public static void setCameraFilterDistance(int distance){
        nativeSetCameraFilterDistance(distance);
    }


    /**
     * 获取自定义电子眼的个数
     */
    public static int getUserCameraNum() {
        return nativeGetUserCameraNum();
    }

    /**
     * 获取自定义电子眼
     * @param index  索引值
     * @return   找到的自定义电子眼数据
     */
    public static UserCameraData getUserCamera(int index) {
        // This asks for one camera at index and returns it only if exactly one comes back; an
        // empty result gives null.
        UserCameraData[] us = nativeGetUserCamera(index, 1);
        if (us.length == 1) {
            return us[0];
        } else {
            return null;
        }
    }

    /**
     * 获取多个自定义电子眼
     * @param start  起始索引
     * @param count  数量
     * @return  找到的自定义电子眼数据
     */
    public static UserCameraData[] getUserCameras(int start, int count) {
        return nativeGetUserCamera(start, count);
    }

    /**
     * 添加自定义电子眼
     * @param uc 自定义电子眼数据
     * @return 错误码
     */
    public static int addUserCamera(UserCameraData uc) {
        // A null argument returns the userCameraInvalidIndex code without calling native code.
        // Otherwise the position, type, speed limit, name and user data are passed as separate
        // values.
        if (uc != null) {
            return nativeAddUserCamera(uc.position.x, uc.position.y,
                    uc.type, uc.speedLimit, uc.name, uc.userData);
        } else {
            return ErrorCode.userCameraInvalidIndex;
        }

    }

    /**
     * 删除自定义电子眼
     * @param index  索引值
     * @return  true:成功  false:失败
     */
    public static boolean removeUserCamera(int index) {
        // This removes by position in the user-camera list, while removeUserCameraById removes by
        // the id read from the camera data.
        return nativeRemoveUserCamera(index);
    }

    /**
     * 删除自定义电子眼
     * @param id  电子眼id，由getUserCamera得到
     * @return  true:成功  false:失败
     */
    public static boolean removeUserCameraById(int id) {
        return nativeRemoveUserCameraById(id);
    }

    /**
     * 修改自定义电子眼
     * @param index 电子眼索引值
     * @param uc   自定义电子眼数据
     * @return   错误码
     */
    public static int replaceUserCamera(int index, UserCameraData uc) {
        // A null argument is handled as in addUserCamera: userCameraInvalidIndex comes back and
        // native code is not called.
        if (uc != null) {
            return nativeReplaceUserCamera(index, uc.position.x, uc.position.y,
                    uc.type, uc.speedLimit, uc.name, uc.userData);
        } else {
            return ErrorCode.userCameraInvalidIndex;
        }
    }

    /**
     * 保存自定义电子眼至文件
     * @return true:成功 false:失败
     */
    public static boolean saveUserCamera2File() {
        return nativeSaveUserCamera2File();
    }

    /* native methods */
    private static native void nativeSetHandler(CameraEventHandler handler);
    private static native void nativeSetFilterMode(int mode);
    private static native void nativeSetFilter(int[] cameraTypes, boolean isFiltered);
    private static native void nativeEnableVoice(boolean enabled);
    private static native CameraData[] nativeGetCameras();
    private static native void nativeSetCameraFilterDistance(int distance);
    private static native int nativeAddUserCamera(int x, int y, int type, short speedLimit,
                                                  String name, String data);
    private static native boolean nativeRemoveUserCamera(int index);
    private static native boolean nativeRemoveUserCameraById(int id);
    private static native int nativeReplaceUserCamera(int index, int x, int y, int type, short speedLimit,
                                                      String name, String data);
    private static native boolean nativeSaveUserCamera2File();
    private static native int nativeGetUserCameraNum();
    private static native UserCameraData[] nativeGetUserCamera(int start, int count);
}

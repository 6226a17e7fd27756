/*
 * Bridges a native positioning service to Java. init registers one InternalListener with native
 * code, and that dispatcher fans each native event out to every registered Listener along with the
 * data object given when it was added. cleanup calls nativeCleanup and drops all listeners. The
 * query and control methods reach native code only between init and cleanup; outside that window
 * they return null or SwitchChoice.none, or do nothing. mInSimulation records that a route
 * simulation was started and is reset only by cleanup.
 */
package com.ellaza.tts.mapdal;

import java.util.ArrayList;

/**
 * 位置信息管理器
 * 
 */
public class LocationManager {
    private static final String TAG = "[LocationManager]";

    /**
     * Holds the dispatcher handed to nativeInit until cleanup clears it.
     */
    private static InternalListener mInternalListener;
    /**
     * Guarded by its own lock. Listeners are called in the order they were added, on whichever thread
     * delivers the native event.
     */
    private static ArrayList<ListenerData> mListeners = new ArrayList<ListenerData>();
    /**
     * init and cleanup act only when this flag changes state, so repeated calls to either do
     * nothing.
     */
    private static boolean mInited = false;
    private static boolean mInSimulation = false;
    
    /**
     * 位置信息事件数据
     * 
     */
    public static class Event {
        /**
         * GPS已连接
         */
        public static final int gpsConnected = 0;
        /**
         * GPS已断开
         */
        public static final int gpsDisconnected = 1;
        /**
         * GPS已更新
         */
        public static final int gpsUpdated = 2;
        /**
         * 切换开始
         */
        public static final int switchChoiceBegin = 5;
        /**
         * 切换结束
         */
        public static final int switchChoiceEnd = 6;
        /**
         * 识别完成
         */
        public static final int recognizeFinished = 7;
    }
    
    /**
     * 上、下、高架枚举值
     * 
     */
    public static class SwitchChoice {
        /**
         * 不选择
         */
        public static final int none = 0;
        /**
         * 选择正线
         */
        public static final int inMainRoad = 1;
        /**
         * 选择辅线
         */
        public static final int inSideRoad = 2;
        /**
         * 选择上高架
         */
        public static final int upBridge = 3;
        /**
         * 选择下高架
         */
        public static final int downBridge = 4;
    }
    
    /**
     * 位置信息监听函数接口定义
     */
    public static interface Listener {
        /**
         * 事件监听函数.
         * 
         * @param eventType 事件类型
         * @param eventData 事件数据
         * @param data 监听器附属数据
         */
        public void onEventChanged(int eventType, Object eventData, Object data);
    }
    
    private static interface InternalListener {
        void onEventChanged(int eventType, Object eventData);
    }
    
    /**
     * Pairs a listener with the caller's data object so the same object comes back with every
     * event.
     */
    private static class ListenerData {
        Listener listener;
        Object data;
        
        public ListenerData(Listener listener, Object data) {
            this.listener = listener;
            this.data = data;
        }
    }
    
    private static native void nativeInit(InternalListener listener);
    
    private static native void nativeCleanup();
    
    private static native void nativeStartSimulation(String file);
    
    private static native MapbarGpsInfo nativeGetGpsInfo();
    
    private static native MapbarGpsInfo nativeGetOriginalGpsInfo();
    
    private static native void nativeSetSwitchChoice(int choice);
    
    private static native int nativeGetSwtichChoice();
    
    /**
     * 初始化位置信息管理器
     */
    public static void init() {
        if (!mInited) {
            mInternalListener = new InternalListener() {
                @Override
                public void onEventChanged(final int eventType, Object eventData) {
                    // Iterates a snapshot, so a listener may be added or removed from inside a
                    // callback without affecting the current delivery.
                    ArrayList<ListenerData> snapshot;
                    synchronized (mListeners) {
                        snapshot = new ArrayList<ListenerData>(mListeners);
                    }
                    for (ListenerData data : snapshot) {
                        data.listener.onEventChanged(eventType, eventData, data.data);
                    }
                }
            };
            // nativeInit runs before mInited is set, and the dispatcher never checks mInited, so
            // an event delivered during nativeInit already reaches listeners.
            nativeInit(mInternalListener);
            mInited = true;
        }
    }
    
    /**
     * 清理位置信息管理器
     */
    public static void cleanup() {
        if (mInited) {
            // Cleared before nativeCleanup, so from this point the getters return their defaults.
            mInited = false;
            nativeCleanup();
            mInternalListener = null;
            mInSimulation = false;
            // Listeners are dropped too and must be added again after the next init.
            synchronized (mListeners) {
                mListeners.clear();
            }
        }
    }

    /**
     * 添加监听器.
     * 
     * @param listener 监听器
     * @param data 监听器附属数据
     */
    public static void addListener(Listener listener, Object data) {
        // Listeners can be added before init; duplicates are not checked, so adding the same
        // listener twice delivers each event to it twice.
        if (mListeners != null) {
            synchronized (mListeners) {
                mListeners.add(new ListenerData(listener, data));
            }
        }
    }
    
    /**
     * 移除监听器.
     * 
     * @param listener 监听器
     */
    public static void removeListener(Listener listener) {
        if (mListeners != null) {
            synchronized (mListeners) {
                for (int i = 0; i < mListeners.size(); i++) {
                    // Matches by identity and removes only the first matching entry; a listener
                    // added twice needs two calls, and an unknown one is ignored.
                    if (mListeners.get(i).listener == listener) {
                        mListeners.remove(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 获取Gps信息.
     * 
     * @return Gps信息
     */
    public static MapbarGpsInfo getGpsInfo() {
        // Returns null before init or after cleanup, so callers must check the result.
        if (mInited) {
            return nativeGetGpsInfo();
        }
        return null;
    }
    
    /**
     * 获取Gps原始信息
     * 
     * @return Gps原始信息
     */
    public static MapbarGpsInfo getOriginalGpsInfo() {
        if (mInited) {
            return nativeGetOriginalGpsInfo();
        }
        return null;
    }

    /**
     * 开始路线模拟.
     * 
     * @param file 路线文件名
     */
    public static void startSimulation(String file) {
        // Once a simulation has started, later calls are ignored until cleanup clears
        // mInSimulation.
        if (mInited && !mInSimulation) {
            mInSimulation = true;
            nativeStartSimulation(file);
        }
    }
    
    /**
     * 设置高架选择.
     * 
     * @param choice 选择类型
     */
    public static void setSwitchChoice(int choice) {
        if (mInited) {
            nativeSetSwitchChoice(choice);
        }
    }
    
    /**
     * 获取高架的选择类型.
     * 
     * @return 选择类型
     */
    public static int getSwitchChoice() {
        if (mInited) {
            return nativeGetSwtichChoice();
        }
        // Before init this reports SwitchChoice.none (0) without asking native code.
        return SwitchChoice.none;
    }
    
    /**
     * 当前是否模拟导航.
     * 
     * @return true为模拟导航
     */
    public static boolean isInSimulation() {
        // Read without checking mInited; after cleanup it is false.
        return mInSimulation;
    }
}

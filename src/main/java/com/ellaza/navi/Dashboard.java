/*
 * Driving scorecard backed by a native object that counts quick accelerations, hard braking and
 * idle periods. The constructor allocates the native handle and gives it an internal callback.
 * That callback forwards each event, with the user data given at construction, to whatever
 * EventHandler is current. A zero handle turns reset and getResult into no-ops. The handle is
 * freed once, from finalize.
 */
package com.ellaza.navi;

/**
 * 计分卡
 */
public class Dashboard {

    private static final String TAG = "[Dashboard]";

    /**
     * These are the event codes passed as the first argument of onDashboardEventDetected.
     */
    public class Event {
        public static final int quickAccerlationBegin = 0;
        public static final int quickAccerlationEnd = 1;
        public static final int hardBrakingBegin = 2;
        public static final int hardBrakingEnd = 3;
        public static final int idleBegin = 4;
        public static final int idleEnd = 5;
    }

    /**
     * 事件回调接口
     */
    public interface EventHandler {
        /**
         * 当有事件发生时回调此函数
         * @param event 事件类型，详见Event
         * @param value 附带信息
         * @param userData 用户数据，即构造时传入的用户数据
         */
        public void onDashboardEventDetected(int event, int value, Object userData);
    };

    private interface InternalEventHandler {
        public void onDashboardEventDetected(int event, int value);
    }

    /**
     * A zero handle means allocation returned nothing or destroy has already run; every native
     * call is guarded by this check.
     */
    private long mHandle = 0;
    private EventHandler mEventHandler = null;
    private InternalEventHandler mInternalEventHandler = null;
    private Object mUserData = null;

    /**
     * 计分卡
     *
     * 接收导航状态下产生的数据，并计算急加速、急刹车、怠速的次数
     * @param userData 随回调函数一并返回的用户数据，可由用户自定义
     */
    public Dashboard(Object userData) {
        mHandle = nativeAlloc();
        // The callback reads mEventHandler each time an event arrives, so setCallback can be
        // called at any time, including with null to silence events.
        mInternalEventHandler = new InternalEventHandler(){
            @Override
            public void onDashboardEventDetected(int event, int value) {
                if (mEventHandler != null) {
                    mEventHandler.onDashboardEventDetected(event, value, mUserData);
                }
            }};
       // The internal callback is registered only when allocation succeeded.
       if (mHandle != 0) {
           nativeSetCallback(mHandle, mInternalEventHandler);
       }
       mUserData = userData;
    }

    /**
     * 设置回调
     * @param eventHandler 接口实现对象，传入null可以清除之前的设置
     */
    public void setCallback(EventHandler eventHandler) {
        mEventHandler = eventHandler;
    }

    /**
     * 服务重置，用户开始驾驶或者由其他原因导致本对象状态需要重新开始的
     * 时候使用
     */
    public void reset() {
        if (mHandle != 0) {
            nativeReset(mHandle);
        }

    }

    /**
     * 获取计分卡的统计结果，每次获取都是从上次reset开始或者初始化后的累计数据
     */
    public Result getResult() {
        Result result = null;
        if (mHandle != 0) {
            result = nativeGetResult(mHandle);
            // A hard-braking count of -1 is the native failure marker, and it is turned into a
            // null result. A zero handle also yields null.
            if (result.countOfHardBraking == -1) {
                result = null;
            }
        }
        return result;
    }

    /**
     * 销毁本对象,销毁后的对象不能再被使用
     * 当对象被GC销毁的时候调用
     */
    private void destroy() {
        // Zeroing the handle after freeing it makes any repeated call a no-op, so the native
        // object is never freed twice.
        if (mHandle != 0) {
            nativeDestroy(mHandle);
            mHandle = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    public static class Result {
        public int countOfQuickAcceleration;
        public int countOfHardBraking;
        public int countOfIdleSpeed;
        public Result(int quickAccerlationCount, int hardBrakingCount, int idleCount) {
            countOfQuickAcceleration = quickAccerlationCount;
            countOfHardBraking = hardBrakingCount;
            countOfIdleSpeed = idleCount;
        }
    }

    private static native long nativeAlloc();
    private static native void nativeDestroy(long handle);
    private static native void nativeSetCallback(long handle, InternalEventHandler handler);
    private static native void nativeReset(long handle);
    private static native Result nativeGetResult(long handle);

}

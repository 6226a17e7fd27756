/*
 * Same handle lifecycle as Eta: a native handle is allocated in the constructor and freed in
 * finalize with errors swallowed. It adds a whole-route time estimate from a RouteBase's native
 * handle. Both queries return 0 when the handle is zero.
 */
package com.ellaza.navi;

/**
 * 简单的ETA获取类
 */
public class Eta2 {
    private static final String TAG = "[Eta2]";
    private long mHandle;

    /**
     * 简单的ETA获取类
     */
    public Eta2() {
        mHandle = 0;
        mHandle = nativeAlloc();
    }

    public int getRemainingTime() {
        if (mHandle != 0) {
            return nativeGetRemainingTime(mHandle);
        }
        return 0;
    }

    /**
     * 获取整个路线的ETA
     *
     * @param route 已获得的routebase对象
     * @return 整个路线的时间预估
     */
    public int getEstimatedTimeOfRoute(RouteBase route) {
        if (mHandle != 0) {
            // Only the route's native handle crosses to native code. A null route throws
            // NullPointerException here, but only when the ETA handle is non-zero.
            return nativeGetEstimatedTimeOfRoute(mHandle, route.getRouteBase());
        }
        return 0;
    }

    @Override
    protected void finalize() {
        try {
            if (mHandle != 0) {
                nativeFree(mHandle);
                mHandle = 0;
            }
            super.finalize();
        } catch (Throwable t) {
        }
    }

    private static native long nativeAlloc();
    private static native void nativeFree(long handle);
    private static native int nativeGetEstimatedTimeOfRoute(long handle, long route);
    private static native int nativeGetRemainingTime(long handle);
}

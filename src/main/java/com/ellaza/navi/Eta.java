/*
 * Wraps a native ETA handle that is allocated at construction and freed once in finalize.
 * getRemainingTime returns 0 when the handle is zero. Any Throwable raised while finalizing is
 * swallowed.
 */
package com.ellaza.navi;

public class Eta {
    private static final String TAG = "[Eta]";
    private long mHandle;

    /**
     * eta对象，参考Eta2
     */
    public Eta() {
        mHandle = 0;
        mHandle = nativeAlloc();
    }

    public int getRemainingTime() {
        if (mHandle != 0) {
            return nativeGetRemainingTime(mHandle);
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
    private static native int nativeGetRemainingTime(long handle);
}

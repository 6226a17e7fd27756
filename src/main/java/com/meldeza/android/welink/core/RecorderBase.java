/*
 * Base recorder that provides empty default hooks for subclasses to override. It also holds shared
 * state: a static swap timestamp, an overlay surface and a key-frame resend counter, plus
 * per-instance SPS/PPS bytes, a Handler and a reentrant lock.
 */
package com.meldeza.android.welink.core;

import android.app.Activity;
import android.os.Handler;
import android.view.Surface;
import android.view.View;

import com.meldeza.android.welink.codecapi.WLCodecListener;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RecorderBase {
    /**
     * Static, so every recorder instance shares the same value; 0 means the swap view has not been
     * shown yet.
     */
    public static long swapOkTime = 0;
    public static boolean swapActive = false;
    public static Surface overlaySurface = null;

    byte[] spsData;
    byte[] ppsData;
    /**
     * Bound to the looper of the thread that constructs the recorder, so construction needs a
     * thread with a Looper.
     */
    Handler handler = new Handler();
    private Lock lock = new ReentrantLock();
    public static int keyFrameResendCount = 0;

    protected void start2() {
    }

    public void forwardEvent(int x, int y) {
    }

    public void forwardEvent(int action, int x, int y) {
    };

    public void forwardEvent(int action, int[] x, int[] y) {
    };

    public void configure(int screenWidth, int screenHeight, int videoWidth, int videoHeight, int frameRate) {
    };

    public void startCapture(Surface surface) {
    }

    public void setMirrorView(View view) {
    }

    public void setCodecListener(WLCodecListener listener) {
    }

    /*通知刷新画面，把带有截屏的bitmap画出。
     */
    void drawFrame(byte[] bytes) {
    }

    protected void release2() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void requestResumeSwap() {
    };

    public void requestPauseSwap() {
    };

    public void resumeAfterSwap() {
    };

    public void pauseAfterSwap() {
    };

    public void stop() {};

    /**
     * The activity argument is not stored here; subclasses keep it themselves.
     */
    public RecorderBase(Activity activity) {

    }

    /**
     * Each call must be paired with releaseLock in a finally block. The lock is reentrant, so the
     * same thread may nest calls.
     */
    void acquireLock() {
        lock.lock();
    }

    void releaseLock() {
        lock.unlock();
    }

    public boolean isPaused() {
        // Subclasses that track pausing override this.
        return  false;
    }
}

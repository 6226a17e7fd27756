/*
 * Exposes the projection controller to host apps by constructing the shared CodecController base
 * with an Activity and a WLCodecListener. Every overriding instance method only delegates to the
 * superclass, so all session behaviour lives in CodecController. The static methods instead write
 * process-wide static fields in DebugLog, SwapViewDialog and RecorderBase. Because those fields
 * are static, a change made through one instance or before any instance exists is seen by all of
 * them.
 */
package com.meldeza.android.welink.codecapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.meldeza.android.welink.core.CodecController;
import com.meldeza.android.welink.core.DebugLog;
import com.meldeza.android.welink.core.SwapViewDialog;
import com.meldeza.android.welink.core.RecorderBase;

public final class WLCodecController extends CodecController {
    /**
     * 投射控制
     * 
     * @param wlCodecListener
     *            投射监听回调
     */
    public WLCodecController(Activity activity,
            WLCodecListener wlCodecListener) {
        // Both arguments go straight to CodecController; this class stores nothing of its own.
        super(activity, wlCodecListener);
    }

    /**
     * 获取投射SDK版本号
     * 
     * @return
     */
    public static String getVersion() {
        // A fixed string constant, not read from the build or the manifest.
        return "2.6.5_0b2480d";
    }

    /**
     * 设置调试模式
     * 
     * @param flag
     */
    public static void setLogMode(boolean flag) {
        // One flag drives all four DebugLog switches together, so logcat, file logging, general
        // logging and test-file writing cannot be set separately through this method.
        DebugLog.LOG_TO_LOGCAT = flag;
        DebugLog.LOG_TO_FILE = flag;
        DebugLog.LOG_ENABLED = flag;
        DebugLog.WRITE_TEST_FILES = flag;
    }

    public static void setSwapView(View view) {
        SwapViewDialog.swapView = view;
        if (SwapViewDialog.swapView != null) {
            // The parent is captured at call time, so the view should already be attached; a view
            // with no parent leaves swapParent null, and a parent that is not a ViewGroup makes
            // the cast throw ClassCastException.
            SwapViewDialog.swapParent = (ViewGroup) SwapViewDialog.swapView
                    .getParent();
        } else {
            // Clearing the parent as well keeps a stale parent from an earlier view from surviving
            // a null argument.
            SwapViewDialog.swapParent = null;
        }
    }

    /**
     * 关闭全屏投射
     */
    public void disableFullScreen() {
        // This is a static flag, so turning full screen off here affects every controller
        // instance.
        RecorderBase.swapActive = false;
    }

    /**
     * 开启全屏投射
     * 
     * @return 投射显示的Surface
     */
    public Surface enableFullScreen() {
        // Sets the shared static flag and then returns whatever RecorderBase.overlaySurface holds
        // at that moment; this class never assigns that surface.
        RecorderBase.swapActive = true;
        return RecorderBase.overlaySurface;
    }

    /**
     * This and the overrides that follow only forward to CodecController, so their behaviour is
     * the base class's.
     */
    @Override
    public boolean getDebugByteStatus() {
        return super.getDebugByteStatus();
    }

    @Override
    public void onKeyEvent(int action, int keyCode) {
        super.onKeyEvent(action, keyCode);
    }

    @Override
    public void onTouchEvent(int action, int x, int y) {
        super.onTouchEvent(action, x, y);
    }

    @Override
    public void onTouchEvent(int action, int[] xs, int[] ys) {
        super.onTouchEvent(action, xs, ys);
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void reStart() {
        super.reStart();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void setBitmapOnCar(Bitmap bitmap) {
        super.setBitmapOnCar(bitmap);
    }

    @Override
    public void setDebugByteStatus(boolean enabled) {
        super.setDebugByteStatus(enabled);
    }

    @Override
    public void setLinkView(View view) {
        super.setLinkView(view);
    }

    @Override
    public int[] setPhoneWH(int width, int height) {
        return super.setPhoneWH(width, height);
    }

    @Override
    public void setVideoFPS(int fps) {
        super.setVideoFPS(fps);
    }

    @Override
    public void setVideoWH(int width, int height) {
        super.setVideoWH(width, height);
    }

    @Override
    public void start(int mode) {
        super.start(mode);
    }

    @Override
    public void stop() {
        super.stop();
    }
}

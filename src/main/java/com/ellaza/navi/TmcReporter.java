/*
 * Singleton that forwards RDS-TMC controls to native code and relays native reports to a
 * replaceable listener. The first `getInstance` call builds the instance, and its constructor
 * registers `mInternalListenerProxy` with `nativeInit`. The proxy passes each report to whatever
 * `mListener` holds at that moment. Unlike the other wrappers, the methods make no initialization
 * check.
 */
package com.ellaza.navi;

/**
 * 车载RDS-TMC事件处理.
 * 
 */
public class TmcReporter {

  private static final String TAG = "[TmcReporter]";

  /**
   * Static and shared; `setListener` can swap it at any time, and while it is null, reports are
   * dropped by the proxy.
   */
  private static Listener mListener = null;

  private static Listener mInternalListenerProxy = new Listener() {

    @Override
    public void onReport(int event, Object arg) {
      if (mListener != null) {
        mListener.onReport(event, arg);
      }
    }
  };

  private static class SingletonHolder {

    public static final TmcReporter instance = new TmcReporter();
  }

  public static TmcReporter getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * 接收器事件列表.
   */
  public class Event {

    /** tmc信息变化通知. */
    public static final int reported = 0;

    /** 检测到有tmc信息. */
    public static final int detected = 1;
  }

  /**
   * tmc自动语音播报的模式列表.
   */
  public class Mode {

    /** 手动模式. */
    public static final int manual = 0;

    /** 标准模式. */
    public static final int standard = 1;
  }

  /**
   * 接收器事件回调接口.
   */
  public interface Listener {

    /**
     * 接收器事件回调.
     * 
     * @param event 接收器事件
     * @param arg 附加参数
     */
    void onReport(int event, Object arg);
  }

  private TmcReporter() {

    // The proxy is registered, not the caller's listener, so later `setListener` calls take effect
    // without re-registering with native code.
    nativeInit(mInternalListenerProxy);
  }

  public void setListener(Listener listener) {

    // Passing null stops delivery of reports without touching the native side.
    mListener = listener;
  }

  public void enable(boolean flag) {

    nativeEnable(flag);
  }

  public boolean isEnabled() {

    return nativeIsEnabled();
  }

  public void speakNow() {

    nativeSpeakNow();
  }

  public void forceStop() {

    nativeForceStop();
  }

  public void setMode(int mode) {

    nativeSetMode(mode);
  }

  private static native void nativeInit(Listener listener);

  private static native void nativeCleanup();

  private static native void nativeEnable(boolean flag);

  private static native boolean nativeIsEnabled();

  private static native void nativeSpeakNow();

  private static native void nativeForceStop();

  private static native void nativeSetMode(int mode);
}

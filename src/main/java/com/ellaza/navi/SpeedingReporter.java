/*
 * Static wrapper over a native speeding-alert module: enable, strategy, beep threshold, counter,
 * simulation mode and event callback. `init` needs an initialized `NaviSession`, and the static
 * `mInited` flag gates every other call. Before `init` or after `cleanup`, setters do nothing and
 * getters return fixed defaults. `init`, `cleanup`, `setCallback`, `enable` and `isEnable` call
 * `NativeEnv.enforceMainThread` before they proceed; the remaining methods do not.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

public final class SpeedingReporter {

  private static final String TAG = "[SpeedingReporter]";

  /**
   * Volatile so that `isInited` and the getters see the latest value from any thread, even though
   * only the main-thread methods change it.
   */
  private static volatile boolean mInited = false;

  public class Event {

    public static final int startSpeeding = 0;

    public static final int endSpeeding = 1;

    public static final int beep = 2;
    
    public static final int newLimitSpeed = 3;
  }

  public class Strategy {

    public static final int voice = 1;

    public static final int beep = 2;

    /**
     * Numerically, 3 is `voice` (1) OR `beep` (2).
     */
    public static final int all = 3;
  }

  public interface Callback {

    /**
     * 超速事件回调方法
     * 
     * @param event 超速的事件
     */
    void onSpeedingEvent(int event, int segmentSpeed, int limitSpeed);
  }

  /**
   * 初始化超速提醒模块
   * 
   * @return 若初始化成功，返回true
   * @throws InitializationException 若NaviSession没有初始化，将抛出此异常
   * @see #cleanup()
   */
  public static boolean init() throws InitializationException {
    if (!NaviSession.getInstance().isInited()) {
      throw new InitializationException(
          "NaviSession is not initialized, so that SpeedingReporter cann't be initialized!");
    } else {
      // Checked only after the session check, so a call on the wrong thread with an uninitialized
      // session throws the `InitializationException`.
      NativeEnv.enforceMainThread();
      if (!mInited) {
        // If native init fails, the flag stays false and false is returned, so a later `init` call
        // retries. Once initialized, further calls return true without calling native code.
        if (nativeInit()) {
          mInited = true;
          return true;
        } else {
          return false;
        }
      } else {
        return true;
      }
    }
  }

  /**
   * 检查超速提醒模块是否已初始化
   * 
   * @return 如果超速提醒模块已初始化则返回true, 否则返回false
   */
  public static boolean isInited() {
    return mInited;
  }

  /**
   * 反初始化超速提醒模块
   * 
   * @see #init()
   */
  public static void cleanup() {
    NativeEnv.enforceMainThread();
    // The flag is cleared after `nativeCleanup`, and a second call does nothing.
    if (mInited) {
      nativeCleanup();
      mInited = false;
    }
  }

  /**
   * 设置超速提醒回调接口。当车子的速度超出道路的限制速度时，超速提醒服务将回调此接口<br>
   * 同时还会根据当前的策略，触发或取消语音和提示音。
   * 
   * @param callback 超速提醒回调接口
   */
  public static void setCallback(Callback callback) {
    NativeEnv.enforceMainThread();
    if (mInited) {
      // Ignored before `init`, so a callback set too early is never registered and must be set
      // again afterwards.
      nativeSetCallback(callback);
    }
  }

  /**
   * 启动或停止超速提醒模块功能
   * 
   * @param enable 为true时启动超速提醒
   */
  public static void enable(boolean enable) {
    NativeEnv.enforceMainThread();
    if (mInited) {
      nativeEnable(enable);
    }
  }

  /**
   * 检查超速提醒模块是否已启动
   * 
   * @return 当超速提醒启动时返回true, 否则（已停止）返回false
   */
  public static boolean isEnable() {
    NativeEnv.enforceMainThread();
    if (mInited) {
      return nativeIsEnable();
    }
    return false;
  }

  /**
   * 设置提示音阀值
   * 
   * @param val 提示音阀值
   */
  public static void setBeepThreshold(int val) {
    if (mInited) {
      nativeSetBeepThreshold(val);
    }
  }

  /**
   * 获得提示音阀值
   * 
   * @return 返回提示音阀值
   */
  public static int getBeepThreshold() {
    if (mInited) {
      return nativeGetBeepThreshold();
    }
    return 0;
  }

  /**
   * 设置超速提醒策略（根据Strategy类定义的策略进行选择）。
   * 
   * @param strategy 超速提醒策略
   * @see Strategy
   */
  public static void setStrategy(int strategy) {
    if (mInited) {
      nativeSetStrategy(strategy);
    }
  }

  /**
   * 得到设置超速提醒方式，未初始化时返回所有（Strategy.all）。
   * 
   * @return 超速提醒的方式
   * @see Strategy
   */
  public static int getStrategy() {
    if (mInited) {
      return nativeGetStrategy();
    }
    // The uninitialized default is `Strategy.all` rather than 0.
    return Strategy.all;
  }

  /**
   * 获取超速提醒的计数器值。只有提示音或提示语被正常播放的情况下，计数器值才有效。
   * 
   * @return 超速提醒的计数器值
   */
  public static int getCounter() {
    if (mInited) {
      return nativeGetCounter();
    }
    return 0;
  }

  /**
   * 重置超速提醒计数器值为0
   */
  public static void resetCounter() {
    if (mInited) {
      nativeResetCounter();
    }
  }

  /**
   * 设置为在模拟导航时启用超速提醒
   * 
   * @param enable 设置为true时启用超速提醒
   */
  public static void enableInSimulation(boolean enable) {
    if (mInited) {
      nativeEnableInSimulation(enable);
    }
  }

  private static native boolean nativeInit();

  private static native void nativeCleanup();

  private static native void nativeEnable(boolean enable);

  private static native boolean nativeIsEnable();

  private static native void nativeSetBeepThreshold(int value);

  private static native int nativeGetBeepThreshold();

  private static native void nativeSetStrategy(int strategy);

  private static native int nativeGetStrategy();

  private static native int nativeGetCounter();

  private static native void nativeResetCounter();

  private static native void nativeEnableInSimulation(boolean enable);

  private static native void nativeSetCallback(Callback callback);
}

/*
 * Singleton wrapper over a native track recorder: start and stop recording, list, delete, locate
 * the folder and read a track's summary. `init` needs `NativeEnv` to be initialized and runs
 * native init once. The static `mInited` flag gates every other method: before `init` or after
 * `cleanup`, each returns false, null or `ErrorCode.uninitialized` without calling native code.
 * Main-thread enforcement applies only to `init` and `cleanup`, and only when they change the
 * state.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

/**
 * 导航模块轨迹管理类.
 * 
 */
public class TrackManager {

  private static final String TAG = "[TrackManager]";

  /**
   * Static, so the init state belongs to the class rather than the singleton instance; it is not
   * volatile.
   */
  private static boolean mInited = false;

  private TrackManager() {
  }

  public static TrackManager getInstance() {
    return SingletonHolder.instance;
  }

  private static class SingletonHolder {

    public static final TrackManager instance = new TrackManager();
  }

  /**
   * 错误信息列表.
   */
  public static class ErrorCode {

    /** 成功. */
    public static final int succ = 0;

    /** GPS信号没有开启. */
    public static final int noGpsSignal = 1;

    /** 文档已经满. */
    public static final int archiveIsFull = 2;

    /** 读写错误. */
    public static final int ioError = 3;

    /** 轨迹管理器没有初始化. */
    public static final int uninitialized = 999;
  }

  /**
   * 轨迹信息.
   */
  public static class TrackInfo {

    public DateTime startTime;

    public DateTime endTime;

    public Point startPos;

    public Point endPos;

    public Rect boundingBox;

    public int length;

    public float maxSpeed;

    protected boolean mValid;

    /**
     * The `DateTime` arguments are passed as hour, minute, second, year, month, day. When `valid`
     * is false, every field stays null or 0, and `getTrackInfo` returns null for such an object.
     */
    private TrackInfo(boolean valid, int startX, int startY, int endX, int endY, int left, int top,
        int right, int bottom, int length, float maxSpeed, short startYear, short startMonth,
        short startDay, short startHour, short startMinutes, short startSeconds, short endYear,
        short endMonth, short endDay, short endHour, short endMinutes, short endSeconds) {

      mValid = valid;
      if (mValid) {
        this.startTime = new DateTime(startHour, startMinutes, startSeconds, startYear, startMonth,
            startDay);
        this.endTime = new DateTime(endHour, endMinutes, endSeconds, endYear, endMonth, endDay);
        this.startPos = new Point(startX, startY);
        this.endPos = new Point(endX, endY);
        this.boundingBox = new Rect(left, top, right, bottom);
        this.length = length;
        this.maxSpeed = maxSpeed;
      }
    }

    @Override
    public String toString() {
      return "TrackInfo [startTime=" + startTime + ", endTime=" + endTime + ", startPos="
          + startPos + ", endPos=" + endPos + ", boundingBox=" + boundingBox + ", length=" + length
          + ", maxSpeed=" + maxSpeed + "]";
    }
  }

  /**
   * 轨迹管理器初始化.
   * 
   * @throws Exception 预处理有异常时抛出
   */
  public void init() throws Exception {

    // The `NativeEnv` check precedes the `mInited` check, so it is applied on every call. The
    // main-thread check runs only on the first successful call.
    if (!NativeEnv.isInited()) {
      throw new InitializationException(
          "NativeEnv is not initialized, so that TrackManager cann't be initialized!");
    }
    if (!mInited) {
      NativeEnv.enforceMainThread();
      nativeInit();
      mInited = true;
    }

  }

  /**
   * 轨迹管理器反初始化.
   */
  public void cleanup() {
    if (mInited) {
      NativeEnv.enforceMainThread();
      // The flag is cleared before `nativeCleanup`, so calls made during cleanup already see the
      // manager as uninitialized. A second `cleanup` does nothing.
      mInited = false;
      nativeCleanup();
    }
  }

  /**
   * 删除所有轨迹.
   */
  public void deleteAllTracks() {

    if (mInited) {
      nativeDeleteAllTracks();
    }
  }

  /**
   * 删除指定的轨迹.
   * 
   * @param name 轨迹名字
   */
  public boolean deleteTrack(String name) {

    if (mInited) {
      return nativeDeleteTrack(name);
    }
    return false;
  }

  /**
   * 当前是否记录轨迹.
   * 
   * @return 记录回true，否则返回false
   */
  public boolean isRecording() {
    if (mInited) {
      return nativeIsRecording();
    }
    return false;
  }

  /**
   * 停止记录当前轨迹.
   */
  public void stop() {
    if (mInited) {
      nativeStop();
    }
  }

  /**
   * 获得当前正在记录的轨迹的名字.
   * 
   * @return 轨迹的名字
   */
  public String getCurrentTrackName() {
    if (mInited) {
      String retName = nativeGetCurrentTrackName();
      // Native code reports "no current track" as the text "null" in any letter case, and this
      // turns it into a Java null. Example: "NULL" gives null, while "track1" is returned
      // unchanged.
      return retName.equalsIgnoreCase("null") ? null : retName;
    }
    return null;
  }

  /**
   * 新建一条轨迹.
   * 
   * @return 错误码
   * @see TrackManager.ErrorCode
   */
  public int newTrack() {
    if (mInited) {
      return nativeNewTrack();
    }
    return ErrorCode.uninitialized;
  }

  /**
   * 得到所有的轨迹估计.
   * 
   * @return 字符串的数组，表示所有的轨迹名字
   */
  public String[] getAllTracks() {
    if (mInited) {
      return nativeGetAllTracks();
    } else {
      return null;
    }
  }

  /**
   * 设置轨迹的文件夹.
   * 
   * @param folder 文件夹名字
   */
  public void setBaseFolder(String folder) {
    if (mInited) {
      nativeSetBaseFolder(folder);
    }
  }

  /**
   * 获得轨迹信息.
   * 
   * @param trackName 轨迹名字
   * @see TrackManager.TrackInfo
   */
  public TrackInfo getTrackInfo(String trackName) {
    if (mInited) {
      TrackInfo trackInfo = nativeGetTrackInfo(trackName);
      // An invalid record from native code becomes null, so callers never see the empty fields of
      // an invalid `TrackInfo`.
      return !trackInfo.mValid ? null : trackInfo;
    } else {
      return null;
    }
  }

  private static native void nativeInit();

  private static native void nativeCleanup();

  private static native void nativeDeleteAllTracks();

  private static native boolean nativeDeleteTrack(String name);

  private static native boolean nativeIsRecording();

  private static native void nativeStop();

  private static native int nativeNewTrack();

  private static native String nativeGetCurrentTrackName();

  private static native String[] nativeGetAllTracks();

  private static native void nativeSetBaseFolder(String baseFolder);

  private static native TrackInfo nativeGetTrackInfo(String trackName);
}

/*
 * Holds the result of a route computation: an `errCode` taken from the `Type` constants and an
 * optional detail message. The only constructor is private, so other Java classes cannot create
 * instances; `toString` reports both fields.
 */
package com.ellaza.navi;

/**
 * <b>导航路径错误信息.</b><br>
 * 用于描述发生在计算路径过程中的错误信息.
 */
public class RouterErrorInfo {

  /** 路径计算出错信息类型. */
  public class Type {

    /** 无错误. */
    public static final int None = 0;

    /** 起点终点太近. */
    public static final int OriDestTooNear = 1;

    /** 设置起点失败, 通常发生在引擎初始化异常或者导航轨迹管理异常的情况下. */
    public static final int SetOriFailed = 2;

    /** 设置终点失败, 通常发生在引擎初始化异常或者导航轨迹管理异常的情况下. */
    public static final int SetDestFailed = 3;

    /** 计算路径过程中出错,可以尝试重新计算, 有可能是加载文件的方式不对或者 路径不可达 */
    public static final int ComputeFailed = 4;

    /** 数据文件缺失. */
    public static final int MissingSubfiles = 5;
    
    /**
     * Code 6. The codes run from 0 to 18 without gaps, so each value identifies exactly one error
     * type.
     */
    public static final int NotEnoughMemory = 6;

    /** 网络导航源 起点或终点数量为0 */
    public static final int NetworkError = 7;

    /** 起点没有数据 */
    public static final int oriNoData = 8;

    /** 终点没有数据 */
    public static final int destNoData = 9;

    /** 途径点没有数据 */
    public static final int waypointNoData = 10;

    /** 起点鉴权码长度为0或者长度超过256 */
    public static final int oriAuthError = 11;

    /** 终点鉴权码长度为0或者长度超过256 */
    public static final int destAuthError = 12;

    /** 途径点鉴权码长度为0或者长度超过256 */
    public static final int waypointAuthError = 13;

    /** 非法调用 */
    public static final int illegalCall = 14;

    /** 起点的地图GUID不匹配 */
    public static final int oriGuidMismatch = 15;

    /** 终点的地图GUID不匹配 */
    public static final int destGuidMismatch = 16;
    
    /**
     * Code 17, the waypoint counterpart of `oriGuidMismatch` and `destGuidMismatch`.
     */
    public static final int waypointGuidMismatch = 17;

    /**
     * Code 18, the highest value defined.
     */
    public static final int baseDataInvalidOrMissing = 18;
  }

  /** 错误类型. */
  public int errCode = Type.None;

  /** 错误的详细信息,通常表示具体到哪个起点途径点设置错误,或者异常堆栈等信息. */
  public String additionalMessage = null;

  @Override
  public String toString() {
    return "RouterErrorInfo [errCode=" + errCode + ", additionalMessage=" + additionalMessage + "]";
  }

  /**
   * Overwrites both field defaults, so a constructed instance holds exactly the given code and
   * message, which may be null.
   */
  private RouterErrorInfo(int code, String msg) {
    errCode = code;
    additionalMessage = msg;
  }
}

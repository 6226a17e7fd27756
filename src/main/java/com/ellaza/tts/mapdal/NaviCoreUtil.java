package com.ellaza.tts.mapdal;

import android.graphics.Point;
import android.text.TextUtils;

/**
 * 导航内核功能工具类
 */
public final class NaviCoreUtil {
	
	private static final String TAG = "[NaviCoreUtil]";

	/**
	 * Root prefix that buildPathInPacket puts before every path it builds; a null or relative
	 * source yields this root alone.
	 */
	private static final String PACKET_ROOT = ":map3d";

	/**
	 * 任意角度
	 */
	public static final int JUST_ANY_ANGLE = 32767;

	/**
	 * 地图距离单位
	 */
	public final class DistanceUnit {
		public static final int none = 0;
		public static final int normal = 1;
		public static final int english = 3;
		public static final int cvh = 2;
	}

	// /////////////////////////////////
	// 距离换算功能接口 (无需内核引擎初始化)
	// /////////////////////////////////

	/**
	 * 计算角度(0~359度)，若起点与终点相同则返回 {@link #JUST_ANY_ANGLE}
	 * 
	 * @param leftPoint
	 *            左点坐标
	 * @param rightPoint
	 *            右点坐标
	 * @return 返回 [0, 359]
	 */
	public static int angle(Point leftPoint, Point rightPoint) {
		// Both points must be non-null. Equal points give JUST_ANY_ANGLE instead of a value in [0,
		// 359].
		return nativeAngle(leftPoint.x, leftPoint.y, rightPoint.x, rightPoint.y) ;
	}

	/**
	 * 计算两点间距离(米)
	 * 
	 * @param leftPoint
	 *            左点坐标
	 * @param rightPoint
	 *            右点坐标
	 * @return 返回距离(单位：米)
	 */
	public static int distance(Point leftPoint, Point rightPoint) {
		return nativeDistance(leftPoint.x, leftPoint.y, rightPoint.x, rightPoint.y) ;
	}

	/**
	 * 将距离(单位： m)按指定地图单位转换成对应的距离字符串 示例: <br>
	 * 1、公制(km): 3km, 100m, 12.8km <br>
	 * 2、英制(mi): 2mile, 1.5miles, 150feet(ft) <br>
	 * 3、中文: 2千米，200米，2.3公里 <br>
	 * 
	 * @param distance
	 *            距离(单位：m)
	 * @param distanceUnit
	 *            地图单位 {@link DistanceUnit}
	 * @param gisSystem
	 *            公英制
	 * 
	 * @return 返回对应的距离描述信息
	 */
	public static DistanceStringInfo distance2String(int distance, int distanceUnit, boolean gisSystem) {
		return nativeDistance2String(distance, distanceUnit, gisSystem) ;
	}

	public static String angle2DirectionString(int angle) {
		return nativeAngle2DirectionString(angle) ;
	}

	/**
	 * 计算P2点与P1点的相对位置，如“P2在P1的北边1.2km”，北方为0度
	 * 
	 * @param distanceUnit
	 *            距离单位
	 * @param gisSystem
	 *            公英制
	 */
	public static String formatRelativePosition(Point p1, Point p2, int distanceUnit, boolean gisSystem) {
		return nativeFormatRelativePosition(p1.x, p1.y, p2.x, p2.y, distanceUnit, gisSystem) ;
	}

	// /////////////////////////////////
	// 车角度与地图角度互转功能接口 (无需内核引擎初始化)
	// /////////////////////////////////

	/**
	 * 车角度转换为地图角度
	 * 
	 * <pre>
	 *    360
	 *    270
	 * <p>
	 * 180  0  90
	 * <p>
	 *    270
	 *    360
	 * </pre>
	 */
	public static int car2Map(int carAngle) {
		// JUST_ANY_ANGLE passes through unchanged, so "any direction" survives the conversion.
		if (carAngle == JUST_ANY_ANGLE) {
			return carAngle ;
		}
		// Car angle is rotated back by 90 degrees with wraparound: 30 becomes 300, 90 becomes 0,
		// 200 becomes 110.
		if (carAngle < 90) {
			return carAngle + 270 ;
		} else {
			return carAngle - 90 ;
		}
	}

	/**
	 * 地图角度转换为车角度
	 * 
	 * <pre>
	 *    360
	 *    270
	 * <p>
	 * 180  0  90
	 * <p>
	 *    270
	 *    360
	 * </pre>
	 */
	public static int map2Car(int mapAngle) {
		// JUST_ANY_ANGLE passes through unchanged, matching car2Map.
		if (mapAngle == JUST_ANY_ANGLE) {
			return mapAngle ;
		}
		// Inverse of car2Map: 300 becomes 30, 0 becomes 90, 110 becomes 200. Input 270 gives 360,
		// not 0.
		if (mapAngle > 270) {
			return mapAngle - 270 ;
		} else {
			return mapAngle + 90 ;
		}
	}

	// /////////////////////////////////
	// 经纬度与 KCode 互转功能接口 (内核引擎初始化之后才可使用)
	// /////////////////////////////////

	/**
	 * 经纬度转换为 KCode
	 * 
	 * @param location
	 *            经纬度
	 * @return 返回 Kcode, 转换失败返回 null
	 */
	public static String point2KCode(Point location) {
		String kcode = nativePoint2KCode(location.x, location.y) ;
		// An empty string from the native side is reported as null, so callers test only for null.
		return TextUtils.isEmpty(kcode) ? null : kcode ;
	}

	/**
	 * KCode 转换为经纬度
	 * 
	 * @param kcode
	 *            KCode 字符串
	 * @return 返回经纬度坐标对象, 转换失败返回 null
	 */
	public static Point kcode2Point(String kcode) {
		Point point = nativeKCode2Point(kcode) ;
		// A point equal to the (MAX_VALUE, MAX_VALUE) sentinel from the native side means the
		// conversion failed.
		return NaviCoreUtil.isInvalidPoint(point) ? null : point ;
	}

	// ///////////////////
	// GPS 坐标相关接口
	// ///////////////////

	/**
	 * 指定某个时间是否是夜间
	 * 
	 * @param dateTime
	 *            某天的某个时间
	 * @param gps
	 *            GPS 坐标
	 * @return 参数为 null 时返回 false
	 */
	public static boolean isNight(DateTime dateTime, Point gps) {
		// Null arguments return false before reaching the native call, so null never crosses the
		// JNI boundary.
		if (dateTime == null || gps == null) {
			return false ;
		}
		return nativeIsNight(dateTime.hours, dateTime.minutes, dateTime.seconds, dateTime.year, dateTime.month, dateTime.day, gps.x, gps.y) ;
	}

	/**
	 * 获取某天的日出日落时间
	 * 
	 * @param dateTime
	 *            某天的日期
	 * @param gps
	 *            GPS 坐标
	 * @return 参数为 null 时返回 null
	 */
	public static DateTime[] getSunriseSunsetTimeOfDay(DateTime dateTime, Point gps) {
		if (dateTime == null || gps == null) {
			return null ;
		}
		return NaviCoreUtil.nativeGetSunriseSunsetTimeOfDay(dateTime.hours, dateTime.minutes, dateTime.seconds, dateTime.year, dateTime.month, dateTime.day, gps.x, gps.y) ;
	}

	// ///////////////////////
	// 基础地图数据状态查询
	// ///////////////////////

	/**
	 * 基础底层数据(BaseData)状态
	 */
	public final class BaseDataState {
		/**
		 * 未初始化
		 */
		public static final int none = 0 ;
		/**
		 * 地图数据位于 APK 中
		 */
		public static final int inApk = 1 ;
		/**
		 * 地图数据位于外置存储卡
		 */
		public static final int inCard = 2 ;
	}

	/**
	 * 获取基础地图数据(BaseData)状态
	 * 
	 * @return {@link BaseDataState}
	 */
	public static int getBaseDataState() {
		return nativeGetBaseDataState() ;
	}

	// ////////////////
	// 经纬度处理
	// ////////////////

	public static void invalidatePoint(Point point) {
		// Both coordinates are set to Integer.MAX_VALUE. isInvalidPoint and kcode2Point test for
		// exactly this pair.
		point.x = Integer.MAX_VALUE ;
		point.y = Integer.MAX_VALUE ;
	}

	public static boolean isInvalidPoint(Point point) {
		// Both coordinates must match. A point with only one coordinate at MAX_VALUE counts as
		// valid.
		return point.x == Integer.MAX_VALUE && point.y == Integer.MAX_VALUE ;
	}
	
	/**
	 * 加密经纬度
	 * 
	 * @param point
	 *            原始经纬度
	 * @return 加密后返回的经纬度
	 */
	public static Point encryptPoint(Point point) {
		return nativeEncryptPoint(point.x, point.y) ;
	}

	// //////////////////
	// NDS 坐标系处理工具
	// //////////////////
	
	private static double NDS_COORD_TIMES = 119.30464711111111;
	/**
	 * Reciprocal computed once so ndsLen2Len multiplies instead of divides;
	 * ndsLen2Len(len2NdsLen(x)) is about x, within float rounding.
	 */
	private static double NDS_COORD_TIMES_INVERT = 1 / NDS_COORD_TIMES;
	/**长度转成 nds 长度*/
	public static float len2NdsLen(float len) {
		return (float)(len * NDS_COORD_TIMES);
	}

	/**nds 长度转成普通长度*/
	public static float ndsLen2Len(float len) {
		return (float)(len * NDS_COORD_TIMES_INVERT);
	}

	/**定点数(7 位小数)转换为浮点数*/
	public static float fix2Float(int bigFlag) {
		// Divides by 128 (1<<7, seven fractional bits): 384 becomes 3.0f and 64 becomes 0.5f.
		return bigFlag /( 1.0f * (1<<7));
	}
	
	// ///////////////////////////////////////////////////
	// 以下为导航内核功能接口 (需要内核导航引擎初始化之后才可以使用)
	// ///////////////////////////////////////////////////

	/**
	 * 发音合成
	 * @param text
	 */
	public static void speak(String text) {
		// Does nothing until NativeEnv is initialized, so text spoken early is dropped silently.
		if (NativeEnv.isInited()) {
			nativeSpeak(text) ;
		}
	}

	/**
	 * 停止发音
	 */
	public static void stopSpeak() {
		if (NativeEnv.isInited()) {
			nativeStopSpeak() ;
		}
	}

	// ////////////////////////////////////////////
	// 授权数据处理 (不支持)
	// ////////////////////////////////////////////

	public static byte[] authDecryptFromFile(String filepath) {
		throw new RuntimeException("Function is not supported!") ;
	}

	public static byte[] authBase64decode(String text) {
		throw new RuntimeException("Function is not supported!") ;
	}
	
	public static String buildPathInPacket(String src) {
		// Null or a leading "." gives only the root. The ".." test never decides anything, because
		// ".." also starts with ".".
		if (src == null || src.startsWith(".") || src.startsWith("..")) {
			return PACKET_ROOT;
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(PACKET_ROOT);
			// Puts in a separator only when the source has none: "a/b" and "/a/b" both give
			// ":map3d/a/b".
			if (!src.startsWith("/")) {
				sb.append("/");
			}
			sb.append(src);
			return sb.toString();
		}
	}

	/**
	 * 距离单位
	 */
	public final class GisUnit {
		public static final int none = 0;
		public static final int m = 1;
		public static final int km = 2;
		public static final int mi = 3;
		public static final int ft = 4;
	}

	private static native DistanceStringInfo nativeDistance2String(int dist, int meter_system, boolean metric);

	private static native byte[] nativeAuthDecryptFromFile(String file);

	private static native byte[] nativeAuthBase64Decode(String text);

	private static native void nativeSpeak(String text);

	private static native void nativeStopSpeak();
	
	private static native String nativePoint2KCode(int x, int y);
	private static native Point nativeKCode2Point(String kcodeStr);

	/**
	 * 获取基础底层数据的来源
	 */
	private static native int nativeGetBaseDataState();
	private static native Point nativeEncryptPoint(int x, int y);
	
	private static native boolean nativeIsNight(short hours, short minutes, short seconds,
			short year, short month, short day, int x, int y);

	private static native DateTime[] nativeGetSunriseSunsetTimeOfDay(short hours, short minutes, short seconds,
		short year, short month, short day, int x, int y);

	/** 角度用度(°)表示 */
	private static native int nativeAngle(int x1, int y1, int x2, int y2);

	/** 距离用米(m)表示 */
	private static native int nativeDistance(int x1, int y1, int x2, int y2);

	private static native String nativeAngle2DirectionString(int angle);

	private static native String nativeFormatRelativePosition(int x1, int y1, int x2, int y2, int dist_unit,boolean gisUnit);
}

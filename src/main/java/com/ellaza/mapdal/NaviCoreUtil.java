package com.ellaza.mapdal;

import android.graphics.Point;
import android.text.TextUtils;

public final class NaviCoreUtil {
	private static final String TAG = "[NaviCoreUtil]";
	private static final String PACKET_ROOT = ":map3d";
	
	public final class DistanceUnit {
		/**
		 * Unknown unit.
		 */
		public static final int none = 0;
		/**
		 * Meter if distance lower than 1000 meters, Kilometer if distance higher than 1000 meters.
		 */
		public static final int normal = 1;
		/**
		 * Chinese traditional unit.
		 */
		public static final int cvh = 2;
		/**
		 * US unit.
		 */
		public static final int english = 3;
	}
	
	public final class BaseDataState {
		public static final int none		= 0x00;
		public static final int inApk		= 0x01;
		public static final int inCard		= 0x02;
	}
	
	/**
	 * Any valid angle never equals JUST_ANY_ANGLE, it returns JUST_ANY_ANGLE if any-angle is invalid.
	 */
	public static final int JUST_ANY_ANGLE = 0x7fff;
	
	/**
	 * Translate distance in meter to string.
	 * @param distance Distance in meter to be translated.
	 * @param unit Unit formatted as. check constants in {@link NaviCoreUtil.DistanceUnit}
	 * @param round Whether the distance is rounded.
	 * @return String of distance which the field {@code content} is the result sting and field
	 * {@code unit} is the unit if the string.
	 */
	public static DistanceStringInfo distance2String(int distance, int unit, boolean round) {
		return nativeDistance2String(distance, unit, round);
	}
	
	/**
	 * Calculate the anti-clock-wise angle between vector(beg, end) and the X-axis. The angle 
	 * range is [0, 360), any-same-point-pair returns any-angle.
	 * @param beg Begin point.
	 * @param end End point.
	 * @return The angle between vector(beg, end) and the X-axis, or {@code 32767}(ANY-ANGLE) if any
	 * parameter is invalid.
	 */
	public static int angle(Point beg, Point end) {
		return nativeAngle(beg.x, beg.y, end.x, end.y);
	}
	
	/**
	 * Calculate the distance between 2 points.
	 * @param beg Begin point.
	 * @param end End point.
	 * @return Distance in meters.
	 */
	public static int distance(Point beg, Point end) {
		return nativeDistance(beg.x, beg.y, end.x, end.y);
	}
	
	public static int getBaseDataState() {
		return nativeGetBaseDataState();
	}
	
	/**
	 * Encrypt the common point to be an Nds one.
	 * @param point A common point.
	 * @return Point with Nds coordinate.
	 */
	public static Point encryptPoint(Point point) {
		return nativeEncryptPoint(point.x, point.y);
	}
	
	/**
	 * Set the param {@code point} invalid(x = 0x7FFFFFFF, y = 0x7FFFFFFF).
	 * @param point Point to be set invalid.
	 */
	public static void invalidatePoint(Point point) {
		// 0x7FFFFFFF is Integer.MAX_VALUE in both coordinates; isInvalidPoint and kcode2Point test
		// for exactly this pair, so changing one value here means changing it there too.
		point.x = 0x7FFFFFFF;
		point.y = 0x7FFFFFFF;
	}
	
	/**
	 * Determine if param {@code point} is invalid.
	 * @param point Point to be examined.
	 * @return True if the point is invalid(x = 0x7FFFFFFF, y = 0x7FFFFFFF), otherwise false.
	 */
	public static boolean isInvalidPoint(Point point) {
		// Both coordinates must match; a point with only one coordinate at 0x7FFFFFFF still counts
		// as valid.
		return point.x == 0x7FFFFFFF && point.y == 0x7FFFFFFF;
	}
	
	
	/**
	 * Translate Nds point to KCode string. 
	 * @param point Nds point.
	 * @return String of kcode, or null if it is empty.
	 */
	public static String point2KCode(Point point) {
		String kcode = nativePoint2KCode(point.x, point.y);

		// An empty native result is turned into null, so callers only have to check for null.
		return TextUtils.isEmpty(kcode) ? null : kcode;
	}
	
	/**
	 * Translate KCode string to Nds point.
	 * @param kcode A long or short kcode string.
	 * @return Nds point, or null if the result is invalid.
	 */
	public static Point kcode2Point(String kcode) {
		Point point = nativeKCode2Point(kcode);
		
		// An unparsable kcode comes back as null rather than as the sentinel point; both give null.
		return (point == null || isInvalidPoint(point)) ? null : point;
	}
	
	/**
	 * Determine if the location({@code point}) is in night.
	 * @param dt Local date and time.
	 * @param pt Location of the point.
	 * @return True if it is night at {@code dt} and {@code pt}, false if any parameter is null.
	 */
	public static boolean isNight(DateTime dt, Point pt) {
		// Null inputs return false ("not night") and are never passed to native code, whose
		// parameters are primitive shorts and ints.
		if (dt == null || pt == null) {
			return false;
		} else {
			return nativeIsNight(
					dt.hours, dt.minutes, dt.seconds, 
					dt.year, dt.month, dt.day, 
					pt.x, pt.y);
		}
	}
	
	/**
	 * Get sunrise and sunset time of day.
	 * @param dt Local date and time.
	 * @param pt Location of the point.
	 * @return Sunrise and sunset times, or null if any parameter is null.
	 */
	public static DateTime[] getSunriseSunsetTimeOfDay(DateTime dt, Point pt) {
		// Unlike isNight, null inputs give null here, so callers must check the array before
		// indexing it.
		if (dt == null || pt == null) {
			return null;
		} else {
			return nativeGetSunriseSunsetTimeOfDay(
					dt.hours, dt.minutes, dt.seconds, 
					dt.year, dt.month, dt.day, 
					pt.x, pt.y);
		}
	}
	
	/**
	 * Build file path in voice package which can be passed to voice engine to play.
	 * @param filePath Like "1.wav" or "01.wav".
	 * @return Like ":map3d/1.wav".
	 */
	public static String buildPathInPacket(String filePath) {
		String filePathInPacket = PACKET_ROOT;
		
		// Null and relative names starting with "." give only the bare root ":map3d", so paths
		// cannot climb out of the packet; the ".." test is already covered by the "." test.
		if (null == filePath
				|| filePath.startsWith(".")
				|| filePath.startsWith("..")) {
		} else {
			// Adds a separator only if one is missing, so "1.wav" and "/1.wav" both give
			// ":map3d/1.wav".
			if (!filePath.startsWith("/")) {
				filePathInPacket += "/";
			}
			
			filePathInPacket += filePath;
		}
		
		return filePathInPacket;
	}
	
	
	/**
	 * Ask tts module to do what this text says.
	 * @param text Text to be spoken.
	 */
	public static void speak(String text) {
		// Calls made before NativeEnv is initialized are silently dropped rather than reaching
		// native code.
		if (NativeEnv.isInited()) {
			nativeSpeak(text);
		}
	}
	
	/**
	 * Cut the current speaking.
	 */
	public static void stopSpeak() {
		if (NativeEnv.isInited()) {
			nativeStopSpeak();
		}
	}
		
	/**
	 * Translate angle to direction string.
	 * @param angle Angle want to be translated.
	 * @return String normally like northwest.
	 */
	public static String angle2DirectionString(int angle) {
		return nativeAngle2DirectionString(angle);
	}
	
	/**
	 * Get the distance and relative 8-direction of pt2 with pt1.
	 * @param pt1 Begin point.
	 * @param pt2 End point.
	 * @param distUnit The return distance unit, see {@link NaviCoreUtil.DistanceUnit}.
	 * @param round Whether the distance is rounded.
	 * @return String descripting the relative position pt2 with pt1.
	 */
	public static String formatRelativePosition(Point pt1, Point pt2, int distUnit, boolean round) {
		return nativeFormatRelativePosition(pt1.x, pt1.y, pt2.x, pt2.y, distUnit, round);
	}
	
	
	public static float len2NdsLen(float len) {
		// Converts an ordinary length into NDS units, e.g. 10 becomes about 1193.05; ndsLen2Len
		// reverses it, give or take float rounding.
		return (float)(len * NDS_COORD_TIMES);
	}
	
	public static float ndsLen2Len(float ndsLen) {
		return (float)(ndsLen * NDS_COORD_TIMES_INVERT);
	}

	private static double NDS_COORD_TIMES = 119.30464711111111;
	/**
	 * Computed once from NDS_COORD_TIMES when the class loads; changing the factor later at
	 * runtime would not update this field.
	 */
	private static double NDS_COORD_TIMES_INVERT = 1 / NDS_COORD_TIMES;

	/**
	 * Base64 decoding is not supported; always throws.
	 * 
	 * @param base64
	 */
	public static byte[] authBase64decode(String base64) {
		throw new RuntimeException("Function is not supported!");
	}

	/**
	 * File decryption is not supported; always throws.
	 * 
	 * @param file
	 */
	public static byte[] authDecryptFromFile(String file) {
		throw new RuntimeException("Function is not supported!");
	}

	/**
	 * 将车头朝向转为数字地图朝向
	 * 
	 * @param car2Rotate
	 * @return
	 */
	public static int car2Map(int car2Rotate) {
		// The "any angle" sentinel passes through unchanged so that it is never rotated into a
		// real angle.
		if(car2Rotate==JUST_ANY_ANGLE)
			return JUST_ANY_ANGLE;
		// Rotates by -90 degrees with wrap-around, e.g. 30 gives 300 and 120 gives 30; for input
		// in [0, 360) the result stays in [0, 360).
		if (car2Rotate < 90)
			return car2Rotate + 270;
		else
			return car2Rotate - 90;
	}
	/**
	 * 将数字地图朝向转为车头朝向
	 * 
	 * @param map2Rotate
	 * @return
	 */
	public static int map2Car(int map2Rotate) {
		// The sentinel passes through unchanged, as in car2Map.
		if(map2Rotate==JUST_ANY_ANGLE)
			return JUST_ANY_ANGLE;
		// The inverse of car2Map: 300 gives 30 and 30 gives 120. An input of exactly 270 gives
		// 360, not 0.
		if (map2Rotate > 270)
			return map2Rotate - 270;
		else
			return map2Rotate + 90;
	}

	private static native int nativeAngle(int xBeg, int yBeg, int xEnd, int yEnd);
	private static native int nativeDistance(int xBeg, int yBeg, int xEnd, int yEnd);
	
	private static native Point nativeEncryptPoint(int x, int y);
	private static native String nativePoint2KCode(int x, int y);
	private static native Point nativeKCode2Point(String KCode);
	
	private static native DistanceStringInfo nativeDistance2String(int distance, int unit, boolean round);
	
	/**
	 * The native auth entry points are declared but never called; the public wrappers above throw
	 * instead.
	 */
	@SuppressWarnings("unused")
	private static native byte[] nativeAuthBase64Decode(String encodedText);
	@SuppressWarnings("unused")
	private static native byte[] nativeAuthDecryptFromFile(String filename);
	
	private static native int nativeGetBaseDataState();
	
	private static native boolean nativeIsNight(
			short hour, short minute, short second, 
			short year, short month, short day, 
			int x, int y);
	private static native DateTime[] nativeGetSunriseSunsetTimeOfDay(
			short hour, short minute, short second, 
			short year, short month, short day, 
			int x, int y);
	
	private static native void nativeStopSpeak();
	private static native void nativeSpeak(String text);
	private static native String nativeAngle2DirectionString(int angle);
	private static native String nativeFormatRelativePosition(int xBeg, int yBeg, int xEnd,
			int yEnd, int unit, boolean round);
	
	public final class GisUnit {
		public final static int none = 0;
		public final static int m = 1;
		public final static int km = 2;
		public final static int mi = 3;
		public final static int ft = 4;
	}
}

/*
 * Static helpers for a navigation launcher. They turn two map Points into compass text and
 * distances, and format distances, durations, speeds and data sizes as display strings. They also
 * check network and GPS state, percent-encode text and read asset files. Most methods stand alone,
 * but some share static state: isFastClick keeps the last accepted click time, getLocationNum
 * reads the letter table filled in the static block, showToast posts through the class-wide
 * Handler, and calculateDirection overwrites the per-degree kilometre fields on each call. Point
 * distances come from the NaviManager singleton, and callers treat them as metres.
 */
package com.ellaza.meldeza.launcher.common.util.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.models.bean.navi.CalculateAngleBean;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    
    /**
     * Read and written only by isFastClick. It starts at 0, so the first call always sees a large
     * gap and is accepted.
     */
    private static long lastClickTime;
    /**
     * Lookup table used by getLocationNum: each single-character key maps to the text appended for
     * it. Characters without a key make the lookup return null.
     */
    private static Hashtable<String, String> locationKey = new Hashtable<String, String>();
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, and
     * throws if that thread has none. Utils must therefore first be touched on a looper thread,
     * normally the main thread.
     */
    private static Handler mHandler = new Handler();

    // 角度计算初值
    private static double kmPerDegreeX = 0.0;
    /**
     * Scratch values written by calculateDirection just before it reads them, so they only hold
     * meaning inside that call. cosineElevation stays 1.0, so dividing by it leaves the distances
     * unchanged.
     */
    private static double kmPerDegreeY = 0.0;
    private static double cosineElevation = 1.0;
    /**
     * Earth radius in kilometres used by distanceOfSphere. It is public and not final, so
     * assigning it rescales every spherical distance.
     */
    public static double RADIUS = 6371.004;

    static {
        // Filled once when the class loads, before any method can call getLocationNum.
        locationKey.put("a", "0");
        locationKey.put("b", "1");
        locationKey.put("e", "2");
        locationKey.put("f", "3");
        locationKey.put("n", "4");
        locationKey.put("m", "5");
        locationKey.put("k", "6");
        locationKey.put("l", "7");
        locationKey.put("g", "8");
        locationKey.put("h", "9");
        locationKey.put("-", "-");
    }

    /**
     * True for null, for the empty or literal "null" string, and for any object whose toString is
     * blank after trimming. The "null" check only matches a String, so another object whose
     * toString returns "null" still counts as non-null.
     */
    public static boolean isNull(Object value) {
        return value == null || "".equals(value) || "null".equals(value) || "".equals(value.toString().trim());
    }

    /**
     * 获取POI点的方位和距离
     * 
     * @param location 当前位置
     * @param poiLocation 传入POI点位置
     * @return
     */
    public static String getPOIPlaceMessage(Point location, Point poiLocation) {
        // Joins the compass word from getAngle with the distance text from getDistance, both
        // formatted by formatPlace.
        int mAngle = getAngle(location, poiLocation);// 获取角度
        int mDis = getDistance(location, poiLocation);// 获取距离
        return formatPlace(mAngle, mDis);
    }

    /**
     * getAngle measures counter-clockwise from the positive x axis, so 0 is labelled east and 90
     * north. For example, a POI 10 units right and 10 up gives 45, which is 东北.
     */
    public static String formatDirection(Point location, Point poiLocation) {
        int mAngle = getAngle(location, poiLocation);// 获取角度
        String direction = "";
        // Integer angles are compared with half-degree bounds, so exact values like 22.5 can never
        // occur; getAngle returns 0..360, and every integer lands in one branch.
        if (mAngle < 22.5 || mAngle > (360 - 22.5)) {
            // 正东
            direction = "正东";
        } else if (mAngle > 22.5 && mAngle < (45 + 22.5)) {
            // 东北
            direction = "东北";
        } else if (mAngle > 67.5 && mAngle < (90 + 22.5)) {
            // 正北
            direction = "正北";
        } else if (mAngle > 112.5 && mAngle < (90 + 67.5)) {
            // 西北
            direction = "西北";
        } else if (mAngle > 157.5 && mAngle < (90 + 112.5)) {
            // 正西
            direction = "正西";
        } else if (mAngle > 202.5 && mAngle < (90 + 157.5)) {
            // 西南
            direction = "西南";
        } else if (mAngle > 247.5 && mAngle < (90 + 202.5)) {
            // 正南
            direction = "正南";
        } else if (mAngle > 292.5 && mAngle < (90 + 247.5)) {
            // 东南
            direction = "东南";
        }
        return direction;
    }

    /**
     * Below 1000 the value is metres padded to 8 characters. Up to 10^9 it is whole kilometres by
     * integer division padded to 6, so 2500 gives "2" as "     2km". Anything larger falls back to
     * metres.
     */
    public static String formatDis(Point location, Point poiLocation) {
        int mDis = getDistance(location, poiLocation);// 获取距离
        return mDis < 1000 ? formatStringLength("" + mDis, 8) + "m"
                : mDis < 1000 * 1000 * 1000 ? formatStringLength(
                        "" + (mDis / 1000), 6) + "km"
                        : formatStringLength("" + mDis, 8) + "m";
    }

    /**
     * 获取角度
     * 
     * @param location
     * @param poiLocation
     * @return
     */
    public static int getAngle(Point location, Point poiLocation) {
        // Worked case: dx=0, dy=-5 gives acos(0), a right angle of 90 degrees. Because dy is
        // negative, the result becomes 360-90 = 270, which formatDirection labels 正南.
        int CoordinateX = poiLocation.x - location.x;// 获得x轴坐标
        int CoordinateY = poiLocation.y - location.y;// 获得y轴坐标

        // Math.acos gives radians in 0..PI, converted to degrees and truncated to int. Two equal
        // points give 0/0, NaN, cast to int 0.
        int translationAngle = (int) (180d / (Math.PI / Math.acos(CoordinateX
                / Math.sqrt(Math.pow(CoordinateX, 2) + Math.pow(CoordinateY, 2)))));
        if (CoordinateY < 0) {
            // Points below the origin are mapped into 180..360 so callers can bucket by 0..360.
            translationAngle = 360 - translationAngle;// 如果在第三或者第四象限,角度需要转换
        } else if (CoordinateY == 0 && CoordinateX < 0) {
            // Points straight to the left get a fixed 180 rather than relying on the truncated
            // acos result.
            translationAngle = 180;
        }
        return translationAngle;
    }

    /**
     * 获取距离
     * 
     * @param location
     * @param poiLocation
     * @return
     */
    public static int getDistance(Point location, Point poiLocation) {
        // Delegates entirely to the NaviManager singleton. Every caller here formats the returned
        // int as metres.
        return NaviManager.getNaviManager().getDistance(location, poiLocation);
    }

    /**
     * 距离格式化
     * 
     * @param distance
     * @return
     */
    public static String disFormatStr(int distance) {
        // Uses three tiers: metres below 1000, whole 千米 below 10^6, and whole 千公里 below 10^9. For
        // example, 2,500,000 becomes "2" padded to 4 characters plus 千公里. Larger values go back to
        // metres through formatStringLength, which keeps only the last 8 characters.
        if (distance < 1000) {
            return formatStringLength("" + distance, 8) + "米";
        } else if (distance < 1000000) {
            return formatStringLength("" + (distance / 1000), 6) + "千米";
        } else if (distance < 1000000000) {
            return formatStringLength("" + (distance / 1000 / 1000), 4)
                    + "千公里";
        } else {
            return formatStringLength("" + distance, 8) + "米";
        }
    }

    /**
     * Uses the same angle buckets as formatDirection, but without padding. Distances of 10^9 or
     * more leave mDis empty, so only the compass word is returned. A negative distance takes the
     * first tier, giving for example "-5米".
     */
    public static String formatPlace(int angles, int dis) {
        String place = "";
        String mDis = "";
        if (dis < 1000) {
            mDis = dis + "米";
        } else if (dis < 1000000) {
            mDis = dis / 1000 + "千米";
        } else if (dis < 1000000000) {
            mDis = (dis / 1000 / 1000) + "千公里";
        }
        if (angles < 22.5 || angles > (360 - 22.5)) {
            // 正东
            place = "正东";
        } else if (angles > 22.5 && angles < (45 + 22.5)) {
            // 东北
            place = "东北";
        } else if (angles > 67.5 && angles < (90 + 22.5)) {
            // 正北
            place = "正北";
        } else if (angles > 112.5 && angles < (90 + 67.5)) {
            // 西北
            place = "西北";
        } else if (angles > 157.5 && angles < (90 + 112.5)) {
            // 正西
            place = "正西";
        } else if (angles > 202.5 && angles < (90 + 157.5)) {
            // 西南
            place = "西南";
        } else if (angles > 247.5 && angles < (90 + 202.5)) {
            // 正南
            place = "正南";
        } else if (angles > 292.5 && angles < (90 + 247.5)) {
            // 东南
            place = "东南";
        }
        return place + mDis;
    }

    /**
     * 字符串左侧补空格后截取为指定长度
     * 
     * @param str
     * @param len
     * @return
     */
    public static String formatStringLength(String str, int len) {
        // Ten spaces are prepended and the rightmost len characters kept, so ("42", 6) gives "
        // 42". A str longer than len loses its leading characters. A len greater than 10 plus the
        // str length throws StringIndexOutOfBoundsException.
        String format = "          " + str;
        return format.substring(format.length() - len);
    }

    /**
     * 从链接中提取q参数的值
     * 
     * @return
     */
    public static final String checkNidFromLink(String link) {
        // Returns null for a link without any '&', even if it holds "q=". Otherwise it returns the
        // text after the first "q=" up to the next '&'. For example, "a=1&q=xyz&b=2" gives "xyz",
        // and "x&q=" gives the empty string.
        if (link == null || link.length() == 0) {
            return null;
        }
        if (link.indexOf("&") == -1) {
            return null;
        }
        String nid = null;
        if (link != null && link.contains("q=")) {
            nid = link.substring(link.indexOf("q=") + 2);
            int end = nid.indexOf('&');
            if (end != -1) {
                nid = nid.substring(0, end);
            }
        }
        return nid;
    }

    /**
     * 判断网络信号
     * 
     * @param activity
     * @return
     */
    public static final boolean checkNetState(Context activity) {
        // Wi-Fi counts as soon as the radio is switched on, whether or not it is associated. Only
        // when it is off does the method ask ConnectivityManager for an available active network.
        // Both services are taken from the application context.
        boolean mflag = false;

        WifiManager wifimanager = (WifiManager) MainApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        int state = wifimanager.getWifiState();
        if (state == WifiManager.WIFI_STATE_ENABLED) {
            mflag = true;
        } else {
            ConnectivityManager manager = (ConnectivityManager) MainApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isAvailable()) {
                return true;
            }
        }
        return mflag;
    }

    /**
     * 判断GPS是否开启
     * 
     * @param activity
     * @return
     */
    public static boolean checkGPSState(Context activity) {
        // True only when the device offers a GPS provider and that provider is enabled. A null
        // manager or any exception from the provider calls lands in the catch and yields false.
        boolean mflag = false;
        LocationManager locationManager = (LocationManager) activity
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)
                    && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mflag = true;
            }
        } catch (Exception e) {
            mflag = false;
        }
        return mflag;
    }

    /**
     * 跳转到GPS界面
     */
    public static void openGPS(Context activity) {
        // The context must really be an Activity, or the cast throws ClassCastException. Request
        // code 101 is what the caller's onActivityResult receives when the settings screen
        // returns.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity)activity).startActivityForResult(intent, 101);
    }

    /**
     * Null and empty both yield strDefault, while whitespace-only text is returned as-is.
     */
    public static String formatStr(String strCompany, String strDefault) {
        return strCompany == null || TextUtils.isEmpty(strCompany) ? strDefault
                : strCompany;
    }

    /**
     * Returns 0 for null, empty or unparsable text, so a genuine "0" cannot be told apart from a
     * failure. Double.parseDouble itself tolerates surrounding whitespace.
     */
    public static double str2Double(String str) {
        double value = 0;
        if (str == null || "".equals(str)) {
            return value;
        }
        try {
            value = Double.parseDouble(str);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * GET_UNINSTALLED_PACKAGES also finds packages removed but with their data kept. Such an app
     * counts as present here.
     */
    public static boolean checkApkExist(Context context, String packageName) {

        if (packageName == null || "".equals(packageName))
            return false;

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * String 转 Integer
     */
    public static int getLocationNum(String locationStr) {
        // Each character is replaced through locationKey and the joined text parsed as an int. A
        // character with no key appends "null", so parsing fails and -1 is returned. Empty input,
        // null input and values too large for an int also end at -1.
        try {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < locationStr.length(); i++) {
                sb.append(locationKey.get(String.valueOf(locationStr.charAt(i))));
            }
            return Integer.parseInt(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 
     * 吐司弹窗
     * 
     * @param activity
     * @param mes_statu
     */
    public static void showToast(final ActivityInterface activity, final int mes_statu) {
        // The alert runs later on the Handler's thread, not before this method returns. This lets
        // background threads call it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.showAlert(mes_statu);
            }
        });
    }

    /**
     * 将大于0xFF的字符、空格和%编码为UTF-8百分号形式
     */
    public static String encodeUTF8ForRegister(String arg) {
        // Null returns the empty string. The buffer is sized for the worst case: every char needs
        // at most 3 UTF-8 bytes, each written as 3 characters.
        if (arg == null || arg == "") {
            return "";
        }
        StringBuffer buffer = new StringBuffer(arg.length() * 9);

        try {
            for (int i = 0; i < arg.length(); i++) {
                char ch = arg.charAt(i);
                // Only chars above 255, space and '%' are encoded, so Latin-1 characters 128 to
                // 255 pass through raw. Space becomes "%20", '%' becomes "%25", and 中 becomes
                // "%E4%B8%AD".
                if (ch > 255 || ch == ' ' || ch == '%') {
                    byte[] byte_k = String.valueOf(ch).getBytes("utf-8");
                    for (int j = 0; j < byte_k.length; j++) {
                        buffer.append('%');
                        // Every byte reaching here is 0x20, 0x25 or at least 0x80, so toHexString
                        // always yields two digits without zero-padding.
                        buffer.append((Integer.toHexString(byte_k[j] & 0xff))
                                .toUpperCase());
                    }
                } else {
                    buffer.append(ch);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return buffer.toString();
    }

    /**
     * 是否快速点击
     * 
     * @return
     */
    public static boolean isFastClick() {
        // A rejected click does not move lastClickTime, so the 2000 ms window counts from the last
        // accepted click. For example, with an accepted click at T, a click at T+1500 returns true
        // and one at T+2100 returns false.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 计算点p相对于点cnt的方位
     * 
     * @param cnt
     * @param p
     * @return
     */
    public static String calculateDirection(Point cnt, Point p) {
        // Coordinates are stored as degrees times 100000. Dividing by 100000.0 gives degrees, with
        // x used as longitude and y as latitude by distanceOfSphere.
        double clcx = cnt.x / 100000.0;
        double clcy = cnt.y / 100000.0;

        double pcx = p.x / 100000.0;
        double pcy = p.y / 100000.0;

        if (clcx == pcx && clcy == pcy) {
            return "正中";
        } else {
            double he = 0;
            // Unlike getAngle, this method measures clockwise from north: 90 is east and 180
            // south. 360 is used for due north, and the first bucket below maps it to 北.
            if (pcx == clcx) {
                if (pcy > clcy) {
                    he = 360;
                } else {
                    he = 180;
                }
            } else {
                if (pcy == clcy) {
                    if (pcx > clcx) {
                        he = 90;
                    } else {
                        he = 270;
                    }
                } else {
                    // 在每个纬度,1度的表示的距离是不一样的,以点cnt所在的经纬度计算每经度和每纬度对应的千米数。
                    kmPerDegreeX = Utils.distanceOfSphere(clcx, clcy, (clcx + 1), clcy) / cosineElevation;
                    kmPerDegreeY = Utils.distanceOfSphere(clcx, clcy, clcx, (clcy + 1)) / cosineElevation;

                    // Converts both degree offsets to kilometres, so the ratio is east-west
                    // distance over north-south distance. Its atan is the angle from the
                    // north-south axis, between 0 and 90.
                    double coreff = Math.abs(pcx - clcx) * kmPerDegreeX / (Math.abs(pcy - clcy) * kmPerDegreeY);
                    he = Math.toDegrees(Math.atan(coreff));

                    // Folds the 0 to 90 result into 0 to 360 by quadrant. For example, 30 degrees
                    // with p east and south becomes 150 (东南), and with p west and south it becomes
                    // 210 (西南).
                    if (pcx > clcx) {
                        // 点p在东南方向时换算角度,东北方向保持不变
                        if (pcy < clcy) {
                            he = 180 - he;
                        }
                    } else if (pcx < clcx) {
                        // 点p在西北或西南方向时换算角度
                        if (pcy > clcy) {
                            he = 360 - he;
                        } else {
                            he = he + 180;
                        }
                    }
                }
            }
            // The inclusive and exclusive bounds alternate so that each value, exact boundaries
            // included, gets a label. For example, 67.5 is 东北, 112.5 is 东南, and 292.5 falls
            // through to 西北.
            if (he < 22.5 || he > 360 - 22.5) {
                return "北";
            } else if (he >= 22.5 && he <= 45 + 22.5) {
                return "东北";
            } else if (he > 67.5 && he < 90 + 22.5) {
                return "东";
            } else if (he >= 112.5 && he <= 90 + 67.5) {
                return "东南";
            } else if (he > 157.5 && he < 180 + 22.5) {
                return "南";
            } else if (he >= 202.5 && he <= 180 + 67.5) {
                return "西南";
            } else if (he > 247.5 && he < 270 + 22.5) {
                return "西";
            } else {
                return "西北";
            }
        }
    }

    /**
     * 计算球面上两点间的距离(千米)
     */
    public static double distanceOfSphere(double lat1, double lng1, double lat2, double lng2) {
        // Applies the spherical law of cosines. The second and fourth arguments act as latitudes
        // and the difference of the first and third as the longitude gap. For example, two equator
        // points one degree apart give acos(cos 1°), about 0.01745 rad, times 6371.004, which is
        // about 111.2 km.
        double x1 = Math.toRadians(lat1);
        double y1 = Math.toRadians(lng1);
        double x2 = Math.toRadians(lat2);
        double y2 = Math.toRadians(lng2);
        return RADIUS * Math.acos(Math.cos(y2) * Math.cos(y1) * Math.cos(x2 - x1)
                + Math.sin(y2) * Math.sin(y1));
    }

    /**
     * Tiers by size. From 100000 it gives whole km, so 123456 is "123km". From 1000 it gives
     * tenths with ".0" stripped, so 12345 is "12.3km" and 5000 is "5km". From 150 it rounds to the
     * nearest 50 m, with 1000m shown as "1km" (980 gives "1km"). From 15 it rounds to the nearest
     * 10 m, so 149 is "150m". Smaller or negative values are printed raw.
     */
    public static String getTurnDis(int dis) {
        if (dis >= 100000) {
            int kmDis = Math.round(dis / 1000.f);
            return Integer.toString(kmDis) + "km";
        } else if (dis >= 1000 && dis < 100000) {
            float kmDis = (float)(Math.round(dis / 100.f));
            kmDis = (kmDis / 10f);
            String ret = (Float.toString(kmDis) + "km");
            if (ret.contains(".0km")) {
                ret = ret.replace(".0km", "km");
            }
            return ret;
        } else if (dis < 1000 && dis >= 150) {
            int mDis = Math.round(dis / 50.f) * 50;
            String ret = Integer.toString(mDis) + "m";
            if (ret.equals("1000m")) {
                ret = "1km";
            }
            return ret;
        } else if (dis < 150 && dis >= 15) {
            int mDis = Math.round(dis / 10.f) * 10;
            return Integer.toString(mDis) + "m";
        } else {
            return dis+"m";
        }
    }

    /**
     * The sign is dropped. Hours show as "00:" when zero, otherwise two or more digits. For
     * example, 3725 gives "01:02:05" and 59 gives "00:00:59".
     */
    public static String formatTime(int second) {
        int totalSeconds = Math.abs(second);
        StringBuffer time = new StringBuffer();
        int hour = totalSeconds / 3600;
        if (hour == 0) {
            time.append("00:");
        }
        if (hour > 0) {
            time.append(formatTime1(hour) + ":");
        }
        time.append(formatTime1((totalSeconds % 3600) / 60) + ":");
        time.append(formatTime1((totalSeconds % 3600) % 60));
        return time.toString();
    }

    /**
     * Prefixes a single '0' to values below 10, so 7 becomes "07".
     */
    public static String formatTime1(int num) {
        if (num < 10) {
            return "0" + num;
        }
        return "" + num;
    }

    /**
     * Once hours are present, minutes are always added, so 3600 gives "1小时0分钟". Under an hour only
     * non-zero minutes appear, so anything below 60 seconds yields the empty string.
     */
    public static String formatTimeCN(int second) {
        int totalSeconds = Math.abs(second);
        StringBuffer time = new StringBuffer();
        int hour = totalSeconds / 3600;
        if (hour > 0) {
            time.append(hour + "小时");
            int mins = (totalSeconds % 3600) / 60;
            if (hour > 0) {
                time.append(mins + "分钟");
            }
        } else {
            int mins = (totalSeconds % 3600) / 60;
            if (mins > 0) {
                time.append(mins + "分钟");
            }
        }
        return time.toString();
    }

    /**
     * Matches formatTimeCN except that durations under a minute show "1min" instead of nothing.
     * For example, 30 gives "1min" and 7200 gives "2h0min".
     */
    public static String formatTimeEN(int second) {
        int totalSeconds = Math.abs(second);
        StringBuffer time = new StringBuffer();
        int hour = totalSeconds / 3600;
        if (hour > 0) {
            time.append(hour + "h");
            int mins = (totalSeconds % 3600) / 60;
            if (hour > 0) {
                time.append(mins + "min");
            }
        } else {
            int mins = (totalSeconds % 3600) / 60;
            if (mins > 0) {
                time.append(mins + "min");
            } else {
                time.append("1min");
            }
        }
        return time.toString();
    }

    /**
     * 
     * 格式化地图数据大小 M在100以下且有零头时保留一位小数，否则取整；G有零头时保留一位小数
     * 
     * 
     * @param dataSize
     * @return
     */
    public static String formatDataSize(long dataSize) {
        // Boundaries are powers of 1024. For example, 1572864 bytes gives "1.5M", while an exact
        // 150 MiB gives "150M", since one decimal is kept only below 100 MiB. 1.5 GiB gives
        // "1.5G". The decimal separator follows the default Locale, so some locales print a comma.
        if (dataSize < (1024 * 1024 * 1024)) {
            if (dataSize < (100 * 1024 * 1024) && (dataSize % (1024 * 1024)) != 0) {
                double d = dataSize * 1.0 / (1024 * 1024);
                return String.format(Locale.getDefault(), "%.1fM", d);
            }
            return (dataSize / (1024 * 1024)) + "M";

        } else {
            if ((dataSize % (1024 * 1024 * 1024)) != 0) {// 有零头
                double d = dataSize * 1.0 / (1024 * 1024 * 1024);
                return String.format(Locale.getDefault(), "%.1fG", d);
            }
            return (dataSize / (1024 * 1024 * 1024)) + "G";
        }
    }

    /**
     * Measures clockwise from north in whole degrees. One addition of 360 fixes only angles from
     * -360 to -1, so anything below -360 stays negative and returns "". Values above 360 are
     * reduced modulo 360. For example, 45 gives 东北 and 200 gives 正南.
     */
    public static String getHeading(int angle) {
        if (angle < 0)
            angle += 360;

        if (angle > 360)
            angle = angle % 360;

        if ((angle >= 0 && angle <= 23) || (angle <= 360 && angle > 360 - 22)) {

            return "正北";
        } else if (angle <= 68 && angle > 23) {

            return "东北";
        } else if (angle <= 113 && angle > 68) {

            return "正东";
        } else if (angle <= 158 && angle > 113) {

            return "东南";
        } else if (angle <= 203 && angle > 158) {

            return "正南";
        } else if (angle <= 248 && angle > 203) {

            return "西南";
        } else if (angle <= 293 && angle > 248) {

            return "正西";
        } else if (angle <= 338 && angle > 293) {

            return "西北";
        }
        return "";
    }

    /**
     * From 1000 the value is rounded to tenths of a km, and a zero tenth is dropped. For example,
     * 1549 gives "1.5km" and 1960 gives "2km".
     */
    public static String formatKMen(int i) {
        if (i < 1000) {
            return i + "m";
        }
        i = (int) Math.round(i * 10.0 / 1000.0);
        return i % 10 == 0 ? (i / 10) + "km" : (i / 10.0) + "km";
    }

    /**
     * Treats f as metres per second. For example, 10 becomes 36 km/h, rounded to the nearest
     * integer.
     */
    public static String formatKMH(float f) {
        return (Math.round(3600 * f / 1000f)) + "km/h";
    }

    /**
     * Integer division by 100 truncates rather than rounds. For example, 1599 gives "1.5km" and
     * 2000 gives "2.0km". Distances of 10^9 or more give the empty string.
     */
    public static String formatDis(int distance) {
        return distance < 1000 ? distance + "m" : distance < 1000 * 1000 * 1000 ? (distance / 100 / 10.0) + "km" : "";
    }

    public static boolean isMobileNO(String mobiles) {
        // Requires 11 characters in total: a three-character prefix, then eight digits. The
        // classes [^4,\D] admit any digit except 4. Null input throws from matcher.
        Pattern p = Pattern.compile("^((13[0-9])|(14[^4,\\D])|(15[^4,\\D])|(17[^4,\\D])|(18[0,1-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 获取角度, 给出方向
     * 
     * @param pointA
     * @param pointB
     * @return
     */
    public static String getAngleABStr(Point pointA, Point pointB) {
        // Uses getHeading's whole-degree buckets. Equal points give a NaN angle that fails every
        // test, so this method returns null for them.
        double angle = getAngleAB(pointA, pointB);
        String str = null;
        if ((angle >= 0 && angle <= 23) || (angle <= 360 && angle > 360 - 22)) {
            str = "正北";
        } else if (angle <= 68 && angle > 23) {
            str = "东北";
        } else if (angle <= 113 && angle > 68) {
            str = "正东";
        } else if (angle <= 158 && angle > 113) {
            str = "东南";
        } else if (angle <= 203 && angle > 158) {
            str = "正南";
        } else if (angle <= 248 && angle > 203) {
            str = "西南";
        } else if (angle <= 293 && angle > 248) {
            str = "正西";
        } else if (angle <= 338 && angle > 293) {
            str = "西北";
        }
        return str;
    }

    private static double getAngleAB(Point pointA, Point pointB) {
        CalculateAngleBean A = new CalculateAngleBean(pointA.x / 100000.0, pointA.y / 100000.0);
        CalculateAngleBean B = new CalculateAngleBean(pointB.x / 100000.0, pointB.y / 100000.0);

        // Takes the absolute ratio of the CalculateAngleBean field differences, so atan yields a
        // base angle of 0 to 90. The signs of dx and dy below then place it in 0 to 360 clockwise
        // from north.
        double deg = Math.abs((B.m_RadLo - A.m_RadLo) * A.Ed / ((B.m_RadLa - A.m_RadLa) * A.Ec));
        double angle = Math.atan(deg) * 180 / Math.PI;
        double dx = B.m_Longitude - A.m_Longitude;
        double dy = B.m_Latitude - A.m_Latitude;

        // For example, a base of 30 becomes 150 when B is east and south, 210 when west and south,
        // and 330 when west and north. When east and north it stays 30.
        if ((dx > 0) && (dy <= 0)) {
            angle = 90 - angle + 90;
        } else if ((dx <= 0) && (dy < 0)) {
            angle = angle + 180;
        } else if ((dx < 0) && (dy >= 0)) {
            angle = 90 - angle + (90 * 3);
        }
        return angle;
    }

    /**
     * 获取sd卡可用空间大小
     * 
     * @param filePath
     *            文件路径
     * @return
     */
    public static long getSdcardAvailableSize(String filePath) {
        StatFs statfs = new StatFs(filePath);
        int blockSize = statfs.getBlockSize();
        int blockCount = statfs.getAvailableBlocks();
        // The cast to long comes before the multiply so large volumes do not overflow int. For
        // example, 4096 × 1,000,000 is 4,096,000,000, above the int maximum. StatFs throws
        // IllegalArgumentException for an invalid path.
        long size = (long) blockCount * blockSize;
        return size;
    }

    /**
     * 读取assets下文件的字节内容
     * 
     * @param context
     * @return
     */
    public static byte[] getBytes(Context context, String fileName) {
        InputStream is;
        try {
            is = context.getResources().getAssets().open(fileName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
            byte[] c = new byte[1024];
            int len;
            // Copies the asset in 1024-byte chunks into memory, so the whole file must fit in the
            // heap. A missing asset or read error prints a stack trace and returns null.
            while ((len = is.read(c)) != -1) {
                baos.write(c, 0, len);
            }
            is.close();
            baos.close();
            byte[] data = baos.toByteArray();
            return data;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取assets下的txt文件的string
     * 
     * @param fileName
     *            assetTxt文件名
     * @return
     */
    public static String getDataFromLoacl(Context context, String fileName) {
        String result = "";
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            // Sizes the buffer from available() and reads once, then decodes the bytes as UTF-8.
            // On an IOException, including a missing asset, the result stays "".
            int length = in.available();
            byte[] b = new byte[length];
            in.read(b);
            in.close();
            result = new String(b, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}

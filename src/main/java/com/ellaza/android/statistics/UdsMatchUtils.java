/*
 * Static format checks for codes, IDs, versions and short fields. Each returns false for null or
 * empty input, and the regex checks use String.matches, so a pattern must cover the whole string.
 */
package com.ellaza.android.statistics;

import android.text.TextUtils;

public final class UdsMatchUtils {

    private static String tag = "UDSMatchUtils";

    /**
     * 格式判断,数值须在 -1 到 max 之间且不为0
     */
    public static boolean isNumInRange(int min, int max, String value) {
        int num = 0;
        try {
            if (!TextUtils.isEmpty(value)) {
                // Non-numeric text or a value beyond int range throws NumberFormatException, which
                // is logged and gives false; with max 5, "-1" and "5" pass while "0" and "6" fail.
                num = Integer.parseInt(value);
                if (num >= -1 && num <= max && num != 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            if (UdsLogger.isEnabled()) {
                UdsLogger.errorWithThrowable(tag, "checkNumRange err:", e);
            }
        }
        return false;
    }

    /**
     * 导航界面埋点格式判断
     */
    public static boolean isNavCode(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Accepts one capital letter or NAV followed by exactly four digits, such as "P0001"
            // or "NAV1234"; "NAV12345" and "nav1234" fail.
            return str.matches("^([A-Z]|NAV)[\\d]{4}");
        }
        return false;
    }

    /**
     * 检测"P"开头的码的合法性
     * <p/>
     * <p/>
     * 码格式为： P + 4位数字
     */
    public static boolean isPCode(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.matches("^(P)[\\d]{4}");
        }
        return false;
    }

    /**
     * 检测"E"开头的码的合法性
     * <p/>
     * <p/>
     * 码格式为： E + 4位数字
     */
    public static boolean isECode(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.matches("^(E)[\\d]{4}");
        }
        return false;
    }

    /**
     * 检测字段长度的合法性(字段值非空且长度不超过20)
     */
    public static boolean isLengthValid(String str, int i) {
        return !TextUtils.isEmpty(str) && str.length() <= 20;
    }

    /**
     * 应用ID格式判断: 1到64位数字或字母
     */
    public static boolean isAppId(String str) {
        return !TextUtils.isEmpty(str) && str.matches("[\\da-zA-Z]{1,64}");
    }

    /**
     * 版本号格式判断: 以点分隔的数字, 例如 "9" 或 "1.0.2"
     */
    public static boolean isVersion(String str) {
        // "1.0.2" passes, while "1.", ".1" and "1..2" fail.
        return !TextUtils.isEmpty(str) && str.matches("\\d+(\\.\\d+)*");
    }

    /**
     * 国家或语言代码格式判断: 2到3个字母, 例如 "CN" 或 "zh"
     */
    public static boolean isLocaleCode(String str) {
        return !TextUtils.isEmpty(str) && str.matches("[a-zA-Z]{2,3}");
    }

}

/*
 * Holds deviceIdKey, a public static string that is not final, so other code can reassign it.
 */
package com.ellaza.android.statistics;

public final class StatisticsKeys {

    public static String deviceIdKey = "DEVICE_ID_KEY";

}

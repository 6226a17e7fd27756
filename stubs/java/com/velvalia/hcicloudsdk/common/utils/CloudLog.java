/*
 * Stand-in for the outside speech SDK that the app compiles against: the SDK's log.
 */
package com.velvalia.hcicloudsdk.common.utils;

import android.util.Log;

public class CloudLog {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}

package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's agent (the service's SDK is not served). The app calls only
 * reportError; here it writes the report to logcat instead of sending it.
 */
public class MobclickAgent {

    public static void reportError(Context context, String error) {
        Log.e("MobclickAgent", "reportError: " + error);
    }
}

package com.ellaza.android.guid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** A fingerprint of the device, one of the seeds of a new GUID. */
final class DeviceInfo2 {

    static String getDeviceInfo(Context context) {
        // ANDROID_ID can be null, which then appears as "null" in the joined string.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.FINGERPRINT + "/" + androidId;
    }
}

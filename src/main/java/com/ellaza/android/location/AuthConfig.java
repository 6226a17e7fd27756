package com.ellaza.android.location;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app key check that gates reverse geocoding ({@link AddressLookup}). The key is read from the
 * manifest meta-data {@link #META_APP_KEY}. No key scheme is known here, so {@link #isValidKey}
 * refuses every key and reverse geocoding stays off.
 */
final class AuthConfig {
    static final String META_APP_KEY = "com.ellaza.android.location.APP_KEY";

    static boolean authorized;
    static String packageName;
    static String appKey;
    static PackageData packageData;

    /** @return the app key from the manifest, or null when there is none */
    static String readAppKey(PackageManager pm, String pkg) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            // A manifest without any meta-data and a meta-data bundle without the key both give
            // null.
            return info.metaData == null ? null : info.metaData.getString(META_APP_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is treated like one without a key.
            return null;
        }
    }

    /** Refuses every key: no key scheme is known. */
    static boolean isValidKey(String key) {
        // Null and non-null keys alike are refused, whatever readAppKey found.
        return false;
    }
}

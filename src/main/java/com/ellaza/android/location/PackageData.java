package com.ellaza.android.location;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** What the package manager tells of the app that asks for reverse geocoding. */
final class PackageData {
    final PackageInfo info;

    private PackageData(PackageInfo info) {
        this.info = info;
    }

    /** @return null when the package is not installed */
    static PackageData read(PackageManager pm, String pkg) {
        try {
            // Flags 0 fill only the basic PackageInfo fields, with no signatures or permissions.
            return new PackageData(pm.getPackageInfo(pkg, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get null instead of the exception.
            return null;
        }
    }
}

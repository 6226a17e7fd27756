/*
 * Builds the database file path from the shared storage directory, then the app's package name,
 * then uds.db.
 */
package com.ellaza.android.statistics;

import android.content.Context;

import java.io.File;

/**
 * 记录数据库路径
 */
public final class DatabasePath {
    public static final String DB_NAME = "uds.db";

    public static String getDatabasePath(Context context) {
        String packageName = UdsAbnormalController.getPackageName(context);
        return StoragePaths.udsPath + File.separator + packageName + File.separator + DB_NAME;
    }

}

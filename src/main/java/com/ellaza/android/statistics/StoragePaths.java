/*
 * Fixed storage directory under the external storage root, used for log directories.
 */
package com.ellaza.android.statistics;

import java.io.File;

public final class StoragePaths {
    private static String basePath = SdcardUtil.getExternalStoragePath() + File.separator + "mapbar";
    public static final String udsPath = basePath + File.separator + "uds";
}

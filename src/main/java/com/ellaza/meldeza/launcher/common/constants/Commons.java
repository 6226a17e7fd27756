package com.ellaza.meldeza.launcher.common.constants;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

/**
 * 导航公共参数
 * <p/>
 * Settings of the map and navigation part: where its data lives, the screen's density the map's
 * overlays are sized by, and the orientation the car cursor is turned by.
 */
public class Commons {

    /** Root of the navigation engine's data (offline maps, WeChat head images), ends with "/". */
    public static String naviPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mcarnavi/";

    /**
     * Taken once at class load from the device's API level.
     */
    public static int SDK_INT = Build.VERSION.SDK_INT;

    /** The car cursor turns with the phone's orientation sensor. */
    public static boolean isUseSensor = false;

    /** Map overlay sizes are multiplied by this (1 at 160 dpi). */
    public static float DPI_SCALE = 1.0f;
    /**
     * Stays at 160 until setHighResolution runs.
     */
    public static int densityDpi = DisplayMetrics.DENSITY_DEFAULT;

    /** Last roll of the phone (degrees) and the azimuth offset it gives in landscape (0, 90, 270). */
    public static int rollAngle = 0;
    public static int azimuthOffset = 0;

    /**
     * Takes the screen's density once the map has its size.
     */
    public static void setHighResolution(Context context, int width, int height) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        densityDpi = dm.densityDpi;
        // density is densityDpi / 160, so 480 dpi gives a scale of 3.0.
        DPI_SCALE = dm.density;
    }
}

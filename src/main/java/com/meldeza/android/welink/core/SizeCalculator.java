package com.meldeza.android.welink.core;

import android.util.Size;

/**
 * Size of the virtual display that mirrors the app for a car screen: the car screen's size with the
 * long side across in landscape and down in portrait, each side even, as video encoders want.
 */
public final class SizeCalculator {

    private SizeCalculator() {
    }

    public static Size calculateSize(boolean landscape, int width, int height) {
        // & ~1 rounds an odd side down and max keeps at least 2. For example, 1281x719 landscape
        // gives 1280x718, portrait 718x1280; 0x0 gives 2x2.
        int longSide = Math.max(2, Math.max(width, height) & ~1);
        int shortSide = Math.max(2, Math.min(width, height) & ~1);
        return landscape ? new Size(longSide, shortSide) : new Size(shortSide, longSide);
    }

    /**
     * The same as calculateSize, under the name CarScreenRecorder uses.
     */
    public static Size calculate(boolean landscape, int width, int height) {
        return calculateSize(landscape, width, height);
    }
}

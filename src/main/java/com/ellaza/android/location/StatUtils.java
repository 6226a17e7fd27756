package com.ellaza.android.location;

/** Defaults of {@link LocationClientOption}. */
final class StatUtils {
    /** The shortest time between two network fixes, in milliseconds. */
    static long minScanSpanNetWork = 10000;
    /**
     * Both defaults here are non-final statics, so they can be changed at run time.
     */
    static int defaultResultType = 2;
}

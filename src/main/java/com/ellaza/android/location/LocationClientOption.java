/*
 * Holds the location request settings and normalizes each value as it is set. Unknown priorities
 * fall back to NETWORK_ONLY, unknown result types fall back to 2, and scan spans and GPS expiry
 * are raised to their minimums. gpsExpireSet records that a caller chose the expiry explicitly,
 * while resetGpsExpire derives the expiry from the GPS scan span.
 */
package com.ellaza.android.location;

public final class LocationClientOption {
    public static final String COORTYPE_CN = "";
    public static final String COORTYPE_WD = "";
    private int priority = LocationMode.NETWORK_ONLY;
    private long scanSpanNetWork = StatUtils.minScanSpanNetWork;
    private long scanSpanGps = 1000;
    private int resultType = StatUtils.defaultResultType;
    
    private long gpsExpire = 20000;
    private HostType hostType = HostType.WIRELESS;
    private String gpsCoorType = COORTYPE_CN;
    
    boolean gpsExpireSet = false;
    
    /**
     * Does nothing, so getHostType keeps returning WIRELESS.
     */
    @Deprecated
    public final void setHostType(HostType hostType) {
    }

    public final HostType getHostType() {
        return this.hostType;
    }

    public final String getGPSCoorType() {
        return this.gpsCoorType;
    }

    /**
     * Accepts only {@link #COORTYPE_CN} or {@link #COORTYPE_WD};
     * any other value keeps the saved coordinate type.
     * @param gpsCoorType
     */
    public final void setGPSCoorType(String gpsCoorType) {
        // A null argument is ignored; other values are trimmed before matching, so surrounding
        // spaces alone do not cause a rejection.
        if (gpsCoorType == null) {
        } else {
            gpsCoorType = gpsCoorType.trim();
            if (COORTYPE_CN.equals(gpsCoorType) || COORTYPE_WD.equals(gpsCoorType)) {
                this.gpsCoorType = gpsCoorType;
            }
        }
    }

    public final void setResultType(int resultType) {
        if (resultType == 0 || resultType == 1 || resultType == 2) {
            this.resultType = resultType;
        } else {
            // Out-of-range values become 2, not the previous setting; for example,
            // setResultType(5) stores 2.
            this.resultType = 2;
        }
    }

    public final int getResultType() {
        return this.resultType;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final void setPriority(int priority) {
        DebugLog.log("priority set" + priority);
        if (priority == LocationMode.GPS_ONLY || priority == LocationMode.GPS_FIRST_DELAY || priority == LocationMode.NETWORK_ONLY || priority == LocationMode.GPS_AND_NETWORK || priority == LocationMode.GPS_FIRST) {
            this.priority = priority;
        } else {
            // Invalid values reset the priority rather than keep it; for example, setPriority(3)
            // stores NETWORK_ONLY.
            this.priority = LocationMode.NETWORK_ONLY;
        }
    }

    public final long getScanSpanNetWork() {
        return this.scanSpanNetWork;
    }

    public final void setScanSpanNetWork(long scanSpanNetWork) {
        // Clamps upward only: a span below StatUtils.minScanSpanNetWork becomes that minimum, and
        // larger spans are kept.
        this.scanSpanNetWork = Math.max(StatUtils.minScanSpanNetWork, scanSpanNetWork);
    }

    public final long getScanSpanGPS() {
        return this.scanSpanGps;
    }

    public final void setScanSpanGPS(long scanSpanGPS) {
        // For example, 500 becomes 1000 and 3000 stays 3000.
        this.scanSpanGps = Math.max(1000, scanSpanGPS);
    }

    public final long getGpsExpire() {
        return this.gpsExpire;
    }

    public final void setGpsExpire(long gpsExpire) {
        this.gpsExpire = Math.max(20000, gpsExpire);
        // The flag is set even when the value was clamped; for example, setGpsExpire(5000) stores
        // 20000 and marks it as set.
        this.gpsExpireSet = true;
    }
    
    protected final void resetGpsExpire() {
        // Spans up to 10000 give 20000, and larger spans are doubled by the shift, so 15000 gives
        // 30000; gpsExpireSet is left unchanged.
        this.gpsExpire = this.scanSpanGps <= 10000 ? 20000 : this.scanSpanGps << 1;
    }

    public class LocationMode {
        private LocationClientOption owner;

        public LocationMode() {
            this.owner = LocationClientOption.this;
        }

        /**
         * In hex the modes are 0x1, 0x10, 0x11, 0x111 and 0x1111, the combined ones written with
         * the hex digits of the single ones.
         */
        public static final int GPS_ONLY = 1;
        public static final int NETWORK_ONLY = 16;
        public static final int GPS_AND_NETWORK = 4369;
        public static final int GPS_FIRST = 17;
        public static final int GPS_FIRST_DELAY = 273;
    }

    public enum HostType {
        QF, WIRELESS;
        public static HostType[] copyValues() {
            return values().clone();
        }
    }
}

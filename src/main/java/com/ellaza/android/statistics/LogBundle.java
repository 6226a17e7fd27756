/*
 * Pairs a device header with a log body in two public fields.
 */
package com.ellaza.android.statistics;

public final class LogBundle {
    public DeviceHeader header;
    public LogBody body;
}

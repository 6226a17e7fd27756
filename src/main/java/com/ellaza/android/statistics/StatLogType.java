/*
 * The five log kinds. LogWrapper maps each one by name onto the upload log type.
 */
package com.ellaza.android.statistics;

public enum StatLogType {
    LAUNCH,
    EVENT,
    EVENTKV,
    TERMINATE,
    ERROR
}

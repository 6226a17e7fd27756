/*
 * Pairs each android.util.Log priority with a one-letter name; both are public non-final fields
 * set once by the constructor.
 */
package com.meldeza.welink.message.common.enums;

import android.util.Log;

/**
 * 日志等级
 */
public enum LevelEnum {

    VERBOSE(Log.VERBOSE, "V"),

    DEBUG(Log.DEBUG, "D"),

    INFO(Log.INFO, "I"),

    WARN(Log.WARN, "W"),

    ERROR(Log.ERROR, "E");

    /**
     * android.util.Log 的等级
     */
    public int priority;

    /**
     * 写入日志文件的等级名
     */
    public String name;

    LevelEnum(int priority, String name) {
        this.priority = priority;
        this.name = name;
    }
}

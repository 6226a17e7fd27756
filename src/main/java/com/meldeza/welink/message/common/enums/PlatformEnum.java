/*
 * Maps integer platform ids to constants; getType scans values() and returns unknown when none
 * matches, e.g. 5 gives weather and 2 gives unknown. Ordinal differs from id, as weather is
 * declared before other.
 */
package com.meldeza.welink.message.common.enums;

/**
 * 平台枚举
 */
public enum PlatformEnum {

    /**
     * 微信
     */
    wechat(0),

    /**
     * 天气预报
     */
    weather(5),

    /**
     * 其他
     */
    other(1),

    /**
     * 未知
     */
    unknown(-1);

    public int type;

    PlatformEnum(int type) {
        this.type = type;
    }

    /**
     * 根据ID获取平台类型
     * @param type id标识
     * @return 类型
     */
    public static PlatformEnum getType(int type) {
        for (PlatformEnum state : values()) {
            if (state.type == type) {
                return state;
            }
        }
        return unknown;
    }
}

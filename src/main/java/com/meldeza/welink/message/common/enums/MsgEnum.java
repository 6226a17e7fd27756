package com.meldeza.welink.message.common.enums;

/**
 * 消息枚举
 */
public enum  MsgEnum {

    /**
     * 空消息
     */
    empty(0),

    /**
     * 文本消息
     */
    text(1),

    /**
     * 语音消息
     */
    audio(2),

    /**
     * 位置分享
     */
    location(3),

    /**
     * 提示信息
     */
    tips(4),

    /**
     * 未知
     */
    unknown(-1);

    /**
     * Public and mutable, yet getType matches against it, so changing it at runtime changes
     * lookups.
     */
    public int type;

    MsgEnum(int type) {
        this.type = type;
    }

    /**
     * 根据id获取消息类型
     *
     * @param type id
     * @return 消息类型
     */
    public static MsgEnum getType(int type) {
        for (MsgEnum state : values()) {
            if (state.type == type) {
                return state;
            }
        }
        // Any id not listed, including negatives other than -1, maps to unknown instead of
        // throwing.
        return unknown;
    }
}

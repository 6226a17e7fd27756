/*
 * Holds the marker strings that are searched for in system messages and location URLs, plus
 * extract, which pulls one captured value out of a response.
 */
package com.meldeza.android.welink.wechat.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网页微信返回内容中的正则提取与系统消息标记
 */
public final class WechatRegex {

    /** 系统消息：被移出群聊 */
    public static final String REMOVED_FROM_GROUP_MARK = "移出了群聊";
    /** 系统消息：对方开启了朋友验证（已不是好友） */
    public static final String FRIEND_VERIFY_MARK = "开启了朋友验证";
    /** 系统消息：加入了群聊 */
    public static final String ESTABLISH_GROUP_MARK = "加入了群聊";
    /** 位置消息 Url 中坐标的前缀，其后为 "纬度,经度" */
    public static final String LOCATION_MARK = "coord=";

    /**
     * 第一处匹配的第一组；没有匹配时为空串
     */
    public static String extract(String text, String regex) {
        if (text == null) {
            return "";
        }
        // The pattern is compiled on every call. The regex needs at least one group, or group(1)
        // throws IndexOutOfBoundsException. An optional group that did not take part yields null
        // rather than an empty string.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }
}

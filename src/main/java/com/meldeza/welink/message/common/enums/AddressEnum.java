/*
 * Holds the voice service endpoints as constants; VOICE_GET_PATH ends in "shortUrl=", so callers
 * append the short URL value directly.
 */
package com.meldeza.welink.message.common.enums;

/**
 * 微信端及服务地址
 */
public class AddressEnum {

    /**
     * 语音
     */
    public static final String VOICE_GET_PATH = "https://service.example/welink/getInfor_stream?SpliceStream=true&shortUrl=";

    public static final String VOICE_UPLOAD_PATH = "https://service.example/welink/wechatu";

    public static final String VOICE_WEB_PATH = "https://service.example/welink/getWelinkJsp";
}

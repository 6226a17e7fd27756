/*
 * Keeps the web WeChat session in plain static fields that ImageFetcher reads whenever it builds a
 * URL or a request body. The login steps fill them in as they go. reset clears all of them
 * together and draws a new device id.
 */
package com.meldeza.android.welink.wechat.http;

import com.meldeza.android.welink.wechat.model.SyncKey;
import com.meldeza.android.welink.wechat.model.WeChatContacts;
import com.meldeza.android.welink.wechat.model.WeChatInitResponse;

import java.util.Random;

/**
 * 当前网页微信会话：登录得到的 uuid、跳转地址、skey、wxsid、wxuin、pass_ticket，初始化结果与同步键
 */
public final class WeChatVerifyData {

    public static String uuid = "";
    public static String pollUrl = "";
    public static String skey = "";
    public static String sid = "";
    public static String uin = "";
    public static String passTicket = "";
    /**
     * 网页版的设备号：e 加 15 位数字
     */
    public static String deviceId = newDeviceId();
    public static WeChatInitResponse initBean;
    public static SyncKey syncKey;
    public static WeChatContacts self;

    /**
     * Strings go back to empty rather than null, so URL encoding and concatenation keep working.
     * The objects become null, which ImageFetcher checks for syncKey and self.
     */
    public static void reset() {
        uuid = "";
        pollUrl = "";
        skey = "";
        sid = "";
        uin = "";
        passTicket = "";
        deviceId = newDeviceId();
        initBean = null;
        syncKey = null;
        self = null;
    }

    /**
     * An 'e' followed by 15 digits, each from nextInt(10) and so 0 to 9, giving 16 characters in
     * all. Leading zeros are kept because the digits are appended as characters.
     */
    private static String newDeviceId() {
        StringBuilder id = new StringBuilder("e");
        Random random = new Random();
        for (int i = 0; i < 15; i++) {
            id.append(random.nextInt(10));
        }
        return id.toString();
    }
}

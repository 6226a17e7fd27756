package com.meldeza.welink.message.common.utils;

import com.meldeza.android.welink.wechat.api.Md5Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 通过字符串得到MD5加密
     *
     * @param original
     *            原字符串
     * @return 返回加密后的字符串
     */
    public static String MD5Encode(String original) {
        // Uses the platform default charset, so the same text can hash differently on devices with
        // different defaults. A null original throws.
        return MD5Encode(original.getBytes());
    }
    /**
     * 通过字节数组得到MD5加密
     *
     * @param primaryInfo	字节数组
     * @return 返回加密后的字符串
     */
    public static String MD5Encode(byte[] primaryInfo){
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(primaryInfo);
            byte[] infoArray = md5.digest();
            // Hex conversion of the 16-byte digest is left to Md5Util.
            return Md5Util.toHexString(infoArray, 0, infoArray.length);
        } catch (NoSuchAlgorithmException e) {

        }
        // An empty string means MD5 was unavailable. It can never equal a real digest.
        return "";
    }
}

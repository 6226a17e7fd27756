/*
 * md5 encodes text as UTF-8 and passes the bytes to encode, which digests them and writes each
 * byte as two hex digits.
 */
package com.ellaza.android.statistics;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public final class Md5Util {

    /**
     * MD5 of the text's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            return encode(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * MD5 of the bytes.
     */
    public static String encode(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // High nibble, then low; the masks drop sign extension, so byte 0xA3 gives "a3"
                // and 0x05 keeps its leading "0", making 32 characters for 16 bytes.
                sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
                sb.append(Character.forDigit(b & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

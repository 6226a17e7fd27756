/*
 * Digests the string's UTF-8 bytes and appends each digest byte as two hex digits, high nibble
 * first.
 */
package com.ellaza.android.guid;

import java.security.MessageDigest;

/** MD5 as 32 lower-case hex digits. */
final class HashUtil {

    static String hash(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xf drops the sign-extended bits. Byte -1 gives "ff", and 0x05
                // gives "05" with its leading zero kept.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

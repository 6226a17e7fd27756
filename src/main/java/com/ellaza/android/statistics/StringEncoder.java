package com.ellaza.android.statistics;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 text of bytes; the platform encoder breaks lines every 76 characters.
 */
public final class StringEncoder {
    public static String encode(byte[] data, String charset) throws UnsupportedEncodingException {
        // With DEFAULT the output holds line breaks; the charset only turns the ASCII result into
        // a String.
        return new String(Base64.encode(data, Base64.DEFAULT), charset);
    }
}

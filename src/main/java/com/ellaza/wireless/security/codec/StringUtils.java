/*
 * Turns bytes into a String with the charset held in Charsets.charset, passing null through as
 * null.
 */
package com.ellaza.wireless.security.codec;

import com.ellaza.wireless.security.util.codec.Charsets;

import java.nio.charset.Charset;

public class StringUtils {
	
	public static String newString(byte[] bytes) {
        Charset charset = Charsets.charset;
        if (bytes == null) {
            return null;
        } else {
            return new String(bytes, charset);
        }
    }

}

package com.ellaza.wireless.security.util.codec;

import java.nio.charset.Charset;

/**
 * The character set of every text the security functions turn into bytes and back.
 */
public class Charsets {

    /**
     * Every Java platform must support UTF-8, so this lookup cannot fail.
     */
    public static final Charset charset = Charset.forName("UTF-8");

}

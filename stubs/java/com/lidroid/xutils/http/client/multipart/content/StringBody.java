package com.lidroid.xutils.http.client.multipart.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Stand-in for xUtils 2's text part (com.lidroid.xutils, not served): httpmime's text part.
 */
public class StringBody extends org.apache.http.entity.mime.content.StringBody {

    public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
        super(text, charset);
    }
}

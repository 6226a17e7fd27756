package com.ellaza.wireless.security.jaq;

import com.ellaza.wireless.security.codec.StringUtils;
import com.ellaza.wireless.security.core.ErrorCodeException;
import com.ellaza.wireless.security.core.ProviderHolder;
import com.ellaza.wireless.security.util.codec.Charsets;

/**
 * Signs with HMAC-SHA1 and the library's key; the signature is Base64 text. The signed bytes are
 * the data followed by algId in UTF-8: callers pass the request time there, so that one signature
 * covers both the body and the time sent with it.
 */
public class JaqSigner {

    /**
     * Signs the UTF-8 bytes of data; a null data throws NO_RESULT before any conversion.
     */
    public static String sign(String data, String algId) throws JAQException {
        if (data == null) {
            throw new JAQException(JAQException.NO_RESULT);
        }
        return sign(data.getBytes(Charsets.charset), algId);
    }

    public static String sign(byte[] data, String algId) throws JAQException {
        if (data == null) {
            throw new JAQException(JAQException.NO_RESULT);
        }
        // A null algId adds nothing, so only data is signed. There is no separator: data "abc"
        // with algId "123" signs the six bytes "abc123".
        byte[] suffix = algId == null ? new byte[0] : algId.getBytes(Charsets.charset);
        byte[] signed = new byte[data.length + suffix.length];
        System.arraycopy(data, 0, signed, 0, data.length);
        System.arraycopy(suffix, 0, signed, data.length, suffix.length);
        byte[] signature;
        try {
            signature = ProviderHolder.getInstance().getCipherProvider().sign(signed);
        } catch (ErrorCodeException e) {
            // The provider's error code is carried over unchanged.
            throw new JAQException(e.getErrorCode());
        }
        // A null signature counts as no result.
        if (signature == null) {
            throw new JAQException(JAQException.NO_RESULT);
        }
        return StringUtils.newString(signature);
    }
}

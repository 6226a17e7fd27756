/*
 * Wraps the provider's encrypt and decrypt so that callers see a single exception type. A provider
 * ErrorCodeException becomes a JAQException with the same code, and a null String argument or a
 * null result becomes NO_RESULT. The String forms convert with the shared UTF-8 charset and hand
 * off to the byte[] forms.
 */
package com.ellaza.wireless.security.jaq;

import com.ellaza.wireless.security.codec.StringUtils;
import com.ellaza.wireless.security.core.ErrorCodeException;
import com.ellaza.wireless.security.core.ProviderHolder;
import com.ellaza.wireless.security.util.codec.Charsets;

/**
 * AES with the library's key. Encrypted data is Base64 text (as bytes for the byte[] forms), which
 * is what decrypt takes.
 */
public class JaqCrypto {

    public static String encrypt(String plainData) throws JAQException {
        if (plainData == null) {
            throw new JAQException(JAQException.NO_RESULT);
        }
        // The encrypted bytes are Base64 text, so turning them into a String loses nothing.
        return StringUtils.newString(encrypt(plainData.getBytes(Charsets.charset)));
    }

    public static String decrypt(String base64EncodedData) throws JAQException {
        if (base64EncodedData == null) {
            throw new JAQException(JAQException.NO_RESULT);
        }
        return StringUtils.newString(decrypt(base64EncodedData.getBytes(Charsets.charset)));
    }

    public static byte[] encrypt(byte[] plainData) throws JAQException {
        byte[] result;
        try {
            result = ProviderHolder.getInstance().getDigestProvider().encrypt(plainData);
        } catch (ErrorCodeException e) {
            // The library's own code is kept, for example 103 when it has not been initialised.
            throw new JAQException(e.getErrorCode());
        }
        // A null from the provider means the data could not be encrypted; it is reported as
        // NO_RESULT rather than returned.
        if (result == null) {
            throw new JAQException(JAQException.NO_RESULT);
        }
        return result;
    }

    public static byte[] decrypt(byte[] encryptedData) throws JAQException {
        byte[] result;
        try {
            result = ProviderHolder.getInstance().getDigestProvider().decrypt(encryptedData);
        } catch (ErrorCodeException e) {
            throw new JAQException(e.getErrorCode());
        }
        // For example, input that is not cipher text from encrypt ends here as NO_RESULT.
        if (result == null) {
            throw new JAQException(JAQException.NO_RESULT);
        }
        return result;
    }
}

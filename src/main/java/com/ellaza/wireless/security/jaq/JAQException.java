package com.ellaza.wireless.security.jaq;

import com.ellaza.wireless.security.core.ErrorCodeException;

/**
 * Failure of a security function. The code is the library's (103: not initialised, 105: no key)
 * or NO_RESULT.
 */
public class JAQException extends ErrorCodeException {

    /** The library gave no result for the data (none given, or not decryptable). */
    public static final int NO_RESULT = 106;

    /**
     * errorCode is the library's code passed on unchanged, or NO_RESULT.
     */
    public JAQException(int errorCode) {
        super(errorCode);
    }
}

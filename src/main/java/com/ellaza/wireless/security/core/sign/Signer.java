package com.ellaza.wireless.security.core.sign;

import com.ellaza.wireless.security.core.ErrorCodeException;
import com.ellaza.wireless.security.core.Provider2;

/**
 * Signs data with the library's key.
 */
public interface Signer extends Provider2 {

	/**
	 * @return the HMAC-SHA1 signature as Base64 text, or null when the data cannot be signed
	 */
	byte[] sign(byte[] data) throws ErrorCodeException;
}

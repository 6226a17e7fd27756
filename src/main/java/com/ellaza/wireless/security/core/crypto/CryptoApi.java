package com.ellaza.wireless.security.core.crypto;

import com.ellaza.wireless.security.core.ErrorCodeException;
import com.ellaza.wireless.security.core.Provider2;

/**
 * Encrypts and decrypts data with the library's key.
 */
public interface CryptoApi extends Provider2 {

	/**
	 * @return the AES cipher text as Base64 text, or null when the data cannot be encrypted
	 */
	byte[] encrypt(byte[] data) throws ErrorCodeException;

	/**
	 * @param data AES cipher text as Base64 text, as encrypt gives it
	 * @return the plain data, or null when the data cannot be decrypted
	 */
	byte[] decrypt(byte[] data) throws ErrorCodeException;
}

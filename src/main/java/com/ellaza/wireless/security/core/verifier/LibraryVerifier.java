package com.ellaza.wireless.security.core.verifier;

/**
 * Hands key data to the library and makes key data for an app.
 */
public interface LibraryVerifier {

	/**
	 * @return 1 when the library takes the key data; the library then signs and encrypts
	 */
	int initialize(byte[] keyData);

	/**
	 * @return 1 when the key file was written to metaPath, 0 when its directory cannot be made
	 */
	int createKeyFile(String metaPath, String packageName, String keyInfo);

	/**
	 * Gives the key data for the app instead of writing it to a file.
	 */
	byte[] createKeyBytes(String packageName, String keyInfo);
}

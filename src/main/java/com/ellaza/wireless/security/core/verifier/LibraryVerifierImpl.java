/*
 * Forwards each verifier call, unchanged, to the single JNICLibrary instance, which takes the key
 * data, writes key files and builds key bytes; every return value comes straight from the library.
 */
package com.ellaza.wireless.security.core.verifier;

import com.ellaza.wireless.security.adapter.JNICLibrary;

public class LibraryVerifierImpl implements LibraryVerifier {

	@Override
	public int initialize(byte[] keyData) {
		return JNICLibrary.getInstance().initialize(keyData);
	}

	@Override
	public int createKeyFile(String metaPath, String packageName, String keyInfo) {
		return JNICLibrary.getInstance().createKeyFile(metaPath, packageName, keyInfo);
	}

	@Override
	public byte[] createKeyBytes(String packageName, String keyInfo) {
		return JNICLibrary.getInstance().createKeyBytes(packageName, keyInfo);
	}
}

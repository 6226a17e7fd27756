package com.ellaza.wireless.security.core.crypto;

import com.ellaza.wireless.security.adapter.JNICLibrary;
import com.ellaza.wireless.security.codec.Base642;
import com.ellaza.wireless.security.core.ErrorCodeException;

public class CryptoImpl implements CryptoApi {

	// The library hands back raw cipher bytes but takes Base64 text to decrypt, so the cipher
	// bytes are encoded here.
	@Override
	public byte[] encrypt(byte[] data) throws ErrorCodeException {
		byte[] cipherData = JNICLibrary.getInstance().execute(1, data);
		// A missing library result is passed on as null, not thrown.
		if (cipherData == null) {
			return null;
		}
		return Base642.encodeBase64(cipherData);
	}

	@Override
	public byte[] decrypt(byte[] data) throws ErrorCodeException {
		// The Base64 text goes to the library unchanged.
		return JNICLibrary.getInstance().execute(2, data);
	}
}

/*
 * Signs by passing the data to the native library's operation 0 and returning its result
 * unchanged.
 */
package com.ellaza.wireless.security.core.sign;

import com.ellaza.wireless.security.adapter.JNICLibrary;
import com.ellaza.wireless.security.core.ErrorCodeException;

public class SignerImpl implements Signer {

	@Override
	public byte[] sign(byte[] data) throws ErrorCodeException {
		return JNICLibrary.getInstance().execute(0, data);
	}
}

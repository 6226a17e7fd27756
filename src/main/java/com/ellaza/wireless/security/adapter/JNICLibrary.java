/*
 * Loads the native library when the class is loaded and wraps its calls for writing key files,
 * making key bytes, reading configuration bytes and handing out key bytes per operation. Callers
 * must get 1 back from initialize before execute will run. execute turns those key bytes into an
 * HMAC-SHA1 signature, an AES encryption or an AES decryption of the given data. If loading fails
 * the error is only printed, and any later native call throws UnsatisfiedLinkError.
 */
package com.ellaza.wireless.security.adapter;

import com.ellaza.wireless.security.codec.Base642;
import com.ellaza.wireless.security.core.ErrorCodeException;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class JNICLibrary {

	private static JNICLibrary instance = null;

	/**
	 * Set only when nativeInit returns 1, and nothing here clears it again.
	 */
	private boolean loaded = false;

	private JNICLibrary() {
	}

	public static JNICLibrary getInstance() {
		if (instance == null)
			instance = new JNICLibrary();
		return instance;
	}

	static {
		try {
			System.loadLibrary("SecurityguardLibs");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	public final int createKeyFile(String metaPath, String packageName,
			String keyInfo) {
		File metaFile = new File(metaPath);
		// Missing parent directories are made first; if that fails, 0 is returned and the native
		// code is never called.
		if (!metaFile.getParentFile().exists()
				&& !metaFile.getParentFile().mkdirs())
			return 0;
		nativeCreateKeyFile(metaPath, packageName, keyInfo);
		// The native call returns nothing, so 1 only means the directory step passed.
		return 1;
	}

	public final byte[] createKeyBytes(String packageName, String keyInfo) {
		return nativeCreateKeyBytes(packageName, keyInfo);
	}

	public final int initialize(byte[] configinfo) {
		int readInfo = nativeInit(configinfo);
		if (readInfo == 1) {
			loaded = true;
		}
		return readInfo;
	}

	// opt 0: HMAC-SHA1 signature, 1: AES encryption, 2: AES decryption
	public final byte[] execute(int opt, byte[] data)
			throws ErrorCodeException {
		if (!loaded) {
			throw new ErrorCodeException(103);
		}
		// Key bytes are fetched for each call by opt; a null result throws code 105 before the
		// switch is reached.
		byte[] password = nativeGetBytes(opt);
		if (password == null) {
			throw new ErrorCodeException(105);
		}
		byte[] retuData = null;
		switch (opt) {
		case 0:
			try {
				SecretKeySpec signingKey = new SecretKeySpec(password,
						"HmacSHA1");
				Mac mac = Mac.getInstance("HmacSHA1");
				mac.init(signingKey);
				// Returns the Base64 text of the MAC as bytes, while case 1 returns raw cipher
				// bytes.
				retuData = Base642.encodeBase64(mac.doFinal(data));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				SecretKeySpec skeySpec = new SecretKeySpec(password, "AES");
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				// 1 and 2 are the values of Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
				cipher.init(1, skeySpec);
				retuData = cipher.doFinal(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				SecretKeySpec skeySpec = new SecretKeySpec(password, "AES");
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(2, skeySpec);
				// The input is Base64-decoded first, so this case expects Base64 text rather than
				// the raw bytes case 1 returns.
				retuData = cipher.doFinal(new Base642().decode(data));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			retuData = null;
			break;
		}
		// Null comes back both for an unknown opt and when a case throws, since each case catches
		// and prints its exception.
		return retuData;

	}

	private native void nativeCreateKeyFile(String s, String s1, String s2);

	private native byte[] nativeCreateKeyBytes(String s, String s1);

	private native int nativeInit(byte[] content);

	private native byte[] nativeGetBytes(int opt);
}

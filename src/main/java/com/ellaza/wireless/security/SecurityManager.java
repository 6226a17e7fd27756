package com.ellaza.wireless.security;

import android.content.Context;

import com.ellaza.wireless.security.jaq.JAQException;
import com.ellaza.wireless.security.jaq.JaqCrypto;
import com.ellaza.wireless.security.jaq.JaqDynamicData;
import com.ellaza.wireless.security.jaq.JaqSigner;
import com.ellaza.wireless.security.jaq.JaqVerifier;

/**
 * Entry point to the jaq security functions.<br>
 * <br>
 * It can initialize, sign data, encrypt and decrypt data, and put, get<br>
 * and remove stored strings.
 */
public class SecurityManager {
	private static SecurityManager instance;
	private JaqSigner signer = new JaqSigner();
    private JaqCrypto encryptor = new JaqCrypto();
    private JaqDynamicData storage = new JaqDynamicData();

    /**
     * Lazily creates the one shared instance; synchronized so that two threads calling this first
     * still get the same object.
     */
    public static synchronized SecurityManager getInstance() {
    	if (instance == null) {
    		instance = new SecurityManager();
		}
		return instance;
	}
    /**
	 * Initialize from the given context.
	 *
	 * @param packageName
	 *            the context to initialize from
	 */
	public int initialize(Context packageName) throws JAQException {
		// The int status comes straight from JaqVerifier and is not checked here, so callers must
		// inspect it themselves.
		return JaqVerifier.verify(packageName);
	}

	/**
	 * Initialize from the given context and key.
	 *
	 * @param packageName
	 *            the context to initialize from
	 * @param base64Key
	 *            key content
	 */
	public int initialize(Context packageName, String base64Key) throws JAQException {
		return JaqVerifier.verify(packageName, base64Key);
	}

	/**
	 * Initialize from the given string.
	 *
	 * @param pemKeys
	 *            key information
	 */
	public int initialize(String pemKeys) throws JAQException {
		// Unlike the Context overloads, this one takes the key information as a string and goes
		// through verifyFile.
		return JaqVerifier.verifyFile(pemKeys);
	}

	/**
	 * Initialize from the given bytes.
	 *
	 * @param base64EncodedContent
	 *            key content
	 */
	public int initialize(byte[] base64EncodedContent) throws JAQException {
		return JaqVerifier.verifyBytes(base64EncodedContent);
	}

	/**
	 * Create a key file.
	 *
	 * @param metaPath
	 *            Path to be saved
	 */
	public int createKeyFile(String metaPath, String packageName, String keyInfo) throws JAQException {
		// The key file is written by JaqVerifier.authenticate; its status code is returned
		// unchanged.
		return JaqVerifier.authenticate(metaPath, packageName, keyInfo);
	}

	/**
	 * Create key data as bytes.
	 */
	public byte[] createKeyBytes(String packageName, String keyInfo) throws JAQException {
		return JaqVerifier.fetchData(packageName, keyInfo);
	}

	/**
	 * Generate a signature for a string value.
	 *
	 * @param data
	 *            the data to be signed
	 * @param algId
	 *            Signature algorithm id
	 *
	 * @return the signature
	 */
	public String sign(String data, String algId) throws JAQException {
		// Signing is done by the static JaqSigner.sign, and its result is returned as is.
		return JaqSigner.sign(data, algId);
	}

	/**
	 * Generate a signature for the byte array content.
	 *
	 * @param data
	 *            the data to be signed
	 * @param algId
	 *            Signature algorithm id
	 *
	 * @return the signature
	 */
	public String sign(byte[] data, String algId) throws JAQException {
		return JaqSigner.sign(data, algId);
	}

	/**
	 * Encrypt a string.
	 *
	 * @param plainData
	 *            Text to be encrypted
	 *
	 * @return encrypted data
	 */
	public String encryptString(String plainData) throws JAQException {
		// String overloads map to JaqCrypto's String methods and byte overloads to its byte[]
		// methods; any encoding is handled there.
		return JaqCrypto.encrypt(plainData);
	}

	/**
	 * Decrypt a string.
	 *
	 * @param base64EncodedEncrpytedData
	 *            data to be decrypted
	 *
	 * @return decrypted data
	 */
	public String decryptString(String base64EncodedEncrpytedData) throws JAQException {
		return JaqCrypto.decrypt(base64EncodedEncrpytedData);
	}

	/**
	 * Encrypt a byte array.
	 *
	 * @param plainData
	 *            data to be encrypted
	 *
	 * @return encrypted data
	 */
	public byte[] encryptBinary(byte[] plainData) throws JAQException {
		return JaqCrypto.encrypt(plainData);
	}

	/**
	 * Decrypt a byte array.
	 *
	 * @param encryptedData
	 *            data to be decrypted
	 *
	 * @return decrypted data
	 */
	public byte[] decryptBinary(byte[] encryptedData) throws JAQException {
		return JaqCrypto.decrypt(encryptedData);
	}

	/**
	 * Store a key/value pair.
	 *
	 * @param alias
	 *            string key of the storage
	 *
	 * @param value
	 *            string value
	 *
	 * @return True for success. False for failures.
	 */
	public boolean putString(String alias, String value) throws JAQException {
		// Success or failure is whatever JaqDynamicData.store reports; nothing is retried here.
		return JaqDynamicData.store(alias, value);
	}

	/**
	 * Get a stored value by its key.
	 *
	 * @param alias
	 *            string key in the storage
	 *
	 * @return the string value
	 */
	public String getString(String alias) throws JAQException {
		return JaqDynamicData.load(alias);
	}

	/**
	 * Remove a stored value by its key.
	 *
	 * @param alias
	 *            string key of the storage
	 *
	 * @return True for success. False for failure.
	 */
	public boolean removeString(String alias) throws JAQException {
		return JaqDynamicData.remove(alias);
	}
}

/*
 * Hands out the providers held by ProviderRegistry, cast to an interface by fixed index: 0 as
 * Signer, 1 as CryptoApi, 2 as DynamicData. These indexes must match the order in which
 * ProviderRegistry adds its providers, or the casts throw ClassCastException.
 */
package com.ellaza.wireless.security.core;

import com.ellaza.wireless.security.core.crypto.CryptoApi;
import com.ellaza.wireless.security.core.dynamic.DynamicData;
import com.ellaza.wireless.security.core.sign.Signer;
import com.ellaza.wireless.security.core.verifier.LibraryVerifier;
import com.ellaza.wireless.security.core.verifier.LibraryVerifierImpl;

public class ProviderHolder {
	private static volatile ProviderHolder instance;
	private static volatile LibraryVerifier storage;
	private ProviderRegistry registry;

	private ProviderHolder() {
		registry = ProviderRegistry.getInstance();
	}

	public static ProviderHolder getInstance() throws ErrorCodeException {
		if (instance == null)
			instance = new ProviderHolder();
		return instance;
	}

	private Provider2 getProvider(int i) {
		return registry.getProvider(i);
	}

	public final Signer getCipherProvider() {
		return (Signer) getProvider(0);
	}

	public final CryptoApi getDigestProvider() {
		return (CryptoApi) getProvider(1);
	}

	public final DynamicData getKeyProvider() {
		return (DynamicData) getProvider(2);
	}

	/**
	 * Created on first call and kept in a static field, apart from any ProviderHolder instance.
	 */
	public static LibraryVerifier getStore() {
		if (storage == null)
			storage = new LibraryVerifierImpl();
		return storage;
	}
}

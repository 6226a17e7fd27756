/*
 * Builds one shared list of three providers on first use, in the fixed order that lookups by index
 * rely on: SignerImpl at 0, CryptoImpl at 1, DynamicDataImpl at 2.
 */
package com.ellaza.wireless.security.core;

import com.ellaza.wireless.security.core.crypto.CryptoImpl;
import com.ellaza.wireless.security.core.dynamic.DynamicDataImpl;
import com.ellaza.wireless.security.core.sign.SignerImpl;

import java.util.ArrayList;
import java.util.List;

public class ProviderRegistry {
	private List providers;
	private static ProviderRegistry instance;

	private ProviderRegistry() { 
		providers = new ArrayList();
		providers.add(new SignerImpl());
		providers.add(new CryptoImpl());
		providers.add(new DynamicDataImpl());
	} 
	public static ProviderRegistry getInstance() {
		if (instance == null)
			instance = new ProviderRegistry();
		return instance;
	}

	/**
	 * An index outside 0 to 2 makes the list throw IndexOutOfBoundsException.
	 */
	public final Provider2 getProvider(int i) {
		return (Provider2) providers.get(i);
	} 
}

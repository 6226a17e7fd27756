package com.ellaza.wireless.security.core.dynamic;

import com.ellaza.wireless.security.adapter.prefs.SecurePrefs;

/**
 * Keeps the values in SecurePrefs under one name; SecurePrefs must have been given a context.
 */
public class DynamicDataImpl implements DynamicData {

	/**
	 * All values share this one prefs name, so every caller's keys live in one space.
	 */
	private static final String PREFS_NAME = "DynamicData";

	@Override
	public boolean putString(String key, String value) {
		return SecurePrefs.putString(PREFS_NAME, key, value, true);
	}

	@Override
	public String getString(String key) {
		// null is returned when the key has no value.
		return SecurePrefs.getString(PREFS_NAME, key, null);
	}

	// SecurePrefs.getBoolean is the call that removes a value
	@Override
	public boolean removeString(String key) {
		return SecurePrefs.getBoolean(PREFS_NAME, key, false);
	}
}

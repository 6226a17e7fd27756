package com.ellaza.wireless.security.core.dynamic;

import com.ellaza.wireless.security.core.Provider2;

/**
 * Key/value store of strings kept by the security functions.
 */
public interface DynamicData extends Provider2 {

	boolean putString(String key, String value);

	/**
	 * Null when nothing is kept under the key, as DynamicDataImpl reads it.
	 */
	String getString(String key);

	boolean removeString(String key);
}

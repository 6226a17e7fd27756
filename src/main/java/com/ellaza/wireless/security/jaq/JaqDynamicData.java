package com.ellaza.wireless.security.jaq;

import com.ellaza.wireless.security.core.ErrorCodeException;
import com.ellaza.wireless.security.core.ProviderHolder;
import com.ellaza.wireless.security.core.dynamic.DynamicData;

/**
 * Strings kept under an alias. The store needs the context given to JaqVerifier.verify.
 */
public class JaqDynamicData {

    /**
     * Nothing is checked here. The alias and value go to the store as given.
     */
    public static boolean store(String alias, String value) throws JAQException {
        return provider().putString(alias, value);
    }

    public static String load(String alias) throws JAQException {
        return provider().getString(alias);
    }

    /**
     * Removes the value kept under alias.
     *
     * @return true when a value was removed
     */
    public static boolean remove(String alias) throws JAQException {
        return provider().removeString(alias);
    }

    /**
     * The provider is fetched anew on every call. A failure to get it carries the library's code.
     */
    private static DynamicData provider() throws JAQException {
        try {
            return ProviderHolder.getInstance().getKeyProvider();
        } catch (ErrorCodeException e) {
            throw new JAQException(e.getErrorCode());
        }
    }
}

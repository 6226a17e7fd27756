package com.ellaza.wireless.security.jaq;

import android.content.Context;

import com.ellaza.wireless.security.adapter.prefs.SecurePrefs;
import com.ellaza.wireless.security.codec.Base642;
import com.ellaza.wireless.security.core.ProviderHolder;
import com.ellaza.wireless.security.util.codec.Charsets;

/**
 * Starts the library with key data. Each verify returns the library's answer: 1 when it took the
 * key data (signing and encryption then work), 0 when it refused it.
 */
public class JaqVerifier {

    /**
     * The app's own key data is its package name: the library holds the keys made for it.
     */
    public static int verify(Context context) throws JAQException {
        SecurePrefs.init(context);
        // The key data is the package name's UTF-8 bytes, used as they are without Base64
        // decoding.
        return ProviderHolder.getStore().initialize(context.getPackageName().getBytes(Charsets.charset));
    }

    /**
     * base64Key is Base64 text; verifyBytes decodes it. A null key throws NullPointerException.
     */
    public static int verify(Context context, String base64Key) throws JAQException {
        SecurePrefs.init(context);
        return verifyBytes(base64Key.getBytes(Charsets.charset));
    }

    /**
     * @param pemKeys the key data as text
     */
    public static int verifyFile(String pemKeys) throws JAQException {
        // The text is passed as its UTF-8 bytes without decoding, unlike verifyBytes.
        return ProviderHolder.getStore().initialize(pemKeys.getBytes(Charsets.charset));
    }

    public static int verifyBytes(byte[] base64EncodedContent) throws JAQException {
        // The content is Base64-decoded before the store sees it.
        return ProviderHolder.getStore().initialize(new Base642().decode(base64EncodedContent));
    }

    /**
     * Writes the key data for packageName to the file metaPath.
     */
    public static int authenticate(String metaPath, String packageName, String keyInfo) throws JAQException {
        return ProviderHolder.getStore().createKeyFile(metaPath, packageName, keyInfo);
    }

    public static byte[] fetchData(String packageName, String keyInfo) throws JAQException {
        // This gives the same key data as authenticate, returned as bytes rather than written to a
        // file.
        return ProviderHolder.getStore().createKeyBytes(packageName, keyInfo);
    }
}

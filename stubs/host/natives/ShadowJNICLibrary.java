/*
 * Stand-in for libSecurityguardLibs (the natives of
 * com.ellaza.wireless.security.adapter.JNICLibrary): it takes any non-empty key data and then hands
 * out the one key of stubs/security.properties, with which JNICLibrary signs (HMAC-SHA1) and
 * encrypts (AES). Empty key data is refused, as the library refuses key data it cannot read.
 */
package natives;

import com.ellaza.wireless.security.adapter.JNICLibrary;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNICLibrary.class)
public class ShadowJNICLibrary {

    /** The configuration file, relative to the project directory (the tests' working directory). */
    static final String CONFIG = "stubs/security.properties";

    @Implementation
    protected int nativeInit(byte[] content) {
        return content != null && content.length > 0 ? 1 : 0;
    }

    /** opt 0: the HMAC-SHA1 key, 1 and 2: the AES key; both are the configured key. */
    @Implementation
    protected byte[] nativeGetBytes(int opt) {
        if (opt < 0 || opt > 2) {
            return null;
        }
        return key();
    }

    static byte[] key() {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(CONFIG)) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        String hex = properties.getProperty("key", "").trim();
        byte[] key = new byte[hex.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return key.length == 0 ? null : key;
    }
}

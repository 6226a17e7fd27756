/*
 * Checks SecurityManager against the JDK's own algorithms. After initialize succeeds with the
 * application, sign must equal a Base64 HmacSHA1 of the body followed by the time, and
 * encryptString must be Base64 AES/ECB/PKCS5Padding, both under the hex key read from
 * stubs/security.properties. freshLibrary clears JNICLibrary's static instance before every test,
 * so a library cached by an earlier test is not reused. The last test shows the failures: empty
 * key data leaves signing failing with code 103, and cipher text not made under the key fails to
 * decrypt with NO_RESULT.
 */
package com.ellaza.wireless.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.ellaza.wireless.security.adapter.JNICLibrary;
import com.ellaza.wireless.security.jaq.JAQException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Request signing and string encryption as the launcher's Security does them: initialize with the
 * app, then sign a body with the request time, and encrypt and decrypt a string.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityManagerTest {

    private SecurityManager securityManager;

    @Before
    public void freshLibrary() throws Exception {
        // Reflection reaches the private static field. In set(null, null) the first null is the
        // receiver, which is ignored for a static field, and the second is the new value.
        Field instance = JNICLibrary.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Taken only after the reset, so any library it builds comes after the field was cleared.
        securityManager = SecurityManager.getInstance();
    }

    @Test
    public void signatureIsHmacSha1OfBodyAndTimeWithTheConfiguredKey() throws Exception {
        // 1 is the result that lets the signing below go ahead.
        assertEquals(1, securityManager.initialize(RuntimeEnvironment.getApplication()));

        String signature = securityManager.sign("[]", "1700000000000");

        // The expected value is computed independently: HmacSHA1 over body and time joined with no
        // separator, so "[]" and "1700000000000" give "[]1700000000000", then standard Base64.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(configuredKey(), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(
                mac.doFinal("[]1700000000000".getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected, signature);
        // A time one millisecond later must change the signature, which shows the time really
        // enters the MAC.
        assertNotEquals(signature, securityManager.sign("[]", "1700000000001"));
    }

    @Test
    public void encryptedStringIsAesWithTheConfiguredKeyAndDecryptsBack() throws Exception {
        securityManager.initialize(RuntimeEnvironment.getApplication());

        // Mixed Chinese and ASCII checks that multibyte UTF-8 text survives the round trip.
        String encrypted = securityManager.encryptString("北京 token=42");

        // ECB with PKCS5 padding and no IV; if the manager used another mode or padding, this
        // independent decryption would fail or yield other text.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(configuredKey(), "AES"));
        assertEquals("北京 token=42", new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)),
                StandardCharsets.UTF_8));
        // The manager's own decryption must return the same string.
        assertEquals("北京 token=42", securityManager.decryptString(encrypted));
    }

    @Test
    public void refusedKeyDataAndForeignCipherTextFailWithTheirCodes() throws Exception {
        // Empty key data is refused with 0, and no usable key is set.
        assertEquals(0, securityManager.initialize(new byte[0]));
        try {
            securityManager.sign("[]", "1700000000000");
            fail("signed without a key");
        } catch (JAQException e) {
            assertEquals(103, e.getErrorCode());
        }

        securityManager.initialize(RuntimeEnvironment.getApplication());
        try {
            // Sixteen zero bytes are one whole AES block, so the length alone is not what is being
            // rejected.
            securityManager.decryptString(Base64.getEncoder().encodeToString(new byte[16]));
            fail("decrypted text that was not encrypted with the key");
        } catch (JAQException e) {
            assertEquals(JAQException.NO_RESULT, e.getErrorCode());
        }
    }

    /**
     * Reads the hex string under "key" from a path resolved against the JVM's working directory.
     */
    private static byte[] configuredKey() throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream("stubs/security.properties")) {
            properties.load(in);
        }
        String hex = properties.getProperty("key");
        // Two hex digits per byte; an odd trailing digit is dropped by the integer division. A
        // missing property leaves hex null, and length() then throws.
        byte[] key = new byte[hex.length() / 2];
        for (int i = 0; i < key.length; i++) {
            // Each pair is parsed as 0..255 and cast to a signed byte, so "0aff" gives {10, -1}.
            key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return key;
    }
}

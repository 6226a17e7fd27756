/*
 * Checks GUIDController's device GUID. getRandomGUID makes an upper-case hex 8-4-4-4-12 value and
 * returns the same one on later calls. After its static cache is cleared, it reads the value back
 * from storage rather than making a new one, and the per-name first-use flag survives that reload
 * as well. The second test corrupts the copy kept in Settings.System and expects the GUID to come
 * from another store, with the corrupted copy left as it is.
 */
package com.ellaza.android.guid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device GUID: made once, kept in the device's stores and read back from them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GUIDControllerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // cachedGuid is static and would carry over from an earlier test. Clearing it by
        // reflection makes each test start from the stores.
        forgetCachedGuid();
    }

    @Test
    public void guidIsWellFormedAndStableAcrossReloads() throws Exception {
        String guid = GUIDController.getRandomGUID(app);
        assertTrue(guid, guid.matches("[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}"));
        assertEquals(guid, GUIDController.getRandomGUID(app));

        assertTrue(GUIDController.isFirstUsed(app, "mobstat"));
        GUIDController.firstUse(app, "mobstat");
        assertFalse(GUIDController.isFirstUsed(app, "mobstat"));

        forgetCachedGuid();
        assertEquals(guid, GUIDController.getRandomGUID(app));
        assertFalse(GUIDController.isFirstUsed(app, "mobstat"));
    }

    @Test
    public void alteredCopyIsRefusedAndTheGuidComesFromTheNextStore() throws Exception {
        String guid = GUIDController.getRandomGUID(app);
        String key = "com.ellaza.android.guid";
        String stored = Settings.System.getString(app.getContentResolver(), key);
        // Only the GUID inside the stored text is swapped for zeros, so the rest of the entry is
        // kept and the copy differs only in its GUID.
        Settings.System.putString(app.getContentResolver(), key, stored.replace(guid, "00000000-0000-0000-0000-000000000000"));

        forgetCachedGuid();
        assertEquals(guid, GUIDController.getRandomGUID(app));
        assertEquals(stored, Settings.System.getString(app.getContentResolver(), key));
    }

    private static void forgetCachedGuid() throws Exception {
        Field cached = GUIDController.class.getDeclaredField("cachedGuid");
        cached.setAccessible(true);
        cached.set(null, null);
    }
}

/*
 * Checks AndroidUtil.getIdentifyId under Robolectric. Without the phone-state permission, the
 * identifier is built from the Wi-Fi MAC that AndroidMACTask reports. With the permission and a
 * device id set on the shadow TelephonyManager, it is that id. setUp resets AndroidUtil's static
 * fields by reflection, points it at the test application, and gives the shadow WifiManager a
 * connection with a known MAC.
 */
package com.ellaza.android.sdk.identify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

/** The device identifier: the IMEI where one can be read, else the Wi-Fi MAC. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidUtilTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // the JVM keeps AndroidUtil's read-once state from test to test
        for (String name : new String[] {"mIntiIMEI", "mInitMAC", "mReaderCache", "mMacInited"}) {
            set(name, false);
        }
        for (String name : new String[] {"mIMEI", "mMAC", "mOriginalMac"}) {
            set(name, null);
        }
        app = RuntimeEnvironment.getApplication();
        AndroidUtil.setAppContext(app);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Lower case with colons; the listener later reports it as AABBCCDDEEFF, upper case with
        // the colons removed.
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void withoutImeiTheIdentifierIsTheWifiMac() throws Exception {
        // A one-slot array lets the lambda store the value. The latch lets the test wait up to ten
        // seconds for a listener that may run on another thread.
        final String[] reported = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        AndroidMACTask.setMACChangeListener((changed, mac) -> {
            reported[0] = mac;
            done.countDown();
        });
        AndroidMACTask.checkDeviceMac(false, app);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("AABBCCDDEEFF", reported[0]);
        assertEquals("AABBCCDDEEFF00", AndroidUtil.getIdentifyId());
    }

    @Test
    public void aReadableImeiWinsOverTheMac() {
        // Granting READ_PHONE_STATE lets the shadowed device id be read. The MAC from setUp stays
        // in place, so the assert shows the IMEI is preferred.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

        assertTrue(AndroidUtil.initMACInMainThread());
        assertEquals("860000000000001", AndroidUtil.getIdentifyId());
    }

    /**
     * null is passed as the target because the fields written here are static; setAccessible lifts
     * their access checks.
     */
    private static void set(String name, Object value) throws Exception {
        Field field = AndroidUtil.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

/*
 * Drives LocationClient and AsyncGeocoder under Robolectric's shadow LocationManager. Each client
 * test sets up an option, starts the client, injects one fix per provider through feed, and checks
 * in order the provider names the listener recorded. The geocoder test only waits for one callback
 * per lookup.
 */
package com.ellaza.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/** The location client as the activities set it up: fixes from LocationManager reach the listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationClientTest {
    private Application app;
    private ShadowLocationManager locationManager;
    private final List<String> received = new ArrayList<>();
    /**
     * Records only the provider name of each fix, so assertions show which providers got through
     * and in what order.
     */
    private final LocationListener listener = location -> received.add(location.getProvider());

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and both providers enabled, so only the client's
        // own option decides which fixes arrive.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @Test
    public void fixesReachTheListenerUntilStop() {
        // as AppBaseActivity.initLocation and enableLocation do
        LocationClient client = new LocationClient(app);
        client.setForbidNetLocBack(true);
        LocationClientOption option = new LocationClientOption();
        // The option values copy the activity setup; the test checks delivery, not scan intervals
        // or coordinate types.
        option.setPriority(4369);
        option.setScanSpanGPS(500L);
        option.setScanSpanNetWork(15000L);
        option.setResultType(2);
        option.setHostType(LocationClientOption.HostType.WIRELESS);
        option.setGPSCoorType("wd");
        client.setOption(option);
        client.addListener(listener);
        client.start();

        feed(LocationManager.GPS_PROVIDER);
        feed(LocationManager.NETWORK_PROVIDER);
        assertEquals(List.of("gps", "network"), received);

        client.stop();
        feed(LocationManager.GPS_PROVIDER);
        feed(LocationManager.NETWORK_PROVIDER);
        // After stop the list is unchanged: the two fixes fed after it reach no listener.
        assertEquals(List.of("gps", "network"), received);
    }

    @Test
    public void gpsOnlyPriorityIgnoresTheNetworkUntilRestartedWithBoth() {
        // BaseActivity.setGPSPriority(1), then back to 2
        LocationClientOption option = new LocationClientOption();
        // With priority 1 only the gps fix is recorded, even though the network fix was fed first.
        option.setPriority(1);
        LocationClient client = new LocationClient(app, option);
        client.addListener(listener);
        client.start();
        feed(LocationManager.NETWORK_PROVIDER);
        feed(LocationManager.GPS_PROVIDER);
        assertEquals(List.of("gps"), received);

        // The same option object is changed and reStart picks that up; afterwards a network fix
        // gets through.
        option.setPriority(4369);
        client.reStart();
        feed(LocationManager.NETWORK_PROVIDER);
        assertEquals(List.of("gps", "network"), received);
    }

    private void feed(String provider) {
        // Every fix uses the same coordinates and is stamped with the current wall-clock and
        // elapsed-realtime times.
        Location location = new Location(provider);
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locationManager.simulateLocation(location);
        // Listener callbacks are posted to the main looper and run only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGeocoderAnswersEachLookup() throws Exception {
        AsyncGeocoder geocoder = new AsyncGeocoder(app);
        // Counts two answers, one per lookup. The flag and addresses are ignored, so a lookup that
        // finds nothing still counts.
        CountDownLatch answers = new CountDownLatch(2);
        geocoder.setResultListener((flag, addresses) -> answers.countDown());
        geocoder.getFromLocation(39.9, 116.4, 1);
        geocoder.getFromLocation(31.2, 121.5, 1);
        // Waits up to 10 s, because the geocoder answers off the test thread.
        assertTrue(answers.await(10, TimeUnit.SECONDS));
    }
}

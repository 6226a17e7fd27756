/*
 * Checks that ActivityRecognizerReceiver.startClocks makes ServerClock fetch the time from the
 * shared StandInServer. The freshly built clock reads -1. After one new request under /clock/, it
 * reports a positive time, a lastUpdated inside the test's time window, and an offset also stored
 * as a preference. Static singletons are cleared first so the clock is built anew.
 */
package com.ellaza.android.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** The statistics clock: started with the statistics, it takes the time server's time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClockSyncTest {

    @Test
    public void clockStartsWithTheServersTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.shared();
        // The server is shared across tests, so requests are counted from here and only the one at
        // index asked is new.
        int asked = server.kept("/clock/").size();
        forget(ServerClock.class, "instance");
        forget(ClockManager.class, "clock");
        ServerClock clock = ServerClock.getInstance(app);
        assertEquals(-1, clock.currentTime());

        long before = System.currentTimeMillis();
        ActivityRecognizerReceiver.startClocks(app);
        UdsBridgeTest.waitFor(() -> clock.currentTime() > 0);

        List<StandInServer.Request> requests = server.kept("/clock/");
        assertEquals(asked + 1, requests.size());
        assertTrue(requests.get(asked).path.length() > "/clock/".length());
        assertTrue(clock.lastUpdated >= before && clock.lastUpdated <= System.currentTimeMillis());
        assertEquals(Long.valueOf(clock.offset), UdsAbnormalController.getLongPreference(app, ServerClock.offsetKey));
    }

    /**
     * Sets a static field to null by reflection; otherwise ServerClock.instance and
     * ClockManager.clock would keep an earlier test's clock.
     */
    private static void forget(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}

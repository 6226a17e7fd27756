/*
 * Runs the UDS path end to end under Robolectric, with ShadowStatisticsJNI collecting into lists
 * the events, extension strings and GPS fixes handed to the native layer. The first test loads a
 * one-row label table and starts the link. It then sends a key-value event, an extension map and a
 * location through MapbarMobStat and UdsManager, and checks the records' ids, touch type, detail
 * items and session. The second test drives StatisticsApi directly to show that rejected init info
 * and badly formed events are reported through StatusCallback and never reach the native lists.
 * waitFor is also used by ClockSyncTest.
 */
package com.ellaza.android.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ellaza.android.statistics.api.MapbarMobStat;
import com.quatevik.wedata.kittx.uds.constant.UDSConstants;
import com.quatevik.wedata.kittx.uds.jni.model.EventInfo;
import com.quatevik.wedata.kittx.uds.jni.model.EventType;
import com.quatevik.wedata.kittx.uds.jni.model.GpsInfo;
import com.quatevik.wedata.kittx.uds.model.UDSInitInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import uds.ShadowStatisticsJNI;

/** The UDS bridge: the app's events, extensions and fixes become the native library's records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UdsBridgeTest {

    @Test
    public void eventExtensionAndFixReachTheNativeLayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the label table the app ships: value "Navi" is event E0001 with one detail item
        File table = new File(app.getFilesDir(), "UdsSource.txt");
        try (FileOutputStream out = new FileOutputStream(table)) {
            out.write(("{\"data\":[{\"ID\":\"7\",\"value\":\"Navi\",\"evt_code\":\"E0001\","
                    + "\"item_name\":\"module\",\"item_value\":\"navigation\"}]}").getBytes(StandardCharsets.UTF_8));
        }
        final UdsManager uds = UdsManager.getInstance(app);
        // Set before the link starts, so the manager uses the table written above.
        uds.filePath = table.getPath();
        final String[] started = new String[1];
        // The listener's result is turned into "success msg" text, so a failure message shows in
        // the assert.
        uds.linkListener = (success, msg) -> started[0] = success + " " + msg;

        UDSInitInfo info = validInitInfo();
        uds.udsInitInfo = info;
        // The same info is stored on the manager and passed to the statistic manager's init before
        // getLinkIdInfo starts the link.
        uds.statisticManager.init(info);
        uds.getLinkIdInfo();
        waitFor(() -> started[0] != null);
        assertTrue(started[0], started[0].startsWith("true"));

        HashMap<String, String> open = new HashMap<>();
        open.put("Module_Open", "Navi");
        // Key Module_Open with value Navi matches the table row, so the event goes out as E0001
        // with the single item module=navigation.
        MapbarMobStat.onEventKv(app, "A_Event_ModuleOpen", open);
        HashMap<String, String> scene = new HashMap<>();
        scene.put("scene", "parking");
        uds.addUdsExt(scene);
        // The fix checked below takes 50 as its altitude and the millisecond value as its
        // timestamp.
        MapbarMobStat.setLocationInfo(39.9, 116.4, 5, 50, 1700000000000L, "Beijing");
        // The three calls can land at different times, so the wait lasts until every list has an
        // entry.
        waitFor(() -> !ShadowStatisticsJNI.events.isEmpty() && !ShadowStatisticsJNI.extensions.isEmpty()
                && !ShadowStatisticsJNI.fixes.isEmpty());

        // Read after the calls. Both the event and the fix must carry this session, along with app
        // id 1001 and user driver1 from the init info.
        String session = SessionManager.getSessionId(app);
        EventInfo event = ShadowStatisticsJNI.events.get(0);
        assertEquals("E0001", event.eventId);
        assertEquals(EventType.EVENT, event.eventType);
        assertEquals("2", event.touchType);
        assertEquals("1001 driver1 " + session, event.app_id + " " + event.user_id + " " + event.session_id);
        assertEquals(1, event.udsEvtList.size());
        assertEquals("module=navigation", event.udsEvtList.get(0).itemName + "=" + event.udsEvtList.get(0).itemValue);

        // The map becomes a JSON array with one key/value object per entry.
        assertEquals("[{\"key\":\"scene\",\"value\":\"parking\"}]", ShadowStatisticsJNI.extensions.get(0));

        GpsInfo fix = ShadowStatisticsJNI.fixes.get(0);
        assertEquals("39.9 116.4 50.0 1700000000000", fix.c_lat + " " + fix.c_lon + " " + fix.c_alt + " " + fix.c_ts);
        assertEquals("1001 driver1 " + session, fix.app_id + " " + fix.user_id + " " + fix.session_id);
    }

    @Test
    public void initInfoAndEventsFailingTheChecksAreReportedAndNotSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StatisticsApi api = new StatisticsApi(app);
        final List<String> reported = new ArrayList<>();
        api.setCallback(new StatusCallback() {
            @Override
            public void handleError(EventInfo2 event, String reason) {
                reported.add("error " + event.eventId + " " + reason);
            }

            @Override
            public void onStatusChanged(boolean normal, String reason) {
                reported.add("status " + normal + " " + reason);
            }

            @Override
            public void onSubmitResult(boolean success, String reason) {
            }

            @Override
            public void handleRecord(PermissionCheckInfo info) {
            }
        });
        // The native list is shared across tests, so the count is taken now and compared at the
        // end.
        int sent = ShadowStatisticsJNI.events.size();

        UDSInitInfo info = validInitInfo();
        // An empty cheName and a five-character key both fail the init check, and one status
        // report names both fields.
        info.setCheName("");
        info.setAppKey("short");
        api.init(info);
        waitFor(() -> reported.size() == 1);
        assertEquals("status false [CheName, AppKey]", reported.get(0));
        // Sent while the SDK has not started, the event is rejected straight away; the error is
        // asserted without any wait.
        api.handleInfoEvent(event("E0002", "2"));
        assertEquals("error E0002 SDK\u672a\u542f\u52a8", reported.get(1));

        // A valid init afterwards brings the status back to true as the third report.
        api.init(validInitInfo());
        waitFor(() -> reported.size() == 3);
        assertTrue(reported.get(2), reported.get(2).startsWith("status true"));
        // Both the id E12 and the touch type 9 fail the event checks, and a single error names the
        // two. Neither rejected event reaches the native list.
        api.handleInfoEvent(event("E12", "9"));
        waitFor(() -> reported.size() == 4);
        assertEquals("error E12 [EventId should be E+\u56db\u4f4d\u6570\u5b57, TouchType]", reported.get(3));
        assertEquals(sent, ShadowStatisticsJNI.events.size());
    }

    /**
     * Fills just the fields these tests rely on for init to pass, including a 32-character key.
     */
    private static UDSInitInfo validInitInfo() {
        UDSInitInfo info = new UDSInitInfo();
        info.setAppId("1001");
        info.setAppKey("0123456789abcdef0123456789abcdef");
        info.setUserId("driver1");
        info.setCheName("car");
        info.setCheType("1");
        info.setKeep_alive("1");
        info.setApp_type("1");
        info.setDeviceType("1");
        info.setFactory("maker");
        info.setSdkType(UDSConstants.SDK_TYPE_APP);
        return info;
    }

    /**
     * App key and user match validInitInfo, so only the id and touch type vary between events.
     */
    private static EventInfo2 event(String id, String touchType) {
        EventInfo2 event = new EventInfo2();
        event.eventType = EventType2.EVENT;
        event.eventId = id;
        event.touchType = touchType;
        event.thirdAppKey = "1001";
        event.thirdUserId = "driver1";
        return event;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The deadline is checked before each idle, so a condition that never holds fails with
            // "timed out" after ten seconds instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

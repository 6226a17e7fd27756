/*
 * Exercises WLMuManager against a HeadUnit that links to it. Every test goes through linkUp first,
 * and tearDown destroys the manager and stops the head unit. The listener turns each
 * onStateChanged call into a "state:data" string in states, so tests wait on state codes as text.
 * fromHu and microphone keep the control messages and recorded PCM that come from the head unit.
 * Receipt from the server that StandInServer.shared returns is checked only in the licence test.
 */
package com.meldeza.android.welink.muapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meldeza.android.welink.control.ConnectionConfig;

import hu.HeadUnit;
import server.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The phone-to-car link against the head-unit stand-in, as the app drives it through WLMuManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WLMuManagerTest {
    private Application app;
    private HeadUnit hu;
    private WLMuManager manager;
    /** "state:data" as the listener got them */
    private final List<String> states = Collections.synchronizedList(new ArrayList<>());
    /**
     * JSON strings from onDataReceive, kept unchanged so they can be compared with what the head
     * unit sent.
     */
    private final List<String> fromHu = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each recorded PCM chunk the head unit sends back.
     */
    private final List<byte[]> microphone = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Link method 3 unless a test replaces the head unit.
        hu = startHeadUnit(3);
        manager = WLMuManager.getInstance(app);
        manager.setOnWLMuHelperListener(new WLMuHelperListener() {
            @Override
            public void receiveCarDataFromHu(byte[] data, Object cookie) {
            }

            @Override
            public void onDataReceive(String data) {
                fromHu.add(data);
            }

            @Override
            public void onStateChanged(int state, Object data) {
                states.add(state + ":" + data);
            }

            @Override
            public void onTouchReceive(int action, int x, int y) {
            }

            @Override
            public void onReceiveDataChanncel(byte[] data, int cookie) {
            }

            @Override
            public void onReceiveRecordDataChanncel(byte[] data) {
                microphone.add(data);
            }

            @Override
            public void onStopPlayVoice(byte[] data) {
            }

            @Override
            public void onError(int errorCode, Object data) {
            }

            @Override
            public void onDebugText(String text) {
            }
        });
    }

    @After
    public void tearDown() {
        // The manager is destroyed before the head unit stops, then a second of main-looper time
        // lets posted teardown work run.
        manager.destroy();
        hu.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The head unit takes control messages under the module name the phone's config holds. */
    private HeadUnit startHeadUnit(int linkMethod) throws Exception {
        // The same config value the app reads is given to the head unit, so both sides agree on
        // the module name.
        HeadUnit unit = new HeadUnit(ConnectionConfig.getInstance(app).getText1(), 1280, 720, "HU-2.1", "SN-42")
                .linkMethod(linkMethod);
        unit.start();
        return unit;
    }

    /**
     * Polls for up to 20 seconds. idle() runs only tasks already due without moving the fake
     * clock, and the sleep lets the link threads work.
     */
    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Iterating a synchronizedList needs the list's own lock held by hand.
     */
    private int count(String state) {
        synchronized (states) {
            int n = 0;
            for (String s : states) {
                // The colon keeps codes apart: count("2") counts "2:30" but not "25:x" or "55:x".
                n += s.startsWith(state + ":") ? 1 : 0;
            }
            return n;
        }
    }

    private void linkUp() throws InterruptedException {
        manager.startWeLink();
        // Exactly one state-2 entry; a second would only come from a relink.
        waitFor("the link", () -> count("2") == 1);
    }

    @Test
    public void discoveryLeadsToALinkWithTheHeadUnitsIdentity() throws Exception {
        linkUp();

        // The assertion message is the discovery string itself, so a mismatch prints it.
        assertTrue(hu.discoveries().get(0), hu.discoveries().get(0).startsWith("WLServer_Android_1_"));
        // One state-55 entry whose data prints a width of 1280 and a height of 720.
        assertTrue(states.toString(), count("55") == 1 && states.toString().contains("mWidth=1280")
                && states.toString().contains("mHeight=720"));
        assertTrue(states.toString(), states.contains("38:null"));
        assertTrue(states.toString(), states.contains("2:30"));
        assertEquals("HU-2.1", manager.getHuVersion());
        assertEquals("SN-42", manager.getHuSnCode());
        // The GUID is "hu-" followed by the serial given to the HeadUnit.
        assertEquals("hu-SN-42", manager.getGuid());
        assertEquals(3, manager.getLinkMethod());
        // The most recent responseWeLink the phone sent, reduced to its extData.
        JSONObject answer = hu.lastControl("responseWeLink").getJSONObject("command").getJSONObject("extData");
        assertEquals(1, answer.getInt("state"));
        assertEquals(0, answer.getInt("errorCode"));
        // The link must also keep sending heartbeats after it is up.
        waitFor("the phone's heartbeat", () -> hu.heartbeats() > 0);
    }

    @Test
    public void controlMessagesGoEachWay() throws Exception {
        linkUp();

        manager.sendData("{\"moduleName\":\"WeLink_HU\",\"command\":{\"method\":\"showNavi\"}}");
        // The phone's JSON must reach the head unit under its method name.
        waitFor("the phone's message", () -> hu.lastControl("showNavi") != null);

        String fromCar = "{\"moduleName\":\"WeLink_HU\",\"command\":{\"method\":\"onHuKeyPress\"}}";
        hu.sendJson(fromCar);
        // The head unit's JSON must arrive at onDataReceive as the exact same string.
        waitFor("the head unit's message", () -> fromHu.contains(fromCar));
    }

    @Test
    public void pcmGoesToTheHeadUnitAndTheMicrophoneComesBack() throws Exception {
        linkUp();

        for (int i = 0; i < 3; i++) {
            // Three 640-byte buffers, so the head unit must count exactly 1920 bytes.
            manager.sendVoiceData(new byte[640]);
        }
        waitFor("the PCM", () -> hu.pcmBytes() == 1920);

        // Recording is only started once the head unit says it supports it.
        assertTrue(manager.isHuSupportRecording());
        manager.startRecord();
        waitFor("microphone PCM", () -> microphone.size() >= 3);
        manager.stopRecord();
        // Each microphone chunk is 640 bytes.
        assertEquals(640, microphone.get(0).length);
    }

    @Test
    public void touchesAndKeysFromTheHeadUnitReachTheListener() throws Exception {
        linkUp();

        hu.sendTouch(0, 100, 200);
        hu.sendKey(4, 1);

        // Waits for exactly one entry of each code, so a repeated touch or key would keep this
        // waiting until it fails.
        waitFor("touch and key", () -> count("51") == 1 && count("52") == 1);
        assertTrue(states.contains("51:motionevent 0 100 200"));
        assertTrue(states.contains("52:keyevent 4 1"));
    }

    @Test
    public void lostHeartbeatsEndTheLinkAndItComesBack() throws Exception {
        linkUp();

        // The head unit stops answering, so heartbeats are lost.
        hu.hang();

        // A second state-2 entry means the link came back.
        waitFor("the link again", () -> count("2") == 2);
        // A snapshot, so indexOf runs on a list the link threads are no longer changing.
        List<String> order = new ArrayList<>(states);
        int lost = order.indexOf("39:null");
        // "39:null" must come after at least one entry, and "7:null" must come after it.
        assertTrue(order.toString(), lost > 0 && order.indexOf("7:null") > lost);
        // The relink opened a second session on the head unit.
        assertEquals(2, hu.sessions());
    }

    @Test
    public void theLicenceCheckEndsNotLicensed() throws Exception {
        StandInServer server = StandInServer.shared();
        // Baseline request count, taken before linking because the server is shared across tests.
        int asked = server.kept("/getEncryptedAuthsV2.do").size();
        linkUp();

        manager.setLicense(0);

        // Waits for a responseWeLink whose text holds "L003"; an earlier answer without it does
        // not end the wait.
        waitFor("the licence answer", () -> hu.lastControl("responseWeLink") != null
                && hu.lastControl("responseWeLink").toString().contains("L003"));
        JSONObject answer = hu.lastControl("responseWeLink").getJSONObject("command").getJSONObject("extData");
        assertEquals(0, answer.getInt("state"));
        assertEquals(4, answer.getInt("errorCode"));
        // Exactly one more request reached that path.
        assertEquals(asked + 1, server.kept("/getEncryptedAuthsV2.do").size());
    }

    @Test
    public void pcmOnTheWifiPcmChannelArrivesInWholeFrames() throws Exception {
        hu.stop();
        // A new head unit with link method 2 replaces the one from setUp.
        hu = startHeadUnit(2);
        linkUp();
        assertEquals(2, manager.getLinkMethod());

        byte[] pcm = new byte[640];
        Arrays.fill(pcm, (byte) 0x57);
        // The PCM channel may open later than the link, so each poll sends another 640-byte buffer
        // until the head unit has counted at least 1920 bytes.
        waitFor("the PCM channel", () -> {
            manager.sendVoiceData(pcm);
            return hu.pcmBytes() >= 3 * 640;
        });
        // The total must be a whole multiple of 640, so no buffer arrived split.
        assertEquals(0, hu.pcmBytes() % 640);
    }
}

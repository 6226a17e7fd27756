/*
 * Drives the launcher linked to a car and checks the PCM streams the car receives for each source.
 * Two navigation sentences are queued, the navigation flag rises while they play, and the car's
 * start and end reports keep each stream separate. A hardware key then opens the voice assistant.
 * Its greeting plays on source 4 and clears the assistant's own flag, while the navigation flag
 * stays down.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.meldeza.launcher.common.constants.Configs;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PCM to the car marked with its source (PCMManager), and the car's reports that it began and
 * ended playing a stream (PcmPlayCallbackManager).
 */
@RunWith(RobolectricTestRunner.class)
public class PCMManagerTest {
    private Launcher app;

    @After
    public void tearDown() {
        Launcher.stop();
    }

    @Test
    public void eachSourcesStreamIsPlayedAndItsEndReportClearsItsFlagAndLetsTheNextGoOn() throws Exception {
        app = Launcher.start().link();
        app.click("imv_navigation");
        app.mapSurface();

        NaviCoreUtil.speak("前方路口左转");
        NaviCoreUtil.speak("请靠右行驶");
        app.waitFor("the navigation voice playing", () -> Configs.isNaviPlayingPCM);
        app.waitFor("the second sentence", () -> app.streams(0) == 2);
        List<String> played = app.hu.played();
        assertEquals("0 start", played.get(0));
        // The second sentence's start comes straight after the first one's end, so the two streams
        // never interleave, as in "0 start", data packets, "0 end", "0 start".
        assertEquals("0 start", played.get(played.indexOf("0 end") + 1));
        app.waitFor("the car's end of the navigation voice", () -> !Configs.isNaviPlayingPCM);

        app.fromCar("onHuHardwareKey", "{\"keyState\":2}");
        app.waitFor("the assistant playing", () -> Configs.isVRPlayingPCM);
        app.waitFor("the car's end of the greeting", () -> app.streams(4) == 1 && !Configs.isVRPlayingPCM);
        app.waitFor("the assistant's end", () -> !AitalkManager.getInstance(app.main()).isPlaying());
        assertFalse(Configs.isNaviPlayingPCM);
    }
}

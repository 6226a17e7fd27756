package com.ellaza.meldeza.launcher.presenters.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.meldeza.launcher.common.constants.AitalkConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The voices the car plays: the navigation engine's (NaviTTSManager) and the voice assistant's
 * (TTSManager), each the speech of its whole text.
 */
@RunWith(RobolectricTestRunner.class)
public class TTSManagerTest {
    /** The speech engine's PCM of one character: 200 ms, 16 kHz, 16 bits. */
    private static final int CHARACTER = 6400;
    private Launcher app;

    @After
    public void tearDown() {
        Launcher.stop();
    }

    @Test
    public void theNavigationVoiceAndTheAssistantsGreetingReachTheCarWhole() throws Exception {
        app = Launcher.start().link();
        app.click("imv_navigation");
        app.mapSurface();

        NaviCoreUtil.speak("前方五百米右转");
        app.waitFor("the navigation voice", () -> app.streams(0) == 1);
        assertEquals(7 * CHARACTER, app.pcm(0));

        app.fromCar("onHuHardwareKey", "{\"keyState\":2}");
        app.waitFor("the greeting", () -> app.streams(4) == 1);
        List<Integer> greetings = new ArrayList<>();
        for (String greeting : AitalkConstants.GUIDE_ANSWER_AITALK) {
            greetings.add(greeting.length() * CHARACTER);
        }
        assertTrue(app.pcm(4) + " bytes", greetings.contains(app.pcm(4)));
    }
}

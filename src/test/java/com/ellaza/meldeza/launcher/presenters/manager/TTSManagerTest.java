/*
 * Measures the PCM bytes the car receives for each source against the text spoken. Each character
 * costs a fixed 6400 bytes, so a stream's size shows whether the whole text arrived. The tests
 * cover a single navigation sentence, the assistant's greeting chosen from its list, two assistant
 * texts chained by a completion callback, and every prompt of a simulated drive up to its arrival.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.meldeza.launcher.common.constants.AitalkConstants;
import com.ellaza.meldeza.launcher.presenters.interfaces.OnAitalkTTSListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
        // 前方五百米右转 has 7 characters, so 7 × 6400 = 44800 bytes are expected.
        assertEquals(7 * CHARACTER, app.pcm(0));

        app.fromCar("onHuHardwareKey", "{\"keyState\":2}");
        app.waitFor("the greeting", () -> app.streams(4) == 1);
        // The greeting is picked from GUIDE_ANSWER_AITALK, so the size of any of them is accepted;
        // a three-character greeting would give 19200 bytes.
        List<Integer> greetings = new ArrayList<>();
        for (String greeting : AitalkConstants.GUIDE_ANSWER_AITALK) {
            greetings.add(greeting.length() * CHARACTER);
        }
        assertTrue(app.pcm(4) + " bytes", greetings.contains(app.pcm(4)));
    }

    @Test
    public void aTextSpokenAsTheLastEndsReachesTheCarAfterItWhole() throws Exception {
        app = Launcher.start().link();
        AitalkManager speech = AitalkManager.getInstance(app.main());
        // as the WeChat reply's prompt is followed by its second one
        speech.play("即将录音", 4, status -> {
            // The second text is queued only when the first reports STATUS_SOUND_END, so both play
            // on source 4 one after the other.
            if (status == OnAitalkTTSListener.STATUS_SOUND_END) {
                speech.play("请再说一遍", 4, null);
            }
        });
        app.waitFor("both texts", () -> app.streams(4) == 2);
        List<String> marks = new ArrayList<>();
        for (String event : app.hu.played()) {
            String mark = event.split(" ")[1];
            // A run of data packets collapses to one mark, so the two streams read start, data,
            // end twice, however many packets each one had.
            if (!mark.equals("data") || !marks.get(marks.size() - 1).equals("data")) {
                marks.add(mark);
            }
        }
        assertEquals(List.of("start", "data", "end", "start", "data", "end"), marks);
        // 即将录音 (4 characters) plus 请再说一遍 (5 characters) is 9 characters, or 57600 bytes.
        assertEquals(9 * CHARACTER, app.pcm(4));
    }

    @Test
    public void theGuidanceOfASimulatedDriveIsSpokenAtTheCarAndTheArrivalShows() throws Exception {
        app = Launcher.start().link();
        app.routeTo(new Point(11646100, 3992000), "东三环加油站", new Point(11646100, 3992600));
        // The wait below reads this list while the engine's listener may still be adding to it, so
        // the list has to tolerate concurrent use.
        List<String> spoken = new CopyOnWriteArrayList<>();
        // The listener records each text the engine speaks, in order, so the test can total their
        // characters.
        com.ellaza.mapdal.TTSManager.setTTSTextChangeListener(spoken::add);

        app.click("btn_route_sim");
        app.run(80000); // the 670 m at 36 km/h
        app.waitFor("the arrival", () -> app.view("lnlyt_route_panel").isShown());
        assertFalse(app.view("lnlyt_guide_panel").isShown());
        // The wait ends only when the last text begins 已到达目的地 and the car has received exactly one
        // stream for each spoken text.
        app.waitFor("the guidance at the car", () -> !spoken.isEmpty()
                && spoken.get(spoken.size() - 1).startsWith("已到达目的地") && app.streams(0) == spoken.size());
        assertTrue(spoken.toString(), spoken.get(0).startsWith("路线引导中，全程"));
        assertTrue(spoken.toString(), spoken.contains("前方200米到达目的地"));
        int characters = 0;
        for (String text : spoken) {
            characters += text.length();
        }
        // Every text reached the car whole: ten texts of 12 characters, for example, would total
        // 120 × 6400 = 768000 bytes.
        assertEquals(characters * CHARACTER, app.pcm(0));
    }
}

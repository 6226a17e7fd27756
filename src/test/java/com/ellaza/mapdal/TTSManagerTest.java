package com.ellaza.mapdal;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTSManagerTest {

    private final List<String> spoken = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        Engines.start();
    }

    @After
    public void tearDown() {
        Engines.stop();
    }

    @Test
    public void theEnginesVoiceTextReachesTheApplicationsPlayer() throws Exception {
        TTSManager.setListener(new TTSManager.TTSPlayerListener() {
            @Override
            public void onPlaySound(String autoPath) {
            }

            @Override
            public int onPlaySoundInBackground(String autoPath) {
                return 0;
            }

            @Override
            public void onPlayTTSText(String text) {
                spoken.add(text);
            }

            @Override
            public void onForceStop() {
            }
        });
        NaviCoreUtil.speak("前方路口右转");
        NaviCoreUtil.speak("到达目的地");
        for (int i = 0; i < 100 && spoken.size() < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(List.of("前方路口右转", "到达目的地"), spoken);
    }
}

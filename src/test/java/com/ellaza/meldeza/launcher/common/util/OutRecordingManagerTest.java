/*
 * Sends the launcher three voice-assistant commands in turn, each as an "index" extra on an intent
 * to MainActivity, and checks the page position shown after each. Launcher.start gives the test a
 * freshly started app with the disclaimer agreed, and Launcher.stop in tearDown ends what that
 * start left running.
 */
package com.ellaza.meldeza.launcher.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.presenters.manager.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The voice assistant's commands (OutRecordingManager.showPageByModel) opening their pages. */
@RunWith(RobolectricTestRunner.class)
public class OutRecordingManagerTest {
    private Launcher app;

    @After
    public void tearDown() {
        Launcher.stop();
    }

    /** The voice assistant asks the launcher for the command's page, as its intent does. */
    private void say(int command) throws Exception {
        // idle() runs the phone's queued work, so the page has switched before the caller reads
        // the position.
        app.main().startActivity(new Intent(app.main(), MainActivity.class).putExtra("index", command));
        app.phone.idle();
    }

    @Test
    public void theSettingsTheTripsAndTheHomePageOpenWhenAskedFor() throws Exception {
        app = Launcher.start();
        say(190);
        assertEquals(10014, app.main().getCurrentPagePosition());
        say(172);
        assertEquals(102, app.main().getCurrentPagePosition());
        say(114);
        assertEquals(1, app.main().getCurrentPagePosition());
    }
}

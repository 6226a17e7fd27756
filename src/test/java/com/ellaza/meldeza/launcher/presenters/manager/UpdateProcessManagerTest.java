/*
 * Follows an offer of release 1.1.0 through the launcher's dialog. Agreeing brings a question
 * about mobile data, and the negative answer to it still leads to the downloaded APK being offered
 * for install. A second agreement then closes the dialog. Each test calls offered() first, which
 * starts the shared server and waits for the dialog. Two tests link the car and close the offer
 * from there, one with the car's back key and one with a touch on the negative button.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.meldeza.welink.launcher.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The launcher's update: UpdateService finds, fetches and offers it, UpdateProcessManager asks the user. */
@RunWith(RobolectricTestRunner.class)
public class UpdateProcessManagerTest {
    private Launcher app;

    @After
    public void tearDown() {
        Launcher.stop();
    }

    /** The app started; the app store's newer release is offered. */
    private void offered() throws Exception {
        StandInServer.shared();
        app = Launcher.start();
        app.waitFor("the offer", () -> app.text("flyt_dialog").contains("1.1.0"));
    }

    @Test
    public void aNewerReleaseIsOfferedAndOnceAgreedDownloadedForInstalling() throws Exception {
        offered();
        assertTrue(app.text("flyt_dialog").contains("新增语音导航，修复已知问题"));

        app.click("dialog_update_positive");
        app.waitFor("the question of mobile data", () -> app.text("flyt_dialog").contains(app.main().getString(R.string.content_net_change)));
        app.click("dialog_net_change_negative");
        app.waitFor("the offer to install", () -> app.text("flyt_dialog").contains(app.main().getString(R.string.title_update_phone_apk)));

        File apk = new File(app.main().getExternalCacheDir(), "launcher_1.1.0.apk");
        // The downloaded APK is a zip whose assets/release.txt names the package, version 1.1.0
        // and version code 2, which shows the fetched file is the offered release.
        try (ZipFile zip = new ZipFile(apk)) {
            String release = new String(zip.getInputStream(zip.getEntry("assets/release.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(release, release.startsWith("com.meldeza.welink.launcher 1.1.0 (2)"));
        }
        app.click("dialog_update_positive");
        // Agreeing to install closes the dialog and leaves its container empty.
        assertFalse(PopDialogManager.getInstance(app.main()).isShowing());
        assertEquals("", app.text("flyt_dialog"));
    }

    @Test
    public void theOfferShownBeforeTheLinkIsClosedByTheCarsBackKey() throws Exception {
        offered();
        app.link();
        // Down followed by up makes one full back press from the car's keys.
        app.hu.sendKey(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN);
        app.hu.sendKey(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP);
        app.waitFor("the offer closed", () -> !PopDialogManager.getInstance(app.main()).isShowing());
    }

    @Test
    public void onTheCarTheOffersButtonTakesATouch() throws Exception {
        offered();
        app.link();
        // the release notes have a line of the offer's box on the car
        TextView notes = (TextView) app.view("dialog_update_content");
        // On the car's display, the notes' parent must be at least one line tall for any of the
        // notes to show.
        assertTrue(((View) notes.getParent()).getHeight() >= notes.getLineHeight());
        // Launcher.tap touches the car's screen at the button, so the touch goes through the car's
        // input rather than a direct click.
        Launcher.tap(app.hu, app.view("dialog_update_negative"));
        app.waitFor("the offer put off", () -> !PopDialogManager.getInstance(app.main()).isShowing());
    }
}

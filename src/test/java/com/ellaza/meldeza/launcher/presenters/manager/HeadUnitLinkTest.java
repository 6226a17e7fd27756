/*
 * Starts the head unit before the app, waits for the link and checks the first messages, and
 * checks that the app's view has moved to the car's display. It then checks that the car's channel
 * command, touches and keys drive the app: through the home, profile and help pages, typing into
 * the feedback field, going back, and out through the exit button. Touches go through tap, which
 * hands the view's centre to Launcher.tap. Each step waits on the phone with Started.until.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import static com.ellaza.meldeza.launcher.Started.find;
import static com.ellaza.meldeza.launcher.Started.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.Started;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.meldeza.android.welink.control.ConnectionConfig;

import device.Device;
import hu.HeadUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The running app and the head-unit stand-in: the link, the projected screen, the car's touches, keys and commands. */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitLinkTest {
    private HeadUnit hu;

    @After
    public void tearDown() throws Exception {
        Started.end();
        hu.stop();
    }

    @Test
    public void theAppLinksUpProjectsItsScreenAndTakesTheCarsTouchesKeysAndCommands() throws Exception {
        // The 1280 × 720 head unit is started before Started.agreed launches the app, so the link
        // can form as soon as the app is up.
        hu = new HeadUnit(ConnectionConfig.getInstance(RuntimeEnvironment.getApplication()).getText1(), 1280, 720, "HU-2.1", "SN-42");
        hu.start();
        Device.Phone phone = Started.agreed();
        // All three are needed: the link alone does not show that the screen is projected or that
        // the app has sent userPresent.
        Started.until(phone, "the link", () -> hu.linked() && hu.videoFrames() > 0 && hu.lastControl("userPresent") != null);
        assertTrue(Configs.isConnectCar);
        // The app sends pressDownKey as a number, while the car's command below carries it as a
        // string.
        assertEquals(1, hu.lastControl("onMuChannel").getJSONObject("command").getJSONObject("extData").getInt("pressDownKey"));
        assertTrue(find(phone, "imv_exit").isEnabled());
        // the app's view is on the car's display now, not the phone's
        assertNotSame(phone.activity.getWindow().getDecorView(), find(phone, "main_container").getRootView());

        hu.sendJson(new JSONObject().put("moduleName", "WeLink").put("version", 0).put("platform", "linux")
                .put("command", new JSONObject().put("method", "onHuChannel").put("extData", new JSONObject().put("pressDownKey", "3")))
                .toString());
        Started.until(phone, "the phone page", () -> main(phone).getCurrentPagePosition() == 3);
        // Each tap must land on the page the previous one opened, so the wait on its position
        // keeps the next tap from hitting the old page.
        for (String[] step : new String[][] {{"imv_home", "1"}, {"imv_head_icon", "2"}, {"img_help", "10023"}}) {
            tap(phone, step[0]);
            Started.until(phone, "page " + step[1], () -> main(phone).getCurrentPagePosition() == Integer.parseInt(step[1]));
        }
        tap(phone, "help_tab_feedback");
        Started.until(phone, "the feedback form", () -> find(phone, "feedback_detail") != null);
        tap(phone, "feedback_detail");
        // The keys are sent only once the field has focus, since that is where they type.
        Started.until(phone, "the field's focus", () -> find(phone, "feedback_detail").isFocused());
        // the car's keys type into the focused field; its back key returns from the page, the projection kept
        for (int key : new int[] {KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_BACK}) {
            hu.sendKey(key, KeyEvent.ACTION_DOWN);
            hu.sendKey(key, KeyEvent.ACTION_UP);
        }
        Started.until(phone, "the keys typed", () -> ((TextView) find(phone, "feedback_detail")).getText().toString().equals("ok."));
        // The back key takes the help page back to the profile page, position 2.
        Started.until(phone, "back from the help page", () -> main(phone).getCurrentPagePosition() == 2);
        assertTrue(find(phone, "main_container").isShown());

        // Leaving through the exit button makes the app send the car a home key state of false.
        tap(phone, "imv_exit");
        Started.until(phone, "the home key state", () -> hu.lastControl("onHomeKeyState") != null);
        assertEquals(false, hu.lastControl("onHomeKeyState").getJSONObject("command").getJSONObject("extData").getBoolean("state"));
    }

    private void tap(Device.Phone phone, String id) throws Exception {
        Launcher.tap(hu, find(phone, id));
    }
}

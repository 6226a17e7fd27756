/*
 * Runs a whole projection. A HeadUnit listens under the module name from ConnectionConfig, and
 * WLMuManager links to it. A WLCodecController then takes the activity's view, encodes it and
 * hands each encoded buffer through its listener to the manager, which carries it to the head
 * unit. The test keeps that order: the link is up before the controller starts, the swap view is
 * set before the controller is built, and release runs before the manager and head unit shut down.
 */
package com.meldeza.android.welink.codecapi;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldeza.android.welink.control.ConnectionConfig;
import com.meldeza.android.welink.muapi.WLMuManager;

import hu.HeadUnit;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Screen projection: the app's view goes onto the car's virtual display, the encoder's output goes
 * through WLMuManager to the head unit (Robolectric's codec gives its SPS and PPS, no pictures).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WLCodecControllerTest {

    /**
     * Polls for up to 20 seconds. Each pass runs main-looper work due in the next 20 ms of fake
     * time, then sleeps 20 ms of real time so background threads move on.
     */
    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void encodedFramesReachTheHeadUnit() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeadUnit hu = new HeadUnit(ConnectionConfig.getInstance(activity).getText1(), 1280, 720, "HU-2.1", "SN-42");
        hu.start();
        final WLMuManager manager = WLMuManager.getInstance(activity);
        final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());
        manager.startWeLink();
        // The controller is only created once the head unit reports the link.
        waitFor("the link", hu::linked);

        FrameLayout root = new FrameLayout(activity);
        TextView main = new TextView(activity);
        main.setText("home");
        root.addView(main);
        activity.setContentView(root);
        // Set before the controller exists. The assertions below show that the controller moves
        // this view out of root while it runs and puts it back on release.
        WLCodecController.setSwapView(main);
        WLCodecController codec = new WLCodecController(activity, new WLCodecListener() {
            @Override
            public void onCodecStatusCallBack(int status, Object detail) {
                states.add(status);
            }

            @Override
            public void onCallBack(int type, byte[] data) {
                // Encoder output goes straight to the manager, which is the path frames take to
                // the head unit.
                manager.onCallBack(type, data);
            }

            @Override
            public void onScreenNoUpdate() {
                manager.onScreenNoUpdate();
            }
        });
        // Both sizes match the 1280×720 given to the HeadUnit.
        codec.setVideoWH(1280, 720);
        codec.setPhoneWH(1280, 720);
        codec.start(0);

        waitFor("the frames", () -> hu.videoFrames() >= 2);
        // Status 2 must have been reported to the listener by now.
        assertTrue(states.contains(2));
        assertNotSame(root, main.getParent());

        codec.release();
        assertSame(root, main.getParent());
        manager.destroy();
        hu.stop();
        // Lets main-looper work posted during shutdown run before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

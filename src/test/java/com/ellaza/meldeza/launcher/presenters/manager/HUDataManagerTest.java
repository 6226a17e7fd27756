/*
 * Links the app to the head unit, then sends car messages through Launcher.fromCar: a channel key,
 * a location file, and the standby state with a hardware key. It checks what the app does and what
 * it sends back. fromPhone searches only the messages the head unit got after the last fromCar, so
 * each reply checked answers the message just sent.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.meldeza.welink.launcher.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the car tells the launcher, as HUDataManager carries it out. */
@RunWith(RobolectricTestRunner.class)
public class HUDataManagerTest {
    private Launcher app;

    @After
    public void tearDown() {
        Launcher.stop();
    }

    @Test
    public void theCarsChannelKeysLocationFileAndStandbyAreCarriedOut() throws Exception {
        app = Launcher.start(Launcher::newestRelease).link();

        app.fromCar("onHuChannel", "{\"pressDownKey\":\"2\"}");
        assertEquals(20001, app.main().getCurrentPagePosition());
        assertEquals(2, app.fromPhone("onMuChannel").getInt("pressDownKey"));

        File file = File.createTempFile("location", ".dat");
        Files.write(file.toPath(), new byte[10]);
        // The stated fileSize, 10, matches the ten bytes just written.
        app.fromCar("onLocationFile", "{\"filePath\":\"" + file + "\",\"fileSize\":10}");
        assertEquals("true", app.fromPhone("toDeleteLocation").getString("isFinish"));

        app.fromCar("onHuStandbyState", "{\"standbyState\":1}");
        app.fromCar("onHuHardwareKey", "{\"keyState\":2}");
        assertTrue(app.text("flyt_dialog").endsWith(app.main().getString(R.string.welink_mix_standby_str)));
        // Launcher.start puts the app's statics back first, so this flag reflects this test alone.
        assertFalse(Configs.isShowAitalkView);
        app.fromCar("onHuStandbyState", "{\"standbyState\":0}");
        app.fromCar("onHuHardwareKey", "{\"keyState\":2}");
        assertTrue(Configs.isShowAitalkView);
    }
}

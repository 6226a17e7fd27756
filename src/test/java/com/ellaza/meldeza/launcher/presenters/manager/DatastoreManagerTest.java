/*
 * Opens the offline map page from the profile and waits for the region list. It picks Shanghai and
 * confirms the prompt, then waits until the city's data file is written and the list marks it
 * downloaded. Launcher.start resets the app for the test, and newestRelease keeps an update offer
 * from coming up.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import static org.junit.Assert.assertTrue;

import com.ellaza.meldeza.launcher.common.constants.Commons;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import server.StandInServer;

/** The offline map data, listed and downloaded through DatastoreManager. */
@RunWith(RobolectricTestRunner.class)
public class DatastoreManagerTest {
    private Launcher app;

    @After
    public void tearDown() {
        Launcher.stop();
    }

    @Test
    public void aCityChosenFromTheListIsDownloadedOverMobileDataOnceConfirmed() throws Exception {
        StandInServer.shared();
        // ShadowStatFs counts blocks of 4096 bytes, so 1 << 18 free blocks make the 1 GB.
        app = Launcher.start(android -> {
            Launcher.newestRelease(android);
            // the phone has 1 GB free for the map data
            ShadowStatFs.registerStats(Commons.naviPath, 1 << 20, 1 << 18, 1 << 18);
        });
        app.click("imv_head_icon");
        app.click("img_offline_map");
        app.waitFor("the regions", () -> app.text("city_list").contains("上海市"));

        app.clickText("上海市");
        app.clickText("确定");
        File shanghai = new File(Commons.naviPath, "datastore/310000.dat");
        app.waitFor("Shanghai's data", shanghai::isFile);
        assertTrue(shanghai.length() > 0);
        // The row then reads the downloaded size, 642 bytes, followed by the downloaded label.
        app.waitFor("Shanghai shown downloaded", () -> app.text("city_list").contains("上海市642B已下载"));
    }
}

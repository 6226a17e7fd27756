/*
 * Checks two statistics paths once the launcher is linked. The first test checks that the Mapbar
 * statistics start with the car's serial as the terminal id and record how long a page was shown.
 * The second checks that the UDS SDK receives the event code linked to a page's label when that
 * page opens. Each test first waits for its library to finish initialising.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.statistics.UdsManager;
import com.ellaza.android.statistics.api.MapbarStatistic;
import com.ellaza.meldeza.launcher.MainApplication;
import com.quatevik.wedata.kittx.uds.jni.model.EventInfo;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uds.ShadowStatisticsJNI;

/** The usage statistics the launcher keeps through StatisticsManager. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {
    private Launcher app;

    @After
    public void tearDown() {
        Launcher.stop();
    }

    @Test
    public void theStatisticsStartWithTheCarsSerialAndTakeTheTimeAPageIsShown() throws Exception {
        app = Launcher.start().link();
        app.waitFor("the statistics", () -> MainApplication.isInitMobstat && MapbarStatistic.terminateInfo != null);
        // The terminal UID is the serial number the linked car reports.
        assertEquals("SN-42", MapbarStatistic.extraParams.get("Terminal_UID"));

        // The page time is bounded on both sides: at least the 300 ms slept on the message page,
        // and at most the wall time from before the first click to after the second.
        long before = System.currentTimeMillis();
        app.click("imv_wechat");
        Thread.sleep(300);
        app.click("imv_home");
        long most = System.currentTimeMillis() - before;
        List<HashMap<String, Long>> pages = MapbarStatistic.terminateInfo.activities;
        // The last entry of activities holds the page just left, so the time for the message page
        // opened by imv_wechat is read from it.
        Long time = pages.get(pages.size() - 1).get("Launcher_MessagePage");
        assertTrue(pages.toString(), time != null && time >= 300 && time <= most);
    }

    @Test
    public void aPageOpenedReachesTheUdsLibraryUnderItsLabelsEvent() throws Exception {
        app = Launcher.start().link();
        app.waitFor("the UDS SDK", () -> UdsManager.instance != null
                && UdsManager.instance.statisticManager.dispatchController.isInitSuccess
                && !UdsManager.instance.linkIdInfoMap.isEmpty());

        // Only events logged after this index count, so events from startup cannot satisfy the
        // wait.
        int before = ShadowStatisticsJNI.events.size();
        app.click("imv_phone");
        // The event code is looked up from the link-id map by the page's label, not fixed in the
        // test.
        String code = UdsManager.instance.linkIdInfoMap.get("HomePage_Phone").evtCode;
        app.waitFor("the page's event in the UDS library", () -> {
            List<EventInfo> events = ShadowStatisticsJNI.events;
            for (int i = before; i < events.size(); i++) {
                if (code.equals(events.get(i).eventId)) {
                    return true;
                }
            }
            return false;
        });
    }
}

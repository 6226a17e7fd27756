/*
 * Plans a route of about 670 m due north and drives it two ways. The first test starts a simulated
 * guidance and ends it while the first prompt is playing in the car. The prompt's stream must then
 * end with at most one more packet and no new prompt. The simulation is then restarted and run to
 * the end, and the car is told the guidance stopped. The second test follows a real guidance fed
 * by location fixes until arrival. guidance() and bytes() read the car's played log, whose entries
 * look like "0 start" or "0 data 4096".
 */
package com.ellaza.meldeza.launcher.presenters.manager.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.ellaza.meldeza.launcher.presenters.manager.Launcher;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NaviManager planning the route to a place and driving it in a simulated guidance. */
@RunWith(RobolectricTestRunner.class)
public class NaviManagerTest {
    private Launcher app;

    @After
    public void tearDown() {
        Launcher.stop();
    }

    @Test
    public void theRouteIsPlannedASimulatedGuidanceEndedDuringAPromptCutsItsSpeechAndAnotherDrivesToTheEndWhichTheCarIsTold()
            throws Exception {
        app = Launcher.start().link();
        Point start = new Point(11646100, 3992000);
        Point station = new Point(11646100, 3992600);
        app.routeTo(start, "东三环加油站", station);
        NaviManager navi = NaviManager.getNaviManager();
        assertTrue(navi.isRouteExist());
        assertEquals("东三环加油站", navi.getRouteEndPoi().name);
        assertEquals(start, navi.getPoiStart().pos);
        // The route's length matches the straight distance to within 10 m, since start and station
        // share the same x and the route runs along one meridian.
        assertEquals(navi.getDistance(start, station), navi.getmRouteBean().routeBase.getLength(), 10);

        app.click("btn_route_sim");
        // The exit waits until a source-0 data packet has reached the car, so it lands in the
        // middle of a prompt.
        app.waitFor("the first prompt playing in the car", () -> app.hu.played().stream().anyMatch(p -> p.startsWith("0 data")));
        app.click("btn_guide_exit");
        // The log is taken right after the exit and again 5 s later to compare what arrived in
        // between.
        List<String> atEnd = guidance(app.hu.played());
        app.run(5000);
        List<String> after = guidance(app.hu.played());
        // at most the packet on its way, then the stream's end, and no prompt after
        assertEquals(after.toString(), atEnd.stream().filter(p -> p.equals("0 start")).count(),
                after.stream().filter(p -> p.equals("0 start")).count());
        assertEquals("0 end", after.get(after.size() - 1));
        // The 8192-byte allowance covers the single packet that may still be in flight.
        assertTrue(after.toString(), bytes(after) <= bytes(atEnd) + 8192);

        // Control messages from before the second run are skipped, so only that run's
        // stopGuideNodeInfo counts.
        int before = app.hu.controls().size();
        app.click("btn_route_sim");
        assertTrue(navi.isSimNavi());
        app.run(30000);
        // After 30 s the car is partway: at the start's x and more than 100 units from either end.
        Point car = navi.getCarPoint();
        assertEquals(start.x, car.x);
        assertTrue(car.toString(), car.y > start.y + 100 && car.y < station.y - 100);
        // Another 40 s, 70 s in all, covers the whole route, so the simulation ends while the
        // route stays planned and the start button returns.
        app.run(40000);
        assertFalse(navi.isSimNavi());
        assertFalse(navi.isRealNaving());
        assertTrue(navi.isRouteExist());
        assertEquals("开始导航", app.text("startNaviTv"));
        app.waitFor("the car told the guidance stopped",
                () -> app.hu.controls().stream().skip(before).anyMatch(c -> c.contains("stopGuideNodeInfo")));
    }

    /** What the car played of the guidance's voice (source 0). */
    private static List<String> guidance(List<String> played) {
        return played.stream().filter(p -> p.startsWith("0 ")).collect(Collectors.toList());
    }

    private static int bytes(List<String> guidance) {
        // Sums the byte counts of the data entries; each count begins after the seven characters
        // of "0 data ".
        return guidance.stream().filter(p -> p.startsWith("0 data ")).mapToInt(p -> Integer.parseInt(p.substring(7))).sum();
    }

    @Test
    public void aRealGuidanceFollowsTheFixesAlongTheRouteToItsEnd() throws Exception {
        app = Launcher.start();
        Point start = new Point(11646100, 3992000);
        app.routeTo(start, "东三环加油站", new Point(11646100, 3992600));
        app.click("startNaviTv");
        NaviManager navi = NaviManager.getNaviManager();
        assertTrue(navi.isRealNaving());
        assertFalse(app.view("gps_state_board").isShown()); // the GPS has a fix
        String remain = app.text("tv_guide_remain");
        app.run(1000); // the app takes a fix a second
        for (int y : new int[] {3992200, 3992400, 3992590}) {
            // A fix's degrees are the route's units divided by 100000, so 3992200 becomes 39.922;
            // the accuracy passed is 10.
            app.phone.location(start.x / 100000.0, y / 100000.0, 10);
            app.run(1000);
            // The remaining distance must change after every fix except the last, which is within
            // 10 units of the station and ends the guidance.
            if (y < 3992590) {
                assertNotEquals(remain, app.text("tv_guide_remain"));
                remain = app.text("tv_guide_remain");
                assertFalse(app.view("gps_state_board").isShown());
            }
        }
        // within a few metres of the end it arrives: the map page leaves guidance
        assertFalse(navi.isRealNaving());
        assertFalse(app.view("tv_guide_remain").isShown());
        assertTrue(app.view("startNaviTv").isShown());
    }
}

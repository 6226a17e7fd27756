package com.ellaza.meldeza.launcher.presenters.manager.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.ellaza.meldeza.launcher.presenters.manager.Launcher;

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
    public void theRouteIsPlannedAndTheSimulatedGuidanceDrivesItToTheEnd() throws Exception {
        app = Launcher.start();
        Point start = new Point(11646100, 3992000);
        Point station = new Point(11646100, 3992600);
        app.routeTo(start, "东三环加油站", station);
        NaviManager navi = NaviManager.getNaviManager();
        assertTrue(navi.isRouteExist());
        assertEquals("东三环加油站", navi.getRouteEndPoi().name);
        assertEquals(start, navi.getPoiStart().pos);
        assertEquals(navi.getDistance(start, station), navi.getmRouteBean().routeBase.getLength(), 10);

        app.click("btn_route_sim");
        assertTrue(navi.isSimNavi());
        app.run(30000);
        Point car = navi.getCarPoint();
        assertEquals(start.x, car.x);
        assertTrue(car.toString(), car.y > start.y + 100 && car.y < station.y - 100);
        app.run(40000);
        assertFalse(navi.isSimNavi());
        assertFalse(navi.isRealNaving());
        assertTrue(navi.isRouteExist());
    }
}

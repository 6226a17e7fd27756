/*
 * Plans a short route, then has the car switch its mini-map on and off and reads what the phone
 * sends back. With the mini-map on, the phone sends a frame centred in its shown size, and a
 * simulated drive sends turn-by-turn data with the road name and the remaining distance and time.
 * The bottom bar is hidden while the mini-map is on and comes back when it is off.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What sendDataToCarManager tells the car: the mini-map's frame and the guidance of a drive. */
@RunWith(RobolectricTestRunner.class)
public class SendDataToCarManagerTest {
    private Launcher app;

    @After
    public void tearDown() {
        Launcher.stop();
    }

    @Test
    public void theMiniMapAndTheGuidanceOfADriveGoToTheCar() throws Exception {
        app = Launcher.start().link();
        app.routeTo(new Point(11646100, 3992000), "东三环加油站", new Point(11646100, 3992600));

        app.fromCar("onHuMiniNaviChange", "{\"naviState\":1}");
        JSONObject miniMap = app.fromPhone("onMobileNaviData");
        assertTrue(miniMap.getBoolean("miniMapState"));
        // The centre is half the shown size, so a 400 by 240 frame is centred at 200, 120, and
        // integer division drops an odd pixel.
        assertEquals(miniMap.getInt("showwidth") / 2, miniMap.getInt("centerPoix"));
        assertEquals(miniMap.getInt("showhigh") / 2, miniMap.getInt("centerPoiy"));
        assertEquals(View.GONE, app.view("lnlyt_bottom_bar").getVisibility());

        app.click("btn_route_sim");
        // The route is about 670 m and the simulation runs at 10 m a second, so ten seconds on
        // about 570 m remain, inside the 400 to 600 window.
        app.run(10000);
        JSONObject turn = app.fromPhone("onTurnbyturn");
        assertEquals("东三环加油站", turn.getString("roadName"));
        int left = Integer.parseInt(turn.getString("remainDistance"));
        assertTrue(turn.toString(), left > 400 && left < 600);
        assertEquals("1分钟", turn.getString("remainTime"));

        app.fromCar("onHuMiniNaviChange", "{\"naviState\":2}");
        assertFalse(app.fromPhone("onMobileNaviData").getBoolean("miniMapState"));
        assertEquals(View.VISIBLE, app.view("lnlyt_bottom_bar").getVisibility());
    }
}

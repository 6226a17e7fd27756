/*
 * Robolectric tests of the map page that drive the launcher through Launch and the phone's text
 * commands. map() places the car and opens the map, and SearchPageTest uses it too. choose, myTrip
 * and cancelledCompanyPick chain those commands into reusable steps. Results are read from view
 * texts, from the page position in main(phone) and from the NaviManager singleton's route,
 * simulation and guidance flags. Guidance timing comes from moving the phone's clock with advance
 * and polling with Launch.until.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import static com.ellaza.meldeza.launcher.views.view.Launch.main;
import static com.ellaza.meldeza.launcher.views.view.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.ellaza.meldeza.launcher.views.view.Launch;

import com.ellaza.meldeza.launcher.common.util.OutRecordingManager;

import device.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map page: a POI searched and chosen, a route planned to it, a simulated guidance there, favourites and trips. */
@RunWith(RobolectricTestRunner.class)
public class MapPageTest {
    @After
    public void end() {
        // Ends the launcher after every test so the next one starts again from Launch.agreed().
        Launch.end();
    }

    /** The car in Beijing and the map shown. */
    static Device.Phone map() throws Exception {
        Device.Phone phone = Launch.agreed();
        // Longitude comes before latitude; the nearest results asserted below depend on this fix.
        Launch.locate(phone, 116.40, 39.90);
        phone.command("click imv_navigation"); // the phone gives the map its GL surface
        return phone;
    }

    /** 我的行程, from the home page's head. */
    private static void myTrip(Device.Phone phone) throws Exception {
        phone.command("click imv_home");
        phone.command("click imv_head_icon");
        phone.command("click img_route");
    }

    /** 公司 set from 我的行程, a point pressed on the map, then the pick cancelled by back. */
    private static void cancelledCompanyPick(Device.Phone phone) throws Exception {
        myTrip(phone);
        phone.command("click mytrip_company_set");
        // The same screen point resolves to different places depending on where the map is
        // centred, as the home and company picks below show.
        phone.command("press map_view 160 180");
        phone.command("key KEYCODE_BACK");
    }

    /** The keyword searched and the first (nearest) result chosen: the map shows it. */
    private static void choose(Device.Phone phone, String keyword) throws Exception {
        phone.command("click map_search");
        phone.command("text search_edit " + keyword);
        phone.command("click search_btn");
        ListView results = (ListView) phone.view("result_list");
        results.performItemClick(results.getChildAt(0), 0, 0);
        // Lets the work posted by the item click run before the page position is read.
        phone.idle();
        // Asserting the position here means every caller's later checks run on the page a chosen
        // POI opens.
        assertEquals(20001, main(phone).getCurrentPagePosition());
    }

    @Test
    public void theChosenPoiIsRoutedToAndASimulatedGuidanceDrivesThere() throws Exception {
        Device.Phone phone = map();
        choose(phone, "加油站");
        assertEquals("建国门加油站", text(phone, "tv_poi_name"));
        phone.command("click btn_poi_go");
        assertEquals(View.VISIBLE, phone.view("lnlyt_route_panel").getVisibility());
        // trim() makes the check compare only the length text, whatever spacing the view puts
        // around it.
        assertEquals("3千米", text(phone, "tv_route_length").trim());

        phone.command("click btn_route_sim");
        // Read before the clock moves, so the wait below can detect that the remaining distance
        // changed.
        String remain = text(phone, "tv_guide_remain");
        // the engine's timer (a real thread) moves the car by the time gone on the phone's clock
        phone.advance(120000);
        Launch.until(phone, () -> !remain.equals(text(phone, "tv_guide_remain")));
        assertTrue(NaviManager.getNaviManager().isSimNavi());
        // at the destination the simulation ends and the route is shown again
        Launch.until(phone, 2000, () -> phone.view("lnlyt_route_panel").isShown());
        assertFalse(NaviManager.getNaviManager().isSimNavi());

        phone.command("click btn_route_exit");
        assertFalse(NaviManager.getNaviManager().isRouteExist());
        assertFalse(phone.view("left_display_board").isShown());
    }

    @Test
    public void aFavouriteKeptAndADestinationRoutedToShowInMyTrip() throws Exception {
        Device.Phone phone = map();
        choose(phone, "宾馆");
        assertEquals("北京站宾馆", text(phone, "tv_poi_name"));
        phone.command("click btn_poi_fav");
        assertEquals("收藏成功", text(phone, "map_toast"));
        choose(phone, "停车场");
        phone.command("click btn_poi_go");

        myTrip(phone);
        // The trip page's position, as it is again after each pick below.
        assertEquals(102, main(phone).getCurrentPagePosition());
        phone.command("click mytrip_history");
        assertEquals("国贸停车场", text(phone, "hisdest_name"));
        phone.command("key KEYCODE_BACK");
        phone.command("click mytrip_favorite");
        // Favourites are listed with their number, starting at 1.
        assertEquals("1. 北京站宾馆", text(phone, "fav_name"));

        // removed, it is gone from the list and from where the favourites are kept
        phone.command("click fav_delete");
        assertTrue(phone.view("ll_empty_view").isShown());
        // Closing and reopening the list checks that the deletion was kept, not just that the row
        // left the view.
        phone.command("key KEYCODE_BACK");
        phone.command("click mytrip_favorite");
        assertTrue(phone.view("ll_empty_view").isShown());
    }

    @Test
    public void aLaterFixMovesTheCarSoTheNearestPlacesAreThere() throws Exception {
        Device.Phone phone = map();
        phone.command("wait 1000"); // the app takes a fix a second
        // A Shanghai fix taken after the wait, so the nearest station the search returns changes
        // with it.
        Launch.locate(phone, 121.47, 31.23);
        choose(phone, "加油站");
        assertEquals("陆家嘴加油站", text(phone, "tv_poi_name"));
    }

    @Test
    public void aPointPressedOnTheMapIsKeptAsHomeAndRoutedToAndWhileThatRouteIsPlannedAnotherAsCompanyAndTheRouteAndItsGuidanceShowAgain() throws Exception {
        Device.Phone phone = map();
        myTrip(phone);
        phone.command("click mytrip_home"); // no home yet: the map asks for it
        phone.command("press map_view 160 180");
        phone.command("click btn_poi_fav");
        assertEquals("已设为家", text(phone, "map_toast"));
        // back on the trip page, which shows it
        assertEquals(102, main(phone).getCurrentPagePosition());
        // With the map still at its Beijing start, the pressed point is kept as this place.
        assertEquals("东四餐厅", text(phone, "mytrip_home_address"));
        phone.command("click mytrip_home");
        // Once home is set, the same click plans a route to it instead of asking for a point.
        assertEquals("3千米", text(phone, "tv_route_length").trim());

        myTrip(phone);
        phone.command("click mytrip_company_set");
        phone.command("press map_view 160 180");
        // Checked before the favourite button so the toast read next comes from the company pick.
        assertTrue(phone.view("tv_poi_name").isShown());
        phone.command("click btn_poi_fav");
        assertEquals("已设为公司", text(phone, "map_toast"));
        assertEquals(102, main(phone).getCurrentPagePosition());
        assertEquals("海淀餐厅", text(phone, "mytrip_company_address")); // the map is at the route's end
        // the map shows the route planned again, after a pick kept and after one cancelled
        phone.command("click imv_navigation");
        assertTrue(Launch.shown(phone, "lnlyt_route_panel") && Launch.shown(phone, "startNavi_layout"));
        cancelledCompanyPick(phone);
        assertTrue(Launch.shown(phone, "lnlyt_route_panel") && Launch.shown(phone, "startNavi_layout"));
        // This starts real guidance, which the next assertion tells apart from a simulation.
        phone.command("click startNaviTv");
        assertTrue(NaviManager.getNaviManager().isRealNaving());
        // and the guidance's panel after a pick during the guidance, which it ends
        cancelledCompanyPick(phone);
        // After a cancelled pick during real guidance, the guidance panel is back and has no
        // simulation controls.
        assertTrue(Launch.shown(phone, "lnlyt_guide_panel") && !Launch.shown(phone, "simNavi_layout"));
        phone.command("click btn_guide_exit");
        assertFalse(NaviManager.getNaviManager().isRouteExist());
        // with a simulation's controls, which pause it and let it drive on to the end
        myTrip(phone);
        phone.command("click mytrip_home");
        phone.command("click btn_route_sim");
        cancelledCompanyPick(phone);
        // During a simulation the returning panel carries the speed control too.
        assertTrue(Launch.shown(phone, "lnlyt_guide_panel") && Launch.shown(phone, "changeSimSpeed"));
        phone.command("click pauseAndResume");
        assertTrue(NaviManager.getNaviManager().getmNaviSession().isSimulationPaused());
        // The second click resumes, so moving the clock drives the simulation on to the
        // destination.
        phone.command("click pauseAndResume");
        phone.advance(120000);
        Launch.until(phone, 2000, () -> phone.view("lnlyt_route_panel").isShown());
        assertFalse(NaviManager.getNaviManager().isSimNavi());
    }

    @Test
    public void theNearbyTypesFindTheirPlacesAndADestinationHandedInIsRoutedToOnTheMapShown() throws Exception {
        Device.Phone phone = map();
        phone.command("click map_search");
        phone.command("click search_type_food");
        assertEquals("1. 东四餐厅", text(phone, "result_name"));
        phone.command("key KEYCODE_BACK");
        // The broadcast hands in a destination as name, longitude, latitude; the route is planned
        // straight away because the map is already shown.
        phone.command("broadcast com.ellaza.meldeza.launcher.dianpingtonav message=北京站,116.427,39.902");
        assertTrue(phone.view("lnlyt_route_panel").isShown());
        assertEquals("2千米", text(phone, "tv_route_length").trim());
    }

    @Test
    public void theSearchsPreviousPageGoesBackToTheFirst() throws Exception {
        Device.Phone phone = map();
        phone.command("click map_search");
        phone.command("text search_edit 站");
        phone.command("click search_btn");
        phone.command("click result_next");
        assertEquals("1. 中关村加油站", text(phone, "result_name"));
        // Going back from the second page restores the first page's label and its first result.
        phone.command("click result_pre");
        assertEquals("第1页", text(phone, "result_page"));
        assertEquals("1. 北京站", text(phone, "result_name"));
    }

    @Test
    public void afterTheMapAnotherPageTakesItsTouches() throws Exception {
        Device.Phone phone = map();
        phone.command("click imv_phone");
        phone.command("wait 500");
        assertFalse(phone.view("map_view").isShown());
        View contacts = phone.view("imv_contacts");
        int[] at = new int[2];
        contacts.getLocationInWindow(at);
        // Touches go through the window's decor view at window coordinates rather than through
        // performClick, so they reach whatever view is on top there.
        View window = phone.activity.getWindow().getDecorView();
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one time and one point, 5 pixels inside the contacts icon's
            // top-left corner.
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 5, at[1] + 5, 0));
        }
        phone.command("wait 500");
        assertTrue(phone.view("custom_contacts_panel").isShown());
    }

    @Test
    public void theTripViewsAskedForByVoiceShow() throws Exception {
        Device.Phone phone = Launch.agreed();
        // Called directly, without a click, with the model value whose view the next assertion
        // expects.
        OutRecordingManager.showPageByModel(main(phone), 173);
        phone.idle();
        assertTrue(phone.view("mytrip_hisdest_view").isShown());
        // Back to the home page first, so the second call starts from the same place as the first.
        phone.command("click imv_home");
        OutRecordingManager.showPageByModel(main(phone), 175);
        phone.idle();
        assertTrue(phone.view("mytrip_favorite_view").isShown());
    }

    @Test
    public void aDestinationHandedInBeforeTheMapIsMadeIsRoutedToOnceItsMapStarts() throws Exception {
        // No map() here, so the map view has not been made when the destination arrives.
        Device.Phone phone = Launch.agreed();
        Launch.locate(phone, 116.40, 39.90);
        phone.command("broadcast com.ellaza.meldeza.launcher.dianpingtonav message=北京站,116.427,39.902");
        // Polled because the route is planned only once the map starts.
        Launch.until(phone, () -> Launch.shown(phone, "lnlyt_route_panel"));
        assertEquals("2千米", text(phone, "tv_route_length").trim());
    }
}

/*
 * Drives the whole launcher, started through Launcher.start, against shared servers. WeChatWeb
 * answers as the chat web side, and WelinkService holds each group's shared member positions.
 * signedIn logs in by QR code and waits until the group's members are known; takeThere posts a
 * member's place and accepts the offer to go there. Tests then check what WelinkService holds for
 * the driver, the panel text and the member markers on the map. Points are in hundred-thousandths
 * of a degree, x the longitude and y the latitude, so 39.92, 116.44 is (11644000, 3992000).
 */
package com.ellaza.meldeza.launcher.presenters.manager.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.meldeza.launcher.Started;
import com.ellaza.meldeza.launcher.presenters.manager.Launcher;
import com.ellaza.meldeza.launcher.presenters.manager.PlatformManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import server.WeChatWeb;
import server.WelinkService;

/** Navigation asked for from outside the map: a WeChat group's shared place, with the group's navigation. */
@RunWith(RobolectricTestRunner.class)
public class OutCallNaviManagerTest {
    /**
     * Set by signedIn and used by every helper; Launcher.stop ends it after each test.
     */
    private Launcher app;

    @After
    public void tearDown() {
        Launcher.stop();
    }

    /** The app started in Beijing and signed in to the account's WeChat, which knows the group and its members. */
    private void signedIn(WeChatWeb.Account account, String group) throws Exception {
        StandInServer server = StandInServer.shared();
        // Counted before the app starts because the server is shared, so a fetch left from an
        // earlier test cannot satisfy the wait below.
        long fetches = memberFetches(server);
        app = Launcher.start(Launcher::newestRelease);
        app.gps(new Point(11640000, 3990000));
        app.click("imv_wechat");
        app.click("child_empty_login");
        // scan returns non-null only once the app shows a QR code that the account can scan.
        app.waitFor("the QR code scanned", () -> WeChatWeb.scan(account) != null);
        PlatformManager wechat = PlatformManager.getInstance(app.main());
        // the contact list names the group without its members, which the app then fetches
        app.waitFor("the group's members fetched", () -> memberFetches(server) > fetches);
        app.phone.advance(20); // the list without them reaches the app first
        // Sign-in is taken as done only when the group is known with a non-empty member list,
        // which needs the batch fetch answered.
        app.waitFor("the sign-in", () -> wechat.isLogin() && wechat.getUserInfoByUserName(group) != null
                && !wechat.getUserInfoByUserName(group).getMemberList().isEmpty());
    }

    /** The requests for groups' members (webwxbatchgetcontact) that the WeChat stand-in has had. */
    private static long memberFetches(StandInServer server) {
        // Counts the kept requests under the web path whose path ends in the batch-contact call.
        return server.kept("/cgi-bin/mmwebwx-bin/").stream()
                .filter(request -> request.path.endsWith("/webwxbatchgetcontact")).count();
    }

    /** A group member's place, shared in the group, taken there (导航去这里). */
    private void takeThere(WeChatWeb.Account account, String group, String member, String label, double lat, double lng)
            throws Exception {
        // Posts the place into the group as the given member, which the app offers to navigate to.
        account.postLocation(group, member, label, lat, lng);
        app.waitFor("the place offered", () -> Started.find(app.phone, "action_location_positive") != null);
        app.click("action_location_positive");
        app.mapSurface();
    }

    @Test
    public void aGroupMembersPlaceTakenThereSharesTheCarWithTheGroupShowsTheMembersAndExitLeaves() throws Exception {
        StandInServer.shared();
        WeChatWeb.Account account = WeChatWeb.account("Driver");
        String alice = account.addFriend("Alice");
        // The group holds two friends and the driver, which is why the panel below reads (2/3)
        // once two of them have shared places.
        String group = account.addGroup("车队", alice, account.addFriend("Bob"));
        signedIn(account, group);

        takeThere(account, group, alice, "集合点", 39.91, 116.43);
        // Going to a place shared in a group joins that group's navigation, which publishes the
        // driver's position.
        app.waitFor("the car's place shared with the group", () -> WelinkService.position("车队", "Driver") != null);
        app.run(1000); // the app takes a fix a second
        app.gps(new Point(11640100, 3990100));
        // The fix at y 3990100 reaches the group as latitude 39.901, once the app's next fix is
        // shared.
        app.waitFor("the car's fix shared", () -> WelinkService.position("车队", "Driver")[0] == 39.901);

        // The moved member's place (39.905, 116.41) reaches the app only on a later fix cycle,
        // hence the second run and fix.
        WelinkService.moveMember("车队", "Bob", 39.905, 116.41);
        app.run(1000);
        app.gps(new Point(11640200, 3990200));
        app.waitFor("Bob in the panel", () -> app.text("groupNaviCount").equals("(2/3)"));
        MapRenderer map = NaviManager.getNaviManager().getMapView().getMapRenderer();
        // Screen point of the moved member's place, 116.41 and 39.905 as (11641000, 3990500); the
        // head drawn there must hit as that member.
        PointF bob = map.world2screenNds(new NdsPoint(new Point(11641000, 3990500)));
        app.waitFor("Bob's head on the map", () -> Arrays.stream(map.hitTestAnnotations(new Point((int) bob.x, (int) bob.y)))
                .anyMatch(head -> "Bob".equals(head.getTitle())));

        // Exit asks for confirmation first; the confirming text is clicked next.
        app.click("groupNaviExit");
        app.clickText("坚持退出");
        // Leaving removes only the driver's shared position; the other member's stays, while the
        // group context, the panel and the map heads are cleared.
        app.waitFor("the group left", () -> WelinkService.position("车队", "Driver") == null);
        assertNull(OutCallNaviManager.getWxGroupNaviContactInfo());
        assertEquals(View.GONE, app.view("group_navi_expand_view").getVisibility());
        assertNotNull(WelinkService.position("车队", "Bob"));
        assertTrue(Arrays.stream(map.hitTestAnnotations(new Point((int) bob.x, (int) bob.y))).noneMatch(head -> "Bob".equals(head.getTitle())));
    }

    @Test
    public void aPlaceOfAnotherGroupIsRoutedToAndTheGroupChangesOnceTheUserAgrees() throws Exception {
        StandInServer.shared();
        WeChatWeb.Account account = WeChatWeb.account("Driver");
        String alice = account.addFriend("Alice");
        String team = account.addGroup("同事", alice);
        String family = account.addGroup("家人", alice);
        // Signs in knowing the family group, but the first place comes from the team group.
        signedIn(account, family);
        takeThere(account, team, alice, "集合点", 39.91, 116.43);
        app.waitFor("the car's place shared with the team", () -> WelinkService.position("同事", "Driver") != null);

        // A place from a second group while in the first group's navigation is routed to at once,
        // within 5 of its point, but the first group is kept until the user answers.
        takeThere(account, family, alice, "饭店", 39.92, 116.44);
        NaviManager navi = NaviManager.getNaviManager();
        app.waitFor("the route to the family's place", () -> navi.getDistance(navi.getRouteEndPoi().pos, new Point(11644000, 3992000)) < 5);
        assertEquals("同事", OutCallNaviManager.getWxGroupNaviContactInfo().getNickName());
        app.waitFor("the question", () -> Started.find(app.phone, "group_navi_negative") != null);
        assertEquals("取消", app.text("group_navi_positive")); // keeps the group
        app.click("group_navi_negative"); // 立即前往
        // Agreeing leaves the team before the driver joins the family, and the group context then
        // names the family.
        app.waitFor("the team left", () -> WelinkService.position("同事", "Driver") == null);
        app.waitFor("the family joined", () -> WelinkService.position("家人", "Driver") != null);
        assertEquals("家人", OutCallNaviManager.getWxGroupNaviContactInfo().getNickName());
    }
}

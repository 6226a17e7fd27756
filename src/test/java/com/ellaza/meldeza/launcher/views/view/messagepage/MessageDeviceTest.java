package com.ellaza.meldeza.launcher.views.view.messagepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.presenters.manager.Launcher;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.ellaza.meldeza.launcher.views.view.Launch;
import com.meldeza.android.welink.control.ConnectionConfig;

import device.Device;
import hu.HeadUnit;
import server.WelinkService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The car's WeChat device: bound by a user's WeChat, the user's locations pop up (as the settings' switch allows) and are routed to by the car's touch. */
@RunWith(RobolectricTestRunner.class)
public class MessageDeviceTest {
    private HeadUnit hu;
    private Device.Phone phone;

    @After
    public void end() throws Exception {
        // only when a head unit was started. The wait lets the static connection flag fall before
        // the next test runs.
        if (hu != null) {
            hu.stop();
            Launch.until(phone, () -> !Configs.isConnectCar);
        }
        Launch.end();
    }

    @Test
    public void aBoundUsersLocationPopsUpUnderItsLabelAndIsRoutedToByTheCarsTouchUnlessThePopUpIsSwitchedOff() throws Exception {
        phone = Launch.agreed();
        Launch.locate(phone, 116.40, 39.90);
        hu = new HeadUnit(ConnectionConfig.getInstance(RuntimeEnvironment.getApplication()).getText1(), 1280, 720, "HU-2.1", "SN-42");
        hu.start();
        // the app must be connected to the car before the device QR code is asked for.
        Launch.until(phone, () -> Configs.isConnectCar);

        phone.command("click imv_navigation");
        // Bob scans the car's device QR code with WeChat and shares a location with the car
        Launch.until(phone, () -> WelinkService.newestTicket() != null);
        String bob = WelinkService.scanDevice(WelinkService.newestTicket(), "Bob");
        phone.command("wait 1500"); // the app asks the device server who Bob is
        WelinkService.sendDeviceLocation(bob, "North Gate", 39.91, 116.41);
        Launch.until(phone, () -> Launch.shown(phone, "action_location_positive"));
        assertEquals("North Gate", Launch.text(phone, "location_detail"));
        // a height above 0 means the label is laid out, not just set.
        assertTrue(phone.view("location_detail").getHeight() > 0);
        // the car's touch on 导航去这里, which lies inside the pop-up's box on the car
        Launcher.tap(hu, phone.view("action_location_positive"));
        Launch.until(phone, () -> NaviManager.getNaviManager().isRouteExist());

        // with the settings' new message pop-up off, the next one is only announced
        phone.command("click imv_head_icon");
        phone.command("click img_setting");
        phone.command("item main_leftlist 2");
        phone.command("click message_action_tiaojie");
        // only sound played after this count counts as the announcement of the next location.
        long before = hu.pcmBytes();
        WelinkService.sendDeviceLocation(bob, "South Gate", 39.89, 116.39);
        Launch.until(phone, () -> hu.pcmBytes() > before);
        // announced but not popped up, as the switch is off.
        assertFalse(Launch.shown(phone, "action_location_positive"));
    }
}

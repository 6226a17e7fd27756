package com.ellaza.meldeza.launcher.views.view.messagepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.views.view.Launch;
import com.meldeza.android.welink.control.ConnectionConfig;
import com.meldeza.welink.launcher.R;

import device.Device;
import hu.HeadUnit;
import server.WeChatWeb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message page while linked to the car: WeChat logged in by its QR code, a friend's message listed and read out to the car. */
@RunWith(RobolectricTestRunner.class)
public class MessagePageTest {
    /**
     * Set only by the test and only after the launcher is up, so end() checks it for null before
     * stopping the car.
     */
    private HeadUnit hu;
    private Device.Phone phone;

    /** The car goes: the launcher's screen comes back to the phone, and 20 minutes later WeChat logs out. */
    @After
    public void end() throws Exception {
        if (hu != null) {
            hu.stop();
            // The clock must not move before the launcher has seen the car go; otherwise the 20
            // minutes would start late or not at all.
            Launch.until(phone, () -> !Configs.isConnectCar);
            // 1,201,000 ms is 20 minutes plus one second, so the logout is surely due.
            phone.advance(1201000);
        }
        // Always runs, even when no car was made.
        Launch.end();
    }

    /** While the car is linked the launcher's screen is on the car: its views are the activity's own (main_container). */
    private View car(int id) {
        return phone.activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) car(id)).getText().toString();
    }

    /** The PCM bytes the car has got once a second has gone by without more. */
    private long spoken() throws Exception {
        // last[0] holds the bytes seen, last[1] the wall-clock time they last changed; an array
        // lets the lambda write both.
        long[] last = {0, System.currentTimeMillis()};
        Launch.until(phone, () -> {
            if (hu.pcmBytes() != last[0]) {
                last[0] = hu.pcmBytes();
                last[1] = System.currentTimeMillis();
            }
            // Done only once some PCM has come and none more for 1000 ms of real time, so a start
            // before the reading doesn't count as finished.
            return last[0] > 0 && System.currentTimeMillis() - last[1] > 1000;
        });
        return last[0];
    }

    @Test
    public void loggedInByTheQrCodeAFriendsMessageIsListedAndReadOutToTheCar() throws Exception {
        phone = Launch.agreed();
        hu = new HeadUnit(ConnectionConfig.getInstance(RuntimeEnvironment.getApplication()).getText1(), 1280, 720, "HU-2.1", "SN-42");
        hu.start();
        Launch.until(phone, () -> Configs.isConnectCar);
        car(R.id.imv_wechat).performClick();
        phone.idle();
        assertEquals("扫码登录", text(R.id.child_empty_login));
        // the page's own login shows its QR code; a tap asks for a new one, shown in its place
        Launch.until(phone, () -> car(R.id.child_empty_qr).isShown());
        car(R.id.child_empty_login).performClick();
        assertFalse(car(R.id.child_empty_qr).isShown());
        Launch.until(phone, () -> car(R.id.child_empty_qr).isShown());
        assertEquals("请用微信扫描二维码登录", text(R.id.child_empty_tip));

        // the driver's phone scans the QR code the launcher asked for
        WeChatWeb.Account account = WeChatWeb.account("Driver");
        String alice = account.addFriend("Alice");
        // scan gives null until a QR code is up to be scanned, so it is retried until one is.
        Launch.until(phone, () -> WeChatWeb.scan(account) != null);
        Launch.until(phone, () -> "Driver".equals(text(R.id.message_page_username)));

        account.post(alice, null, "see you at 8");
        // The row's views exist only once the list has a row, so the lookup may be null before the
        // shown check.
        Launch.until(phone, () -> car(R.id.message_name) != null && car(R.id.message_name).isShown());
        assertEquals("Alice", text(R.id.message_name));
        assertEquals("see you at 8", text(R.id.message_content));
        assertTrue(car(R.id.message_reply).isShown());
        // a new message is read out at once; a tap on it reads it again
        long once = spoken();
        ListView list = (ListView) car(R.id.message_list);
        // There is only Alice's message, so row 0 is hers.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The total must double, give or take 1% of one reading, e.g. once = 64000 allows 128000 ±
        // 640.
        assertEquals(2 * once, spoken(), once / 100);
    }
}

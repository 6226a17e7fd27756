/*
 * Drives the launcher through its queued dialogs. The start hook leaves the device with no active
 * network and stores a saved navigation destination, so the network dialog shows first and the
 * destination dialog waits behind it. Cancelling one dialog shows the next, and confirming the
 * destination dialog empties the queue and changes the main page. A later Wi-Fi loss brings the
 * network dialog back, and tearDown stops the launcher after every test.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.meldeza.welink.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The launcher's dialogs, queued by PopDialogManager and shown one at a time. */
@RunWith(RobolectricTestRunner.class)
public class PopDialogManagerTest {
    private Launcher app;

    @After
    public void tearDown() {
        Launcher.stop();
    }

    @Test
    public void queuedDialogsShowOneAfterAnotherAndAConfirmCarriesItsTaskOut() throws Exception {
        app = Launcher.start(android -> {
            Launcher.newestRelease(android);
            shadowOf((ConnectivityManager) android.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            PoiFavorite station = new PoiFavorite(new Point(11646100, 3992600));
            station.name = "东三环加油站";
            // The destination goes in as the JSON UserMsg builds, under last_navi_dest, and its
            // name is what the second dialog must show.
            MyPreferenceManager.getInstance(android).commitString("last_navi_dest", UserMsg.poiFavoriteToJson(station));
        });
        PopDialogManager dialogs = PopDialogManager.getInstance(app.main());
        assertTrue(app.text("flyt_dialog").contains(app.main().getString(R.string.dialog_set_neirong)));

        app.click("btn_cancel");
        assertTrue(dialogs.isShowing());
        // The dialog text doubles as the assertion message, so a failure prints what was actually
        // on screen.
        assertTrue(app.text("flyt_dialog"), app.text("flyt_dialog").contains("目的地 ：东三环加油站"));

        app.click("btn_ok");
        assertFalse(dialogs.isShowing());
        // Empty text shows the dialog container was left blank once the queue ran out.
        assertEquals("", app.text("flyt_dialog"));
        assertEquals(20001, app.main().getCurrentPagePosition());

        // a head unit without a mobile radio: losing Wi-Fi brings the network dialog back
        ConnectivityManager connectivity = (ConnectivityManager) app.main().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the mobile entry leaves the disconnected Wi-Fi state as the only connectivity
        // the launcher sees.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.main().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Lets 500 ms of queued work run so the receiver can show the dialog again before the
        // check.
        app.run(500);
        assertTrue(app.text("flyt_dialog").contains(app.main().getString(R.string.dialog_set_neirong)));
    }
}

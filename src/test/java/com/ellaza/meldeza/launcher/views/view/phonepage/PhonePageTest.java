/*
 * Robolectric test of the phone page. It seeds the phone's contacts and call log through commands,
 * then reads the lists and the dial pad from the views. rows() turns a list into one string per
 * visible row, so each whole list is checked in a single assertion. The call is checked from the
 * intent Robolectric recorded as started rather than from any screen.
 */
package com.ellaza.meldeza.launcher.views.view.phonepage;

import static com.ellaza.meldeza.launcher.views.view.Launch.main;
import static com.ellaza.meldeza.launcher.views.view.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.views.view.Launch;
import com.meldeza.welink.launcher.R;

import device.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone page: the phone's call log and contacts listed, a number dialled on the pad called. */
@RunWith(RobolectricTestRunner.class)
public class PhonePageTest {

    /** The texts of each row of a list, joined. */
    private static List<String> rows(Device.Phone phone, String list, int... ids) {
        // Reads only the rows laid out as children, not every item in the adapter.
        ListView view = (ListView) phone.view(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                // A space goes in only once the row has text, so the joined row has no leading
                // separator.
                row.append(row.length() > 0 ? " " : "").append(((TextView) view.getChildAt(i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @After
    public void end() {
        Launch.end();
    }

    @Test
    public void callLogAndContactsAreListedAndADialledNumberIsCalled() throws Exception {
        Device.Phone phone = Launch.agreed();
        phone.command("contact Wang Wu 13900000003");
        phone.command("contact 李四 13900000002");
        phone.command("calllog 13900000002 missed");
        // Gives the two call-log entries different times, so their newest-first order is fixed.
        Thread.sleep(5);
        phone.command("calllog 13800000002 out");
        phone.command("click imv_phone");
        // Clicking imv_phone must bring up page position 3.
        assertEquals(3, main(phone).getCurrentPagePosition());
        // newest first; a call without a name shows its number
        Launch.until(phone, () -> Launch.shown(phone, "call_log_name"));
        // The outgoing call has no contact, so its number also fills the name column.
        assertEquals(List.of("呼出 13800000002 13800000002", "未接 李四 13900000002"),
                rows(phone, "custom_call_log_list", R.id.call_log_type, R.id.call_log_name, R.id.call_log_number));
        phone.command("click imv_contacts");
        Launch.until(phone, () -> Launch.shown(phone, "contact_name"));
        // The letter column shows W for the Latin name and # for the Chinese one.
        assertEquals(List.of("W Wang Wu 13900000003", "# 李四 13900000002"),
                rows(phone, "custom_contacts_list", R.id.contact_letter, R.id.contact_name, R.id.contact_phone));
        phone.command("click imv_dial_pad");
        // split("") yields one key per digit: 1, 0, 0, 8, 6.
        for (String key : "10086".split("")) {
            phone.command("click dial_" + key);
        }
        assertEquals("10086", text(phone, "custom_dial_number"));
        phone.view("custom_dial_call").performClick();
        // The dial starts an activity instead of placing a call here, so the intent Robolectric
        // recorded is checked.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }
}

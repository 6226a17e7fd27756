package com.ellaza.meldeza.launcher.views.view.phonepage;

import static com.ellaza.meldeza.launcher.views.view.Launch.main;
import static com.ellaza.meldeza.launcher.views.view.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone page: the phone's call log and contacts listed, a number dialled on the pad called. */
@RunWith(RobolectricTestRunner.class)
public class PhonePageTest {

    /** The phone's call log and contacts: the rows given, whatever is asked. */
    public static class Rows extends ContentProvider {
        static Object[][] calls = {
                {"13800000001", "张三", "3", "1700000000000", "0"},
                {"13800000002", "", "2", "1690000000000", "65"}};
        static Object[][] phones = {
                {"李四", "LI SI", 2, "13900000002"},
                {"王五", "WANG WU", 3, "13900000003"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : uri.getAuthority().equals(CallLog.AUTHORITY) ? calls : phones) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The texts of each row of a list, joined. */
    private static List<String> rows(Device.Phone phone, String list, int... ids) {
        ListView view = (ListView) phone.view(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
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
        Robolectric.setupContentProvider(Rows.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
        Device.Phone phone = Launch.agreed();
        phone.command("click imv_phone");
        assertEquals(3, main(phone).getCurrentPagePosition());
        // newest first; a call without a name shows its number
        Launch.until(phone, () -> Launch.shown(phone, "call_log_name"));
        assertEquals(List.of("未接 张三 13800000001", "呼出 13800000002 13800000002"),
                rows(phone, "custom_call_log_list", R.id.call_log_type, R.id.call_log_name, R.id.call_log_number));
        phone.command("click imv_contacts");
        Launch.until(phone, () -> Launch.shown(phone, "contact_name"));
        assertEquals(List.of("L 李四 13900000002", "W 王五 13900000003"),
                rows(phone, "custom_contacts_list", R.id.contact_letter, R.id.contact_name, R.id.contact_phone));
        phone.command("click imv_dial_pad");
        for (String key : "10086".split("")) {
            phone.command("click dial_" + key);
        }
        assertEquals("10086", text(phone, "custom_dial_number"));
        phone.view("custom_dial_call").performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }
}

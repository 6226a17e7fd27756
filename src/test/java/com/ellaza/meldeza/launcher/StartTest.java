package com.ellaza.meldeza.launcher;

import static com.ellaza.meldeza.launcher.Started.main;
import static com.ellaza.meldeza.launcher.Started.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.common.constants.Configs;

import device.Device;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: disclaimer and privacy pages, agreeing, the main page and its bottom bar, the pages reached from there. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() throws Exception {
        Started.end();
    }

    @Test
    public void theAgreedDisclaimerGrantsThePermissionsAndEachBarButtonOpensItsPage() throws Exception {
        Device.Phone phone = Started.phone();
        assertTrue(phone.view("lay_disclaimer").isShown());
        phone.command("click tv_clause");
        assertEquals("服务条款", title(phone));
        phone.command("key KEYCODE_BACK");
        assertTrue(phone.view("lay_disclaimer").isShown());
        phone.command("click tv_privacy");
        assertEquals("隐私政策", title(phone));
        phone.command("click img_pageback");
        assertFalse(phone.view("lay_disclaimerClause").isShown());

        phone.command("click btn_agree");
        for (String permission : new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}) {
            assertEquals(permission, PackageManager.PERMISSION_GRANTED, RuntimeEnvironment.getApplication().checkSelfPermission(permission));
        }
        assertFalse(phone.view("lay_disclaimer").isShown());
        assertEquals(1, main(phone).getCurrentPagePosition());
        assertTrue(phone.view("lnlyt_bottom_bar").isShown());
        // the car's home screen: only while linked to a car
        assertFalse(phone.view("imv_exit").isEnabled());

        assertOpens(phone, "imv_phone", 3, "custom_view");
        assertOpens(phone, "imv_wechat", 4, "view_child_content");
        phone.command("click imv_voice");
        assertTrue(Configs.isShowAitalkView);
        assertEquals(PackageManager.PERMISSION_GRANTED, RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.RECORD_AUDIO));
        // music by its source: local music until a XiMa track plays
        assertOpens(phone, "imv_music", 10017, "tv_local_music_empty");
        phone.command("click imv_music_source_img");
        phone.command("click music_source_xima");
        Started.until(phone, "the albums", () -> ((ViewGroup) phone.view("xima_album_list")).getChildCount() > 0);
        Started.item(phone, "xima_album_list", 0);
        Started.until(phone, "the tracks", () -> ((ViewGroup) phone.view("xima_track_list")).getChildCount() > 0);
        Started.item(phone, "xima_track_list", 0);
        assertOpens(phone, "imv_home", 1, "lltab");
        assertOpens(phone, "imv_music", 10018, "xima_album_list");
        assertOpens(phone, "imv_navigation", 20001, "map_view");
        // the app's own log files, on the storage
        File logs = new File(Environment.getExternalStorageDirectory(), "Test/Launcher");
        Started.until(phone, "the app's log files", () -> logs.list() != null && logs.list().length > 0);
    }

    @Test
    public void thePagesReachedFromTheBarsPagesOpen() throws Exception {
        Device.Phone phone = Started.agreed();
        Started.at(phone, 116.40, 39.90);
        Started.until(phone, "the weather", () -> Started.shown(phone, "tv_weather_temperature2"));

        assertOpens(phone, "imv_head_icon", 2, "img_help");
        for (Object[] page : new Object[][] {{"img_setting", 10014, "vp_main_content"}, {"img_help", 10023, "help_content"},
                {"img_route", 102, "mytrip_main_view"}, {"img_offline_map", 101, "datastore_vp"}}) {
            assertOpens(phone, (String) page[0], (Integer) page[1], (String) page[2]);
            Started.back(phone);
            assertEquals(2, main(phone).getCurrentPagePosition());
        }
        Started.back(phone);
        assertOpens(phone, "lnlyt_weather", 10019, "vp_weather_content");
        Started.back(phone);
        assertOpens(phone, "lnlyt_news", 7, "lv_news_list");
        Started.back(phone);
        phone.command("click imv_music");
        phone.command("click imv_music_source_img");
        assertOpens(phone, "music_source_qq", 10016, "imv_qq_music_search");
        assertOpens(phone, "imv_qq_music_search", 10022, "edt_search");
    }

    private static String title(Device.Phone phone) {
        return ((TextView) ((ViewGroup) ((ViewGroup) phone.view("lay_disclaimerClause")).getChildAt(0)).getChildAt(1)).getText().toString();
    }

    private static void assertOpens(Device.Phone phone, String button, int page, String view) throws Exception {
        phone.command("click " + button);
        assertEquals(button, page, main(phone).getCurrentPagePosition());
        View shown = main(phone).getCurrentPageObj().getView();
        assertTrue(button, shown.isShown() && shown.findViewById(phone.activity.getResources()
                .getIdentifier(view, "id", phone.activity.getPackageName())) != null);
    }
}

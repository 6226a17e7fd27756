/*
 * Opens the settings page from the head icon and walks its voice, navigation and message tabs,
 * which are picked as items 0 to 2 of main_leftlist. Each switch is checked twice: on screen,
 * through on(), and in storage, through MyPreferenceManager, Configs or UserMsg. The voice help
 * page is opened and left with Started.back.
 */
package com.ellaza.meldeza.launcher.views.view.settingpage;

import static com.ellaza.meldeza.launcher.Started.main;
import static com.ellaza.meldeza.launcher.Started.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.meldeza.launcher.Started;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.meldeza.welink.launcher.R;

import device.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings page (10014): the switches of its voice, navigation and message tabs, and the voice help page. */
@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {

    @After
    public void tearDown() throws Exception {
        Started.end();
    }

    @Test
    public void theTabsSwitchesKeepTheirSettingsAndVoiceHelpOpens() throws Exception {
        Device.Phone phone = Started.agreed();
        phone.command("click imv_head_icon");
        phone.command("click img_setting");
        assertEquals(10014, main(phone).getCurrentPagePosition());
        // The preferences are read after each click to show that the change was stored, not just
        // drawn.
        MyPreferenceManager preferences = MyPreferenceManager.getInstance(phone.activity);

        assertTrue(on(phone, "voice_btn_arouse"));
        phone.command("click voice_btn_arouse");
        assertFalse(on(phone, "voice_btn_arouse"));
        // Both the static flag and the stored value must be false; the default true means a key
        // that was never written fails the check.
        assertFalse(Configs.isOpenArouse || preferences.getBoolean("isOpenArouse", true));
        phone.command("click voice_btn_help");
        assertEquals(10021, main(phone).getCurrentPagePosition());
        // A help list with no children would mean the help page opened empty.
        assertTrue(((ViewGroup) phone.view("epdlst_help_content")).getChildCount() > 0);
        Started.back(phone);
        assertEquals(10014, main(phone).getCurrentPagePosition());

        // Item 1 of the left list opens the navigation tab, and item 2 the message tab further
        // down.
        Started.item(phone, "main_leftlist", 1);
        phone.command("click navi_btn_tmc");
        assertTrue(UserMsg.getEnableTmc() && on(phone, "navi_btn_tmc"));
        assertEquals("车头朝上", text(phone, "navi_type"));
        // One tap moves the label from "车头朝上" to "3D", and UserMsg then holds 2.
        phone.command("click navi_type");
        assertEquals("3D", text(phone, "navi_type"));
        assertEquals(2, UserMsg.getMapNaviType());

        Started.item(phone, "main_leftlist", 2);
        assertTrue(on(phone, "message_action_tiaojie"));
        phone.command("click message_action_tiaojie");
        // The default true again makes a missing stored key fail, just like a switch still drawn
        // as on.
        assertFalse(on(phone, "message_action_tiaojie") || preferences.getBoolean("isActionTanChu", true));
        assertFalse(on(phone, "message_btn_auto_adjust"));
        phone.command("click message_btn_auto_adjust");
        assertTrue(on(phone, "message_btn_auto_adjust") && preferences.getHintVoiceMode());
    }

    /** Whether the switch shows its "on" picture. */
    private static boolean on(Device.Phone phone, String id) {
        View button = phone.view(id);
        // The on colour is read from the setting_btn_on drawable itself. Both it and the button's
        // background must be GradientDrawables, or the casts throw.
        int on = ((GradientDrawable) button.getResources().getDrawable(R.drawable.setting_btn_on)).getColor().getDefaultColor();
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor() == on;
    }
}

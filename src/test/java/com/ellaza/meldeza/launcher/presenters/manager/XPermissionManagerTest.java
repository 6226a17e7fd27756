/*
 * Checks how the voice button's microphone permission is requested. The first press asks Android
 * for RECORD_AUDIO with request code 102 and still opens the assistant. A second press after
 * closing the assistant makes no new request. With the permission denied beforehand, the press
 * shows the permission dialog with its settings button instead of the assistant.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.common.constants.Configs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Runtime permissions as XPermissionManager asks Android for them. */
@RunWith(RobolectricTestRunner.class)
public class XPermissionManagerTest {
    private Launcher app;

    @After
    public void tearDown() {
        Launcher.stop();
    }

    @Test
    public void theMicrophoneIsAskedForOnceAndOnceAllowedTheAssistantOpens() throws Exception {
        app = Launcher.start();
        app.click("imv_voice");
        ShadowActivity.PermissionsRequest asked = shadowOf(app.main()).getLastRequestedPermission();
        assertEquals(102, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        assertTrue(Configs.isShowAitalkView);
        // Once the request is answered, the manager's current request code is back at -1.
        assertEquals(-1, XPermissionManager.getInstance(app.main()).getCurrentRequestCode());

        app.phone.command("key KEYCODE_BACK");
        assertFalse(Configs.isShowAitalkView);
        app.click("imv_voice");
        // assertSame shows the last request is still the first one, so the second press made no
        // request.
        assertSame(asked, shadowOf(app.main()).getLastRequestedPermission());
        assertTrue(Configs.isShowAitalkView);
    }

    @Test
    public void aRefusedMicrophoneShowsThePermissionDialogInsteadOfTheAssistant() throws Exception {
        app = Launcher.start();
        app.phone.command("deny RECORD_AUDIO");
        app.click("imv_voice");
        assertEquals("需要麦克风权限", ((TextView) app.phone.view("tv_desc")).getText().toString());
        assertEquals("去设置", ((TextView) app.phone.view("btn_ok")).getText().toString());
        assertFalse(Configs.isShowAitalkView);
    }
}

package com.ellaza.meldeza.launcher.views.view.helppage;

import static com.ellaza.meldeza.launcher.Started.main;
import static com.ellaza.meldeza.launcher.Started.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.meldeza.launcher.Started;

import device.Device;
import server.StandInServer;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The help page (10023), reached from the user page: the app's update check and the feedback form. */
@RunWith(RobolectricTestRunner.class)
public class HelpPageTest {

    @After
    public void tearDown() throws Exception {
        // Runs after each test, whether it passed or threw, so that what Started brought up is
        // ended before the next test.
        Started.end();
    }

    @Test
    public void aboutsCheckAsksTheAppStoreWhichOffersItsNewerRelease() throws Exception {
        Device.Phone phone = help();
        // Counted before the click because the server is shared and may already hold requests;
        // with 2 kept before, exactly 3 are expected after.
        int asked = StandInServer.shared().kept("/launcher/update").size();
        phone.command("click help_tab_about");
        phone.command("click about_check");
        // The check answers asynchronously, so the test waits on the shown text rather than
        // reading it at once.
        Started.until(phone, "the check's answer", () -> text(phone, "about_update_info").equals("发现新版本"));
        assertEquals(asked + 1, StandInServer.shared().kept("/launcher/update").size());
        // stubs/update/releases.txt
        assertEquals("最新版本：1.1.0", text(phone, "dialog_update_version"));
        assertEquals("新增语音导航，修复已知问题", text(phone, "dialog_update_content"));
    }

    @Test
    public void feedbackIsSentAndTheServerKeepsIt() throws Exception {
        Device.Phone phone = help();
        phone.command("click help_tab_feedback");
        phone.command("click feedback_type_1");
        phone.command("text feedback_detail 导航播报声音太小");
        phone.command("text feedback_contact 13800000000");
        phone.command("click feedback_submit");
        Started.until(phone, "the answer", () -> phone.screen().contains("\"反馈成功，感谢您的意见\""));
        // The detail field is emptied once the submission is answered.
        assertEquals("", text(phone, "feedback_detail"));
        List<StandInServer.Request> kept = StandInServer.shared().kept("/problem/addProblem");
        // The last kept request is this test's, since earlier ones stay on the shared server; the
        // body is decoded as UTF-8 so the Chinese text can be matched.
        String form = new String(kept.get(kept.size() - 1).body, StandardCharsets.UTF_8);
        // The form is the failure message, so a miss prints the whole body; 程序错误 is what the form
        // carries for the type picked by feedback_type_1.
        assertTrue(form, form.contains("导航播报声音太小") && form.contains("程序错误") && form.contains("13800000000"));
    }

    private static Device.Phone help() throws Exception {
        Device.Phone phone = Started.agreed();
        phone.command("click imv_head_icon");
        phone.command("click img_help");
        // Fails here if the clicks did not reach the help page, before any help page view is used.
        assertEquals(10023, main(phone).getCurrentPagePosition());
        return phone;
    }
}

/*
 * Tests of replying to a WeChat message by voice, run against an emulated WeChatWeb account. The
 * first test feeds the microphone a synthetic tone through ShadowAudioRecord, records about a
 * second, and sends the reply. It then checks that the message sent to the friend carries a link
 * whose key fetches an AMR file. The second test links a HeadUnit and taps send while the reply
 * prompt plays. It checks that recording starts at once and that only one prompt start follows the
 * tap.
 */
package com.ellaza.meldeza.launcher.views.widget;

import static com.ellaza.meldeza.launcher.Started.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ellaza.meldeza.launcher.Started;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.presenters.manager.AitalkManager;
import com.ellaza.meldeza.launcher.presenters.manager.PlatformManager;
import com.ellaza.meldeza.launcher.presenters.manager.SoundRecordManager;
import com.ellaza.meldeza.launcher.views.view.Launch;
import com.meldeza.android.welink.control.ConnectionConfig;

import device.Device;
import hu.HeadUnit;
import server.WeChatWeb;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The WeChat voice reply: a friend's message answered with a recording, uploaded to the voice server and sent as its
 * link; in the car, its prompt cut short by the tap that starts the recording.
 */
@RunWith(RobolectricTestRunner.class)
public class SenderDialogTest {
    /** Samples the phone's microphone gave. */
    private final AtomicLong heard = new AtomicLong();

    /**
     * Set only by the head-unit test; tearDown stops it only when present.
     */
    private HeadUnit hu;

    @After
    public void tearDown() throws Exception {
        // The audio source is static to ShadowAudioRecord, so it is cleared to keep the tone from
        // reaching the next test.
        ShadowAudioRecord.clearSource();
        // the WeChat session ends with the app's process
        PlatformManager.getInstance(RuntimeEnvironment.getApplication()).releaseManger();
        Started.end();
        if (hu != null) {
            hu.stop();
        }
    }

    @Test
    public void aRecordedReplyIsUploadedAndItsLinkSentToTheFriend() throws Exception {
        // Storage is reported mounted before the app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WeChatWeb.Account account = WeChatWeb.account("Driver");
        String alice = account.addFriend("Alice");
        Device.Phone phone = Started.agreed();
        // the phone's microphone hears a 440 Hz tone, at its own pace (16 kHz)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                try {
                    // Pacing: size bytes hold size/2 16-bit samples, which take size/2/16000 s,
                    // that is size/32 ms. For example, 3200 bytes give 1600 samples and a 100 ms
                    // sleep.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Samples are written low byte first. With i + 1 < size, an odd last byte stays
                // unwritten but still counts toward the returned size.
                for (int i = 0; i + 1 < size; i += 2) {
                    // heard runs on across calls, so the sine keeps its phase from one buffer to
                    // the next. The amplitude 8000 stays well inside the short range.
                    short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * heard.getAndIncrement() / 16000.0));
                    audioData[offset + i] = (byte) sample;
                    audioData[offset + i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
        phone.command("click imv_wechat");
        phone.command("click child_empty_login");
        String[] scanned = {null};
        // The array keeps the first successful scan, so once it is set the || short-circuits and
        // scan is not called again.
        Started.until(phone, "the QR code scanned", () -> scanned[0] != null || (scanned[0] = WeChatWeb.scan(account)) != null);
        Started.until(phone, "the sign-in", () -> text(phone, "message_page_username").equals("Driver"));
        account.post(alice, null, "see you at 8");
        Started.until(phone, "the message", () -> Started.shown(phone, "message_reply"));
        assertEquals("see you at 8", text(phone, "message_content"));

        phone.command("click message_reply");
        // the prompts spoken, it records
        Started.until(phone, "the recording", () -> text(phone, "sender_content").equals("正在向Alice回复微信"));
        long from = heard.get();
        // 16000 samples read since the prompt ended is one second of voice at 16 kHz.
        Started.until(phone, "a second of voice", () -> heard.get() - from >= 16000);
        phone.command("click action_message_sending");
        Started.until(phone, "the reply sent", () -> account.sent().toString().contains("getWelinkJsp?vk="));
        // The key after vk= is taken as a word-character run and used below to fetch the stored
        // voice.
        Matcher link = Pattern.compile("getWelinkJsp\\?vk=(\\w+)").matcher(account.sent().toString());
        assertTrue(link.find());
        // The message must be addressed to the friend id that addFriend returned.
        assertTrue(account.sent().toString().contains("\"ToUserName\":\"" + alice + "\""));
        // the voice server keeps the reply as AMR
        try (InputStream in = new URL("https://service.example/welink/getInfor_stream?shortUrl=" + link.group(1)).openStream()) {
            // An AMR file begins with the six ASCII bytes "#!AMR\n".
            assertEquals("#!AMR\n", new String(in.readNBytes(6), StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void inTheCarAPromptCutShortByTheTapLeadsToTheRecordingAlone() throws Exception {
        hu = new HeadUnit(ConnectionConfig.getInstance(RuntimeEnvironment.getApplication()).getText1(), 1280, 720, "HU-2.1", "SN-42");
        hu.start();
        Device.Phone phone = Started.agreed();
        Launch.until(phone, () -> Configs.isConnectCar);
        phone.command("click imv_wechat");
        // Here the app is linked to the car before WeChat opens, and the account is made only once
        // the QR view shows.
        Launch.until(phone, () -> Started.shown(phone, "child_empty_qr"));
        WeChatWeb.Account account = WeChatWeb.account("Driver");
        String alice = account.addFriend("Alice");
        Launch.until(phone, () -> WeChatWeb.scan(account) != null);
        Launch.until(phone, () -> text(phone, "message_page_username").equals("Driver"));
        account.post(alice, null, "see you at 8");
        Launch.until(phone, () -> Started.shown(phone, "message_reply"));
        // Counting starts only after the message's announcement has finished: nothing playing in
        // AitalkManager, and the last played entry ends with "end".
        Launch.until(phone, () -> !AitalkManager.getInstance(phone.activity).isPlaying()
                && hu.played().size() > 0 && hu.played().get(hu.played().size() - 1).endsWith("end"));

        int before = hu.played().size();
        phone.command("click message_reply");
        // A new played entry means the reply prompt has started and is still playing when send is
        // tapped.
        Launch.until(phone, () -> hu.played().size() > before);
        phone.command("click action_message_send");
        // Recording is checked right after the tap, with no wait for the prompt to end.
        assertTrue(SoundRecordManager.getSoundRecordManager().isRecording());
        Thread.sleep(2000);
        // Two seconds of real time plus an idle main looper give any second prompt time to reach
        // the head unit before the counts.
        phone.idle();
        // The stop sent to the head unit carries pcmInfo 4, the same number as the "4 start"
        // entries counted next.
        assertEquals(4, hu.lastControl("onStopPcmPlay").getJSONObject("command").getJSONObject("extData").getInt("pcmInfo"));
        // no second prompt ("请再说一遍") over the recording
        assertEquals(1, hu.played().subList(before, hu.played().size()).stream().filter("4 start"::equals).count());
    }
}

/*
 * Runs WeChatPresenter through QR login, message receipt, sending, voice download and logout
 * against WeChatWeb and StandInServer, with Recorder as the app's IOnWeChatListener. setUp clears
 * the WechatManager and ImageFetcher singletons, opens a new DatabaseManager, and creates the
 * account "Driver" with the friend "Alice". Most tests then call login, which waits for the QR
 * code, scans it with the account, and waits until the friend's details are known. Progress is
 * observed only through Recorder's lists and the presenter's getters, which waitFor polls while
 * advancing the main looper.
 */
package com.meldeza.welink.message.presenters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.meldeza.android.welink.wechat.api.WechatManager;
import com.meldeza.android.welink.wechat.http.ImageFetcher;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocMsgBean;
import com.meldeza.welink.message.common.enums.MsgEnum;
import com.meldeza.welink.message.common.enums.SignEnum;
import com.meldeza.welink.message.common.utils.MyThreadPoolExecutor;
import com.meldeza.welink.message.models.bean.WeChatMessageBean;
import com.meldeza.welink.message.models.dao.DatabaseManager;
import com.meldeza.welink.message.views.interfaces.IMessageStatusListener;
import com.meldeza.welink.message.views.interfaces.IOnWeChatListener;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;
import server.WeChatWeb;

/** Web WeChat through WeChatPresenter, as PlatformManager joins it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeChatPresenterTest {

    /**
     * Recorder stores incoming messages here, so a test can read them back from the database.
     */
    private DatabaseManager db;
    private WeChatPresenter presenter;
    private final Recorder recorder = new Recorder();
    private WeChatWeb.Account account;
    /**
     * The user name addFriend returned; it serves as source id and destination id throughout.
     */
    private String friend;

    /** What the app's listener (PlatformManager) is handed; it stores each message as MessageControl does. */
    private final class Recorder implements IOnWeChatListener {
        /**
         * Each entry is {SignEnum, extra}, in arrival order.
         */
        final List<Object[]> statuses = new ArrayList<>();
        final List<WeChatMessageBean> messages = new ArrayList<>();

        @Override
        public void onUserLoginStatus(SignEnum signEnum, Object extra) {
            statuses.add(new Object[] {signEnum, extra});
        }

        @Override
        public void onFriendDel(ContactInfo contactInfo, Object extra) {
        }

        @Override
        public void onVoiceMsg(WeChatMessageBean bean, Object extra) {
            // Saved before it is recorded, so once messages grows, the database already holds the
            // bean.
            db.getMessageDatabase().save(bean);
            messages.add(bean);
        }

        @Override
        public void onContactsData(List<ContactInfo> list, Object extra) {
        }

        int count(SignEnum status) {
            int n = 0;
            for (Object[] s : statuses) {
                n += s[0] == status ? 1 : 0;
            }
            return n;
        }

        /**
         * Returns the extra of the first matching status only, or null if there is none.
         */
        Object extra(SignEnum status) {
            for (Object[] s : statuses) {
                if (s[0] == status) {
                    return s[1];
                }
            }
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The shared server is running before the presenter makes any request.
        StandInServer.shared();
        // Cleared so that no login or image state carries over from an earlier test.
        forget(WechatManager.class);
        forget(ImageFetcher.class);
        Application app = RuntimeEnvironment.getApplication();
        db = new DatabaseManager(app);
        presenter = new WeChatPresenter(app);
        presenter.setmIOnWeChatListener(recorder);
        account = WeChatWeb.account("Driver");
        friend = account.addFriend("Alice");
    }

    @After
    public void tearDown() {
        // The presenter is released before the database it writes through is closed.
        presenter.release();
        db.close();
    }

    @Test
    public void qrLoginShowsTheCodeAndLogsInWhenThePhoneScans() throws Exception {
        presenter.qrLogin();
        waitFor(() -> recorder.count(SignEnum.show_qr_code) == 1);
        // The QR extra is a Bitmap 200 pixels wide.
        assertEquals(200, ((Bitmap) recorder.extra(SignEnum.show_qr_code)).getWidth());

        assertNotNull(WeChatWeb.scan(account));
        // Login alone is not enough; the friend must also be resolvable, which shows the contacts
        // were loaded.
        waitFor(() -> presenter.isLogin() && presenter.getUserInfoByUserName(friend) != null);
        // The wait_confirm extra is a non-empty byte array.
        assertTrue(((byte[]) recorder.extra(SignEnum.wait_confirm)).length > 0);
        assertEquals("Driver", presenter.getUserInfo().getNickName());
        assertEquals("Alice", presenter.getContacts().get(0).getNickName());
    }

    @Test
    public void qrCodeThatExpiresIsReplacedByANewOne() throws Exception {
        presenter.qrLogin();
        waitFor(() -> recorder.count(SignEnum.show_qr_code) == 1);
        // Expiring the code makes the presenter show a second one.
        WeChatWeb.expireCodes();
        waitFor(() -> recorder.count(SignEnum.show_qr_code) == 2);
        // Exactly one expiry was reported for the two codes shown.
        assertEquals(1, recorder.count(SignEnum.expired_qr_code));
        // The replacement code can still be scanned.
        assertNotNull(WeChatWeb.scan(account));
    }

    @Test
    public void friendsTextArrivesThroughTheSyncLoopAndIsStored() throws Exception {
        login();
        account.post(friend, null, "see you at 8");
        waitFor(() -> recorder.messages.size() == 1);

        WeChatMessageBean stored = db.getMessageDatabase().getBySourceId(friend).get(0);
        assertEquals("see you at 8", stored.getContent());
        assertEquals(MsgEnum.text.type, stored.getContentType());
        // The source is the friend's nickname, not the user name.
        assertEquals("Alice", stored.getSource());
    }

    @Test
    public void locationFromAGroupMemberNotYetKnownIsDelivered() throws Exception {
        // The group exists before login, but its sender "@newcomer" is not one of its known
        // members.
        String group = account.addGroup("Trip", friend);
        login();
        account.postLocation(group, "@newcomer", "North Gate", 39.9, 116.4);
        waitFor(() -> recorder.messages.size() == 1);

        WeChatMessageBean location = recorder.messages.get(0);
        assertEquals(MsgEnum.location.type, location.getContentType());
        assertEquals("North Gate", location.getContent());
        // The destination puts the second posted coordinate first: 39.9 and 116.4 give
        // "116.4:39.9".
        assertEquals("116.4:39.9", location.getDestination());
        assertEquals("Trip", location.getSourceGroup());
    }

    @Test
    public void textAndLocationAreSent() throws Exception {
        login();
        // An array so the anonymous listener can count: done[0] counts successes and done[1]
        // failures.
        final int[] done = new int[2];
        IMessageStatusListener status = new IMessageStatusListener() {
            @Override
            public void onSuccess() {
                done[0]++;
            }

            @Override
            public void onFailure() {
                done[1]++;
            }
        };
        WeChatMessageBean text = new WeChatMessageBean();
        text.setDestinationId(friend);
        text.setContent("on my way");
        presenter.sendMessage(text, status);
        LocMsgBean place = new LocMsgBean();
        // x and y appear under those names in the location XML checked below.
        place.setX(39.9);
        place.setY(116.4);
        place.setLabel("North Gate");
        presenter.sendMessage(friend, place, status);
        // Both sends, text and location, must report success.
        waitFor(() -> done[0] == 2);

        String sent = account.sent().toString();
        assertTrue(sent, sent.contains("\"Content\":\"on my way\""));
        // The quotes are escaped because the location XML sits inside a JSON string.
        assertTrue(sent, sent.contains("<location x=\\\"39.9\\\" y=\\\"116.4\\\" scale=\\\"16\\\" label=\\\"North Gate\\\""));
    }

    @Test
    public void voicesAreDownloadedAndCached() throws Exception {
        login();
        MyThreadPoolExecutor.initThreadPool(2); // as MessagePage does at sign-in
        // sent from the app: the voice server's stream, stripped of its header
        byte[] voice = "#!AMR\n voice frames".getBytes("UTF-8");
        // The voice server's JSON answer carries the url the friend's text points to.
        JSONObject uploaded = upload(voice);
        account.post(friend, null, "Alice sends a voice: " + uploaded.getString("url"));
        waitFor(() -> recorder.messages.size() == 1);
        WeChatMessageBean bean = recorder.messages.get(0);
        assertEquals(MsgEnum.audio.type, bean.getContentType());
        // The file CacheManager names for the bean's extra must hold exactly the uploaded bytes.
        assertArrayEquals(voice, Files.readAllBytes(CacheManager.getFile(bean.getExtra()).toPath()));

        // a WeChat voice message: downloaded from web WeChat
        byte[] wechatVoice = "ID3 mp3 frames".getBytes("UTF-8");
        // A voice posted through web WeChat itself rather than a link in a text.
        account.postVoice(friend, wechatVoice);
        waitFor(() -> recorder.messages.size() == 2);
        bean = recorder.messages.get(1);
        assertEquals(MsgEnum.audio.type, bean.getContentType());
        assertArrayEquals(wechatVoice, Files.readAllBytes(CacheManager.getFile(bean.getExtra()).toPath()));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        login();
        presenter.logout();
        waitFor(() -> recorder.count(SignEnum.logout) == 1);
        assertFalse(presenter.isLogin());
        // Logging out also ends the account's session on the server side.
        assertFalse(account.online());
    }

    @Test
    public void loginElsewhereEndsTheSession() throws Exception {
        login();
        // A login from elsewhere must end the session without the app asking.
        account.kick();
        waitFor(() -> recorder.count(SignEnum.logout) == 1);
        assertFalse(presenter.isLogin());
    }

    private void login() throws Exception {
        presenter.qrLogin();
        waitFor(() -> recorder.count(SignEnum.show_qr_code) == 1);
        WeChatWeb.scan(account);
        // Same end condition as the first test: logged in, with the friend known.
        waitFor(() -> presenter.isLogin() && presenter.getUserInfoByUserName(friend) != null);
    }

    /** The friend's app uploads a recording to the voice server. */
    private static JSONObject upload(byte[] voice) throws Exception {
        // With setDoOutput set, writing the body makes this a POST whose body is the raw voice
        // bytes.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "https://service.example/welink/wechatu?audioFormat=amr&type=2&timeLong=3").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(voice);
        }
        // The whole response is read as UTF-8 JSON; an error status makes getInputStream throw.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
    }

    /**
     * Polls for up to 15 seconds, running 50 ms of main-looper time and sleeping 20 ms of real
     * time on each pass.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    static void forget(Class<?> singleton) throws Exception {
        // getDeclaredField sees only fields declared in that class itself, so a class without its
        // own "instance" field throws NoSuchFieldException.
        Field field = singleton.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}

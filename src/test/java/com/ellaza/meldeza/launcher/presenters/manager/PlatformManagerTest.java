/*
 * Signs a WeChat account into the launcher through a scanned QR code, has a friend post a text,
 * and follows that text into three places: the in-memory message list, the message database and a
 * PCM stream read out on source 2. The sign-in wait needs both the login and the friend's user
 * info, because the message is then looked up by the friend's user name.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import static org.junit.Assert.assertEquals;

import com.meldeza.welink.message.models.bean.WeChatMessageBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import server.WeChatWeb;

/** The WeChat bridge: PlatformManager signs in, MessageControl takes a friend's message. */
@RunWith(RobolectricTestRunner.class)
public class PlatformManagerTest {
    private Launcher app;

    @After
    public void tearDown() {
        Launcher.stop();
    }

    @Test
    public void aFriendsMessageIsKeptListedAndReadOutToTheCar() throws Exception {
        StandInServer.shared();
        WeChatWeb.Account account = WeChatWeb.account("Driver");
        String friend = account.addFriend("Alice");
        app = Launcher.start(Launcher::newestRelease).link();
        app.click("imv_wechat");
        app.waitFor("the QR code scanned", () -> WeChatWeb.scan(account) != null);
        PlatformManager wechat = PlatformManager.getInstance(app.main());
        app.waitFor("the sign-in", () -> wechat.isLogin() && wechat.getUserInfoByUserName(friend) != null);

        account.post(friend, null, "see you at 8");
        app.waitFor("the message", () -> !wechat.getMessageList().isEmpty());
        // The message list holds maps keyed by the sender's user name, and the first map's entry
        // for the friend holds the message.
        WeChatMessageBean message = wechat.getMessageList().get(0).get(friend).get(0);
        assertEquals("see you at 8", message.getContent());
        assertEquals("see you at 8", wechat.getDatabaseManager().getMessageDatabase().getBySourceId(friend).get(0).getContent());
        app.waitFor("the message read out", () -> app.streams(2) == 1);
        // Each spoken character costs 6400 bytes, and the read-out is the friend's name, a colon
        // and the text: "Alice说：see you at 8" is 19 characters, which gives 121600 bytes.
        assertEquals("Alice说：see you at 8".length() * 6400, app.pcm(2));
    }
}

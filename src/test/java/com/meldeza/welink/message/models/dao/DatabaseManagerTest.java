/*
 * Fills one DatabaseManager with three WeChat messages and three contacts, then reads them back
 * through its MessageDatabase and ContactDatabase. It checks the order that
 * getSourceIdsByTimestamp returns and clears everything for the wechat platform. The message and
 * contact helpers build the few fields each bean needs.
 */
package com.meldeza.welink.message.models.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.message.common.enums.MsgEnum;
import com.meldeza.welink.message.common.enums.PlatformEnum;
import com.meldeza.welink.message.models.bean.WeChatMessageBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The message database: messages and contacts stored, read by contact and time, muted, cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {

    @Test
    public void messagesAndContactsAreStoredQueriedMutedAndCleared() {
        DatabaseManager db = new DatabaseManager((Application) RuntimeEnvironment.getApplication());
        MessageDatabase messages = db.getMessageDatabase();
        ContactDatabase contacts = db.getContactDatabase();
        // save returns true for the whole batch of three.
        assertTrue(messages.save(Arrays.asList(message("m1", "@alice", 1000L, false), message("m2", "@bob", 2000L, true),
                message("m3", "@alice", 3000L, false))));
        // The timestamp goes in as a string and is read back below as the long 3000.
        contacts.save(contact("@alice", false), "3000", true);
        contacts.save(contact("@bob", true), "2000", true);
        // Carol is saved with false and the newest timestamp, and is absent from the source ids
        // asserted below.
        contacts.save(contact("@carol", false), "4000", false);

        List<WeChatMessageBean> alice = messages.getBySourceId("@alice");
        // Only Alice's two messages come back, m1 (1000) then m3 (3000).
        assertEquals(Arrays.asList("m1", "m3"), Arrays.asList(alice.get(0).getId(), alice.get(1).getId()));
        assertEquals(3000L, alice.get(1).getCreatedTime());
        assertTrue(messages.getByMsgId("m2").isMute());
        assertTrue(contacts.getByUsername("@bob").isMuted());
        // Bob at 2000 comes before Alice at 3000 in the array that follows.
        assertEquals(3000L, contacts.getTimestampByUsername("@alice"));
        // contacts shown, oldest first
        assertArrayEquals(new String[] {"@bob", "@alice"}, db.getSourceIdsByTimestamp());

        // One call removes both the messages and the contacts of the wechat platform.
        db.clearAll(PlatformEnum.wechat);
        assertEquals(0, messages.getWechatCount());
        assertNull(contacts.getByUsername("@alice"));
        db.close();
    }

    private static WeChatMessageBean message(String id, String sourceId, long time, boolean mute) {
        WeChatMessageBean bean = new WeChatMessageBean();
        bean.setId(id);
        bean.setSourceId(sourceId);
        bean.setContent("text " + id);
        bean.setContentType(MsgEnum.text.type);
        // Every bean is a wechat text message, which is what clearAll and getWechatCount select
        // on.
        bean.setPlatform(PlatformEnum.wechat.type);
        bean.setCreatedTime(time);
        bean.setMute(mute);
        return bean;
    }

    private static ContactInfo contact(String userName, boolean muted) {
        ContactInfo info = new ContactInfo();
        info.setUserName(userName);
        // The nickname drops the first character: "@alice" gives "alice".
        info.setNickName(userName.substring(1));
        info.setMuted(muted);
        return info;
    }
}

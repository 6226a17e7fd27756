/*
 * Lists the WeChat conversations kept by PlatformManager and turns taps on them into voice
 * playback, voice replies and deletes. loadMessages flattens the platform's list of maps into
 * mConversations, keeping only entries with at least one message. refresh reloads that list,
 * redraws the adapter and tells the callback whether any conversation is left. The adapter, the
 * row clicks, the reply button and the delete callback all find their conversation by its index in
 * mConversations, so the list must be reloaded whenever the platform's list changes. destroy drops
 * the ListView and adapter, so later refreshes only reload the data and notify the callback.
 */
package com.ellaza.meldeza.launcher.views.view.messagepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.common.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.presenters.control.VoiceBroadcast;
import com.ellaza.meldeza.launcher.presenters.manager.PlatformManager;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.views.interfaces.AbsChildView;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.launcher.R;
import com.meldeza.welink.message.common.enums.MsgEnum;
import com.meldeza.welink.message.models.bean.WeChatMessageBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 卡片3: the WeChat conversations, newest first (PlatformManager's message list): sender, last
 * message, count and time. A tap reads the conversation aloud, the reply button answers by voice,
 * a long press deletes it (after dialog 38). With no conversation left the page shows its cards
 * again.
 */
public class ChildMessageView extends AbsChildView {

    private Context mContext;
    private MessageViewCallback mCallback;
    private ListView mListView;
    /**
     * Replaced, not cleared, on each load; the adapter reads this field on every call, so it
     * always sees the latest list.
     */
    private List<Map.Entry<String, List<WeChatMessageBean>>> mConversations = new ArrayList<>();
    private BaseAdapter mAdapter;

    public ChildMessageView(Context context, MessageViewCallback callback) {
        mContext = context;
        mCallback = callback;
        // Loading here lets isEmpty answer before initView has run.
        loadMessages();
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.child_message_view, null);
        mListView = (ListView) view.findViewById(R.id.message_list);
        mAdapter = new MessageAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                readConversation(position);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                askDelete(position);
                // Returning true consumes the long press, so no item click (and no playback)
                // follows it.
                return true;
            }
        });
        return view;
    }

    /**
     * The conversations with at least one message, in the platform's order.
     */
    private void loadMessages() {
        // A map with several keys gives several rows, and null or empty lists give none; for
        // example [{a:[m1]}, {b:[], c:[m2,m3]}] yields the rows a and c.
        mConversations = new ArrayList<>();
        List<Map<String, List<WeChatMessageBean>>> list = PlatformManager.getInstance(mContext).getMessageList();
        // A null list from the platform leaves no rows, which refresh reports through
        // showPageCard.
        if (list != null) {
            for (Map<String, List<WeChatMessageBean>> map : list) {
                for (Map.Entry<String, List<WeChatMessageBean>> entry : map.entrySet()) {
                    if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                        mConversations.add(entry);
                    }
                }
            }
        }
    }

    private void refresh() {
        loadMessages();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // With one conversation left the cards are dismissed; once the last one goes, they are
        // shown again.
        if (mCallback != null) {
            if (isEmpty()) {
                mCallback.showPageCard();
            } else {
                mCallback.dismissPageCard();
            }
        }
    }

    public boolean isEmpty() {
        return mConversations.isEmpty();
    }

    /**
     * 1: a message came (newest conversation first), 0, 2 and 3: the list changed otherwise.
     */
    public void onReceive(int type) {
        refresh();
        // Only a new message scrolls back to the top; the other types keep the current scroll
        // position.
        if (type == 1 && mListView != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * After a login: shows the messages the platform holds now.
     */
    public void resetLocalMessage() {
        // Unlike refresh, this does not tell the callback, so the cards keep their state until the
        // next refresh.
        loadMessages();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After a logout: the messages are gone.
     */
    public void clearWechatMessage() {
        // The platform's store is cleared first, so the reload finds nothing; the callback is not
        // told.
        PlatformManager.getInstance(mContext).clearMessage();
        loadMessages();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void readConversation(int position) {
        // The list may have shrunk since the row was drawn, for example after a delete, so a
        // position past its end is ignored.
        if (position >= mConversations.size()) {
            return;
        }
        StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Message_Play");
        VoiceBroadcast.getInstance(mContext).breakIn(mConversations.get(position).getValue());
    }

    private void reply(int position) {
        if (position >= mConversations.size()) {
            return;
        }
        // The conversation's key is looked up as a user name; with no contact found, nothing
        // happens and no event is counted.
        ContactInfo contactInfo = PlatformManager.getInstance(mContext).getUserInfoByUserName(mConversations.get(position).getKey());
        if (contactInfo != null) {
            StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Message_Reply");
            OutRecordingManager.messageVoiceReply(mContext, contactInfo);
        }
    }

    private void askDelete(final int position) {
        if (position >= mConversations.size()) {
            return;
        }
        // The key is captured here rather than the position, because the list can change while
        // dialog 38 is open; the delete then finds the conversation by its key.
        final String sourceId = mConversations.get(position).getKey();
        PopDialogManager.getInstance(mContext).setMessageDeleteCallback(new MsgDeleteCallback() {
            @Override
            public void delete() {
                List<Map<String, List<WeChatMessageBean>>> list = PlatformManager.getInstance(mContext).getMessageList();
                // Walking backwards means removing index i does not shift the indices still to be
                // checked; each map holding the key is removed whole, together with any other
                // conversations in that same map.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).containsKey(sourceId)) {
                        list.remove(i);
                    }
                }
                // Reloads from the pruned list and shows the cards again if that was the last
                // conversation.
                refresh();
            }

            @Override
            public void cancel() {
            }
        });
        PopDialogManager.getInstance(mContext).addDialogID(38);
    }

    @Override
    public void loadingPageData() {
        refresh();
    }

    @Override
    public void destroy() {
        // After this, onReceive and refresh still reload the data and notify the callback, but
        // they skip the adapter and the scroll.
        mListView = null;
        mAdapter = null;
    }

    private static String contentText(WeChatMessageBean bean) {
        // Audio shows a fixed label, and a location shows a label followed by its place name;
        // every other type shows the raw content.
        MsgEnum type = MsgEnum.getType(bean.getContentType());
        if (type == MsgEnum.audio) {
            return "[语音]";
        } else if (type == MsgEnum.location) {
            return "[位置] " + (bean.getLocationName() == null ? "" : bean.getLocationName());
        }
        return bean.getContent();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mConversations.size();
        }

        @Override
        public Object getItem(int position) {
            return mConversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false);
            }
            List<WeChatMessageBean> messages = mConversations.get(position).getValue();
            // Rows never hold an empty list, so the last message exists; a conversation of 3
            // messages shows the third one's text and time, with the count 3.
            WeChatMessageBean last = messages.get(messages.size() - 1);
            // A group message shows the group's name instead of the sender's.
            String name = !TextUtils.isEmpty(last.getSourceGroup()) ? last.getSourceGroup() : last.getSource();
            ((TextView) convertView.findViewById(R.id.message_name)).setText(name);
            ((TextView) convertView.findViewById(R.id.message_content)).setText(contentText(last));
            ((TextView) convertView.findViewById(R.id.message_count)).setText(String.valueOf(messages.size()));
            ((TextView) convertView.findViewById(R.id.message_time)).setText(
                    new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(last.getCreatedTime())));
            // A new listener is set on each bind to capture this row's position, because
            // convertView is reused for other rows.
            convertView.findViewById(R.id.message_reply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reply(position);
                }
            });
            return convertView;
        }
    }

    /**
     * Told after every refresh whether any conversation is left.
     */
    public interface MessageViewCallback {
        void showPageCard();

        void dismissPageCard();
    }

    /**
     * Set on PopDialogManager before dialog 38 is shown; delete runs the removal, and cancel does
     * nothing here.
     */
    public interface MsgDeleteCallback {
        void delete();

        void cancel();
    }
}

/*
 * Holds one inflated contacts panel: the constructor builds the list and its adapter and registers
 * this object as the platform's contacts listener. show fills the adapter with a copy of the
 * platform's contacts and attaches the panel to MainActivity's dialog frame. Being attached is
 * what isShowing tests, and dismiss detaches the panel. Picking a row closes the panel and starts
 * a voice reply to that contact.
 */
package com.ellaza.meldeza.launcher.views.view.messagepage;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.presenters.manager.PlatformManager;
import com.ellaza.meldeza.launcher.views.widget.CircularImageV2;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.launcher.R;
import com.meldeza.welink.message.views.interfaces.IOnContactsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人弹窗: the WeChat contacts over the message page (drawn in the activity's dialog frame, so
 * it shows on the car's screen too); a contact chosen is answered by voice. The list follows the
 * platform's contact updates.
 */
public class ChildContactsView implements IOnContactsListener {

    private Context mContext;
    private View mView;
    /**
     * The adapter reads this field, so every update reaches the list by replacing it and calling
     * notifyDataSetChanged.
     */
    private List<ContactInfo> mContacts = new ArrayList<>();
    private BaseAdapter mAdapter;

    public ChildContactsView(Context context) {
        mContext = context;
        // Inflated with no parent, so the panel can be added to the dialog frame and removed again
        // any number of times.
        mView = LayoutInflater.from(context).inflate(R.layout.child_contacts_view, null);
        ListView listView = (ListView) mView.findViewById(R.id.contacts_list);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mContacts.size();
            }

            @Override
            public Object getItem(int position) {
                return mContacts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wechat_contact, parent, false);
                }
                ContactInfo contact = mContacts.get(position);
                ((CircularImageV2) convertView.findViewById(R.id.contact_avatar)).setImageUrl(contact.getHeadImgUrl());
                ((TextView) convertView.findViewById(R.id.contact_nickname)).setText(contact.getNickName());
                return convertView;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mContacts as last bound; the panel closes before the voice
                // reply starts.
                ContactInfo contact = mContacts.get(position);
                dismiss();
                OutRecordingManager.messageVoiceReply(mContext, contact);
            }
        });
        mView.findViewById(R.id.contacts_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Registered once per instance; from then on, onContactsData replaces the list even while
        // the panel is hidden.
        PlatformManager.getInstance(context).setmIOnContactsListener(this);
    }

    public boolean isShowing() {
        return mView.getParent() != null;
    }

    public void show(View anchor) {
        // A second show while the panel is attached returns at once, because adding a view that
        // already has a parent would throw.
        if (isShowing()) {
            return;
        }
        List<ContactInfo> contacts = PlatformManager.getInstance(mContext).getContacts();
        // Copied so the adapter owns its list; a null from the platform becomes an empty list.
        mContacts = contacts == null ? new ArrayList<ContactInfo>() : new ArrayList<>(contacts);
        mAdapter.notifyDataSetChanged();
        // mContext must be the MainActivity or the cast fails. If the layout has no dialog frame,
        // the contacts are loaded but nothing is shown.
        FrameLayout frame = (FrameLayout) ((MainActivity) mContext).findViewById(R.id.flyt_dialog);
        if (frame == null) {
            return;
        }
        // The panel takes the full height and its content's width, on the right edge of the frame.
        frame.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    public void dismiss() {
        // instanceof is false for a null parent, so dismiss on a hidden panel does nothing.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    /**
     * Empties only this panel's copy; the platform's own list is untouched.
     */
    public void clearContactList() {
        mContacts = new ArrayList<>();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onContactsData(List<ContactInfo> list, Object extra) {
        // Copied as in show, so the adapter never shares a list object with the platform.
        mContacts = list == null ? new ArrayList<ContactInfo>() : new ArrayList<>(list);
        mAdapter.notifyDataSetChanged();
    }
}

/*
 * Builds the phone page's three panels from one inflated layout and switches between them by a tab
 * number kept in mType. The call log and contacts lists share one adapter class that reads the
 * mCallRecords and mContacts fields on every call, so a load only has to replace the field and
 * notify. updateView and getMissCall ask ContactManager for data, and each callback first checks
 * mType so that a result for a tab no longer shown is dropped. Dial keys reach this view through
 * the DialView callback and build up the number text that the call button dials.
 */
package com.ellaza.meldeza.launcher.views.view.phonepage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.scale.ScaleFrameLayout;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.ContactManager;
import com.ellaza.meldeza.launcher.models.bean.CallRecord;
import com.ellaza.meldeza.launcher.models.bean.PhoneContact;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.views.widget.DialView;
import com.ellaza.meldeza.launcher.views.widget.LetterBar;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of the phone page: the call log (0), the contacts with their letter index (1) or the
 * dial pad (2). A record, a contact or the dial pad's call button dials the number: through the
 * car when the head unit can call, else on the phone.
 */
public class CustomView extends ScaleFrameLayout implements DialView.DialPadAdapterCallBack {

    /**
     * Exactly one of these three panels is visible at a time, chosen by showPanel.
     */
    private View mCallLogPanel, mContactsPanel, mDialPanel;
    private ListView mCallLogList, mContactsList;
    private TextView mEmptyView, mDialNumber, mLetterDialog;
    private DialView mDialView;
    private LetterBar mLetterBar;
    /**
     * Both lists are replaced whole by the load callbacks, never edited in place; they start empty
     * so both adapters report 0 rows before the first load.
     */
    private List<CallRecord> mCallRecords = new ArrayList<>();
    private List<PhoneContact> mContacts = new ArrayList<>();
    private BaseAdapter mCallLogAdapter, mContactsAdapter;
    /**
     * Tab last passed to showPanel: 0 call log, 1 contacts, 2 dial pad.
     */
    private int mType;

    public CustomView(Context context) {
        super(context);
        init(context);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated without a parent, so its root layout params are dropped; addView
        // below gives it MATCH_PARENT in both directions instead.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_view_layout, null);
        mCallLogPanel = view.findViewById(R.id.custom_call_log_panel);
        mContactsPanel = view.findViewById(R.id.custom_contacts_panel);
        mDialPanel = view.findViewById(R.id.custom_dial_panel);
        mCallLogList = (ListView) view.findViewById(R.id.custom_call_log_list);
        mContactsList = (ListView) view.findViewById(R.id.custom_contacts_list);
        mEmptyView = (TextView) view.findViewById(R.id.custom_empty);
        mDialNumber = (TextView) view.findViewById(R.id.custom_dial_number);
        mLetterDialog = (TextView) view.findViewById(R.id.custom_letter_dialog);
        mDialView = (DialView) view.findViewById(R.id.custom_dial_view);
        mLetterBar = (LetterBar) view.findViewById(R.id.custom_letter_bar);
        // Each dial key pressed comes back through callBack, which appends it to the number.
        mDialView.setCallBack(this);
        // The letter bar shows the letter being touched in this text view.
        mLetterBar.setTextView(mLetterDialog);
        mLetterBar.setOnLetterChangedListener(new LetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Jumps to the first contact whose sort key equals the letter: for keys A, A, B,
                // touching B selects position 2; with no match the list stays where it is.
                for (int i = 0; i < mContacts.size(); i++) {
                    if (letter.equals(mContacts.get(i).getSortKey())) {
                        mContactsList.setSelection(i);
                        break;
                    }
                }
            }
        });
        view.findViewById(R.id.custom_dial_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence number = mDialNumber.getText();
                // Removes the last character only; an empty number is left as it is.
                if (number.length() > 0) {
                    mDialNumber.setText(number.subSequence(0, number.length() - 1));
                }
            }
        });
        view.findViewById(R.id.custom_dial_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.onEvent_View_OnClick(getContext(), "Phone_DialPhone_Call");
                CommonUtil.dial(getContext(), mDialNumber.getText().toString());
            }
        });

        // true makes the adapter serve the call log, false the contacts.
        mCallLogAdapter = new ListAdapter(true);
        mCallLogList.setAdapter(mCallLogAdapter);
        mCallLogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mCallRecords directly, which holds because the adapter
                // builds its rows from this same list and the list has no header rows.
                CommonUtil.dial(getContext(), mCallRecords.get(position).getNumber());
            }
        });
        mContactsAdapter = new ListAdapter(false);
        mContactsList.setAdapter(mContactsAdapter);
        mContactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonUtil.dial(getContext(), mContacts.get(position).getPhone());
            }
        });
        addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts on the call log panel with nothing loaded; data only comes with updateView or
        // getMissCall.
        showPanel(0);
    }

    /**
     * Height of one row of dial keys; the pad has four.
     */
    public void setDialOneKeyHeight(int height) {
        // Zero or negative heights are ignored and the pad keeps its current height.
        if (height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = mDialView.getLayoutParams();
        // For example, a row height of 80 px gives the pad 320 px.
        params.height = height * 4;
        mDialView.setLayoutParams(params);
    }

    private void showPanel(int type) {
        // mType is set before any load starts, so a callback still pending for the old tab fails
        // its mType check and is dropped.
        mType = type;
        mCallLogPanel.setVisibility(type == 0 ? VISIBLE : GONE);
        mContactsPanel.setVisibility(type == 1 ? VISIBLE : GONE);
        mDialPanel.setVisibility(type == 2 ? VISIBLE : GONE);
        // The empty text is hidden on every switch; a load callback shows it again only when its
        // list turns out empty.
        mEmptyView.setVisibility(GONE);
    }

    /**
     * Shows the tab and reads its records again.
     */
    public void updateView(int type) {
        // Tab 2 loads nothing, and the typed number is kept across tab switches.
        showPanel(type);
        if (type == 0) {
            ContactManager.getsInstance(getContext()).getCallLog(true, new ContactManager.onCallBack() {
                @Override
                public void onSuccess(ArrayList<CallRecord> callRecords) {
                    showCallRecords(callRecords, "暂无通话记录");
                }
            });
        } else if (type == 1) {
            ContactManager.getsInstance(getContext()).getPhones(new ContactManager.onPhoneCallBack() {
                @Override
                public void onSuccess(ArrayList<PhoneContact> numberList) {
                    // The user may have left the contacts tab before the contacts arrived; the
                    // result is then not shown.
                    if (mType != 1) {
                        return;
                    }
                    mContacts = numberList;
                    mContactsAdapter.notifyDataSetChanged();
                    showEmpty(mContacts.isEmpty(), "暂无联系人");
                }
            });
        }
    }

    /**
     * The call log tab with the missed calls only.
     */
    public void getMissCall() {
        // Uses the same panel, list and adapter as updateView(0); only the empty text differs, and
        // whichever of the two results arrives last fills the list.
        showPanel(0);
        ContactManager.getsInstance(getContext()).getMissCallLog(false, new ContactManager.onCallBack() {
            @Override
            public void onSuccess(ArrayList<CallRecord> callRecords) {
                showCallRecords(callRecords, "暂无未接来电");
            }
        });
    }

    private void showCallRecords(List<CallRecord> records, String emptyText) {
        // Call log results for a tab that is no longer shown are dropped.
        if (mType != 0) {
            return;
        }
        mCallRecords = records;
        mCallLogAdapter.notifyDataSetChanged();
        showEmpty(mCallRecords.isEmpty(), emptyText);
    }

    private void showEmpty(boolean empty, String text) {
        // The text is set even when hiding, so one view serves every tab's empty message.
        mEmptyView.setText(text);
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
    }

    @Override
    public void callBack(String key) {
        // For example, "13" followed by key "8" gives "138".
        mDialNumber.append(key);
    }

    /**
     * One class serves both lists; the flag picks the list and the row layout, so each adapter
     * only ever reuses rows of its own kind.
     */
    private class ListAdapter extends BaseAdapter {
        private boolean callLog;

        ListAdapter(boolean callLog) {
            this.callLog = callLog;
        }

        @Override
        public int getCount() {
            // The field is read on each call, so a list replaced by a callback is seen after
            // notifyDataSetChanged.
            return callLog ? mCallRecords.size() : mContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return callLog ? mCallRecords.get(position) : mContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (callLog) {
                if (convertView == null) {
                    // A reused row keeps its old texts until they are all set again below.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_call_log, parent, false);
                }
                CallRecord record = mCallRecords.get(position);
                String name = record.getName();
                ((TextView) convertView.findViewById(R.id.call_log_name)).setText(TextUtils.isEmpty(name) ? record.getNumber() : name);
                ((TextView) convertView.findViewById(R.id.call_log_number)).setText(record.getNumber());
                ((TextView) convertView.findViewById(R.id.call_log_time)).setText(record.getTime());
                // CallLog types: 1 incoming, 2 outgoing, 3 missed
                TextView type = (TextView) convertView.findViewById(R.id.call_log_type);
                // Only missed calls are marked selected, so a selector on the type text can tell
                // them apart; a reused row is unselected again for the other types.
                type.setText(record.getType() == 3 ? "未接" : record.getType() == 2 ? "呼出" : "呼入");
                type.setSelected(record.getType() == 3);
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_contact, parent, false);
                }
                PhoneContact contact = mContacts.get(position);
                String letter = contact.getSortKey();
                // The letter header shows only at the first contact of each sort key: keys A, A, B
                // show it at positions 0 and 2 and hide it at 1, which also hides it on reused
                // rows.
                boolean first = position == 0 || !TextUtils.equals(letter, mContacts.get(position - 1).getSortKey());
                TextView letterView = (TextView) convertView.findViewById(R.id.contact_letter);
                letterView.setText(letter);
                letterView.setVisibility(first ? VISIBLE : GONE);
                ((TextView) convertView.findViewById(R.id.contact_name)).setText(contact.getName());
                ((TextView) convertView.findViewById(R.id.contact_phone)).setText(contact.getPhone());
            }
            return convertView;
        }
    }
}

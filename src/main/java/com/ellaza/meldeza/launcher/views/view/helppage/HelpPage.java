/*
 * Help page with three tabs that share one FrameLayout: the voice command list, a feedback form
 * and the about view. Each tab view is built once in the constructor and swapped in by showTab.
 * Feedback is posted on a background thread through SystemUtil.postMethod, and the status reaches
 * mHandler on the main looper, which closes the waiting dialog and shows a toast. A tab can be
 * chosen by a click, by the FilterObj tag or by message 501.
 */
package com.ellaza.meldeza.launcher.views.view.helppage;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.SystemUtil;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.views.adapters.HelpAdapter;
import com.ellaza.meldeza.launcher.views.widget.AOAToast;
import com.ellaza.meldeza.launcher.views.widget.FeedBackDialog;
import com.meldeza.welink.launcher.R;

import org.apache.http.HttpResponse;

import java.util.ArrayList;

/**
 * 帮助页: three tabs: the voice commands (0), feedback sent to the feedback server (1) and about
 * with the app update (2). A voice command names the tab (501); the update service's progress
 * result goes to the about tab (502).
 */
public class HelpPage extends BasePage implements View.OnClickListener {

    /**
     * The index matches the feedback_type_0 to _2 views and mFeedbackType.
     */
    private static final String[] FEEDBACK_TYPES = {"功能建议", "程序错误", "其他"};

    private Context mContext;
    private ActivityInterface mAif;
    private View mView;
    private FrameLayout mContent;
    private View[] mTabs;
    private View mVoiceView, mFeedbackView;
    private SettingPageAboutView mAboutView;
    /**
     * Starts at -1 so the first showTab(0) is not skipped by the same-tab check.
     */
    private int mTab = -1;
    private EditText mContact, mDetail;
    private TextView[] mFeedbackTypes;
    private int mFeedbackType;
    /**
     * Created on the first submit and reused for every later one.
     */
    private FeedBackDialog mFeedBackDialog;

    /**
     * Answer of the feedback upload: 200 sent, anything else failed (3 from SystemUtil on an
     * exception).
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed on every answer, success or failure.
            if (mFeedBackDialog != null) {
                mFeedBackDialog.dismiss();
            }
            if (msg.what == 200) {
                // Only a success clears the description; the contact field is kept for the next
                // feedback.
                mDetail.setText("");
                AOAToast.makeText(mContext, "反馈成功，感谢您的意见", Toast.LENGTH_SHORT).show();
            } else {
                AOAToast.makeText(mContext, "反馈失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public HelpPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        mContext = context;
        mAif = aif;
        mView = view;
        mContent = (FrameLayout) view.findViewById(R.id.help_content);
        mTabs = new View[]{view.findViewById(R.id.help_tab_voice), view.findViewById(R.id.help_tab_feedback),
                view.findViewById(R.id.help_tab_about)};
        for (View tab : mTabs) {
            tab.setOnClickListener(this);
        }
        view.findViewById(R.id.help_back).setOnClickListener(this);

        // Tab views are inflated once without a parent so that showTab can add them to mContent
        // later.
        mVoiceView = View.inflate(context, R.layout.layout_help_voice, null);
        ((ExpandableListView) mVoiceView.findViewById(R.id.help_voice_list)).setAdapter(new HelpAdapter(context));

        mFeedbackView = View.inflate(context, R.layout.layout_help_feedback, null);
        mContact = (EditText) mFeedbackView.findViewById(R.id.feedback_contact);
        mDetail = (EditText) mFeedbackView.findViewById(R.id.feedback_detail);
        mFeedbackTypes = new TextView[]{(TextView) mFeedbackView.findViewById(R.id.feedback_type_0),
                (TextView) mFeedbackView.findViewById(R.id.feedback_type_1),
                (TextView) mFeedbackView.findViewById(R.id.feedback_type_2)};
        for (int i = 0; i < mFeedbackTypes.length; i++) {
            mFeedbackTypes[i].setText(FEEDBACK_TYPES[i]);
            mFeedbackTypes[i].setOnClickListener(this);
        }
        mFeedbackView.findViewById(R.id.feedback_submit).setOnClickListener(this);
        // The first feedback type is preselected.
        selectFeedbackType(0);

        mAboutView = new SettingPageAboutView(context);
        // The voice tab is shown first.
        showTab(0);
    }

    private void showTab(int tab) {
        // Out-of-range or current tabs are ignored; a tag of 3, or a repeated command for the
        // shown tab, changes nothing.
        if (tab < 0 || tab >= mTabs.length || tab == mTab) {
            return;
        }
        mTab = tab;
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == tab);
        }
        // mContent holds only one tab view at a time.
        mContent.removeAllViews();
        View view = tab == 0 ? mVoiceView : tab == 1 ? mFeedbackView : mAboutView.getBaseView();
        mContent.addView(view);
    }

    private void selectFeedbackType(int type) {
        mFeedbackType = type;
        for (int i = 0; i < mFeedbackTypes.length; i++) {
            mFeedbackTypes[i].setSelected(i == type);
        }
    }

    /**
     * Sends the feedback with the phone's and the car's particulars.
     */
    private void sendFeedback() {
        // Trimmed first, so a description of only spaces counts as empty.
        final String detail = mDetail.getText().toString().trim();
        if (TextUtils.isEmpty(detail)) {
            AOAToast.makeText(mContext, "请填写问题描述", Toast.LENGTH_SHORT).show();
            return;
        }
        // The network is checked before the dialog appears, so no thread starts while offline.
        if (!mAif.checkNetworkState()) {
            mAif.showAlert(mContext.getString(R.string.network_error2));
            return;
        }
        StatisticsManager.onEvent_View_OnClick(mContext, "Help_Feedback");
        final String contact = mContact.getText().toString().trim();
        // The field values are read on the main thread before the worker starts and are captured
        // as finals.
        final String type = FEEDBACK_TYPES[mFeedbackType];
        final String appVersion = mAif.getVersion();
        final String carSystem = SystemUtil.getCarSystemType(mContext);
        final String carWelink = SystemUtil.getCarWeLinkBrand(mContext);
        if (mFeedBackDialog == null) {
            mFeedBackDialog = new FeedBackDialog(mContext);
            mFeedBackDialog.setContentView(R.layout.dialog_feedback);
        }
        mFeedBackDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null particulars are sent as empty strings; mHandler is handed to postMethod as
                // well.
                HttpResponse response = SystemUtil.postMethod(mHandler, contact, contact, Build.BRAND, Build.MODEL,
                        Build.VERSION.RELEASE, SystemUtil.getUICode(), appVersion == null ? "" : appVersion,
                        carSystem == null ? "" : carSystem, carWelink == null ? "" : carWelink, type, detail,
                        new ArrayList<String>());
                // Only a non-null response posts its HTTP status as msg.what; 200 counts as
                // success.
                if (response != null) {
                    mHandler.sendEmptyMessage(response.getStatusLine().getStatusCode());
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_back:
                mAif.showPrevious(null);
                break;
            case R.id.help_tab_voice:
                showTab(0);
                break;
            case R.id.help_tab_feedback:
                showTab(1);
                break;
            case R.id.help_tab_about:
                showTab(2);
                break;
            case R.id.feedback_type_0:
                selectFeedbackType(0);
                break;
            case R.id.feedback_type_1:
                selectFeedbackType(1);
                break;
            case R.id.feedback_type_2:
                selectFeedbackType(2);
                break;
            case R.id.feedback_submit:
                sendFeedback();
                break;
        }
    }

    /**
     * The tag names the tab to show (a voice command).
     */
    @Override
    public void setFilterObj(int fromPosition, FilterObj filterObj) {
        super.setFilterObj(fromPosition, filterObj);
        // Only Integer tags switch the tab; anything else leaves the current one.
        if (filterObj != null && filterObj.getTag() instanceof Integer) {
            showTab((Integer) filterObj.getTag());
        }
    }

    @Override
    public void onReceiveData(int fromPosition, int what, Object object) {
        super.onReceiveData(fromPosition, what, object);
        if (fromPosition != getMyViewPosition()) {
            return;
        }
        switch (what) {
            case 501:
                if (object instanceof Integer) {
                    showTab((Integer) object);
                }
                break;
            case 502:
                // the update service's check: 1 a newer version, 0 none
                if (object instanceof Integer) {
                    // Non-Integer payloads are ignored.
                    mAboutView.showCheckResult((Integer) object == 1);
                }
                break;
        }
    }

    @Override
    public void viewWillAppear(int fromPosition) {
        super.viewWillAppear(fromPosition);
        // The module-open statistic is recorded every time the page appears.
        StatisticsManager.onEvent_ModuleOpen(mContext, "Help");
        if (CommonUtil.isNight()) {
            mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_night));
        } else {
            mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_day));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mAif.showPrevious(null);
            return true;
        }
        return false;
    }

    @Override
    public int getMyViewPosition() {
        // Must match the fromPosition that onReceiveData checks for 501 and 502.
        return 10023;
    }
}

/*
 * Drives the launcher's chat message screen: a header with avatar, name, sign button, contacts
 * button and mute checkbox, above a no-swipe pager of four child cards. Login state from
 * PlatformManager and the car-connection flag in Configs decide which card shows and how the
 * header looks. initView sets this at start, and onReceiveData, onSignIn, onSignInLocal and
 * onSignOut change it later. QR images and login progress arrive as SignEnum message ids in
 * onReceiveData and are drawn on the empty card. Lifecycle callbacks refresh the message card, set
 * a day or night background, pair statistics start and end calls, and close the contacts popup.
 */
package com.ellaza.meldeza.launcher.views.view.messagepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.AppUtils;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.StringUtil;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.presenters.control.VoiceBroadcast;
import com.ellaza.meldeza.launcher.presenters.manager.PlatformManager;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.views.interfaces.AbsChildView;
import com.ellaza.meldeza.launcher.views.widget.AOAToast;
import com.ellaza.meldeza.launcher.views.widget.CircularImageV2;
import com.ellaza.meldeza.launcher.views.widget.LoadingDialog;
import com.ellaza.meldeza.launcher.views.widget.NoScrollViewPager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.launcher.R;
import com.meldeza.welink.message.common.enums.SignEnum;
import com.meldeza.welink.message.common.utils.MyThreadPoolExecutor;
import com.meldeza.welink.message.models.bean.WeChatMessageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click handler for the back, sign and contact buttons, and as the callback handed to
 * ChildMessageView in the constructor.
 */
public class MessagePage extends BasePage implements View.OnClickListener,
        ChildMessageView.MessageViewCallback {
    private Context mContext = null;
    private View mView = null;
    private TextView mUsername = null;
    private Button mSign = null;
    private NoScrollViewPager mNoScrollViewPager = null;
    private ChildMessageView mMessageView = null;
    /**
     * Not part of the pager: a popup shown over mView and toggled by the contact button.
     */
    private ChildContactsView mContactsView = null;
    private ChildEmptyView mEmptyView = null;
    private ChildLinkableView mLinkableView = null;
    private ChildIntroduceView mIntroduceView = null;
    /**
     * Backs the pager in fixed order: index 0 empty (QR) card, 1 linkable card, 2 introduce card,
     * 3 message card. Every setCurrentItem index in this class refers to this order.
     */
    private java.util.ArrayList<AbsChildView> mPagerItem = null;
    /**
     * Created on the first logout click and reused after that; onSignOut dismisses it.
     */
    private LoadingDialog mLoadingDialog = null;
    private Button mContact = null;
    private ContentAdapter mContentAdapter = null;
    private CheckBox mDisturbBox = null;

    public MessagePage(Context context, View view, ActivityInterface activityList) {
        super(context, view, activityList);
        mContext = context;
        mView = view;
        PlatformManager.getInstance(mContext).setMsgFlag("{Example Car}-");
        Log.i("Wechat", "MessagePage - 7");
        mEmptyView = new ChildEmptyView(context);
        mLinkableView = new ChildLinkableView(context);
        mContactsView = new ChildContactsView(context);
        mMessageView = new ChildMessageView(context, this);
        mIntroduceView = new ChildIntroduceView(context);
        // The add order fixes the pager indexes, so reordering these lines changes the meaning of
        // every card switch.
        mPagerItem = new ArrayList<AbsChildView>();
        mPagerItem.add(mEmptyView);
        mPagerItem.add(mLinkableView);
        mPagerItem.add(mIntroduceView);
        mPagerItem.add(mMessageView);
        // initView must run before codeQRAutoShow, which reads mContact's resources for its alert.
        initView();
        codeQRAutoShow();
    }

    /**
     * 自动弹二维码
     */
    private void codeQRAutoShow() {
        // 车机连接并未登陆，或网络变化的时候，在微信消息界面中显示二维码
        if (Configs.isShowWeChatQRcode) {
            // Guards run in order. An earlier QR request, an active login or no car connection end
            // the call silently; only after these are network and foreground checked.
            return;
        }
        if (PlatformManager.getInstance(mContext).isLogin()) {
            return;
        }
        // 如果车机没有链接成功，不弹二维码
        if (!Configs.isConnectCar) {
            return;
        }
        // 网络不可用
        if (!CommonUtil.isNetworkAvailable(mContext)) {
            // Without a network only dialog 23 is queued. The flag stays unset, so a later call
            // can try again.
            PopDialogManager.getInstance(mContext).addDialogID(23);
            return;
        }
        if (!AppUtils.isCarLifeForeground()) {
            ((MainActivity) mContext).showAlert(mContact.getResources().getString(R.string.login_unavailable));
            return;
        }
        // The flag is set before login, so repeated calls, such as each connection message 600
        // with a true flag, stop at the first guard.
        Configs.isShowWeChatQRcode = true;
        PlatformManager.getInstance(mContext).login();

    }

    /**
     * Looks up the header widgets and attaches the pager adapter, then styles the sign button for
     * the current login state.
     */
    private void initView() {
        mView.findViewById(R.id.iv_back).setOnClickListener(this);
        mUsername = (TextView) mView.findViewById(R.id.message_page_username);
        mDisturbBox = (CheckBox) mView.findViewById(R.id.action_message_disturb);
        mContact = (Button) mView.findViewById(R.id.action_contact);
        mSign = (Button) mView.findViewById(R.id.action_sign);
        mNoScrollViewPager = (NoScrollViewPager) mView.findViewById(R.id.view_child_content);

        mContentAdapter = new ContentAdapter();
        mNoScrollViewPager.setAdapter(mContentAdapter);
        if (PlatformManager.getInstance(mContext).isLogin()) {
            mSign.setText(mContext.getResources().getString(R.string.login_logout));
            mSign.setBackground(mContext.getResources().getDrawable(
                    R.drawable.selector_wechat_logout));
            // With an existing login, onSignInLocal fills the avatar and name without reloading
            // messages.
            onSignInLocal(PlatformManager.getInstance(mContext).getUserInfo());
        } else {
            mSign.setText(mContext.getResources().getString(R.string.login_login));
            mSign.setBackground(mContext.getResources().getDrawable(
                    R.drawable.selector_wechat_login));

            // Logged out: the avatar is hidden, a welcome text shows, and the card is 0 with a car
            // connected or 1 without.
            CircularImageV2 avatar = (CircularImageV2) mView.findViewById(R.id.message_page_avatar);
            avatar.setVisibility(View.GONE);
            mContact.setVisibility(View.INVISIBLE);
            mUsername.setText(mContext.getResources().getString(R.string.message_welcome));
            if (Configs.isConnectCar) {
                mSign.setVisibility(View.VISIBLE);
                mNoScrollViewPager.setCurrentItem(0, false);
            } else {
                mSign.setVisibility(View.INVISIBLE);
                mNoScrollViewPager.setCurrentItem(1, false);
            }
        }

        // The saved mute preference sets the box before the listener is attached below. Because of
        // that order, this initial setChecked does not call onMute or log a statistic.
        boolean hintVoiceMode = MyPreferenceManager.getInstance(mContext).getHintVoiceMode();
        mDisturbBox.setChecked(hintVoiceMode);
        int messageDisturb = hintVoiceMode ? R.drawable.message_disturb_open
                : R.drawable.message_disturb_close;
        mDisturbBox.setBackground(mContext.getResources().getDrawable(messageDisturb));
        // May replace the card chosen above with the message card when messages exist.
        switchCurrentPageCard();
        mSign.setOnClickListener(this);
        mContact.setOnClickListener(this);
        mDisturbBox.setOnCheckedChangeListener(onCheckedChangeListener);
        // The touch listener runs before the checkbox handles the tap. Returning true while
        // Configs.isRVCState, isSwitchDoorState or isStandbyState is set swallows the touch, so
        // the box cannot toggle and only a toast shows.
        mDisturbBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Configs.isRVCState) {
                    AOAToast.makeText(mContext,
                            mContext.getResources().getString(R.string.welink_mix_rvc_str), 0).show();
                    return true;

                } else if (Configs.isSwitchDoorState) {
                    AOAToast.makeText(mContext,
                            mContext.getResources().getString(R.string.welink_mix_open_door_str), 0).show();
                    return true;
                } else if (Configs.isStandbyState) {
                    AOAToast.makeText(mContext,
                            mContext.getResources().getString(R.string.welink_mix_standby_str), 0).show();
                    return true;
                } else {
                    return false;
                }

            }
        });
    }

    /**
     * Moves to the message card (3) when either the message card or the platform's stored list
     * holds anything; otherwise the current card stays. A null list counts as empty.
     */
    private void switchCurrentPageCard() {
        List<Map<String, List<WeChatMessageBean>>> localList = PlatformManager.getInstance(
                mContext).getMessageList();
        boolean messageEmpty = mMessageView.isEmpty();
        if (!messageEmpty || (localList != null && localList.size() > 0)) {
            mNoScrollViewPager.setCurrentItem(3, false);
        }
    }

    /**
     * 根据登录与连接状态切换卡片页面
     */
    @Override
    public void showPageCard() {
        // Logged in picks the introduce card 2. Logged out picks 0 with a car connection and 1
        // without, the same split that initView and handlerViewVisibility use.
        if (PlatformManager.getInstance(mContext).isLogin()) {
            // Each call is skipped when the card shown already is the target card.
            if (mNoScrollViewPager.getCurrentItem() != 2) {
                mNoScrollViewPager.setCurrentItem(2, false);
            }
        } else {
            if (Configs.isConnectCar) {
                if (mNoScrollViewPager.getCurrentItem() != 0) {
                    mNoScrollViewPager.setCurrentItem(0, false);
                }
            } else {
                if (mNoScrollViewPager.getCurrentItem() != 1) {
                    mNoScrollViewPager.setCurrentItem(1, false);
                }
            }
        }
    }

    /**
     * 屏蔽所有卡片页面，显示消息列表
     */
    @Override
    public void dismissPageCard() {
        // Unlike the other switches, this one goes to the message card without checking whether it
        // holds messages.
        if (mNoScrollViewPager.getCurrentItem() != 3) {
            mNoScrollViewPager.setCurrentItem(3, false);
        }
    }

    public void dismissContactsView() {
        // Dismisses only a popup that is showing; called on pause, on disappear and on destroy.
        if (mContactsView != null && mContactsView.isShowing()) {
            mContactsView.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back goes to the previous page with a null argument, the same as onKeyDown.
            case R.id.iv_back:
                ((MainActivity) mContext).showPrevious(null);
                break;
            case R.id.action_sign:
                // Logged in: the click logs out. The loading dialog with the exiting tip stays up
                // until onSignOut dismisses it, and queued voice broadcasts are cleared before
                // logout starts.
                if (PlatformManager.getInstance(mContext).isLogin()) {
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDialog(mContext);
                    }
                    mLoadingDialog.setTip(mContext.getResources().getString(R.string.login_exiting));
                    if (!mLoadingDialog.isShowing()) {
                        mLoadingDialog.show();
                    }
                    StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Message_Exit");
                    VoiceBroadcast.getInstance(mContext).clear();
                    PlatformManager.getInstance(mContext).logout();

                } else {
                    // Logged out: this path queues dialog 2, not the 23 used by codeQRAutoShow.
                    // The foreground check applies only when a car is connected.
                    if (!CommonUtil.isNetworkAvailable(mContext)) {
                        PopDialogManager.getInstance(mContext).addDialogID(2);
                        return;
                    }
                    if (Configs.isConnectCar) {
                        if (!AppUtils.isCarLifeForeground()) {
                            ((MainActivity) mContext).showAlert(mContact.getResources().getString(R.string.login_unavailable));
                            return;
                        }
                    }
                    // Calls showQrCode with no bitmap and hint 0, the same reset onSignOut uses,
                    // before login is requested.
                    mEmptyView.showQrCode(null, 0);
                    PlatformManager.getInstance(mContext).login();
                }
                break;
            case R.id.action_contact:
                // The same button both opens the popup and closes it.
                if (!mContactsView.isShowing()) {
                    mContactsView.show(mView);
                } else {
                    mContactsView.dismiss();
                }
                break;
        }
    }

    /**
     * Runs on each user toggle. It updates the icon, mutes or unmutes through PlatformManager,
     * logs a statistic and passes the new state to page 1 as message 226.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int messageDisturb = isChecked ? R.drawable.message_disturb_open
                    : R.drawable.message_disturb_close;
            buttonView.setBackground(mContext.getResources().getDrawable(messageDisturb));
            PlatformManager.getInstance(mContext).onMute(isChecked);
            StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Message_NotDisturb");
            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).sendToPage(1, 226, isChecked);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ((MainActivity) mContext).showPrevious(null);
        return true;
    }

    @Override
    public void viewDidAppear(int pageId) {
        super.viewDidAppear(pageId);
        ((MainActivity) mContext).sendMuChannelByViewPos(4);
        // The Handler binds to the calling thread's looper; focus moves to the username view 200
        // ms after the page appears.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUsername.requestFocus();
            }
        }, 200);
    }

    @Override
    public void viewWillAppear(int pageId) {
        super.viewWillAppear(pageId);
        if (mMessageView != null) {
            // Refreshes the message card with code 2 each time the page is about to show, the same
            // call that message 604 makes.
            mMessageView.onReceive(2);
        }
        updateViewBg();
        // Statistics start here and in onResume; the matching end calls are in viewWillDisappear
        // and onPause.
        StatisticsManager.onStatisticsPageStart(mContext, "Launcher_MessagePage");

    }

    @Override
    public void viewWillDisappear(int pageId) {
        super.viewWillDisappear(pageId);
        dismissContactsView();
        StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_MessagePage");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.onStatisticsPageStart(mContext, "Launcher_MessagePage");
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissContactsView();
        StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_MessagePage");
    }

    @Override
    public void onDestroy() {
        dismissContactsView();
        // The introduce card is also destroyed by the adapter's destroyItem when the pager removes
        // it.
        mIntroduceView.destroy();
        super.onDestroy();
    }

    @Override
    public int getMyViewPosition() {
        // The page id this page answers to; onReceiveData ignores messages sent to any other id.
        return 4;
    }

    /**
     * A non-null contact means signed in and null means signed out. Either way the contact,
     * possibly null, is forwarded to page 1 as message 228.
     */
    public void onSignStatus(ContactInfo contactInfo) {
        if (contactInfo != null) {
            onSignIn(contactInfo);
        } else {
            onSignOut();
        }
        if (this.mContext instanceof MainActivity) {
            ((MainActivity) this.mContext).sendToPage(1, 228, contactInfo);
        }
    }

    @Override
    public void onReceiveData(int pageId, int msgId, Object obj) {
        super.onReceiveData(pageId, msgId, obj);
        // Branches are tested in order and only the first match runs, so any new id must differ
        // from 600–606 and from the SignEnum status values used here.
        if (pageId == getMyViewPosition()) {
            if (msgId == 601) {
                // obj must be a Boolean. Only the background changes, not the check state, so the
                // change listener and its onMute call do not fire.
                boolean mIsSelect = (boolean) obj;
                int messageDisturb = mIsSelect ? R.drawable.message_disturb_open
                        : R.drawable.message_disturb_close;
                if (mDisturbBox != null) {
                    mDisturbBox.setBackground(mContext.getResources().getDrawable(messageDisturb));
                }
            } else if (msgId == 600) {
                // Message 600 with a login picks card 2 when the message card is empty and 3
                // otherwise. Without a login, obj is a Boolean, and true also tries the automatic
                // QR login.
                if (PlatformManager.getInstance(mContext).isLogin()) {
                    mSign.setVisibility(View.VISIBLE);
                    if (mMessageView.isEmpty()) {
                        mNoScrollViewPager.setCurrentItem(2, false);
                    } else {
                        mNoScrollViewPager.setCurrentItem(3, false);
                    }
                } else {
                    boolean flag = (boolean) obj;
                    handlerViewVisibility();
                    if (flag) {
                        codeQRAutoShow();
                    }
                }
            } else if (msgId == SignEnum.show_qr_code.status || msgId == SignEnum.wait_scan.status) {
                // A new code and the wait-for-scan state both show the bitmap from obj with the
                // scan hint; the later states clear the bitmap and change only the hint.
                mEmptyView.showQrCode((Bitmap) obj, R.string.message_qr_scan);
            } else if (msgId == SignEnum.wait_confirm.status) {
                mEmptyView.showQrCode(null, R.string.message_qr_confirm);
            } else if (msgId == SignEnum.logging.status) {
                mEmptyView.showQrCode(null, R.string.message_qr_logging);
            } else if (msgId == SignEnum.success.status) {
                // A success with a null contact is ignored, whereas onSignStatus would sign out on
                // null.
                ContactInfo contactInfo = (ContactInfo) obj;
                if (contactInfo != null) {
                    onSignIn(contactInfo);
                    if (this.mContext instanceof MainActivity) {
                        ((MainActivity) this.mContext).sendToPage(1, 228, contactInfo);
                    }
                }
            } else if (msgId == SignEnum.logout.status) {
                onSignOut();
                if (this.mContext instanceof MainActivity) {
                    ((MainActivity) this.mContext).sendToPage(1, 228, null);
                }
            } else if (msgId == 602) {
                // Codes 602, 603, 604 and 606 map to message card codes 1, 0, 2 and 3.
                mMessageView.onReceive(1);
            } else if (msgId == 603) {
                mMessageView.onReceive(0);
            } else if (msgId == 604) {
                mMessageView.onReceive(2);
            } else if (msgId == 606) {
                mMessageView.onReceive(3);
            } else if (msgId == 605) {
                mContactsView.dismiss();
            }
        }
    }

    /**
     * Picks the logged-out layout. With a car connected the sign button shows and the card is 0;
     * without one the button hides and the card is 1. In both cases a non-empty message card wins
     * with index 3.
     */
    private void handlerViewVisibility() {

        if (Configs.isConnectCar) {
            mSign.setVisibility(View.VISIBLE);
            if (mNoScrollViewPager != null) {
                if (mMessageView.isEmpty()) {
                    mNoScrollViewPager.setCurrentItem(0, false);
                } else {
                    mNoScrollViewPager.setCurrentItem(3, false);
                }
            }
        } else {
            mSign.setVisibility(View.INVISIBLE);
            if (mNoScrollViewPager != null) {
                if (mMessageView.isEmpty()) {
                    mNoScrollViewPager.setCurrentItem(1, false);
                } else {
                    mNoScrollViewPager.setCurrentItem(3, false);
                }
            }
        }
    }

    /**
     * Sets up the header for a signed-in contact, reloads local messages, then shows card 2 if
     * there are none, or card 3 with voice broadcast resumed. The nickname passes through
     * emojiFilter and is then cut by subStringByBytes with a limit of 20.
     */
    public void onSignIn(ContactInfo contactInfo) {
        if (mView != null) {
            mSign.setVisibility(View.VISIBLE);
            mContact.setVisibility(View.VISIBLE);
            mSign.setText(mContext.getResources().getString(R.string.login_logout));
            mSign.setBackground(mContext.getResources().getDrawable(
                    R.drawable.selector_wechat_logout));
            CircularImageV2 avatar = (CircularImageV2) mView.findViewById(R.id.message_page_avatar);
            avatar.setVisibility(View.VISIBLE);
            if (contactInfo != null) {
                avatar.setImageUrl(contactInfo.getHeadImgUrl());
                String containsEmoji = StringUtil.emojiFilter(contactInfo.getNickName());
                String text = StringUtil.subStringByBytes(containsEmoji, 20);
                mUsername.setText(text);
            }

            // Runs before the isEmpty check, so the card choice below sees the state after the
            // reset.
            mMessageView.resetLocalMessage();
            if (mNoScrollViewPager != null) {
                if (mMessageView.isEmpty()) {
                    mNoScrollViewPager.setCurrentItem(2, false);
                } else {
                    mNoScrollViewPager.setCurrentItem(3, false);
                    VoiceBroadcast.getInstance(mContext).resume();
                }
            }
            // A pool of 10 threads is started on each sign-in; onSignOut shuts it down.
            MyThreadPoolExecutor.initThreadPool(10);
        }
    }

    /**
     * Same header setup as onSignIn, used from initView when a login already exists. Messages are
     * not reset and voice broadcast is not resumed. The card changes to 2 only when the message
     * card is empty, which leaves switchCurrentPageCard to pick card 3.
     */
    public void onSignInLocal(ContactInfo contactInfo) {
        if (mView != null) {
            mSign.setVisibility(View.VISIBLE);
            mContact.setVisibility(View.VISIBLE);
            mSign.setText(mContext.getResources().getString(R.string.login_logout));
            mSign.setBackground(mContext.getResources().getDrawable(
                    R.drawable.selector_wechat_logout));
            CircularImageV2 avatar = (CircularImageV2) mView.findViewById(R.id.message_page_avatar);
            avatar.setVisibility(View.VISIBLE);
            if (contactInfo != null) {
                avatar.setImageUrl(contactInfo.getHeadImgUrl());
                String containsEmoji = StringUtil.emojiFilter(contactInfo.getNickName());
                String text = StringUtil.subStringByBytes(containsEmoji, 20);
                mUsername.setText(text);
            }

            if (mNoScrollViewPager != null) {
                if (mMessageView.isEmpty()) {
                    mNoScrollViewPager.setCurrentItem(2, false);
                }
            }
            MyThreadPoolExecutor.initThreadPool(10);
        }
    }

    /**
     * Undoes onSignIn. It hides contacts, closes the logout loading dialog, clears messages and
     * contacts, and restores the logged-out header and QR card. It then picks the card through
     * handlerViewVisibility after the clear and shuts the thread pool down.
     */
    public void onSignOut() {
        mContact.setVisibility(View.INVISIBLE);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mMessageView != null) {
            mMessageView.clearWechatMessage();
        }
        if (mContactsView != null) {
            mContactsView.clearContactList();
        }
        CircularImageV2 avatar = (CircularImageV2) mView.findViewById(R.id.message_page_avatar);
        if (avatar != null) {
            avatar.setImageBitmap(null);
            avatar.setVisibility(View.GONE);
        }
        mUsername.setText(mContext.getResources().getString(R.string.message_welcome));
        mSign.setText(mContext.getResources().getString(R.string.login_login));
        mSign.setBackground(mContext.getResources().getDrawable(R.drawable.selector_wechat_login));
        mEmptyView.showQrCode(null, 0);
        handlerViewVisibility();
        MyThreadPoolExecutor.shutdown();
    }

    private void updateViewBg() {
        // Called only from viewWillAppear, so the day or night background is chosen as the page is
        // about to show.
        if (CommonUtil.isNight()) {
            mView.setBackgroundResource(R.drawable.page_bg_night);
        } else {
            mView.setBackgroundResource(R.drawable.page_bg_day);
        }
    }

    /**
     * Pager adapter over mPagerItem. Each page's key object is the child's own view, so
     * isViewFromObject is an identity check.
     */
    class ContentAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPagerItem.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds the child's view on demand and inserts it at index 0 of the container; the
            // view itself is returned as the page key.
            View view = mPagerItem.get(position).initView();
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Lets the child release its resources before its view leaves the container.
            mPagerItem.get(position).destroy();
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

/*
 * Singleton built on a messaging manager base class that registers itself as the base's event
 * listener. Login status and friend-deletion events go to UserLoginStatusControl and voice
 * messages go to MessageControl. Contact, group-share and mute events are forwarded to listeners
 * set by other code. Contact and group-share events are forwarded only while isLogin() is true.
 * messageList is held here for other code to fill and read, and it is emptied by clearMessage and
 * release.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;

import com.ellaza.meldeza.launcher.views.widget.LoadingDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.welink.message.common.enums.PlatformEnum;
import com.meldeza.welink.message.common.enums.SignEnum;
import com.meldeza.welink.message.models.bean.WeChatMessageBean;
import com.meldeza.welink.message.presenters.WeChatManagerImp;
import com.meldeza.welink.message.views.interfaces.IGroupShareListener;
import com.meldeza.welink.message.views.interfaces.IOnContactsListener;
import com.meldeza.welink.message.views.interfaces.IOnMuteListener;
import com.meldeza.welink.message.views.interfaces.IOnWeChatListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlatformManager extends WeChatManagerImp implements IOnWeChatListener {

    private static volatile PlatformManager sPlatformManager = null;
    private Context mContext = null;
    private LoadingDialog mLoadingDialog = null;
    private IGroupShareListener mIGroupShareListener;
    private IOnContactsListener mIOnContactsListener;
    private IOnMuteListener mIOnMuteListener;
    private UserLoginStatusControl mUserLoginStatusControl;
    private MessageControl mMessageControl;
    /**
     * Each element maps a string key to a list of messages.
     */
    private List<Map<String, List<WeChatMessageBean>>> messageList;

    private PlatformManager(Context context) {
        super(context);
        this.mContext = context;
        mUserLoginStatusControl = new UserLoginStatusControl(mContext);
        mMessageControl = new MessageControl(mContext);
        messageList = new ArrayList<>();
        // Runs last, after both controls exist, because the callbacks delegate to them.
        setListener();
    }

    /**
     * The instance is created under the class lock when the field is null; the context of the
     * creating call is the one kept.
     */
    public final static PlatformManager getInstance(Context context) {
        if (sPlatformManager == null) {
            synchronized (PlatformManager.class) {
                sPlatformManager = new PlatformManager(context);
            }
        }
        return sPlatformManager;
    }


    public List<Map<String, List<WeChatMessageBean>>> getMessageList() {
        return messageList;
    }

    public void clearMessage() {
        messageList.clear();
    }


    @Override
    public void setMsgFlag(String msgFlag) {
        super.setMsgFlag(msgFlag);
    }

    @Override
    public String getMsgFlag() {
        return super.getMsgFlag();
    }

    @Override
    public void login() {
        // The login control is signed in before the base login runs.
        mUserLoginStatusControl.signIn();
        super.login();
    }

    @Override
    public void logout() {
        super.logout();
    }

    /**
     * Kept locally so onLoginUserUpdate and onBroadcast can reach it, and also passed on to the
     * base.
     */
    @Override
    public void setmIGroupShareListener(IGroupShareListener listener) {
        this.mIGroupShareListener = listener;
        super.setmIGroupShareListener(listener);
    }

    public void setmIOnContactsListener(IOnContactsListener listener) {
        this.mIOnContactsListener = listener;
    }

    public void setmIOnMuteListener(IOnMuteListener listener) {
        this.mIOnMuteListener = listener;
    }

    private void setListener() {
        setmIOnWeChatListener(this);
    }

    public void onLoginUserUpdate(ContactInfo contactInfo) {
        if (mIGroupShareListener != null && isLogin()) {
            mIGroupShareListener.onLoginUserUpdate(contactInfo);
        }
    }

    /**
     * pcmStatus is passed through unchanged, and only while a listener is set and the user is
     * logged in.
     */
    public void onBroadcast(ContactInfo contactInfo, MemberBean memberBean, int pcmStatus) {
        if (mIGroupShareListener != null && isLogin()) {
            mIGroupShareListener.onBroadcast(contactInfo, memberBean, pcmStatus);
        }
    }

    public void onMute(boolean isMute) {
        if (mIOnMuteListener != null) {
            mIOnMuteListener.onMute(isMute);
        }
    }

    @Override
    public void onUserLoginStatus(SignEnum signEnum, Object extra) {
        mUserLoginStatusControl.onUserLoginStatus(signEnum, extra);
    }

    @Override
    public void onFriendDel(ContactInfo contactInfo, Object extra) {
        mUserLoginStatusControl.onFriendDel(contactInfo);
    }

    @Override
    public void onVoiceMsg(WeChatMessageBean weChatMessageBean, Object extra) {
        mMessageControl.onVoiceMsg(weChatMessageBean);
    }


    @Override
    public void onContactsData(List<ContactInfo> list, Object extra) {
        if (mIOnContactsListener != null && isLogin()) {
            mIOnContactsListener.onContactsData(list, extra);
        }
    }


    /**
     * Order: release the base manager, empty the local messages, report logout to the login
     * control, then clear the stored data for this platform.
     */
    public void release() {
        releaseManger();
        messageList.clear();
        mUserLoginStatusControl.onUserLoginStatus(SignEnum.logout, null);
        getDatabaseManager().clearAll(PlatformEnum.wechat);
    }


}

package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.message.common.enums.SignEnum;
import com.meldeza.welink.message.models.bean.WeChatMessageBean;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 微信登录状态
 * <p/>
 * What the launcher does as the WeChat sign-in goes: the message page (4) is told each state
 * (the QR code, success with the user, logout), Configs.isLogin follows it, a failed sign-in
 * queues its dialog (18 the QR code expired, 23 the start failed, 24 the network), and a friend
 * deleting us takes their conversation off the list.
 */
public class UserLoginStatusControl {

    private static final String TAG = "UserLoginStatusControl";

    private Context mContext;
    /**
     * True from signIn until success, logout, a failed start or an exception; the other states
     * leave it as it is.
     */
    private boolean signing;

    public UserLoginStatusControl(Context context) {
        this.mContext = context;
    }

    /**
     * A sign-in begins.
     */
    public void signIn() {
        signing = true;
        LogManager.d(TAG, "signIn");
    }

    public void onUserLoginStatus(SignEnum signEnum, Object extra) {
        if (signEnum == null) {
            return;
        }
        LogManager.d(TAG, "onUserLoginStatus:" + signEnum + " signing:" + signing);
        switch (signEnum) {
            case success:
                signing = false;
                Configs.isLogin = true;
                break;
            case logout:
                signing = false;
                Configs.isLogin = false;
                break;
            case expired_qr_code:
                // The expired dialog shows only during a sign-in the user started. An expiry
                // outside one reaches the page with no dialog.
                if (signing) {
                    signing = false;
                    PopDialogManager.getInstance(mContext).addDialogID(18);
                }
                break;
            case init_failed:
                signing = false;
                PopDialogManager.getInstance(mContext).addDialogID(23);
                break;
            case exception:
                signing = false;
                PopDialogManager.getInstance(mContext).addDialogID(24);
                break;
            default:
                break;
        }
        // Every state goes on to the message page with its status code and extra, including the
        // ones the switch ignores.
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).sendToPage(4, signEnum.status, extra);
        }
    }

    /**
     * The friend deleted us: their conversation leaves the list.
     */
    public void onFriendDel(ContactInfo contactInfo) {
        if (contactInfo == null) {
            return;
        }
        // The list holds one map per conversation, keyed by source id. Removal goes through the
        // iterator so the walk over the list stays valid.
        List<Map<String, List<WeChatMessageBean>>> list = PlatformManager.getInstance(mContext).getMessageList();
        Iterator<Map<String, List<WeChatMessageBean>>> it = list.iterator();
        while (it.hasNext()) {
            for (String sourceId : it.next().keySet()) {
                if (TextUtils.equals(sourceId, contactInfo.getUserName())) {
                    it.remove();
                    // One matching key is enough. Leaving the key loop stops a second it.remove()
                    // on the same element, which would throw IllegalStateException.
                    break;
                }
            }
        }
        // The page is told even when no conversation matched.
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).sendToPage(4, 602, null);
        }
    }
}

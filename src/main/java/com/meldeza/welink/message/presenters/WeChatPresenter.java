/*
 * Turns WechatManager callbacks into listener calls and keeps the session state those callbacks
 * imply. onWeChatData maps login codes to SignEnum values, replaces the contact map and the sorted
 * list on each contact update, and turns each new MsgInfo into a WeChatMessageBean through
 * onMessage. A bean is either delivered at once or held until a voice download or the voice server
 * answers. Every send queues its status listener in mSending, and each send result pops the oldest
 * one. loggedOut resets the login flag, user, contacts and pending voices, both on the logout
 * codes and on release.
 */
package com.meldeza.welink.message.presenters;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.meldeza.android.welink.wechat.api.OnWechatImageListener;
import com.meldeza.android.welink.wechat.api.OnWechatLifeListener;
import com.meldeza.android.welink.wechat.api.WechatCode;
import com.meldeza.android.welink.wechat.api.WechatManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.DevUserInfo;
import com.meldeza.android.welink.wechat.model.DeviceMsg;
import com.meldeza.android.welink.wechat.model.LocMsgBean;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.android.welink.wechat.model.MsgInfo;
import com.meldeza.welink.message.common.enums.AddressEnum;
import com.meldeza.welink.message.common.enums.MsgEnum;
import com.meldeza.welink.message.common.enums.PlatformEnum;
import com.meldeza.welink.message.common.enums.SignEnum;
import com.meldeza.welink.message.common.utils.L;
import com.meldeza.welink.message.common.utils.MessageUtils;
import com.meldeza.welink.message.models.bean.WeChatMessageBean;
import com.meldeza.welink.message.views.interfaces.IGroupShareListener;
import com.meldeza.welink.message.views.interfaces.IMessageStatusListener;
import com.meldeza.welink.message.views.interfaces.IOnWeChatListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WeChat 业务核心类: listens to WechatManager and hands login states, contacts and messages on to
 * IOnWeChatListener, each message as a WeChatMessageBean. A voice sent from this app arrives as a
 * text carrying the link of its voice page (…/getWelinkJsp?vk=ID): it is fetched from the voice
 * server and cached by AudioCachePresenter, which then hands it on. A WeChat voice message is
 * downloaded through WechatManager and cached under its URL before it is handed on. The car's
 * WeChat device (its QR code, bound by a WeChat user) hands on the bound user's locations too.
 */
public class WeChatPresenter implements OnWechatLifeListener {
    private static final String TAG = "WeChatPresenter";

    /** The voice id in the link of a voice page. */
    private static final Pattern VOICE_LINK = Pattern.compile("getWelinkJsp\\?vk=([\\w-]+)");

    private Context mContext;
    private WechatManager mWechatManager;
    private String mMsgFlag = "{welink}-";
    private IOnWeChatListener mIOnWeChatListener;
    private IGroupShareListener mIGroupShareListener;
    /**
     * Set by the login success codes and cleared by loggedOut; while false, sends fail at once.
     */
    private boolean mIsLogin = false;
    /**
     * User from the last login or user info update; getUserInfo returns it unless WechatManager
     * reports a bind login.
     */
    private ContactInfo mUserInfo;
    /**
     * Kept sorted by sortNum ascending after each contact update; contactStickTopInArray reorders
     * it in place.
     */
    private List<ContactInfo> mContacts = new ArrayList<ContactInfo>();
    private HashMap<String, ContactInfo> mContactsMap = new HashMap<String, ContactInfo>();
    /** Listeners of the messages sent, in the order sent; WechatManager answers in that order. */
    private LinkedList<IMessageStatusListener> mSending = new LinkedList<IMessageStatusListener>();
    /** WeChat voice messages waiting for their download, by message id. */
    private HashMap<String, WeChatMessageBean> mVoiceLoading = new HashMap<String, WeChatMessageBean>();
    /** The WeChat user bound to the car's device. */
    private DevUserInfo mDevUser;

    /**
     * Registers this presenter as the manager's listener, so the WechatManager callbacks below
     * arrive here.
     */
    public WeChatPresenter(Context context) {
        this.mContext = context;
        this.mWechatManager = WechatManager.getInstance(context);
        this.mWechatManager.setListener(this);
    }

    public void setMsgFlag(String msgFlag) {
        this.mMsgFlag = msgFlag;
    }

    public String getMsgFlag() {
        return mMsgFlag;
    }

    public void setmIOnWeChatListener(IOnWeChatListener listener) {
        this.mIOnWeChatListener = listener;
    }

    public void setmIGroupShareListener(IGroupShareListener listener) {
        this.mIGroupShareListener = listener;
    }

    /**
     * Starts a QR login; one that is not logged in starts afresh.
     */
    public void qrLogin() {
        if (!mIsLogin) {
            mWechatManager.stop();
        }
        mWechatManager.start();
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    /**
     * Starts the car's WeChat device of that link (the head unit's serial): its QR code, binding
     * and the bound user's messages.
     */
    public void initDevice(String connectInfo) {
        mWechatManager.initDevice(connectInfo);
    }

    public void logout() {
        mWechatManager.logout();
    }

    /**
     * Sends the bean's content as a text to its destinationId.
     */
    public void sendMessage(WeChatMessageBean bean, IMessageStatusListener listener) {
        // A missing login, bean, receiver or text fails the listener at once and queues nothing,
        // so mSending stays matched to the send results that come back.
        if (!mIsLogin || bean == null || TextUtils.isEmpty(bean.getDestinationId()) || TextUtils.isEmpty(bean.getContent())) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        // Queued even when null: the result for this send still polls it, which keeps later
        // results paired with their own listeners.
        mSending.add(listener);
        mWechatManager.sendMsg(bean.getDestinationId(), bean.getContent());
    }

    public void sendMessage(String toUserName, LocMsgBean locMsgBean, IMessageStatusListener listener) {
        if (!mIsLogin || TextUtils.isEmpty(toUserName) || locMsgBean == null) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        // Same queue as text sends, so text and location results share one order.
        mSending.add(listener);
        mWechatManager.sendLocation(toUserName, locMsgBean);
    }

    public void showGroupWith(ContactInfo info) {
        if (info != null) {
            mWechatManager.showGroupWith(info.getUserName());
        }
    }

    public void updateLocWith(double lat, double lng) {
        mWechatManager.updateLocWith(lat, lng);
    }

    public void stopGroupShare() {
        mWechatManager.stopGroupShare();
    }

    /**
     * The head image of the user logged in (state 1 with its bytes, or 2).
     */
    public void getSignUserHeader(OnWechatImageListener listener) {
        // No user or no head URL answers STATUS_IAMGE_FAILURE at once, without a request.
        ContactInfo user = getUserInfo();
        if (user == null || TextUtils.isEmpty(user.getHeadImgUrl())) {
            listener.onWeChatData(WechatCode.STATUS_IAMGE_FAILURE, null);
            return;
        }
        mWechatManager.getImageByUrl(user.getHeadImgUrl(), listener);
    }

    public ContactInfo getUserInfoByUserName(String userName) {
        return userName == null ? null : mContactsMap.get(userName);
    }

    /** The contact whose nickname or remark name it is. */
    public ContactInfo getUserInfoByNickName(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return null;
        }
        // Linear scan in list order, so when several contacts share a name, the one higher in the
        // list wins.
        for (ContactInfo info : mContacts) {
            if (nickName.equals(info.getNickName()) || nickName.equals(info.getRemarkName())) {
                return info;
            }
        }
        return null;
    }

    /** Moves the contact to the top of the list. */
    public void contactStickTopInArray(ContactInfo contactInfo) {
        if (contactInfo == null) {
            return;
        }
        // Matches by user name rather than by identity, so an equal copy of a contact also works.
        // For example, the list [A, B, C] with C given becomes [C, A, B]. An absent contact leaves
        // the list unchanged.
        for (int i = 0; i < mContacts.size(); i++) {
            if (TextUtils.equals(mContacts.get(i).getUserName(), contactInfo.getUserName())) {
                mContacts.add(0, mContacts.remove(i));
                return;
            }
        }
    }

    /** The user logged in: by WeChat, or as a group member by invite code. */
    public ContactInfo getUserInfo() {
        return mWechatManager.isBindLogin() ? mWechatManager.getCurrentUserInfo() : mUserInfo;
    }

    public List<ContactInfo> getContacts() {
        return mContacts;
    }

    public HashMap<String, ContactInfo> getContactsMap() {
        return mContactsMap;
    }

    /**
     * Ends the session here: the sync loop stops and the user and contacts are forgotten.
     */
    public void release() {
        // The manager is stopped and its device released before local state is reset; release
        // sends no logout notice to the listener.
        mWechatManager.stop();
        mWechatManager.devRelease();
        loggedOut();
    }

    private void loggedOut() {
        mIsLogin = false;
        mUserInfo = null;
        // New collections are built instead of calling clear(), so lists handed out earlier by
        // getContacts or getContactsMap are not emptied under their holders.
        mContacts = new ArrayList<ContactInfo>();
        mContactsMap = new HashMap<String, ContactInfo>();
        // Pending voices are dropped, so a download result that arrives later finds no bean and is
        // ignored.
        mVoiceLoading.clear();
    }

    @Override
    public boolean onWeChatAction(int action, Object data) {
        // Only ACTION_NETWORK is checked; every other action is allowed by returning true.
        if (action != WechatCode.ACTION_NETWORK) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager or no active network counts as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onWeChatData(int what, Object data) {
        switch (what) {
            case WechatCode.STATUS_SHOW_QRCODE:
                // a new QR code, or null while the code shown waits to be scanned
                notifyStatus(data != null ? SignEnum.show_qr_code : SignEnum.wait_scan, data);
                break;
            case WechatCode.STATUS_LOGINING:
                notifyStatus(SignEnum.logging, null);
                break;
            case WechatCode.STATUS_SCAN_NOT_LOGIN:
                notifyStatus(SignEnum.wait_confirm, data);
                break;
            case WechatCode.STATUS_QRCODE_INVALID:
                notifyStatus(SignEnum.expired_qr_code, null);
                break;
            case WechatCode.STATUS_INIT_FAILED:
                notifyStatus(SignEnum.init_failed, data);
                break;
            // Both codes reset the state before the listener is told, so the listener already sees
            // isLogin() as false.
            case WechatCode.STATUS_LOGIN_INVALID:
            case WechatCode.STATUS_LOGINOUT_SUCCESS:
                loggedOut();
                notifyStatus(SignEnum.logout, null);
                break;
            // A failed logout keeps the session as it is and reports exception.
            case WechatCode.STATUS_LOGINOUT_FAILED:
                notifyStatus(SignEnum.exception, null);
                break;
            case WechatCode.STATUS_LOGIN_SUCCESS:
            // Fresh and cached logins are handled alike; data is cast to ContactInfo, so it has to
            // be one.
            case WechatCode.STATUS_LOGIN_SUCCESS_CACHE:
                mIsLogin = true;
                mUserInfo = (ContactInfo) data;
                notifyStatus(SignEnum.success, data);
                break;
            case WechatCode.STATUS_USERINFO_UPDATED:
                // Replaces the user without changing mIsLogin.
                mUserInfo = (ContactInfo) data;
                notifyStatus(SignEnum.update, data);
                break;
            case WechatCode.STATUS_GET_CONTACTS_SUCCESS:
                onContacts((HashMap<String, ContactInfo>) data);
                break;
            case WechatCode.STATUS_ISNOT_FRIEND:
                if (mIOnWeChatListener != null) {
                    mIOnWeChatListener.onFriendDel((ContactInfo) data, null);
                }
                break;
            case WechatCode.STATUS_HAVE_NEW_MSG:
                // Messages are handled in list order, but voices and voice links reach the
                // listener later, so delivery order can differ.
                for (MsgInfo info : (List<MsgInfo>) data) {
                    onMessage(info);
                }
                break;
            case WechatCode.STATUS_SEND_MSG_SUCCESS:
            case WechatCode.STATUS_SEND_MSG_FAILED:
                // poll takes the oldest queued listener. For example, sends A then B answered by
                // success then failure give A.onSuccess and B.onFailure. An empty queue yields
                // null and the result is dropped.
                IMessageStatusListener listener = mSending.poll();
                if (listener != null) {
                    if (what == WechatCode.STATUS_SEND_MSG_SUCCESS) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                }
                break;
            case WechatCode.STATUS_GET_VOICE_SUCCESS:
            case WechatCode.STATUS_GET_VOICE_FAILED:
                MsgInfo voice = (MsgInfo) data;
                // remove lets each voice bean be delivered at most once; a result after loggedOut,
                // or for an unknown id, finds null.
                WeChatMessageBean bean = mVoiceLoading.remove(voice.getMsgId());
                // Delivered only on a successful download whose bytes CacheManager.save stored
                // under the URL in extra; any failure drops the bean without notice.
                if (bean != null && what == WechatCode.STATUS_GET_VOICE_SUCCESS
                        && CacheManager.save(bean.getExtra(), voice.getByteData())) {
                    deliver(bean);
                }
                break;
            default:
                break;
        }
    }

    private void notifyStatus(SignEnum status, Object extra) {
        if (mIOnWeChatListener != null) {
            mIOnWeChatListener.onUserLoginStatus(status, extra);
        }
    }

    /** The contacts by user name, listed by their place among the recent ones. */
    private void onContacts(HashMap<String, ContactInfo> contacts) {
        // Copying the map keeps later changes to the caller's map out of this one.
        mContactsMap = new HashMap<String, ContactInfo>(contacts);
        List<ContactInfo> list = new ArrayList<ContactInfo>(contacts.values());
        Collections.sort(list, new Comparator<ContactInfo>() {
            @Override
            public int compare(ContactInfo a, ContactInfo b) {
                // Ascending by sortNum: with 3 and 7 the result is -4, so the contact numbered 3
                // comes first.
                return a.getSortNum() - b.getSortNum();
            }
        });
        mContacts = list;
        if (mIOnWeChatListener != null) {
            // The listener gets its own copy, so reordering it does not touch mContacts.
            mIOnWeChatListener.onContactsData(new ArrayList<ContactInfo>(list), null);
        }
    }

    private void onMessage(MsgInfo info) {
        WeChatMessageBean bean = new WeChatMessageBean();
        bean.setId(info.getMsgId());
        bean.setPlatform(PlatformEnum.wechat.type);
        // WeChat gives seconds
        bean.setCreatedTime(info.getCreateTime() > 0 ? info.getCreateTime() * 1000 : System.currentTimeMillis());
        bean.setSourceId(info.getFromUserName());
        bean.setDestinationId(info.getToUserName());
        // For a group this contact is the group itself, so nickName holds the group name; an
        // unknown sender gives empty names.
        ContactInfo contact = mContactsMap.get(info.getFromUserName());
        String nickName = contact != null ? contact.getNickName() : "";
        // A user name beginning with @@ marks a group chat, and sayUserName then names the member
        // who spoke.
        if (info.getFromUserName() != null && info.getFromUserName().startsWith("@@")) {
            bean.setSourceGroup(nickName);
            bean.setSourceId2(info.getSayUserName());
            MemberBean member = contact == null || contact.getMemberMaps() == null || info.getSayUserName() == null
                    ? null : contact.getMemberMaps().get(info.getSayUserName());
            ContactInfo friend = info.getSayUserName() == null ? null : mContactsMap.get(info.getSayUserName());
            // Name order: a friend's nickname, then the member's nickname in the group, then an
            // empty string.
            bean.setSource(friend != null ? friend.getNickName() : member != null ? member.getNickName() : "");
        } else {
            bean.setSource(nickName);
        }
        bean.setMute(contact != null && contact.isMuted());
        switch (info.getMsgType()) {
            case WechatCode.MSGTYPE_LOCATION:
                bean.setContentType(MsgEnum.location.type);
                bean.setContent(MessageUtils.locationHistoryFormat(nickName, contact != null ? contact.getRemarkName() : "",
                        info.getContent()));
                bean.setExtra(info.getUrl());
                bean.setLocationName(info.getPoiname());
                bean.setLocationAddress(info.getAddress());
                // For example, x 116397000 and y 39908000 give "116.397:39.908".
                if (info.getPoint() != null) {
                    // the point is in millionths of a degree; the destination is "lon:lat" in degrees
                    bean.setDestination(info.getPoint().x / 1e6 + ":" + info.getPoint().y / 1e6);
                }
                deliver(bean);
                break;
            case WechatCode.MSGTYPE_VOICE:
                bean.setContentType(MsgEnum.audio.type);
                bean.setContent(info.getContent());
                bean.setExtra(info.getUrl());
                // The bean is stored under its msg id before loadVoice is called, so the
                // STATUS_GET_VOICE_* answer can find it; nothing is delivered here.
                mVoiceLoading.put(info.getMsgId(), bean);
                mWechatManager.loadVoice(info);
                break;
            default:
                // Emoji formatting runs before the link match, so the pattern sees the formatted
                // text.
                String content = MessageUtils.emojiFormat(info.getContent());
                bean.setContent(content);
                Matcher voice = content == null ? null : VOICE_LINK.matcher(content);
                // find matches anywhere in the text, and group 1 holds the letters, digits,
                // underscores and hyphens after vk=. For example, "…getWelinkJsp?vk=ab-12" sets
                // extra to VOICE_GET_PATH + "ab-12".
                if (voice != null && voice.find()) {
                    bean.setContentType(MsgEnum.audio.type);
                    bean.setExtra(AddressEnum.VOICE_GET_PATH + voice.group(1));
                    // deliver is not called on this path; AudioCachePresenter gets the listener
                    // that is current at this moment.
                    new AudioCachePresenter(mContext, mIOnWeChatListener).start(bean);
                } else {
                    bean.setContentType(MsgEnum.text.type);
                    deliver(bean);
                }
                break;
        }
    }

    private void deliver(WeChatMessageBean bean) {
        L.i(TAG, "**********Wechat**********message : " + bean);
        if (mIOnWeChatListener != null) {
            // Every kind of message goes through onVoiceMsg, not only voices.
            mIOnWeChatListener.onVoiceMsg(bean, null);
        }
    }

    @Override
    public void onGroupResponse(int code, Object data, String msg) {
        // A group info update first passes the login user to the listener, and then the code is
        // passed on like any other.
        if (code == WechatCode.STATUS_GROUP_UPDATE_GROUP_INFO && mIGroupShareListener != null) {
            mIGroupShareListener.onLoginUserUpdate(getUserInfo());
        }
        if (mIGroupShareListener != null) {
            mIGroupShareListener.onGroupResponse(code, data);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDeviceResponse(int code, Object data) {
        // The bound user is kept to name later device messages; other codes are ignored.
        if (code == WechatCode.TYPE_DEVICE_USERINFO) {
            mDevUser = (DevUserInfo) data;
        } else if (code == WechatCode.TYPE_DEVICE_NEW_MSG) {
            for (DeviceMsg msg : (List<DeviceMsg>) data) {
                // Null messages, and messages without info, are skipped.
                if (msg != null && msg.getInfo() != null) {
                    onDeviceMessage(msg);
                }
            }
        }
    }

    /** A location the bound user sent to the car's device. */
    private void onDeviceMessage(DeviceMsg msg) {
        WeChatMessageBean bean = new WeChatMessageBean();
        bean.setId(msg.getMsg_id());
        bean.setPlatform(PlatformEnum.wechat.type);
        bean.setCreatedTime(System.currentTimeMillis());
        bean.setSourceId(msg.getUser());
        // Named only when the sender's openid equals the bound user's; otherwise the name is
        // empty.
        String nickName = mDevUser != null && TextUtils.equals(mDevUser.getOpenid(), msg.getUser()) ? mDevUser.getNickname() : "";
        bean.setSource(nickName);
        bean.setContentType(MsgEnum.location.type);
        bean.setContent(MessageUtils.locationHistoryFormat(nickName, "", msg.getInfo().getLabel()));
        bean.setLocationName(msg.getInfo().getLabel());
        // Already in degrees, written longitude:latitude without the scaling that WeChat points
        // need.
        bean.setDestination(msg.getInfo().getLongitude() + ":" + msg.getInfo().getLatitude());
        deliver(bean);
    }
}

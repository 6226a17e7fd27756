package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.os.Handler;

import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocMsgBean;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.android.welink.wechat.model.MsgInfo;
import com.meldeza.android.welink.wechat.model.WeChatContacts;

import java.util.List;

public final class WechatManager {

    private static WechatManager     instance;

    private final WeChatManager      client;
    private final GroupClient        groupClient;
    private final WechatDeviceManager      deviceClient;

    boolean started;

    private OnWechatLifeListener     listener;

    Handler            handler = new Handler();

    private WechatManager(Context context) {
        client = new WeChatManager(context);
        groupClient = new GroupClient(context);
        client.setGroupNavi(groupClient);
        deviceClient = new WechatDeviceManager(context);
    }

    public static WechatManager getInstance(Context context) {
        if (instance == null) {
            instance = new WechatManager(context);
        }
        return instance;
    }

    public final void setDebug(boolean debug) {
        WechatLog.debugEnabled = debug;
    }

    public final void start() {
        if (started || !hasListener()) {
            return;
        }
        started = true;
        client.login(listener);
    }

    public final void stop() {
        if (!started) {
            return;
        }
        started = false;
        client.stop();
    }

    public final void logout() {
        if (!hasListener()) {
            return;
        }
        client.logoutWeChat(listener);
    }

    public final void forceLogout() {
        client.clearSession();
    }

    public final void sendMsg(String toUserName, String info) {
        if (!hasListener()) {
            return;
        }
        client.sendTextMessage(listener, toUserName, info);
    }

    public final void sendLocation(String toUserName, LocMsgBean locMsgBean) {
        if (!hasListener()) {
            return;
        }
        client.sendLocation(listener, toUserName, locMsgBean);
    }

    public final void loadVoice(MsgInfo voiceMsg) {
        if (!hasListener()) {
            return;
        }
        client.downloadVoice(listener, voiceMsg);
    }

    public final void bindById(String bindId) {
        groupClient.bind(bindId);
    }

    /**
     * 进入群组导航
     * 
     * @param groupName WECHAT群用户名
     */
    public final void showGroupWith(String groupName) {
        WeChatContacts infoItem = client.getContact(groupName);
        WechatLog.logError("GroupNaviController",
                    "[群组导航]----->showGroupWith" + "[contactInfo=" + (infoItem == null ? "null" : infoItem.toString()));
        groupClient.showGroup(infoItem, client.getContactMap(), true);
    }

    public final void stopGroupShare() {
        groupClient.stopShare();
    }

    /**
     * 更新当前位置
     */
    public final void updateLocWith(double lat, double lon) {
        groupClient.updateLocation(lat, lon);
    }

    public final List<MemberBean> getCurrGroupMembers() {
        return groupClient.getMembers();
    }

    public final ContactInfo getCurrGroupInfo() {
        return groupClient.getGroupInfo();
    }

    public final ContactInfo getCurrentUserInfo() {
        if (isBindLogin()) {
            return groupClient.getUserInfo();
        } else {
            return WeChatManager.getSelfInfo();
        }
    }

    public final boolean isBindLogin() {
        return groupClient.isBound();
    }

    /**
     * 创建邀请码
     * 
     * @param members
     */
    public final void createInviteCode(List<MemberBean> members) {
        groupClient.createInviteCode(members);
    }

    public final boolean isScanLogin() {
        return client.isLoggedIn();
    }

    public final void createInviteCode2() {
        groupClient.createInviteCode2();
    }

    public final void getGroupMember(String usename) {
        client.loadGroupMembers(usename);
    }

    public final void getImageByUrl(String srcBeanUrl, OnWechatImageListener lisner) {
        client.loadImage(srcBeanUrl, lisner);
    }

    private boolean hasListener() {
        return listener != null;
    }

    public final void initDevice(String connectInfo) {
        deviceClient.start(connectInfo);
    }

    public final void devRelease() {
        deviceClient.stop();
    }

    public final void getUserHeadImage(String userName) {
        deviceClient.getUserHeadImage(userName);
    }

    public final void setListener(OnWechatLifeListener listener) {
        if (listener == null) {
            return;
        }
        // Wraps the caller's listener so that data and group callbacks are delivered on the main thread
        this.listener = new OnWechatLifeListener() {
            @Override
            public void onWeChatData(int what, final Object data) {
                if (started) {
                    if (!Thread.currentThread().getName().equals("main")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onWeChatData(what, data);
                            }
                        });
                    } else {
                        listener.onWeChatData(what, data);
                    }
                }
            }

            @Override
            public boolean onWeChatAction(int action, Object data) {
                return listener.onWeChatAction(action, data);
            }

            @Override
            public void onGroupResponse(final int code, final Object data, final String message) {
                if (!Thread.currentThread().getName().equals("main")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGroupResponse(code, data, message);
                        }
                    });
                } else {
                    listener.onGroupResponse(code, data, message);
                }
            }

            @Override
            public void onDeviceResponse(int code, final Object data) {
                listener.onDeviceResponse(code, data);
            }
        };
        groupClient.setListener(this.listener);
        deviceClient.setListener(this.listener);
    }

}

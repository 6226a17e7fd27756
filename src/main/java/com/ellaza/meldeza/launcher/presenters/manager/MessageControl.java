/*
 * Handles each incoming message for the launcher. It notifies the activity, stores the message
 * and, for WeChat, its sender contacts in the database, then routes the message by content type.
 * Location messages go to locationEvent, which either announces them at once or queues them in the
 * shared VoiceBroadcast and shows a pop-up. Every other type is moved to the front of
 * PlatformManager's conversation list, then plays only a tone (mute) or is queued for voice
 * broadcast. Whether playback starts depends on the static Configs state flags, read at call time,
 * and the context passed in must be a MainActivity because it is cast to one throughout.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.AlertTone;
import com.ellaza.meldeza.launcher.common.util.AppUtils;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.presenters.control.VoiceBroadcast;
import com.ellaza.meldeza.launcher.presenters.manager.navi.OutCallNaviManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.message.common.enums.MsgEnum;
import com.meldeza.welink.message.common.enums.PlatformEnum;
import com.meldeza.welink.message.models.bean.WeChatMessageBean;
import com.meldeza.welink.message.models.dao.ContactDatabase;
import com.meldeza.welink.message.models.dao.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageControl {
    private Context mContext = null;
    /**
     * Plays the notification tone used for muted messages; release() frees it and sets the field
     * to null.
     */
    private AlertTone mAlertTone = null;

    public MessageControl(Context context) {
        mContext = context;
        mAlertTone = new AlertTone(mContext);
    }

    /**
     * Entry point for a received message. Location messages are stored but never added to the
     * conversation list nor passed to messageEvent.
     */
    public void onVoiceMsg(WeChatMessageBean messageBean) {
        LogManager.e("wechat_log", "onVoiceMsg  WeChatMessageBean：" +messageBean.toString());

        ((MainActivity)mContext).onReceiveMsg();

        LogManager.e("tts", "\n*********************************receive a message********************************" + (messageBean == null ? "null" : messageBean.toString()));
        if (messageBean == null) {
            return;
        }
        //存入数据库，回话列表页的联系人信息根据数据库信息更新显示
        saveDatabase(messageBean);

        // The default branch takes every content type other than location, including empty, so
        // those all reach addRefresh and messageEvent.
        MsgEnum msgEnum = MsgEnum.getType(messageBean.getContentType());
        switch (msgEnum) {
            default:
                addRefresh(messageBean);
                messageEvent(messageBean);
                break;
            case location:
                locationEvent(messageBean);
                break;
        }

    }

    /**
     * Keeps the shared conversation list ordered by latest activity; each element is a map keyed
     * by sender id holding that sender's messages. Example: list [{A:[a1]}, {B:[b1]}] and a new
     * message b2 from B: b2 is appended to B's list, and B's map is removed and reinserted at
     * index 0, giving [{B:[b1,b2]}, {A:[a1]}]. A message from an unknown C instead inserts
     * {C:[c1]} at index 0. Either way the page is then told to refresh through sendToPage.
     */
    public void addRefresh(WeChatMessageBean bean) {
        LogManager.e("tts", "addRefresh A Message In ListView: " + bean.toString());
        if (bean == null) {
            return;
        }
        String sourceId = bean.getSourceId();

        List<Map<String, List<WeChatMessageBean>>> list = PlatformManager.getInstance(mContext).getMessageList();

        //微联没有表情包的节点，过滤掉
        if(bean.getContentType() == MsgEnum.empty.type){
            // An empty-type message is not appended to anything; the sender gets a new entry with
            // an empty list at the front, with no search for an existing entry with the same id.
            Map<String, List<WeChatMessageBean>> emptyEntry = new HashMap<>();
            emptyEntry.put(sourceId, new ArrayList<WeChatMessageBean>());
            list.add(0, emptyEntry);
            ((MainActivity) mContext).sendToPage(4, 602, null);
            return;
        }

        Map<String, List<WeChatMessageBean>> currentMap = null;
        // Removal must go through the iterator, because removing from the list inside a for-each
        // loop would throw ConcurrentModificationException. A matching map is taken out here and
        // put back at the front below.
        Iterator<Map<String, List<WeChatMessageBean>>> it = list.iterator();
        while (it.hasNext()) {
            Map<String, List<WeChatMessageBean>> temp = it.next();
            Iterator<Map.Entry<String, List<WeChatMessageBean>>> entryIt = temp.entrySet().iterator();
            while (entryIt.hasNext()) {
                Map.Entry<String, List<WeChatMessageBean>> item = entryIt.next();
                if (TextUtils.equals(sourceId, item.getKey())) {
                    item.getValue().add(bean);
                    it.remove();
                    currentMap = temp;
                }
            }
        }
        // currentMap stays null only when no entry matched the sender id.
        if (currentMap != null) {
            list.add(0, currentMap);
        } else {
            Map<String, List<WeChatMessageBean>> map = new HashMap<>();
            List<WeChatMessageBean> messages = new ArrayList<>();
            messages.add(bean);
            map.put(sourceId, messages);
            list.add(0, map);
        }
        ((MainActivity) mContext).sendToPage(4, 602, null);
        LogManager.e("wechat_log", "addRefresh A Message In ListView done" + bean.toString());
    }

    /**
     * The location is announced in one of three ways. It goes through the connected car's
     * notification when isLocationNotificationCheckedByCarLife allows, or through head-unit TTS
     * when this app is in the background or the settings' new message pop-up (isActionTanChu) is
     * off. Otherwise it is queued and its dialog pops up in the app.
     */
    private void locationEvent(WeChatMessageBean messageBean) {
        if (isLocationNotificationCheckedByCarLife()){
            LogManager.e("tts", "locationEvent : MainActivity.mCarLifeForeground " + AppUtils.isCarLifeForeground());
            VoiceBroadcast.getInstance(mContext).locationNotification(messageBean);
        } else if (!((MainActivity) mContext).isAppLifForeground()
                || !MyPreferenceManager.getInstance(mContext).getBoolean("isActionTanChu", true)) {
            LogManager.e("tts", "locationEvent : MainActivity.mAppLifForeground " + AppUtils.isCarLifeForeground());
            //在车机tts播报
            VoiceBroadcast.getInstance(mContext).locationNotification(messageBean);
        } else {
            // The location is queued before the checks below, so it stays pending in
            // VoiceBroadcast even when a check returns without showing anything.
            VoiceBroadcast.getInstance(mContext).addLocation(messageBean);

            // While any of isTelphoneState, isShowAitalkView, isShowWXSendView, isStandbyState,
            // isSwitchDoorState or isRVCState is set, no pop-up or playback starts.
            if (Configs.isTelphoneState) {
                LogManager.e("tts", "locationEvent : Configs.isTelephoneState " + Configs.isTelphoneState);
                return;
            }
            if (Configs.isShowAitalkView) {
                LogManager.e("tts", "locationEvent : Configs.isShowAitalkView " + Configs.isShowAitalkView);
                return;
            }
            if (Configs.isShowWXSendView) {
                LogManager.e("tts", "locationEvent : Configs.isShowWXSendView " + Configs.isShowWXSendView);
                return;
            }
            if (Configs.isStandbyState || Configs.isSwitchDoorState || Configs.isRVCState){
                LogManager.e("wechat_log", ",isRVCState:" + Configs.isRVCState + ",isSwitchDoorState:" + Configs.isSwitchDoorState + ",isStandByState:" + Configs.isStandbyState);
                return;
            }

            // When a location dialog is already open and a recording is running in it, nothing
            // changes. If mWechatVRLocationStart is set, the dialog is dismissed only when it
            // belongs to the same sender as this message, and the method returns either way.
            if (PopDialogManager.getInstance(mContext).isWXLocationShowing()) {
                LogManager.e("tts", "locationEvent : is wechat location showing");
                boolean isRecording = PopDialogManager.getInstance(mContext).getCurrentLocationRecordFlag();
                LogManager.e("tts", "locationEvent : SoundRecordManager isRecording=" + isRecording);
                if (isRecording) {
                    return;
                }
                if (PopDialogManager.getInstance(mContext).mWechatVRLocationStart) {
                    if (TextUtils.equals(messageBean.getSourceId(), PopDialogManager.getInstance(mContext).getLocationDialogSourceId())) {
                        PopDialogManager.getInstance(mContext).dismissLocationDialog();
                    }
                    return;
                }
            }

            // If a text message is playing, it is paused and the method returns, so the location
            // is not shown in this call.
            if (VoiceBroadcast.getInstance(mContext).isMessagePlaying()) {
                LogManager.e("tts", "locationEvent : pause txt broadcast");
                VoiceBroadcast.getInstance(mContext).pause();
                return;
            }
            LogManager.e("tts", "locationEvent : start show");
            ((MainActivity) mContext).sendToPage(8, 25, 30);
            VoiceBroadcast.getInstance(mContext).startBroadcast();
        }
    }

    /**
     * Example: connected and in the background, navigating with location do-not-disturb on gives
     * false, so locationEvent falls through to its other branches; the same case after navigation
     * ends gives true.
     */
    private boolean isLocationNotificationCheckedByCarLife(){
        //车机app不在前台，并且车机已连接
        if (!AppUtils.isCarLifeForeground() && Configs.isConnectCar){
            //未在导航中，或未开启位置消息免打扰
            return !OutCallNaviManager.isNaving() || !UserMsg.getLocationMsgDisturbEnable();
        }
        return false;
    }

    //消息处理，免打扰和消息提醒
    private void messageEvent(WeChatMessageBean bean) {
        // When getHintVoiceMode is true every message gets only the tone. Otherwise a sender whose
        // contact is marked muted also gets only the tone, and all other messages go to
        // normalMode.
        boolean muteMode = MyPreferenceManager.getInstance(mContext).getHintVoiceMode();
        LogManager.e("wechat_log", "messageEvent welink mute["+muteMode+"] WeChatMessageBean：" +bean.toString());
        if (!muteMode) {
            ContactInfo contactInfo = PlatformManager.getInstance(mContext).getUserInfoByUserName(bean.getSourceId());
            if (contactInfo != null && contactInfo.isMuted()){
                LogManager.e("wechat_log", "messageEvent  muteMode friend");
                muteMode(bean);
            } else {
                LogManager.e("wechat_log", "messageEvent  normalMode");
                normalMode(bean);
            }
        } else {
            LogManager.e("wechat_log", "messageEvent  muteMode");
            muteMode(bean);
        }
    }

    /**
     * The bean is unused: nothing is queued for broadcast, only the tone plays.
     */
    private void muteMode(WeChatMessageBean bean) {
        mAlertTone.notificationV2();
    }

    private void normalMode(WeChatMessageBean bean) {
        // Location messages return here. Through onVoiceMsg they never arrive, since its switch
        // sends them to locationEvent.
        if (bean == null || bean.getContentType() == MsgEnum.location.type) {
            return;
        }
        // When the sender's contact is muted, the bean itself is flagged as muted, so the queued
        // item carries that state.
        ContactInfo contactInfo = PlatformManager.getInstance(mContext).getUserInfoByUserName(bean.getSourceId());
        if (contactInfo != null && contactInfo.isMuted()){
            bean.setMute(true);
            LogManager.e("tts", "normalMode : friend name : " + contactInfo.getNickName() + "  isMuted()" +contactInfo.isMuted());
            LogManager.e("wechat_log", "normalMode : friend name : " + contactInfo.getNickName() + "  isMuted()" +contactInfo.isMuted());
        }
        // The page is switched only when VoiceBroadcast has no live, location or break-in item in
        // progress and the three Configs flags are not all set at once.
        if (!VoiceBroadcast.getInstance(mContext).isLiveIn() && !VoiceBroadcast.getInstance(mContext).isLocationIn() && !VoiceBroadcast.getInstance(mContext).isBreakIn() && !(Configs.isShowAitalkView && Configs.isShowWXSendView && Configs.isTelphoneState)) {
            LogManager.e("wechat_log", "normalMode : sendToPage 30");
            ((MainActivity) mContext).sendToPage(8, 25, 30);
        }
        // The message is queued before the guards, so a guard that returns leaves it waiting in
        // VoiceBroadcast rather than dropping it.
        VoiceBroadcast.getInstance(mContext).addBroadcast(bean);
        if (Configs.isShowAitalkView || Configs.isShowWXSendView || Configs.isTelphoneState || Configs.isStandbyState || Configs.isSwitchDoorState || Configs.isRVCState) {
            // isReceive is set only for these Configs states, not for the guards further down.
            VoiceBroadcast.getInstance(mContext).isReceive = true;
            LogManager.e("tts", "normalMode 正在语音识别或录音发送微信消息 return");
            LogManager.e("wechat_log", "normalMode 111111111111111111");
            return;
        }
        // Besides the Configs flag, the phone state is checked again through CommonUtil with the
        // context.
        if (CommonUtil.isTelPhoneState(mContext)) {
            LogManager.e("wechat_log", "normalMode 2222222222222222");
            return;
        }

        if (VoiceBroadcast.getInstance(mContext).isLocationIn()) {
            LogManager.e("wechat_log", "normalMode 3333333333333333");
            return;
        }

        if (VoiceBroadcast.getInstance(mContext).isBreakIn()) {
            LogManager.e("wechat_log", "normalMode 444444444444444");
            return;
        }

        // Last guard, on Configs.isNaviPlayingPCM; startBroadcast runs only when none of the
        // guards above returned.
        if (Configs.isNaviPlayingPCM) {
            LogManager.e("wechat_log", "normalMode 55555555555555");
            return;
        }
        LogManager.e("wechat_log", "normalMode WeChatMessageBean:"+bean.toString());
        VoiceBroadcast.getInstance(mContext).startBroadcast();
    }

    //存储消息和联系人
    private void saveDatabase(WeChatMessageBean messageBean) {
        // The message row is saved for every platform. A failed save is only logged, and contact
        // handling still runs.
        DatabaseManager databaseManager = PlatformManager.getInstance(mContext).getDatabaseManager();
        ContactDatabase contactDatabase = databaseManager.getContactDatabase();

            boolean isSuccess = databaseManager.getMessageDatabase().save(messageBean);
            if(!isSuccess){
                LogManager.e("tts", "database msg save failure : " + messageBean);
            }

        //微信时存储对象
        if(messageBean.getPlatform() == PlatformEnum.wechat.type){

        String sourceId = messageBean.getSourceId();
        String sourceId2 = messageBean.getSourceId2();
        // The message time is stored in its decimal string form on both contact rows.
        String created_time = String.valueOf(messageBean.getCreatedTime());
        int contentType = messageBean.getContentType();

        ContactInfo contactInfo = PlatformManager.getInstance(mContext).getUserInfoByUserName(sourceId);
        ContactInfo contactInfo2 = PlatformManager.getInstance(mContext).getUserInfoByUserName(sourceId2);

        if (contactInfo != null) {
            String userName = contactInfo.getUserName();
            // statusShow is true for any non-location message. A new contact gets this value
            // directly, while an existing one keeps its stored status on a location message.
            // Example: stored false plus a text message becomes true; stored false plus a location
            // stays false.
            boolean statusShow = contentType != MsgEnum.location.type;
            if (contactDatabase.getByUsername(userName) == null) {
                contactDatabase.save(contactInfo, created_time, statusShow);
            } else {
                boolean statusShow1 = contentType == MsgEnum.location.type ? contactDatabase.getStatusShowByUsername(userName) : statusShow;
                contactDatabase.update(contactInfo, created_time, statusShow1);
            }
        }
        // The second contact never turns its status on: a new row is saved with false and an
        // existing row keeps its stored value, so only its info and time change.
        if (contactInfo2 != null) {
            String userName = contactInfo2.getUserName();
            if (contactDatabase.getByUsername(userName) == null) {
                contactDatabase.save(contactInfo2, created_time, false);
            } else {
                contactDatabase.update(contactInfo2, created_time, contactDatabase.getStatusShowByUsername(userName));
            }
        }
        }
    }

    /**
     * Releases the shared VoiceBroadcast and the alert tone; the tone field is null afterwards.
     */
    public void release() {
        VoiceBroadcast.getInstance(mContext).release();
        if (mAlertTone != null) {
            mAlertTone.release();
            mAlertTone = null;
        }
    }
}

/*
 * Mutable model of one sync reply, filled and then read field by field: baseResponse gives the
 * status, syncKey the key for the next call, and three lists carry added messages and changed or
 * removed contacts. Each count is stored on its own and is not tied to the size of its list.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;

/**
 * webwxsync 的返回：新同步键、联系人变动、新消息与当前账号资料（Profile）
 */
public class WeChatSyncResponse {

    private BaseResponse baseResponse;
    /**
     * A whole new SyncKey object; callers holding the previous one keep their old reference until
     * they swap this one in.
     */
    private SyncKey syncKey;
    /**
     * Can differ from addMsgList.size() because the two are set separately; loops should walk the
     * list itself.
     */
    private int addMsgCount;
    private int modContactCount;
    private int delContactCount;
    private ArrayList<WeChatContacts> modContactList;
    private ArrayList<WeChatContacts> delContactList;
    private ArrayList<WeChatMessage> addMsgList;
    /**
     * Same type as WeChatInitResponse's user, so the account data can be compared or replaced
     * field for field.
     */
    private WeChatContacts profile;

    public final BaseResponse getBaseResponse() {
        return baseResponse;
    }

    public final void setBaseResponse(BaseResponse baseResponse) {
        this.baseResponse = baseResponse;
    }

    public final SyncKey getSyncKey() {
        return syncKey;
    }

    public final void setSyncKey(SyncKey syncKey) {
        this.syncKey = syncKey;
    }

    public final int getAddMsgCount() {
        return addMsgCount;
    }

    public final void setAddMsgCount(int addMsgCount) {
        this.addMsgCount = addMsgCount;
    }

    public final int getModContactCount() {
        return modContactCount;
    }

    public final void setModContactCount(int modContactCount) {
        this.modContactCount = modContactCount;
    }

    public final int getDelContactCount() {
        return delContactCount;
    }

    public final void setDelContactCount(int delContactCount) {
        this.delContactCount = delContactCount;
    }

    public final ArrayList<WeChatContacts> getModContactList() {
        return modContactList;
    }

    public final void setModContactList(ArrayList<WeChatContacts> modContactList) {
        this.modContactList = modContactList;
    }

    public final ArrayList<WeChatContacts> getDelContactList() {
        return delContactList;
    }

    public final void setDelContactList(ArrayList<WeChatContacts> delContactList) {
        this.delContactList = delContactList;
    }

    public final ArrayList<WeChatMessage> getAddMsgList() {
        return addMsgList;
    }

    public final void setAddMsgList(ArrayList<WeChatMessage> addMsgList) {
        this.addMsgList = addMsgList;
    }

    public final WeChatContacts getProfile() {
        return profile;
    }

    public final void setProfile(WeChatContacts profile) {
        this.profile = profile;
    }
}

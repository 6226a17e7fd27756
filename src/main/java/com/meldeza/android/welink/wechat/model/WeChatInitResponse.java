/*
 * Mutable model of the init reply, filled through setters and then read field by field; no field
 * is checked or derived from another. Its syncKey is the first key that later sync calls send, and
 * WeChatSyncResponse later supplies replacements of the same type.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;

/**
 * webwxinit 的返回：最近会话、同步键、当前账号、SKey 与会话列表（ChatSet）
 */
public class WeChatInitResponse {

    private BaseResponse baseResponse;
    /**
     * Separate from contactList.size(); setting one does not update the other.
     */
    private int count;
    private ArrayList<WeChatContacts> contactList;
    private SyncKey syncKey;
    private WeChatContacts user;
    private String sKey;
    /**
     * Kept as one raw string, not split into a list, so any parsing is left to the reader.
     */
    private String chatSet;

    public final BaseResponse getBaseResponse() {
        return baseResponse;
    }

    public final void setBaseResponse(BaseResponse baseResponse) {
        this.baseResponse = baseResponse;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final ArrayList<WeChatContacts> getContactList() {
        return contactList;
    }

    public final void setContactList(ArrayList<WeChatContacts> contactList) {
        this.contactList = contactList;
    }

    public final SyncKey getSyncKey() {
        return syncKey;
    }

    public final void setSyncKey(SyncKey syncKey) {
        this.syncKey = syncKey;
    }

    public final WeChatContacts getUser() {
        return user;
    }

    public final void setUser(WeChatContacts user) {
        this.user = user;
    }

    public final String getSKey() {
        return sKey;
    }

    public final void setSKey(String sKey) {
        this.sKey = sKey;
    }

    public final String getChatSet() {
        return chatSet;
    }

    public final void setChatSet(String chatSet) {
        this.chatSet = chatSet;
    }

    @Override
    public String toString() {
        // Includes syncKey and user via their toString; SyncKey defines none, so it prints as
        // Object's class-name-and-hash form.
        return "WeChatInitResponse{" +
                "BaseResponse=" + baseResponse +
                ", Count=" + count +
                ", ContactList=" + contactList +
                ", SyncKey=" + syncKey +
                ", User=" + user +
                ", SKey='" + sKey + '\'' +
                ", ChatSet='" + chatSet + '\'' +
                '}';
    }
}

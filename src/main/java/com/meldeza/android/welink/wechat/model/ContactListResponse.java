/*
 * Response model for a batch contact lookup: baseResponse carries the status and contactList the
 * returned entries. count is a separate field, not computed from contactList, so the two can
 * differ if only one is set.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;

/**
 * 联系人列表的返回（webwxbatchgetcontact，群资料）
 */
public class ContactListResponse {

    private BaseResponse baseResponse;
    private int count;
    private ArrayList<WeChatContacts> contactList;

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

    @Override
    public String toString() {
        // Concatenating contactList calls each WeChatContacts entry's toString, so a long list
        // gives a long line.
        return "ContactListResponse{" +
                "BaseResponse=" + baseResponse +
                ", Count=" + count +
                ", ContactList=" + contactList +
                '}';
    }
}

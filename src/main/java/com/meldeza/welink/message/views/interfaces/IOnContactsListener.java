/*
 * Callback taking a contact list and an extra value of any type.
 */
package com.meldeza.welink.message.views.interfaces;

import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.List;

/**
 * 联系人列表更新
 */
public interface IOnContactsListener {

    void onContactsData(List<ContactInfo> list, Object extra);
}

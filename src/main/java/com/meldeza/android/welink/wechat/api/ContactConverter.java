/*
 * Builds display-ready ContactInfo objects from contact records and turns relative paths into full
 * URLs against the shared web base.
 */
package com.meldeza.android.welink.wechat.api;

import android.text.TextUtils;

import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.android.welink.wechat.model.WeChatContacts;

public final class ContactConverter {

	/**
	 * Names starting with "@@" also pass; a null userName throws.
	 */
	public static boolean isContactUser(int groupId, String userName) {
		return groupId == 0 && userName.startsWith("@");
	}

	public static ContactInfo toContactInfo(WeChatContacts weChatContacts) {
		ContactInfo contactInfo = new ContactInfo();
		contactInfo.setSortNum(weChatContacts.getSortNum());
		if (!TextUtils.isEmpty(weChatContacts.getRemarkName())) {
			contactInfo.setNickName(weChatContacts.getRemarkName());
		} else {
			contactInfo.setNickName(weChatContacts.getNickName());
		}

		contactInfo.setHeadImgUrl(weChatContacts.getHeadImgUrl());
		contactInfo.setUserName(weChatContacts.getUserName());
		// "@@" names are muted when the star value is 0; others are muted when bit 0x200 of the
		// contact flag is set, so 0x203 is muted and 0x003 is not.
		if(weChatContacts.getUserName().startsWith("@@")) {
			contactInfo.setMuted(weChatContacts.getStarFriend()==0);
		}else {
			contactInfo.setMuted((weChatContacts.getContactFlag() & 0x200)>0);	
		}
		contactInfo.setRemarkName(weChatContacts.getRemarkName());
		contactInfo.setMemberList(weChatContacts.getMembers());
		contactInfo.setMemberCount(weChatContacts.getSex());
		contactInfo.setMemberMaps(weChatContacts.getMemberMap());
		contactInfo.setUpdated(weChatContacts.isSelected());

		// Members A and B give "A、B、", then deleteCharAt drops the last separator to leave "A、B";
		// the isEmpty check keeps deleteCharAt off an empty builder.
		if (contactInfo.getUserName().startsWith("@@")
				&& TextUtils.isEmpty(contactInfo.getNickName())
				&& !contactInfo.getMemberList().isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (MemberBean memberBean : contactInfo.getMemberList()) {
				sb.append(memberBean.getNickName()).append("、");
			}
			sb.deleteCharAt(sb.length() - 1);
			contactInfo.setNickName(sb.toString());
		}
		return contactInfo;
	}
	
	public static String resolveUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}

		// "/cgi/x" gets the base prefixed; anything starting with "http", including "https", comes
		// back unchanged, as does null or empty input.
		if (!url.startsWith("http")) {
			url = WechatUrls.getInstance().getWebBaseUrl() + url;
		}
		return url;
	}
}

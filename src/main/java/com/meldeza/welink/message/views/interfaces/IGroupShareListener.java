package com.meldeza.welink.message.views.interfaces;

import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;

/**
 * 群组导航（位置共享）的回调
 */
public interface IGroupShareListener {

    /**
     * 当前用户资料更新
     */
    void onLoginUserUpdate(ContactInfo contactInfo);

    /**
     * 群成员语音播报的状态
     */
    void onBroadcast(ContactInfo contactInfo, MemberBean memberBean, int pcmStatus);

    /**
     * 群组导航服务器的结果（WechatCode.STATUS_GROUP_*）: the group (ContactInfo) once sharing
     * started, the other members' positions (a list of LocInfo) while it goes on
     */
    void onGroupResponse(int code, Object data);
}

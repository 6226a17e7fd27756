package com.meldeza.welink.message.views.interfaces;

import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.message.common.enums.SignEnum;
import com.meldeza.welink.message.models.bean.WeChatMessageBean;

import java.util.List;

/**
 * 微信业务的回调
 */
public interface IOnWeChatListener {

    /**
     * 登录状态：二维码、扫码、登录成功、退出等，extra 见 SignEnum 各状态
     */
    void onUserLoginStatus(SignEnum signEnum, Object extra);

    /**
     * 被移出群聊或已不是好友
     */
    void onFriendDel(ContactInfo contactInfo, Object extra);

    /**
     * 收到一条消息（文本、位置，或已缓存好的语音）
     */
    void onVoiceMsg(WeChatMessageBean weChatMessageBean, Object extra);

    /**
     * 联系人列表，按最近会话排序
     */
    void onContactsData(List<ContactInfo> list, Object extra);
}

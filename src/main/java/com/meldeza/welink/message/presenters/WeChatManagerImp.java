/*
 * A thin facade that builds a DatabaseManager and a WeChatPresenter from one Context. It forwards
 * login, device binding, messaging, location, contact and group-share calls to the presenter
 * unchanged. Both collaborators are created once in the constructor and kept for the object's
 * lifetime. Apart from setMsgFlag and getMsgFlag, the forwarding methods call the presenter
 * without a null check and rely on the constructor having set it. Cache clearing goes to the
 * static CacheManager, so it reaches beyond this instance.
 */
package com.meldeza.welink.message.presenters;

import android.content.Context;

import com.meldeza.android.welink.wechat.api.OnWechatImageListener;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocMsgBean;
import com.meldeza.welink.message.models.bean.WeChatMessageBean;
import com.meldeza.welink.message.models.dao.DatabaseManager;
import com.meldeza.welink.message.views.interfaces.IGroupShareListener;
import com.meldeza.welink.message.views.interfaces.IMessageStatusListener;
import com.meldeza.welink.message.views.interfaces.IOnWeChatListener;

import java.util.HashMap;
import java.util.List;

public class WeChatManagerImp {

    private Context mContext;
    private DatabaseManager mDatabaseManager = null;
    private WeChatPresenter mWeChatPresenter;//Wechat 业务核心类

    public  WeChatManagerImp(Context context){
        this.mContext = context;
        // initImp has to run here because the other methods dereference the fields it sets.
        initImp();
    }
    private void initImp(){
        mDatabaseManager = new DatabaseManager(mContext);
        mWeChatPresenter = new WeChatPresenter(mContext);
    }

    public void setMsgFlag(String msgflag){
        if (mWeChatPresenter != null){
            mWeChatPresenter.setMsgFlag(msgflag);
        }
    }

    public String getMsgFlag(){
        if (mWeChatPresenter != null){
            return mWeChatPresenter.getMsgFlag();
        }
        // Fallback prefix, returned only when no presenter exists.
        return "{welink}-";
    }

    /**
     * The listener is passed straight to the presenter; this class keeps no reference to it.
     */
    public void setmIOnWeChatListener(IOnWeChatListener mIOnWeChatListener) {
        mWeChatPresenter.setmIOnWeChatListener(mIOnWeChatListener);
    }

    /**
     * 登陆
     */
    public void login(){
        mWeChatPresenter.qrLogin();
    }

    /**
     * 车机微信设备（二维码绑定）
     */
    public void initDevice(String connectInfo){
        mWeChatPresenter.initDevice(connectInfo);
    }

    /**
     * 状态判定
     * @return
     */
    public boolean isLogin(){
        return mWeChatPresenter.isLogin();
    }

    /**
     * 登出
     */
    public void logout(){
        mWeChatPresenter.logout();
    }

    /**
     * 发送消息
     * @param wechatMessageBean
     * @param messageStatusListener
     */
    public void sendMessage(WeChatMessageBean wechatMessageBean, IMessageStatusListener messageStatusListener){
        // This overload takes a full WeChatMessageBean, and the result reaches the caller through
        // messageStatusListener.
        mWeChatPresenter.sendMessage(wechatMessageBean,messageStatusListener);
    }

    /**
     * 发送位置
     * @param touserName
     * @param msgBean
     * @param messageStatusListener
     */
    public void sendMessage(String touserName, LocMsgBean msgBean, IMessageStatusListener messageStatusListener){
        // The LocMsgBean argument type picks this overload, which sends a location to the user
        // named by touserName.
        mWeChatPresenter.sendMessage(touserName,msgBean,messageStatusListener);
    }

    public void showGroupWith(ContactInfo info){
        mWeChatPresenter.showGroupWith(info);
    }

    public void updateLocWith(double lat,double lng){
        mWeChatPresenter.updateLocWith(lat, lng);
    }

    public void getSignUserHeader(OnWechatImageListener listener){
        mWeChatPresenter.getSignUserHeader(listener);
    }

    public ContactInfo getUserInfoByUserName(String userName){
        return mWeChatPresenter.getUserInfoByUserName(userName);
    }

    public ContactInfo getUserInfoByNickName(String nickName){
        return mWeChatPresenter.getUserInfoByNickName(nickName);
    }

    public void contactStickTopInArray(ContactInfo contactInfo){
        mWeChatPresenter.contactStickTopInArray(contactInfo);
    }

    /**
     * 获取当前登录用户信息
     * @return
     */
    public ContactInfo getUserInfo(){
        return mWeChatPresenter.getUserInfo();
    }

    /**
     * 获取联系人列表
     * @return
     */
    public List<ContactInfo> getContacts(){
        return mWeChatPresenter.getContacts();
    }

    public HashMap<String,ContactInfo> getContactsMap(){
        return mWeChatPresenter.getContactsMap();
    }
    public void stopGroupShare(){
        mWeChatPresenter.stopGroupShare();
    }

    public void setmIGroupShareListener(IGroupShareListener mIGroupShareListener) {
        mWeChatPresenter.setmIGroupShareListener(mIGroupShareListener);
    }

    /**
     * 获取DAO 处理类
     * @return
     */
    public DatabaseManager getDatabaseManager(){
        // Returns the single instance made in initImp, shared by every caller rather than created
        // per call.
        return mDatabaseManager;
    }

    /**
     * 清除缓存
     */
    public void clearCache(){
        // CacheManager keeps its state in static fields, so this clears the cache for every
        // instance, not just this one.
        CacheManager.clear();
    }

    public void releaseManger(){
        // Only the presenter's release is called; mDatabaseManager is left as it is.
        mWeChatPresenter.release();
    }

}

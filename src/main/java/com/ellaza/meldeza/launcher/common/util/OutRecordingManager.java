/*
 * Static helpers that route outside requests, such as voice commands, into the pages of
 * MainActivity. Most page helpers compare the activity's current page position with a target page
 * id. If they match, the helper sends an action code to that page with sendToPage; otherwise it
 * opens the page with showPage and a FilterObj that carries the argument in its tag, flag or
 * position. The class also dials rescue numbers, plays and counts WeChat messages through
 * PlatformManager and VoiceBroadcast, and showPageByModel maps numeric data-model codes onto these
 * helpers. Many methods cast their Context to MainActivity, so callers must pass that activity.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.presenters.control.VoiceBroadcast;
import com.ellaza.meldeza.launcher.presenters.manager.PlatformManager;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.OutCallNaviManager;
import com.ellaza.meldeza.launcher.presenters.manager.sendDataToCarManager;
import com.ellaza.meldeza.launcher.views.view.settingpage.SettingPage;
import com.ellaza.meldeza.launcher.views.view.settingpage.SettingPageMessageView;
import com.ellaza.meldeza.launcher.views.widget.SenderDialog;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.launcher.R;
import com.meldeza.welink.message.models.bean.WeChatMessageBean;
import com.meldeza.welink.music.xima.bean.XiMaMusicInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 组装 外 部接口 调进不同界面的各种方法快捷调用
 */
public class OutRecordingManager {

	/**
	 * Type codes accepted by playRescueTel; a type other than these three takes its final else
	 * branch.
	 */
	public static  int TELPHONE_LAND_RESCUE = 1;
	public static  int TELPHONE_ALLIANCE_HEALTH = 2;
	public static  int TELPHONE_HELP = 3;
	/**
	 * Album list shared between setXiMaMusicZhuanJiInfoList and playXMLYID; playXMLYID empties it
	 * and sets the field to null after one use.
	 */
	private static List<XiMaMusicInfo> xiMaMusicZhuanJiInfoList;
	
	public static void setXiMaMusicZhuanJiInfoList(List<XiMaMusicInfo> list) {
		xiMaMusicZhuanJiInfoList = list;
	}

	/**
	 * Picks the number by type and logs a click statistic for the first two types. It then dials
	 * through the car head unit when that reports call support, and through CommonUtil.makeCall
	 * otherwise.
	 */
	public static void playRescueTel(Context context, int type) {
		String tel = "4000000000";
		Uri telUri = null;
		if (type == TELPHONE_LAND_RESCUE) {
			StatisticsManager.onEvent_View_OnClick(context,"Launcher_RescuePage_RoadCall");
			tel = "021-00000001";
			telUri = Uri.parse(String.format("tel:%s", tel));
		} else if (type == TELPHONE_ALLIANCE_HEALTH) {// 急救
			StatisticsManager.onEvent_View_OnClick(context,"Launcher_RescuePage_HealthCall");
			tel = "010-00000002";
			telUri = Uri.parse(String.format("tel:%s", tel));

		} else if(type == TELPHONE_HELP) { // 平台
			tel = "4000000000";
			telUri = Uri.parse(String.format("tel:%s", tel));
		}else {
			// An unknown type leaves tel empty, and the empty value is still passed to whichever
			// dial path is chosen below.
			tel = "";
		}
		// Only tel reaches either dial path; the head-unit check decides the route after the
		// number is fixed.
		boolean isConnect = WLMuManager.getInstance(context).isHuSupportCall();
		if (isConnect) {
			sendDataToCarManager.getInstance(context).sendToCarTelphone(context, tel);
		} else {
			CommonUtil.makeCall(context, tel);
		}
	}

	public static boolean isWXLogin(Context context) {
		return PlatformManager.getInstance(context).isLogin();
	}
	/*****
	 * 微信功能
	 */
	public static void messageVoiceReply(Context context, ContactInfo mFoucsContactInfo) {
		//座机版在非投射状态下不响应发送语音
		if(Configs.isConnectCar && !AppUtils.isCarLifeForeground()){
			((MainActivity)context).showAlert(R.string.message_send_unavailable);
			// Returning here skips the sender dialog entirely, so only the alert is shown.
			return;
		}
		SenderDialog.getInstance(context).showFullScreenWithPremission(mFoucsContactInfo);
	}

	/**
	 * Scans the maps in list order and plays only the first non-empty message list it finds. If
	 * the head of VoiceBroadcast's temporary break queue has the same source id as that list's
	 * first message, it returns without queuing it again. Once one list is handled, the method
	 * stops.
	 */
	public static void messageVoicePlaySingle(Context context) {
		List<Map<String, List<WeChatMessageBean>>> list = PlatformManager.getInstance(context).getMessageList();
		if (list != null && list.size() > 0) {
			for (Map<String, List<WeChatMessageBean>> map : list) {
				for (Map.Entry<String, List<WeChatMessageBean>> entry : map.entrySet()) {
					List<WeChatMessageBean> resultList = entry.getValue();
					if (resultList != null && resultList.size() > 0) {
						List<WeChatMessageBean> bList = VoiceBroadcast.getInstance(context).getTempBreakQueue();
						if (bList != null && bList.size() > 0) {
							WeChatMessageBean b = bList.get(0);
							WeChatMessageBean b1 = resultList.get(0);
							if (TextUtils.equals(b.getSourceId(), b1.getSourceId())) {
								return;
							}
						}
						VoiceBroadcast.getInstance(context).breakIn(resultList);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Mutes or unmutes on the platform first, then notifies page 4 with action 601. Last, it
	 * restyles the settings message view, which happens only when a SettingPage is currently
	 * shown.
	 */
	public static void messageDisturb(Context context,boolean isNoPush){
		PlatformManager.getInstance(context).onMute(isNoPush);
		//免打扰状态改变后，SettingPageMessageView切换状态
		((MainActivity) context).sendToPage(4, 601, isNoPush);
		updataSetingView(context, isNoPush);
	}

	/**
	 * Passes the focused index and the cached album list to page 10018 under action 209. It sends
	 * directly when that page is showing and opens it otherwise. Afterwards the list is cleared
	 * and the field set to null, so setXiMaMusicZhuanJiInfoList must be called again before each
	 * call.
	 */
	public static void playXMLYID(MainActivity activity, int currentFocusIndex){
		StatisticsManager.onEvent_ModuleOpen(activity, "Himalaya");
		if(10018 == activity.getCurrentPagePosition()){
			FilterObj fo = new FilterObj();
			fo.setPosition(currentFocusIndex);
			fo.setTag(xiMaMusicZhuanJiInfoList);
			fo.setAction(209);
			activity.sendToPage(10018, 209,fo);
			xiMaMusicZhuanJiInfoList.clear();
			xiMaMusicZhuanJiInfoList = null;
		}else{
			FilterObj fo = new FilterObj();
			fo.setTag(xiMaMusicZhuanJiInfoList);
			fo.setPosition(currentFocusIndex);
			fo.setAction(209);
			activity.showPage(activity.getCurrentPagePosition(),10018, fo, false, null, null);
			xiMaMusicZhuanJiInfoList.clear();
			xiMaMusicZhuanJiInfoList = null;
		}
	}

	/**
	 * Does nothing unless the current page is a SettingPage. It casts that page's
	 * getSettingPageNaviView result to SettingPageMessageView before setting the button style.
	 */
	private static void updataSetingView(Context context, boolean isNoPush) {
		PageObject pageHolder = ((MainActivity) context).getCurrentPageObj();
		if(pageHolder != null){
			BasePage page = pageHolder.getPage();
			if (page instanceof SettingPage) {
				SettingPage settingPage = (SettingPage)page;
				SettingPageMessageView settingPageNaviView = (SettingPageMessageView) settingPage.getSettingPageNaviView();
				if (settingPageNaviView != null) {
					settingPageNaviView.setButtonStyle(isNoPush);
				}
			}
		}
	}

	/**
	 * Opens page 4 from position -1. A new platform login is started only when a refresh is
	 * requested and Configs.isShowWeChatQRcode is set.
	 */
	public static void startWechatLoginView(Context context, boolean isRefreshQRcode){
		if(context == null){
			return;
		}
		((MainActivity) context).showPage(-1, 4, null, true, null, null);
		if(isRefreshQRcode && Configs.isShowWeChatQRcode){
			PlatformManager.getInstance(context).login();
		}
	}

	public static void startSettingPageMessageView(Context context){
		((MainActivity) context).sendToPage(10014,303,true);
	}
	
	public static void logoutWechat(Context context){
		PlatformManager.getInstance(context).logout();
	}

	/**
	 * Group navigation counts as active whenever OutCallNaviManager holds a group contact.
	 */
	public static boolean isWXGroupNavi() {
		return OutCallNaviManager.getWxGroupNaviContactInfo() != null;
	}
	public static void stopWechatGroupNavi(Context context) {
		PlatformManager.getInstance(context).stopGroupShare();
	}

	/**
	 * True while VoiceBroadcast is in break-in or live-in playback; this gives the same result as
	 * isWechatMessagePlaying.
	 */
	public static boolean wxPlayState(Context context) {
		return VoiceBroadcast.getInstance(context).isBreakIn()
				|| VoiceBroadcast.getInstance(context).isLiveIn();
	}

	public static boolean isWechatMessagePlaying(Context context) {
		boolean isLiveInPlaying = VoiceBroadcast.getInstance(context).isLiveIn();
		boolean isBreakInPlaying = VoiceBroadcast.getInstance(context).isBreakIn();
		return isLiveInPlaying || isBreakInPlaying;
	}

	/**
	 * Counts maps in the message list regardless of their content; for example, three maps with
	 * all-empty lists still give 3.
	 */
	public static int getMessageCountByFriend(Context context) {
		List<Map<String, List<WeChatMessageBean>>> list = PlatformManager.getInstance(context).getMessageList();
		return list == null ? 0 : list.size();
	}

	/**
	 * Counts maps holding at least one non-empty message list, and the break stops after the first
	 * hit in each map. For example, maps {a:[m], b:[n]} and {c:[]} give 1.
	 */
	public static int getMessageCountByGroup(Context context) {
		List<Map<String, List<WeChatMessageBean>>> list = PlatformManager.getInstance(context).getMessageList();
		if (list == null) {
			return 0;
		}
		int count = 0;
		for (Map<String, List<WeChatMessageBean>> map : list) {
			for (Map.Entry<String, List<WeChatMessageBean>> entry : map.entrySet()) {
				List<WeChatMessageBean> resultList = entry.getValue();
				if (resultList != null && resultList.size() > 0) {
					count++;
					break;
				}
			}
		}
		return count;
	}

	/******微信功能******/

	public static void setVoiceOpenState(MainActivity activity,boolean voiceOpenState){
		// When the settings page is showing, the new state goes to it as action 302 and nothing is
		// saved here. Otherwise Configs.isOpenArouse is updated and written to preferences under
		// "isOpenArouse". Enabling it when it is already on returns without writing.
		if(10014 == activity.getCurrentPagePosition()){
			activity.sendToPage(10014, 302, voiceOpenState);
		}else{
			if(voiceOpenState){
				if(Configs.isOpenArouse){
					return;
				}
				Configs.isOpenArouse = true;
				MyPreferenceManager.getInstance(activity).commitBoolean("isOpenArouse", Configs.isOpenArouse);
			}else{
				Configs.isOpenArouse = false;
				MyPreferenceManager.getInstance(activity).commitBoolean("isOpenArouse", Configs.isOpenArouse);
			}
		}
	}

	/**
	 * A null activity is ignored; otherwise the page is chosen by channel 2.
	 */
	public static void goNavPage(MainActivity activity) {
		if (activity != null) {
			activity.showPageByMuChannel(2);
		}

	}

	/**
	 * The type is sent to the settings page as action 304 when it is showing, and is otherwise
	 * passed in the tag; showPageByModel uses types 0 to 3.
	 */
	public static void goToSettingPage(MainActivity activity,int type){
		if(10014 == activity.getCurrentPagePosition()){
			activity.sendToPage(10014, 304, type);
		}else{
			FilterObj settingObj = new FilterObj();
			settingObj.setTag(type);
			activity.showPage(activity.getCurrentPagePosition(), 10014, settingObj, false, null, null);
		}
	}

	/**
	 * The help page 10023 gets the type as action 501 when it is showing. Otherwise it is opened
	 * with the type as tag and FilterObj type 1.
	 */
	public static void goToHelpgPage(MainActivity activity,int type){
		if(10023 == activity.getCurrentPagePosition()){
			activity.sendToPage(10023, 501, type);
		}else{
			FilterObj fo = new FilterObj();
			fo.setTag(type);
			fo.setType(1);
			activity.showPage(activity.getCurrentPagePosition(), 10023, fo, false, null, null);
		}
	}
	
	/**
	 * Page 7 receives the type as action 23. On page 8, only type 83 stays there, as action 25;
	 * every other case opens page 7 with the type as tag.
	 */
	public static void goToNewPage(MainActivity activity,int type){
		if(7 == activity.getCurrentPagePosition()){
			activity.sendToPage(7,23, type);
		}else if(8 == activity.getCurrentPagePosition()){
			if(type == 83){
				activity.sendToPage(8,25,type);
			}else{
				FilterObj fo = new FilterObj();
				fo.setTag(type);
				activity.showPage(activity.getCurrentPagePosition(), 7, fo, false, null, null);
			}
		}else{
			FilterObj fo = new FilterObj();
			fo.setTag(type);
			activity.showPage(activity.getCurrentPagePosition(), 7, fo, false, null, null);
		}
	}
	
	/**
	 * 将新闻数据转发给当前显示的新闻页面
	 */
	public static void goNewsPageReceive(MainActivity page, int type) {
		// When neither page 7 nor page 8 is current, nothing is sent.
		if(7 == page.getCurrentPagePosition()){
			page.sendToPage(7, 24, type);			
		}else if (8 == page.getCurrentPagePosition()) {
			page.sendToPage(8, 25, type);
		}
	}
	/**
	 * Forwards actionType with a null payload to page 7 or page 8, whichever is current; otherwise
	 * it does nothing.
	 */
	public static void sendDataToNews(MainActivity page, int actionType,
			Object object) {
		if(7 == page.getCurrentPagePosition()){
			page.sendToPage(7, actionType, null);			
		}else if (8 == page.getCurrentPagePosition()) {
			page.sendToPage(8, actionType, null);
		}
	}
	/**
	 * Returns 0 when there is no current page object, and -1 when that object holds no page.
	 * Otherwise it returns the page's own view position.
	 */
	public static int getCurrentPageIndex(Context context) {
		MainActivity page = (MainActivity) context;
		PageObject pageObj = page.getCurrentPageObj();
		if (pageObj != null) {
			BasePage basePage = pageObj.getPage();
			if (basePage == null) {
				return -1;
			}
			return basePage.getMyViewPosition();
		}
		return 0;
	}
	
	/**
	 * Page 1 receives the type as action 222 when it is showing. Otherwise it is opened through
	 * showJumpFirstPage with the type as tag.
	 */
	public static void goToHomePage(MainActivity activity,int type){
		if(1 == activity.getCurrentPagePosition()){
			activity.sendToPage(1, 222, type);
		}else{
			FilterObj fo = new FilterObj();
			fo.setTag(type);
			activity.showJumpFirstPage(activity.getCurrentPagePosition(), 1, fo, null, null);
		}
	}
	
	/**
	 * The local music page 10017 is opened only when it isn't current; if it is already showing,
	 * the call does nothing.
	 */
	public static void startLoclMusic(MainActivity activity,boolean isPlaying){
		if(10017 != activity.getCurrentPagePosition()){
			FilterObj fo = new FilterObj();
			fo.setTag(isPlaying);
			activity.showPage(activity.getCurrentPagePosition(), 10017, fo, true, null, null);
		}
	}
	
	/**
	 * The QQ music page 10016 gets the playing flag as action 224 when it is showing, and
	 * otherwise is opened with the flag as tag.
	 */
	public static void startQQMusic(MainActivity activity,boolean isPlaying){
		if(10016 == activity.getCurrentPagePosition()){
			activity.sendToPage(10016, 224, isPlaying);
		}else{
			FilterObj fo = new FilterObj();
			fo.setTag(isPlaying);
			activity.showPage(activity.getCurrentPagePosition(), 10016, fo, true, null, null);
		}
	}
	
	/**
	 * Always opens page 10016 with tag 3, even when that page is already current.
	 */
	public static void downQQ(MainActivity activity){
		FilterObj fo = new FilterObj();
		fo.setTag(3);
		activity.showPage(activity.getCurrentPagePosition(), 10016, fo, true, null, null);
	}
	
	/**
	 * Opens page 10018 with tag 3 only when it is not already current.
	 */
	public static void startXMLYMusic(MainActivity activity){
		if(10018 != activity.getCurrentPagePosition()){
			FilterObj fo = new FilterObj();
			fo.setTag(3);
			activity.showPage(activity.getCurrentPagePosition(), 10018, fo, true, null, null);
		}
	}
	/**
	 * Codes not listed in the switch do nothing. Several codes share a target, and the settings
	 * and help helpers are reused with different type arguments.
	 */
	public static void showPageByModel(MainActivity activity,int dataModel){
		switch (dataModel) {
		case 9://回家 
			OutCallNaviManager.goHome(activity);
			break;
		case 10://回公司 
			OutCallNaviManager.goCom(activity);
			break;
		case 21://本地
			startLoclMusic(activity,true);
			break;
		case 22://qq
			startQQMusic(activity,true);
			break;
		case 67://周边美食 
			goToHomePage(activity,1);
			break;
		case 99://回家设置 
			OutCallNaviManager.goHome(activity, activity.getCurrentPagePosition());
			break;
		case 101://公司设置
			OutCallNaviManager.goCom(activity, activity.getCurrentPagePosition());
			break;
		case 110://读消息 
			// The stored contact is consumed, so a repeated 110 does nothing until
			// Configs.currentContactInfo is set again.
			if (Configs.currentContactInfo != null) {
				SenderDialog.getInstance(activity).showFullScreenWithPremission(Configs.currentContactInfo);
				Configs.currentContactInfo = null;
			} 
			break;
		case 114://返回首页
			goToHomePage(activity,0);
			break;
		case 123:// 扫QQ二维码
			// On page 3 the request goes to that page as action 403; elsewhere page 3 is opened
			// with flag 403.
			if(activity.getCurrentPagePosition() == 3){
				activity.sendToPage(3, 403,null);
			}else{
				FilterObj fo = new FilterObj();
				fo.setFlag(403);
				activity.showPage(activity.getCurrentPagePosition(), 3, fo, false, null, null);
			}
			break;
		case 120:// 扫微信二维码
			// Unlike codes 123 and 121, this always opens page 3 through showPage, even when page
			// 3 is current.
			FilterObj fo = new FilterObj();
			fo.setFlag(402);
			activity.showPage(activity.getCurrentPagePosition(), 3, fo, false, null, null);
			break;
		case 121:// 搜微信
			if(activity.getCurrentPagePosition() == 3){
				activity.sendToPage(3, 401,null);
			}else{
				FilterObj fo1 = new FilterObj();
				fo1.setFlag(401);
				activity.showPage(activity.getCurrentPagePosition(), 3, fo1, false, null, null);
			}
			break;
		case 203://微信登录
		case 210:
		case 211:
		case 194://男声 
		case 196://女声 
			// All five codes open the login view; a fresh login is started only when the user is
			// not already logged in.
			if (OutRecordingManager.isWXLogin(activity)) {
				startWechatLoginView(activity, false);
			} else {
			    startWechatLoginView(activity, true);
			}
			break;
		case 190://基本设置 
			goToSettingPage(activity,0);
			break;
		case 191://生活 
		case 192://游戏
			goToHelpgPage(activity,0);
			break;
		case 195:// 系统音量
			goToSettingPage(activity,1);
			break;
		case 197:// 提示音量
			goToSettingPage(activity,2);
			break;
		case 170://下载管理
			OutCallNaviManager.openDataUpdatePageDownList(activity);
			break;
		case 171://我的离线数据  
			OutCallNaviManager.openDataUpdatePageCityList(activity);
			break;
		case 172://我的行程 
			OutCallNaviManager.openMyTripPage(activity);
			break;
		case 173://历史目的地 
		case 174://历史目的地
			OutCallNaviManager.showDestHistory(activity);
			break;
		case 175://收藏点
			OutCallNaviManager.showFavoriteView(activity);
			break;
		case 176://高速省电
			goToSettingPage(activity, 3);
			break;
		case 205://汽车资讯
			goToHelpgPage(activity,2);
			break;
		}
	}
}

/*
 * Holds the shared constants of a voice-assistant launcher. Int scene codes label each dialog
 * outcome and fall into numeric ranges by topic, as their comments describe: no result and
 * messaging below 11, system prompts in the twenties, calls from 41, weather from 81, music and
 * news from 101, navigation from 161, nearby search from 300, and so on up to 1036. String guide
 * categories, package names, playback command strings, spoken and on-screen phrase arrays, and two
 * lookup maps complete it. The only logic is building the maps, and callers read every field
 * directly. Scene codes are compared by value, so declaration order means nothing: 302, for
 * example, is declared before 301. The arrays and maps are shared by every caller, and their
 * contents stay writable despite final.
 */
package com.ellaza.meldeza.launcher.common.constants;

import com.ellaza.meldeza.launcher.models.bean.SwitchBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so the class is only ever read as AitalkConstants.NAME. Reading one of
 * the int or String constant variables does not by itself run class initialization. Touching any
 * array or map field does, and that is when both maps are built, in declaration order. No
 * constructor is declared, so Java supplies the default public one.
 */
public class AitalkConstants {


	/**
	 * 0,无识别结果
	 */
	public static final int SCENE_NO = 0;

	/**
	 * 1,微信-定位
	 */
	public static final int SCENE_WX_LOCATION = 1;
	/**
	 * 2,微信-定位-是
	 */
	public static final int SCENE_WX_LOCATION_Y = 2;
	/**
	 * 3,微信-定位-否
	 */
	public static final int SCENE_WX_LOCATION_N = 3;
	/**
	 * 4,微信（无此功能）
	 */
	public static final int SCENE_WX_NOSUPPORTCOMMAND = 4;
	/**
	 * 5,微信（无此功能）提示两遍
	 */
	public static final int SCENE_WX_NOSUPPORTCOMMAND_DOUBLE = 5;
	/**
	 * 6,微信群-定位
	 */
	public static final int SCENE_WX_LOCATION_GROUP = 6;
	/**
	 * 7,微信群退出
	 */
	public static final int SCENE_WX_GROUP_EXIT = 7;
	/**
	 * 8.微信应答
	 */
	public static final int SCENE_WX_ANSWER = 8;
	/**
	 * 9.微信应答退出
	 */
	public static final int SCENE_WX_ANSWER_EXIT = 9;
	/**
	 * 10.微信应答未说话
	 */
	public static final int SCENE_WX_ANSWER_NO_SPEEK = 10;

    //**********************20系统***************************

	/**
	 * 21,提示录音（无网/停顿1.5s）
	 */
	public static final int SCENE_RECORD_NOSOUND = 21;
	/**
	 * 22,提示录音重复（无网/停顿1.5s）
	 */
	public static final int SCENE_RECORD_NOSOUND_DOUBLE = 22;
	/**
	 * 23,提示录音（无网/请求失败2次）
	 */
	public static final int SCENE_RECORD_NONET = 23;
	/**
	 * 24,提示录音（无此功能）
	 */
	public static final int SCENE_RECORD_NOSUPPORTCOMMAND = 24;
	/**
	 * 27,语音控制未识别异常
	 */
	public static final int SCENE_OTHERERR = 27;
	/**
	 * 28,退出语音
	 */
	public static final int SCENE_EXITAITALK= 28;
	/**
	 * 30,录音失败
	 */
	public static final int SCENE_RECORD_FAIL = 30;
	/**
	 * 31,关闭语音
	 */
	public static final int SCENE_CLOSEAITALK = 31;
	/**
	 * 41,拨打电话-单人-无返回
	 */
	public static final int SCENE_TELPHONE = 41;
	/**
	 * 42,拨打电话（无此功能）
	 */
	public static final int SCENE_TELPHONE_NOSUPPORT = 42;
	/**
	 * 43,拨打电话-单人-无结果
	 */
	public static final int SCENE_TELPHONE_NORESULT = 43;
	/**
	 * 44,拨打电话（无此功能）
	 */
	public static final int SCENE_TELPHONE_NORESULT_NOSUPPORTCOMMAND = 44;
	/**
	 * 45,拨打电话-单人-无返回（提示两遍）
	 */
	public static final int SCENE_TELPHONE_DOUBLE = 45;
	/**
	 * 46,拨打电话-单人-有一条结果
	 */
	public static final int SCENE_TELPHONE_ONERESULT = 46;
	/**
	 * 47,拨打电话-单人-有一条结果-是
	 */
	public static final int SCENE_TELPHONE_ONERESULT_Y = 47;
	/**
	 * 48拨打电话-单人-有一条结果-否
	 */
	public static final int SCENE_TELPHONE_ONERESULT_N = 48;
	/**
	 * 49拨打电话（无此功能）
	 */
	public static final int SCENE_TELPHONE_ONERESULT_NOSUPPORTCOMMAND = 49;
	/**
	 * 51.拨打电话-单人-有多条结果
	 */
	public static final int SCENE_TELPHONE_MORERESULT = 51;
	/**
	 * 52,拨打电话-单人-有多条结果-否
	 */
	public static final int SCENE_TELPHONE_MORERESULT_N = 52;
	/**
	 * 53,拨打电话-单人-有多条结果-是
	 */
	public static final int SCENE_TELPHONE_MORERESULT_Y = 53;
	/**
	 * 54,拨打电话-单人-有多条结果-否确认结束
	 */
	public static final int SCENE_TELPHONE_MORERESULT_OVER = 54;
	/**
	 * 55,拨打电话-单人-有多条结果-否确认结束提示2遍
	 */
	public static final int SCENE_TELPHONE_MORERESULT_OVER_DOUBLE = 55;
	/**
	 * 56,拨打电话-单人-有多条结果-确认结束 无此功能
	 */
	public static final int SCENE_TELPHONE_MORERESULT_OVER_NOSUPPORTCOMMAND = 56;
	/**
	 * 58,拨打电话（无此功能）
	 */
	public static final int SCENE_TELPHONE_MORERESULT_NOSUPPORTCOMMAND = 58;
	/**
	 * 59,拨打电话-单人-有多条结果-提示2遍
	 */
	public static final int SCENE_TELPHONE_MORERESULT_DOUBLE = 59;
	/**
	 * 60,通话记录提示
	 */
	public static final int SCENE_CALL_LOG_TOAST = 60;
	/**
	 * 61,读取联系人权限提示
	 */
	public static final int SCENE_READ_CONTACTS_TOAST = 61;
	/**
	 * 62,拨打电话权限提示
	 */
	public static final int SCENE_CALL_PHONE_TOAST = 62;
    /**
	 * 81,查询天气-单地点-无结果
	 */
	public static final int SCENE_WEATHER_NORESULT = 81;
	/**
	 * 82,查询天气-单地点-无结果-提示两遍
	 */
	public static final int SCENE_WEATHER_NORESULT_DOUBLE = 82;
	/**
	 * 83,查询天气-有结果
	 */
	public static final int SCENE_WEATHER_RESULT = 83;
	/**
	 * 300,搜索周边-单POI-无结果
	 */
	public static final int SCENE_SEARCH_NORESULT = 300;
	/**
	 * 302,搜索周边-是
	 */
	public static final int SCENE_SEARCH_Y = 302;
	/**
	 * 301,搜索周边-否
	 */
	public static final int SCENE_SEARCH_N = 301;
	/**
	 * 303,搜索周边-无结果（无此功能）
	 */
	public static final int SCENE_SEARCH_NORESULT_NOSUPPORT = 303;
	/**
	 * 304,搜索周边-无结果提示两遍
	 */
	public static final int SCENE_SEARCH_NORESULT_DOUBLE = 304;
	/**
	 * 305,搜索周边-无结果（无此功能）提示两遍
	 */
	public static final int SCENE_SEARCH_NORESULT_NOSUPPORT_DOUBLE = 305;
	/**
	 * 306,搜索周边-单POI-1条结果
	 */
	public static final int SCENE_SEARCH_ONERESULT = 306;
	/**
	 * 307,搜索周边-单POI-多条结果
	 */
	public static final int SCENE_SEARCH_MORERESULT = 307;
	/**
	 * 308,搜索周边-单POI-多条结果-是
	 */
	public static final int SCENE_SEARCH_MORERESULT_Y = 308;
	/**
	 * 309,搜索周边-单POI-多条结果-无此功能
	 */
	public static final int SCENE_SEARCH_MORERESULT_NOSUPPORTCOMMAND = 309;
	/**
	 * 310,搜索周边-单POI-多条结果-否确认结束
	 */
	public static final int SCENE_SEARCH_MORERESULT_OVER = 310;
	/**
	 * 311,搜索周边-单POI-多条结果-否确认结束无此功能
	 */
	public static final int SCENE_SEARCH_MORERESULT_OVER_NOSUPPORTCOMMAND = 311;
	/**
	 * 312,搜索周边-单POI-多条结果-无此功能提示2遍
	 */
	public static final int SCENE_SEARCH_MORERESULT_NOSUPPORTCOMMAND_DOUBLE = 312;
	/**
	 * 313,搜索周边-单POI-多条结果-否确认结束提示2遍
	 */
	public static final int SCENE_SEARCH_MORERESULT_OVER_DOUBLE = 313;
    /**
	 * 101,点播音乐
	 */
	public static final int SCENE_MUSIC_ORDER = 101;
	/**
	 * 102,点播音乐-播放指定歌曲
	 */
	public static final int SCENE_MUSIC_PLAY23 = 102;
	/**
	 * 104,指定播放音乐打开音乐
	 */
	public static final int SCENE_MUSIC_OPENMUSIC = 104;
	/**
	 * 105,指定播放音乐带关键字
	 */
	public static final int SCENE_MUSIC_SEARCH = 105;
	/**
	 * 111,点播音乐-退出
	 */
	public static final int SCENE_MUSIC_EXIT = 111;
	/**
	 * 112,点播音乐-搜索无结果
	 */
	public static final int SCENE_MUSIC_SEARCH_NORESULT = 112;
	/**
	 * 113,点播音乐播放指定歌曲无声源
	 */
	public static final int SCENE_MUSIC_NO_SOUND_SOURCE = 113;
	/**
	 * 114,点播音乐-音乐应用未安装
	 */
	public static final int SCENE_MUSIC_UNINSTALL = 114;
	/**
	 * 119,本地音乐
	 */
	public static final int SCENE_MUSIC_LOCAL = 119;
	/**
	 * 120,开启QQ音乐
	 */
	public static final int SCENE_START_QQMUSIC = 120;
	/**
	 * 121,新闻-最大条目摘要-退出
	 */
	public static final int SCENE_NEWS_OVER = 121;
	/**
	 * 122,新闻-指定条目播报-找不到对应的条目
	 */
	public static final int SCENE_NEWS_NUMBER = 122;
	/**
	 * 123,新闻-最大条目摘要-退出提示2遍
	 */
	public static final int SCENE_NEWS_OVER_DOUBLE = 123;
	/**
	 * 124,新闻-退出-无此功能
	 */
	public static final int SCENE_NEWS_OVER_NOSUPPORTCOMMAND = 124;
	/**
	 * 125,新闻-退出-无此功能提示2遍
	 */
	public static final int SCENE_NEWS_OVER_NOSUPPORTCOMMAND_DOUBLE = 125;
	/**
	 * 126,新闻-否
	 */
	public static final int SCENE_NEWS_N = 126;
	/**
	 * 127,退出新闻页面
	 */
	public static final int SCENE_NEWS_EXIT = 127;
	/**
	 * 128,开启喜马拉雅
	 */
	public static final int SCENE_START_XMLYMUSIC = 128;
	/**
	 * 133,退出应用
	 */
	public static final int STATUS_EXIT_APP = 133;
    /**
	 * 161,开启导航,我要去
	 */
	public static final int SCENE_START_NAVI_Y = 161;
	/**
	 * 162,开启导航-否
	 */
	public static final int SCENE_START_NAVI_N = 162;
	/**
	 * 163,退出导航
	 */
	public static final int SCENE_EXIT_NAVI = 163;
	/**
	 * 164,导航-到指定地点-无结果
	 */
	public static final int SCENE_NAVI_TO_NORESULT = 164;
	/**
	 * 165,导航-到指定地点-无结果-无此功能
	 */
	public static final int SCENE_NAVI_TO_NORESULT_NOSUPPORTCOMMAND = 165;
	/**
	 * 167,导航-到指定地点-无结果提示2遍
	 */
	public static final int SCENE_NAVI_TO_DOUBLE = 167;
	/**
	 * 168,导航-到指定地点-无结果-否退出
	 */
	public static final int SCENE_NAVI_TO_NORESULT_N = 168;
	/**
	 * 169,导航-到指定地点-有一条结果
	 */
	public static final int SCENE_NAVI_TO_ONERESULT = 169;
	/**
	 * 170,导航-到指定地点-有一条结果-是
	 */
	public static final int SCENE_NAVI_TO_ONERESULT_Y = 170;
	/**
	 * 171,导航-到指定地点-有一条结果-无此功能
	 */
	public static final int SCENE_NAVI_TO_ONERESULT_NOSUPPORTCOMMAND = 171;
	/**
	 * 172,导航-到指定地点-有多条结果
	 */
	public static final int SCENE_NAVI_TO_MORERESULT = 172;
	/**
	 * 173,导航-到指定地点-有多条结果-否
	 */
	public static final int SCENE_NAVI_TO_MORERESULT_N = 173;
	/**
	 * 174,导航-到指定地点-有多条结果-是
	 */
	public static final int SCENE_NAVI_TO_MORERESULT_Y = 174;
	/**
	 * 175,导航-到指定地点-有多条结果-否确认结束
	 */
	public static final int SCENE_NAVI_TO_MORERESULT_OVER = 175;
	/**
	 * 176,导航-到指定地点-有多条结果-无此功能
	 */
	public static final int SCENE_NAVI_TO_MORERESULT_NOSUPPORTCOMMAND = 176;
	/**
	 * 177,导航-到指定地点-有多条结果-无此功能提示2遍
	 */
	public static final int SCENE_NAVI_TO_MORERESULT_NOSUPPORTCOMMAND_DOUBLE = 177;
	/**
	 * 178,导航-到指定地点-有多条结果-确认提示2遍
	 */
	public static final int SCENE_NAVI_TO_MORERESULT_DOUBLE = 178;
	/**
	 * 179,导航-到指定地点-有多条结果-否确认结束无此功能
	 */
	public static final int SCENE_NAVI_TO_MORERESULT_OVER_NOSUPPORTCOMMAND = 179;
	/**
	 * 180,导航-回家
	 */
	public static final int SCENE_NAVI_TO_HOME = 180;
	/**
	 * 181,导航-回家-未设置
	 */
	public static final int SCENE_NAVI_TO_HOME_NOSET = 181;
	/**
	 * 182,导航-去公司
	 */
	public static final int SCENE_NAVI_TO_COMPANY = 182;
	/**
	 * 183,导航-去公司-未设置
	 */
	public static final int SCENE_NAVI_TO_COMPANY_NOSET = 183;
	/**
	 * 185,周边搜索
	 */
	public static final int SCENE_NAVI_TO_PERIPHERY_SUPPORT = 185;
	/**
	 * 186,组队导航回复消息
	 */
	public static final int SCENE_NAVIGROUP_REPLY_MESSAGE = 186;
	/**
	 * 187,退出导航
	 */
	public static final int SCENE_NAVI_EXITSCENE = 187;
	/**
	 * 188,退出导航-是
	 */
	public static final int SCENE_NAVI_EXIT_Y = 188;
	/**
	 * 189,退出导航-否
	 */
	public static final int SCENE_NAVI_EXIT_N = 189;
	/**
	 * 190,退出导航（无此功能）
	 */
	public static final int SCENE_NAVI_EXIT_NOSUPPORT = 190;
	/**
	 * 191,退出导航（无此功能）提示两遍
	 */
	public static final int SCENE_NAVI_EXIT_NOSUPPORT_DOUBLE = 191;
	/**
	 * 192,退出导航(无地图页面)
	 */
	public static final int SCENE_NAVI_EXIT_NOMAP_PAGE = 192;
	/**
	 * 201,打开导航指引
	 */
	public static final int SCENE_OPEN_NAVIGUIDE = 201;
	/**
	 * 202,打开导航指引失败
	 */
	public static final int SCENE_OPEN_NAVIGUIDE_FAIL = 202;
	/**
	 * 203,路牌指引
	 */
	public static final int SCENE_OPEN_ROADSIGNAGE = 203;
	/**
	 * 204,打开主界面
	 */
	public static final int SCENE_OPEN_MAIN= 204;
	/**
	 * 251,打点结束
	 */
	public static final int SCENE_NAVI_DOTTING_OVER = 251;
	/**
	 * 252,打点结束（无此功能）
	 */
	public static final int SCENE_NAVI_DOTTING_OVER_NOSUPPORT = 252;
	/**
	 * 253,打点结束（无此功能）提示两遍
	 */
	public static final int SCENE_NAVI_DOTTING_OVER_NOSUPPORT_DOUBLE = 253;
	/**
	 * 254,取消打点
	 */
	public static final int SCENE_NAVI_DOTTING_CANCEL = 254;
	/**
	 * 250,打点
	 */
	public static final int SCENE_NAVI_DOTTING = 250;
	/**
	 * 260,我当前的位置
	 */
	public static final int SCENE_NAVI_MYLOCATION = 260;
	/**
	 * 261,结束导航
	 */
	public static final int SCENE_NAVI_STOP = 261;
	/**
	 * 262,结束导航-是
	 */
	public static final int SCENE_NAVI_STOP_Y = 262;
	/**
	 * 263,结束导航-否
	 */
	public static final int SCENE_NAVI_STOP_N = 263;
	/**
	 * 264,结束导航（无此功能）
	 */
	public static final int SCENE_NAVI_STOP_NOSUPPORT = 264;
	/**
	 * 265,结束导航（无此功能）提示两遍
	 */
	public static final int SCENE_NAVI_STOP_NOSUPPORT_DOUBLE = 265;
	/**
	 * 266,全览路线
	 */
	public static final int SCENE_NAVI_ALLROUTES = 266;
	/**
	 * 267,开启路况
	 */
	public static final int SCENE_NAVI_OPENROAD = 267;
	/**
	 * 268,关闭路况
	 */
	public static final int SCENE_NAVI_CLOSEROAD = 268;
	/**
	 * 269,切换导航
	 */
	public static final int SCENE_NAVI_OUT_IN = 269;
	/**
	 * 270,下载地图
	 */
	public static final int SCENE_NAVI_DOWN_MAP = 270;
	/**
	 * 281,关闭电子眼播报
	 */
	public static final int SCENE_NAVI_CLOSE_ROAD_CAMERA = 281;
	/**
	 * 280,开启电子眼播报
	 */
	public static final int SCENE_NAVI_OPEN_ROAD_CAMERA = 280;
	/**
	 * 283 关闭路况播报
	 */
	public static final int SCENE_NAVI_CLOSE_TRAFFIC_BROADCAST = 283;
	/**
	 * 282 开启路况播报
	 */
	public static final int SCENE_NAVI_OPEN_TRAFFIC_BROADCAST = 282;
	/**
	 * 271 历史目的地
	 */
	public static final int SCENE_NAVI_HISTORY_DESTINATION = 271;
	/**
	 * 272 历史记录
	 */
	public static final int SCENE_NAVI_HISTORY_RECORD = 272;
	/**
	 * 273 收藏夹
	 */
	public static final int SCENE_NAVI_FAVORITE = 273;
	/**
	 * 功能指令：3D导航打开
	 */
	public static final int SCENE_NAVI_3D = 277;
	/**
	 * 功能指令：2D导航打开
	 */
	public static final int SCENE_NAVI_2D_HEADUP = 284;
	/**
	 * 功能指令：车头朝上打开
	 */
	public static final int SCENE_NAVI_HEADUP = 278;
	/**
	 * 功能指令：正北朝上打开
	 */
	public static final int SCENE_NAVI_NORTH_2D = 279;
	/**
	 * 功能指令：日转晚
	 */
	public static final int SCENE_NAVI_NIGHT = 276;
	/**
	 * 功能指令：晚转日
	 */
	public static final int SCENE_NAVI_DAYLIGHT = 275;
	/**
	 * 274
	 * 设置
	 */
	public static final int SCENE_NAVI_SETTING = 274;
	/**
	 * 286
	 * 模拟导航
	 */
	public static final int SCENE_NAVI_SIMULATION = 286;
	/**
	 * 285
	 * 全程导航
	 */
	public static final int SCENE_NAVI_START = 285;
	/**
	 * 287
	 * 我的行程
	 */
	public static final int SCENE_NAVI_MY_SCHEDULE = 287;
	/**
	 * 288,调节比例尺
	 */
	public static final int SCENE_NAVI_REGULATING_SCALE = 288;
	/**
	 * 289,自动调节比例尺
	 */
	public static final int SCENE_NAVI_AUTOMATIC_REGULATING_SCALE = 289;
	/**
	 * 290,离线地图管理
	 */
	public static final int SCENE_NAVI_DOWN_MAP_MANAGER = 290;
	/**
	 * 291,下载地图无权限
	 */
	public static final int SCENE_NAVI_DOWN_MAP_NO_PERMISSIONS = 291;
	/**
	 * 293,导航无权限
	 */
	public static final int SCENE_NAVI_NO_PERMISSIONS = 293;
	/**
	 * 481,设置家-未设置
	 */
	public static final int SCENE_NAVI_SET_HOME_NOSET = 481;
	/**
	 * 483,设置公司-未设置
	 */
	public static final int SCENE_NAVI_SET_COMPANY_NOSET = 483;
	/**
	 * 801 百科-无结果
	 */
	public static final int SCENE_BAIKE_NORESULT = 801;
	/**
	 * 802 百科-无结果-提示两遍
	 */
	public static final int SCENE_BAIKE_NORESULT_DOUBLE = 802;
	/**
	 * 803 百科-有结果
	 */
	public static final int SCENE_BAIKE_RESULT = 803;
	/**
	 * 321
	 * 喜马拉雅-一条结果
	 */
	public static final int SCENE_XMLY_TO_ONERESULT = 321;
	/**
	 * 322
	 * 喜马拉雅-多条结果
	 */
	public static final int SCENE_XMLY_TO_MORERESULT = 322;
	/**
	 * 323无结果
	 */
	public static final int SCENE_XMLY_TO_NORESULT = 323;
	/**
	 * 324是摘要
	 */
	public static final int SCENE_XMLY_TO_MORERESULT_Y = 324;
	/**
	 * 325是摘要确定结束
	 */
	public static final int SCENE_XMLY_TO_MORERESULT_OVER = 325;
	/**
	 * 326超过3个，确定结束提示两遍
	 */
	public static final int SCENE_XMLY_TO_MORERESULT_DOUBLE = 326;
	/**
	 * 327 无结果否
	 */
	public static final int SCENE_XMLY_TO_NORESULT_N = 327;
	/**
	 * 328 多条结果否
	 */
	public static final int SCENE_XMLY_TO_MORERESULT_N = 328;
	/**
	 * 329 摘要超过三个 第二次打断 无此功能
	 */
	public static final int SCENE_XMLY_TO_MORERESULT_NOSUPPORTCOMMAND = 329;
	/**
	 * 330 无结果或者指令 提示两遍
	 */
	public static final int SCENE_XMLY_TO_DOUBLE = 330;
	/**
	 * 331 无结果 无此功能
	 */
	public static final int SCENE_XMLY_TO_NORESULT_NOSUPPORTCOMMAND = 331;
	/**
	 * 354,打开设置界面
	 */
	public static final int SCENE_OPEN_SETTING = 354;
	/**
	 * 355,打开帮助界面
	 */
	public static final int SCENE_OPEN_HELP = 355;
	/**
	 * 353,打开电话簿界面
	 */
	public static final int SCENE_OPEN_TELPHONE_BOOK = 353;
	/**
	 * 352,打开未接来电列表界面
	 */
	public static final int SCENE_OPEN_TELPHONE_MISSCALL = 352;
	/**
	 * 351,打开通话记录界面
	 */
	public static final int SCENE_OPEN_TELPHONE_CALLLOG = 351;
	/**
	 * 365,适配列表界面
	 */
	public static final int SCENE_OPEN_HELP_ADAPTIONLIST = 365;
	/**
	 * 366,常见问题帮助界面
	 */
	public static final int SCENE_OPEN_HELP_COMMONPROBLEM = 366;
	/**
	 * 364,语音设置页面
	 */
	public static final int SCENE_AITALK_SETTING_PAGE = 364;
	/**
	 * 367,帮助链接界面
	 */
	public static final int SCENE_OPEN_HELP_LINK = 367;
	/**
	 * 361,微信消息页面
	 */
	public static final int SCENE_WX_MESSAGE_PAGE = 361;
	/**
	 * 362,微信消息页面-未登录
	 */
	public static final int SCENE_WX_MESSAGE_PAGE_NOLOGIN = 362;
	/**
	 * 363,微信设置页面
	 */
	public static final int SCENE_WX_MESSAGE_SETTING_PAGE = 363;
	/**
	 * 356,我的帮助
	 */
	public static final int SCENE_OPEN_HELP_MY = 356;
	/**
	 * 357,联系客服
	 */
	public static final int SCENE_CONTACT_CS = 357;
	/**
	 * 358,微信设置
	 */
	public static final int SCENE_WX_SETTING = 358;
	/**
	 * 373,开启免唤醒监听
	 */
	public static final int SCENE_OPEN_AWAKE = 373;
	/**
	 * 374,关闭免唤醒监听
	 */
	public static final int SCENE_CLOSE_AWAKE = 374;
	/***
	 * 372，关闭微信免打扰
     */
	public static final int SCENE_WX_NO_DISTURB_CLOSE = 372;
	/***
	 * 376，QQ音乐开始连接
	 */
	public static final int SCENE_QQMUSIC_START_CONNECT = 376;
	/***
	 * 370，开启微信免打扰
	 */
	public static final int SCENE_WX_NO_DISTURB = 370;
	/***
	 * 375，退出微信
	 */
	public static final int SCENE_WX_EXIT = 375;
	/***
	 * 503，打开听书
	 */
	public static final int SCENE_STARTAPP_XMLY = 503;
	/***
	 * 504，退出听书
	 */
	public static final int SCENE_EXITAPP_XMLY = 504;
	/**
	 * 700 微信消息
	 */
	public static final int SCENE_WECHAT_SEND = 700;
	/**
	 * 701 无结果
	 */
	public static final int SCENE_WECHAT_SEND_NORESULT = 701;
	/**
	 * 702 无结果无此功能
	 */
	public static final int SCENE_WECHAT_SEND_NORESULT_NOSUPPORTCOMMAND= 702;
	/**
	 * 703 无结果无此功能提示两遍
	 */
	public static final int SCENE_WECHAT_SEND_NORESULT_NOSUPPORTCOMMAND_DOUBLE = 703;
	/**
	 * 704 无结果提示两遍
	 */
	public static final int SCENE_WECHAT_SEND_NORESULT_DOUBLE = 704;
	/**
	 * 705 一条结果
	 */
	public static final int SCENE_WECHAT_SEND_ONERESULT = 705;
	/**
	 * 706 一条结果内容正确
	 */
	public static final int SCENE_WECHAT_SEND_ONERESULT_Y = 706;
	/**
	 * 707 一条结果内容错误
	 */
	public static final int SCENE_WECHAT_SEND_ONERESULT_N = 707;
	/**
	 * 708 一条结果第二次打断
	 */
	public static final int SCENE_WECHAT_SEND_ONERESULT_NOSUPPORTCOMMAND = 708;
	/**
	 * 709 一条结果第二次打断提示两遍
	 */
	public static final int SCENE_WECHAT_SEND_ONERESULT_NOSUPPORTCOMMAND_DOUBLE = 709;
	/**
	 * 710 有多条结果
	 */
	public static final int SCENE_WECHAT_SEND_MORERESULT = 710;
	/**
	 * 711 有多条结果 否
	 */
	public static final int SCENE_WECHAT_SEND_MORERESULT_N = 711;
	/**
	 * 712 有多条结果 是
	 */
	public static final int SCENE_WECHAT_SEND_MORERESULT_Y = 712;
	/**
	 * 713 有多条结果 确认结束
	 */
	public static final int SCENE_WECHAT_SEND_MORERESULT_OVER = 713;
	/**
	 * 714 有多条结果 确认结束提示两遍
	 */
	public static final int SCENE_WECHAT_SEND_MORERESULT_OVER_DOUBLE = 714;
	/**
	 * 715 有多条结果 第二次打断无此功能
	 */
	public static final int SCENE_WECHAT_SEND_MORERESULT_NOSUPPORTCOMMAND = 715;
	/**
	 * 716 有多条结果 第二次打断无此功能提示两遍
	 */
	public static final int SCENE_WECHAT_SEND_MORERESULT_NOSUPPORTCOMMAND_DOUBLE = 716;
	/**
	 * 690 微信回复结束
	 */
	public static final int SCENE_WXREPLY_OVER = 690;
	/**
	 * 691 取消微信回复
	 */
	public static final int SCENE_MELDEZA_WXREPLY_CANCEL = 691;
	/**
	 * 692 微信回复结束无此功能
	 */
	public static final int SCENE_WXREPLY_OVER_NOSUPPORTCOMMAND = 692;
	/**
	 * 693 微信回复结束无此功能提示两次
	 */
	public static final int SCENE_WXREPLY_OVER_NOSUPPORTCOMMAND_DOUBLE = 693;
	/**
	 * 694 群发消息
	 */
	public static final int SCENE_WECHAT_SEND_QUNMENSSAGE = 694;


	/**
	 * 导航去公司0个结果
	 */
	public static final int SCENE_GO_COMPANY_NOSUPPORT = 904;
	/**
	 * 导航回家0个结果
	 */
	public static final int SCENE_GO_HOME_NOSUPPORT = 903;
	/**
	 * 导航去公司-未设置默认公司
	 */
	public static final int SCENE_GOCOMPANY_NORESULT_N = 902;
	/**
	 * 导航回家-未设置默认家
	 */
	public static final int SCENE_GOHOME_NORESULT_N = 901;
	/**
	 * 导航去公司0个结果提示两遍
	 */
	public static final int SCENE_GO_COMPANY_NOSUPPORT_DOUBLE = 906;
	/**
	 * 导航回家0个结果提示两遍
	 */
	public static final int SCENE_GO_HOME_NOSUPPORT_DOUBLE = 905;
	/**
	 * 导航回家-未设置默认家（地点建议查询无结果）
	 */
	public static final int SCENE_GO_SETHOME_NORESULT = 907;
	/**
	 * 导航回家-未设置默认家(地点建议查询有结果）单个地址
	 */
	public static final int SCENE_GOHOME_SET_ONERESULT = 908;
	/**
	 * 导航去公司-未设置默认公司（地点建议查询有结果）单个地址
	 */
	public static final int SCENE_GOCOMPANY_SET_ONERESULT = 909;
	/**
	 * 未设置默认地址（地点建议查询有结果）单个地址-是
	 */
	public static final int SCENE_GO_SET_ONERESULT_Y = 910;
	/**
	 * 导航回家-未设置默认家(地点建议查询有结果）多个地址
	 */
	public static final int SCENE_GO_SET_MORERESULT = 911;
	/**
	 * 导航去公司-未设置默认公司（地点建议查询有结果）多个地址
	 */
	public static final int SCENE_GOCOMPANY_SET_MORERESULT = 912;
	/**
	 * 导航回家-未设置默认家(地点建议查询有结果）多个地址否结束
	 */
	public static final int SCENE_GO_SET_MORERESULT_OVER = 913;
	/**
	 * 导航去公司-未设置默认公司（地点建议查询有结果）多个地址否结束
	 */
	public static final int SCENE_GOCOMPANY_SET_MORERESULT_OVER = 914;
	/**
	 * 导航回家-未设置默认家(地点建议查询有结果）多个地址否结束两遍
	 */
	public static final int SCENE_GO_SET_MORERESULT_OVER_DOUBLE = 915;
	/**
	 * 导航去公司-未设置默认公司（地点建议查询有结果）多个地址否结束两遍
	 */
	public static final int SCENE_GOCOMPANY_SET_MORERESULT_OVER_DOUBLE = 916;
	/**
	 * 导航回家-单个地址
	 */
	public static final int SCENE_GOHOME_TO_MORERESULT_Y = 917;
	/**
	 * 导航去公司-单个地址
	 */
	public static final int SCENE_GOCOMPANY_TO_MORERESULT_Y = 918;
	/**
	 * 导航回家0个结果提示两遍
	 */
	public static final int SCENE_GO_HOME_NOSUPPORT_NAVI_DOUBLE = 919;
	/**
	 * 导航去公司0个结果提示两遍
	 */
	public static final int SCENE_GO_COMPANY_NOSUPPORT_NAVI_DOUBLE= 920;
	/**
	 * 导航去公司0个结果
	 */
	public static final int SCENE_GO_COMPANY_NAVI_NOSUPPORT = 921;
	/**
	 * 导航回家0个结果
	 */
	public static final int SCENE_GO_HOME_NAVI_NOSUPPORT = 922;
	/**
	 * 新闻上一页
	 */
	public static final int SCENE_NEWS_PRIPAGE= 1028;
	/**
	 * 新闻没有更多页
	 */
	public static final int SCENE_NEWS_NOPAGE= 1029;
	/**
	 * 二次打断放大地图
	 */
	public static final int SCENE_NAVI_ZOOM_IN=1030;
	/**
	 * 二次打断缩小地图
	 */
	public static final int SCENE_NAVI_ZOOM_OUT=1031;
	/**
	 * 没有下一页
	 */
	public static final int SCENE_RECORD_NONEXTPAGE=1032;
	/**
	 * 下一页
	 */
	public static final int SCENE_RECORD_NEXTPAGE=1033;
	/**
	 * 打开语音功能
	 */
	public static final int SCENE_AITALK=1034;
	/**
	 * 智能回答提示
	 */
	public static final int SCENE_ANSWER=1035;
	/**
	 * 开始全程导航
	 */
	public static final int SCENE_NAVIGATE_START=1036;

	/**
	 * 正常执行时，引导语分类字段
	 */
	public static final String ZOOMIN = "3";
	/**
	 * The guide-category fields from ZOOMIN down to BALCKNAV are Strings, not ints, and together
	 * use each text from "0" through "12" exactly once. Test them with equals. Using == on a
	 * string built at run time, for example by parsing, can fail even when the text matches.
	 */
	public static final String OPENMUSCI = "0";
	/**
	 * Compared as text, "10" sorts before "2", so ordering these codes as strings does not follow
	 * their numeric order. Integer.parseInt("10") gives 10 where numeric order is needed.
	 */
	public static final String OPENNAV = "10";
	/**
	 * A category is matched by its exact text. "9", " 9" and "09" are three different values, and
	 * only the first matches anything here.
	 */
	public static final String PLAY = "9";
	/**
	 * No other field in this group holds "6", so a switch on these strings reaches at most one
	 * case per value. A new category needs a text not yet used, and the next free one is "13".
	 */
	public static final String STARTNAV = "6";
	/**
	 * This is the highest code in use. Counting "0", the group holds thirteen categories.
	 */
	public static final String BALCKMUCI = "12";
	/**
	 * The AWAEUP-prefixed fields hold "5", "7", "2", "8", "11" and "1" (this one, AWAEUPJD,
	 * AWAEUPNEXT, AWAEUPPAUSE, AWAEUPPLAY, AWAEUPPRE). They are scattered through the range rather
	 * than kept in one block, so a range check cannot pick them out, and each must be matched by
	 * its own value.
	 */
	public static final String AWAEUPCONTITUE = "5";
	/**
	 * These fields are static final Strings set from literals, so they can serve as case labels in
	 * a switch on a String. Such a switch throws NullPointerException when the selector is null,
	 * so a missing category has to be handled before the switch.
	 */
	public static final String AWAEUPJD = "7";
	/**
	 * Nothing in this class translates an old text into a new one. Changing "2" here changes which
	 * incoming category every comparison against this field accepts.
	 */
	public static final String AWAEUPNEXT = "2";
	/**
	 * Parsed as a number this gives 8. Integer.parseInt succeeds on every value in this group,
	 * since each is a plain decimal with no sign or spaces.
	 */
	public static final String AWAEUPPAUSE = "8";
	/**
	 * This is a two-character code. A test such as code.length() == 1 separates "10", "11" and
	 * "12" from the ten single-digit codes.
	 */
	public static final String AWAEUPPLAY = "11";
	/**
	 * Only "0" (OPENMUSCI) is lower. A test like Integer.parseInt(code) > 0 therefore excludes
	 * just that one value.
	 */
	public static final String AWAEUPPRE = "1";
	/**
	 * This field ends the guide-category group. The declarations after it are unrelated ints and
	 * strings, so a new category belongs within this block and needs a text not yet taken.
	 */
	public static final String BALCKNAV = "4";

	/**
	 * LAUNCHER_TYPE, MUSIC_TYPE and OTHER_TYPE hold 3, 2 and 1. The three values are distinct, so
	 * an int can match at most one of them, while 0 or any other int matches none and needs its
	 * own handling.
	 */
	public static final int LAUNCHER_TYPE = 3; // 启动器
	/**
	 * MUSIC_TYPE belongs to the same three-value set even though package-name strings sit between
	 * it and OTHER_TYPE. The values count down from 3 to 1.
	 */
	public static final int MUSIC_TYPE = 2; // 音乐
	/**
	 * This constant is reused as a key in MODULE_NAME, where it maps to "MeldeZaHome". A package
	 * name read at run time must equal this text exactly, case included, to find that entry.
	 */
	public final static String Packagename_MeldeZaLauncher = "com.navinfo.ebo.wedrivelauncher"; // 启动器包名
	/**
	 * MODULE_NAME maps this key to "MeldeZaXMLY". The three package names share no prefix beyond
	 * "com.", so a prefix test cannot stand in for comparing the full text.
	 */
	public final static String Packagename_MeldeZaXMLY = "com.ximalaya.ting.android.car"; // 听书包名
	/**
	 * Package names are compared as whole strings. "com.ellaza.android.carnavi" and a longer name
	 * that merely starts with it are different values.
	 */
	public final static String Packagename_MeldeZaNavi = "com.ellaza.android.carnavi"; // 导航包名
	/**
	 * OTHER_TYPE is the catch-all of the three type values and holds the smallest of them, 1.
	 */
	public static final int OTHER_TYPE = 1;// 其他
	/**
	 * NEXT_PLAY through MELDEZA_BACK are seven distinct command strings. Each is placed into
	 * exactly one SwitchBean in SEND_ORDER_ORDER_MAP, so every command has exactly one key code
	 * that produces it.
	 */
	public final static String NEXT_PLAY= "nextPlay"; //下一首
	/**
	 * In SEND_ORDER_ORDER_MAP this string goes with key code 62 and the int 2, one step past
	 * NEXT_PLAY's pairing of 61 and 1.
	 */
	public final static String PREV_PLAY= "prevPlay"; //上一首
	/**
	 * This string is paired with key code 77 and the int 3. The key codes are not consecutive, so
	 * the int argument, not the key, gives the command's place in the 1 to 7 sequence.
	 */
	public final static String STOP_PLAY= "stopPlay"; // 停止
	/**
	 * This string is paired with key code 49, the lowest key in the map, yet its int is 4. The
	 * keys and the ints follow unrelated orders.
	 */
	public final static String PAUSE_PLAY= "pausePlay"; //暂停
	/**
	 * This string is paired with key code 132 and the int 5.
	 */
	public final static String RESUME_PLAY= "resumePlay"; //恢复
	/**
	 * This string is paired with key code 133 and the int 6, even though its put comes after the
	 * one for MELDEZA_BACK, which carries 7.
	 */
	public final static String EXIT_APP= "exitApp"; //退出
	/**
	 * This string is paired with key code 63 and the int 7, the highest int in
	 * SEND_ORDER_ORDER_MAP.
	 */
	public final static String MELDEZA_BACK= "meldezaBack"; //返回
	/**
	 * Unlike the short command tokens above, this is a dot-separated, package-style name. A match
	 * against it needs the whole text, not a trailing part such as XMLY_COMMAND_SEND.
	 */
	public final static String XMLY_COMMAND_SEND= "com.meldeza.action.XMLY_COMMAND_SEND";

	/**
	 * 启动器界面热词
	 */
	public static final String[] EBO_HOT_LAUNCE = { "开启语音，请直接说 “你好捷达”",
			"进入导航，请直接说 “打开导航、返回导航”", "进入音乐，请直接说 “打开音乐，返回音乐”",
			"想听音乐，请直接说 “播放音乐”", "想换歌曲，请直接说 “播放下一首”",
			"想换歌曲，请直接说 “播放上一首”", "继续听音乐，请直接说 “继续播放”",
			"不想听音乐，请直接说 “暂停播放”" };
	/**
	 * 音乐界面热词
	 */
	public static final String[] EBO_HOT_MUSIC = { "想听音乐，请直接说 “播放音乐”",
			"想换歌曲，请直接说 “播放下一首”", "想换歌曲，请直接说 “播放上一首”",
			"继续听音乐，请直接说 “继续播放”", "不想听音乐，请直接说 “暂停播放”",
			"开启语音，请直接说 “你好捷达”" };
	/**
	 * 地图界面热词
	 */
	public static final String[] EBO_HOT_MAP = { "您可以说 “放大地图”",
			"您可以说 “缩小地图”", "想听音乐，请直接说 “播放音乐”", "开启语音，请直接说 “你好捷达”" };
	/**
	 * 开始导航界面热词
	 */
	public static final String[] EBO_HOT_STARTNAV = { "您可以说 “开始导航”",
			"想听音乐，请直接说 “播放音乐”", "开启语音，请直接说 “你好捷达”" };

	/**
	 * 唤醒后的应答语
	 */
	public static final String[] GUIDE_ANSWER_AITALK = {  "有什么需要？" , "主人，您好" ,"主人我来了", "需要帮忙吗？", "有什么可以帮您？" , "嘿，主人您好"};

	/**
	 *
	 * 主界面滚动热词
	 */
	public static final String[][] GUIDE_MESSAGE_AITALK = { new String[]{"导航去机场" ,"播放王菲的歌" ,"打电话给小王","上海的天气" , "讲个笑话" }
													,new String[]{ "我要回家" ,"附近的加油站" ,  "呼叫10086"  ,"我要听相声" ,  "空气质量如何"}
													,new String[]{"附近的中餐馆" ,"百科一下牛顿"  ,"播报新闻"  ,"大盘指数","播放音乐"}

	};

	/**
	 * 帮助界面一级分组
	 */
	public static final String[] GROUP_HELP_AITALK = {"全程唤醒语音", "快捷操作", "导航/搜周边",
			"打电话", "听音乐/FM", "问答", "娱乐", "听新闻",   "退出语音"};
	/**
	 * 一级目录分组进行展示（捷达）
	 */
	public static final String[][] CHILD_HELP_AITALK_EBO = {{"全程唤醒语音，您可以说：", "你好，捷达"},
			{"您可以直接输入以下指令进行快捷操作：",
					"音乐/FM：播放上一首、播放下一首、暂停播放、继续播放、播放音乐、打开音乐、返回音乐",
					"地图：放大地图、缩小地图",
					"导航：打开导航、返回导航",
					"路线规划界面：开始导航"
			}, { "启动语音后，进行导航或搜索相关操作，您可以说：", "导航去机场", "我要回家/去公司",
					"放大地图/缩小地图", "停止导航", "附近的加油站"},
			new String[]{"启动语音后，进行电话相关操作，您可以说：", "打电话给小王", "呼叫10086"},
			new String[]{"启动语音后，进行音乐/FM相关操作，您可以说：", "暂停播放/继续播放", "我要听王菲的歌",
					"上一首/下一首", "我要听相声", "顺序播放/随机播放/循环播放"},
			new String[]{"启动语音后，进行问答查询操作，您可以说：", "讲个笑话", "查看天气",
					"空气质量如何", "中秋节是几号", "白羊座本周运势", "大盘指数",
					"来一首李白的静夜思","百科一下牛顿"},
			new String[]{"启动语音后，想要玩游戏，您可以说：", "猜个谜语", "进入成语接龙",
					"打开如意最强大脑", "进入如意诗词大会", "打开如意猜猜我是谁","退出"},
			new String[]{"启动语音后，进行新闻播报操作，您可以说：", "播报新闻","退出新闻","播报娱乐新闻"},
			new String[]{"启动语音后，想要退出语音，您可以说：", "再见", "拜拜"}
	};
	/**
	 * 一级目录分组进行展示
	 */
	public static final String[][] CHILD_HELP_AITALK = { {"全程唤醒语音，您可以说：", "你好，大众"},
													{"您可以直接输入以下指令进行快捷操作：",
														"音乐/FM：上一首、下一首、暂停播放、继续播放、播放音乐、打开音乐、返回音乐",
														"地图：放大地图、缩小地图",
														"导航：打开导航、返回导航",
														"路线规划界面：开始导航"
													},
													{ "启动语音后，进行导航或搜索相关操作，您可以说：", "导航到中关村图书大厦", "回家/去公司",
																"放大地图/缩小地图", "停止导航", "附近的加油站"},
													new String[]{"启动语音后，进行打电话/消息操作，您可以说：", "打电话给小王", "呼叫10086","给小王发消息"},
													new String[]{"启动语音后，进行音乐/FM相关操作，您可以说：", "暂停播放/继续播放", "我要听王菲的歌",
																"上一首/下一首", "我要听相声", "顺序播放/随机播放"},
													new String[]{"启动语音后，进行问答查询操作，您可以说：", "讲个笑话", "查看天气",
																		"空气质量如何", "中秋节是几号", "白羊座本周运势",  "大盘指数"},
													new String[]{"启动语音后，想要玩游戏，您可以说：", "猜个谜语", "进入成语接龙",
															"打开如意最强大脑", "进入如意诗词大会", "打开如意猜猜我是谁","退出"},
													new String[]{"启动语音后，进行新闻播报操作，您可以说：", "播报新闻","退出新闻"
													},
													new String[]{"启动语音后，想要退出语音，您可以说：", "再见", "拜拜"}
										};
	/**
	 * 指令不支持
	 */
	public static final String[] COMMAND_GIDELANGUAGE_NOSUPPORT = { "没听懂，你可以说打电话给某人",
			"理解不了，您可以说播放谁谁的歌", "听不懂，您可以说导航到某地",
			"听不明白，您可以说播放儿童故事" };
	/**
	 * 没有录到音
	 */
	public static final String[] COMMAND_GIDELANGUAGE_NORECORD = {
			"没听清，在安静环境下再试试", "听不清，放开音量再试试", "没听清，放慢语速再试试",
			"听不清，用普通话再试试" };
	/**
	 * 网络不给力
	 */
	public static final String[] COMMAND_GIDELANGUAGE_NONET = {
			"网络不给力，请稍后再试", "网络不好，过会再试哦", "网络不稳定，稍后再试" };
	/**
	 * 退出语音
	 */
	public static final String[] COMMAND_GIDELANGUAGE_EXITAITALK = {"拜拜","再见","再见，主人","拜","先走了，拜拜","我先走了，拜","好的，一会见"};

	/**
	 * Maps a package name to a module name. Only the launcher and listening-book packages have
	 * entries. Looking up Packagename_MeldeZaNavi or any other package returns null. As with the
	 * map below, final only fixes the reference, and the contents can still be changed.
	 */
	public static final HashMap<String, String> MODULE_NAME = new HashMap<String, String>() {
		{
			// The key is the exact package string. A change to Packagename_MeldeZaLauncher changes
			// the key automatically because the constant is reused here.
			put(Packagename_MeldeZaLauncher, "MeldeZaHome");
			// get(Packagename_MeldeZaXMLY) returns "MeldeZaXMLY". The two keys differ, so neither
			// put overwrites the other and the map holds exactly two pairs once built. The
			// double-brace block makes the map an anonymous HashMap subclass whose instance
			// initializer runs these puts once, when the class is initialized.
			put(Packagename_MeldeZaXMLY, "MeldeZaXMLY");
		}
	};

	// 按键码 -> 发送的指令
	public static final Map<Integer,  SwitchBean> SEND_ORDER_ORDER_MAP = new HashMap<Integer,  SwitchBean>(){{
		// An instance initializer of an anonymous HashMap subclass fills this map once, at class
		// initialization. The int keys are boxed to Integer, which compares by value, so get(61)
		// finds this entry and returns the SwitchBean built from 1 and NEXT_PLAY. A key that was
		// never put, such as 0, returns null.
		put(61, new SwitchBean(1, NEXT_PLAY));
		// Key 62 gives the SwitchBean for 2 and PREV_PLAY. Each SwitchBean is created once here,
		// so every lookup of a key returns the same object, shared by all callers.
		put(62, new SwitchBean(2, PREV_PLAY));
		// Key 77 gives 3 and STOP_PLAY. The seven keys 61, 62, 77, 49, 132, 63 and 133 are all
		// different, so no put replaces an earlier one and the map ends with seven entries.
		put(77, new SwitchBean(3, STOP_PLAY));
		// Key 49 gives 4 and PAUSE_PLAY. Because this is a HashMap, iterating it does not follow
		// put order, so code that walks the entries cannot count on 61 coming first.
		put(49, new SwitchBean(4, PAUSE_PLAY));
		// Key 132 gives 5 and RESUME_PLAY. The next key up, 133, maps to EXIT_APP, so a key code
		// that is off by one reaches a different command rather than null.
		put(132, new SwitchBean(5, RESUME_PLAY));
		// Key 63 gives 7 and MELDEZA_BACK. The ints 1 to 7 each appear once across the seven
		// beans, but 7 is put before 6, so the ints do not follow put order.
		put(63, new SwitchBean(7, MELDEZA_BACK));
		// Key 133 gives 6 and EXIT_APP and is the last put. The map stays writable through its Map
		// reference, so an entry added or removed by any caller changes every later lookup in the
		// program.
		put(133, new SwitchBean(6, EXIT_APP));

	}};
}

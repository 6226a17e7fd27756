/*
 * Defines only public constants, with no methods or state: string identifiers of speech service
 * categories and integer scene codes. Service strings match only when compared in full with their
 * exact casing, dotted prefix included. Scene codes are not unique: several names share one
 * number, so code holding an int cannot tell those scenes apart. For the same reason a switch
 * cannot use two such names as separate case labels, since duplicate labels do not compile.
 */
package com.ellaza.meldeza.launcher.views.view.aitalkpage;

public class SougouType {

    /**
     * Plain service names are lowercase or camelCase; the capital X in musicX and datetimeX is
     * part of the value.
     */
    public static final String SERVICE_WEATHER = "weather"; //天气
    public static final String SERVICE_NEWS = "news";  //新闻
    public static final String SERVICE_MUSICX = "musicX";  //音乐播放
    public static final String SERVICE_CHINESEZODIAC = "chineseZodiac";  //生肖
    public static final String SERVICE_CONSTELLATION = "constellation";  //星座
    public static final String SERVICE_STOCK = "stock";  //股票
    public static final String SERVICE_TELEPHONE = "telephone";  //来电还是去电
    public static final String SERVICE_CARNUMBER = "carNumber";  //尾号限行
    public static final String SERVICE_HOTELSEARCH = "hotelSearch";  //酒店
    public static final String SERVICE_GASSTATION = "gasStation";  //加油站
    public static final String SERVICE_RESTAURANTSEARCH = "restaurantSearch";  //美食
    public static final String SERVICE_PARKINGLOT = "parkingLot";  //停车场
    public static final String SERVICE_HOLIDAY = "holiday";  //节假日
    public static final String SERVICE_DATETIMEX = "datetimeX";  //年月日时间，星期，闹钟
    public static final String SERVICE_STORY = "story";  //故事
    public static final String SERVICE_NOVEL = "novel";  //小说
    public static final String SERVICE_CROSSTALK = "crossTalk";  //相声
    public static final String SERVICE_DRAMA = "drama";  //戏曲
    public static final String SERVICE_STORYTELLING = "storyTelling";  //脱口秀
    public static final String SERVICE_JOKE = "joke";  //笑话
    public static final String SERVICE_MAPU = "mapU";  //地图专属场景
    public static final String SERVICE_WEIXIN = "weixin";  //微信
    public static final String SERVICE_PETROLPRICE = "petrolPrice";  //当地油价
    public static final String SERVICE_POETRY = "poetry";  //古诗词
    public static final String SERVICE_WORDSMEANING = "wordsMeaning";  //词语释义
    public static final String SERVICE_BAIKE = "baike";  //百科
    /**
     * From here on several values carry a dotted prefix, and the whole string, prefix included, is
     * the identifier.
     */
    public static final String SERVICE_AIUICALC = "AIUI.calc";  //计算器
    public static final String SERVICE_APP = "app";  // 打开、关闭应用
    /**
     * This is a different string from SERVICE_MUSICX, although both are described as music
     * playback, so a check for one does not match the other.
     */
    public static final String SERVICE_MUSICPLAYER_SMARTHOME = "musicPlayer_smartHome";  //音乐播放
    public static final String SERVICE_RUYIGUESSWHO = "RUYIAI.RuyiGuessWho";   //欢乐肾是谁
    /**
     * Separate from SERVICE_POETRY: both are described as classical poetry but the strings differ.
     */
    public static final String SERVICE_RUYIPOEM = "RUYIAI.RuyiPoem"; // 古诗词
    public static final String SERVICE_RUYIMASTERBRAIN = "RUYIAI.RuyiMasterBrain";   //成语接龙(小冰小冰)
    public static final String SERVICE_LEIQIAOFUNNYPASSAGE = "LEIQIAO.funnyPassage";   //隽语
    public static final String SERVICE_AIUIAUDIOBOOK = "AIUI.audioBook"; //有声读物
    public static final String SERVICE_RIDDLE = "AIUI.Riddle";   //谜语
    /**
     * These four values share the same prefix and differ only after the dot.
     */
    public static final String SERVICE_INSTRUCTION = "OS1195258364.INSTRUCTION"; //设置类请求
    public static final String SERVICE_NAVIGATION = "OS1195258364.NAVIGATION"; //导航类请求
    /**
     * The value ends in MUSIC while the name says video; comparisons go by the value.
     */
    public static final String SERVICE_VIDEO = "OS1195258364.MUSIC"; //视频类请求
    /**
     * Distinct from SERVICE_WEIXIN, whose value is a plain lowercase string.
     */
    public static final String SERVICE_WECHAT = "OS1195258364.WECHAT"; //微信类请求
    public static final String SERVICE_VIRUSSEARCH = "AIUI.virusSearch"; //病毒
    /**
     * Distinct from SERVICE_RUYIMASTERBRAIN, which has the same idiom-chaining description.
     */
    public static final String SERVICE_IDIOMSOLITAIRE = "AIUI.idiomSolitaire"; //成语接龙(小飞飞)
    /**
     * Differs from every other service string above.
     */
    public static final String SERVICE_NO = "no";


    /**
     * Zero is lower than any other scene code, so an int left at its Java default equals SCENE_O.
     */
    public static final int SCENE_O = 0;
    /**
     * Result-count scenes take three consecutive codes in no, one, more order: navigation 1 to 3,
     * telephone 4 to 6, WX 15 to 17 and XMLY 31 to 33.
     */
    public static final int NAVI_NORESULTSCENE = 1;  //"导航无结果"场景
    public static final int NAVI_ONERESULTSCENE = 2;  //"导航一个结果"场景
    public static final int NAVI_MORERESULTSCENE = 3;  //"导航多个结果"场景
    /**
     * Value 9 is also STOP_NAVISCENE; GO_HOME below uses 99.
     */
    public static final int GO_HOME_PAGE = 9;  //"回家"场景
    public static final int GO_COMPANY_PAGE = 10;  //"去公司"场景
    /**
     * Value 8 is also PLAY_MUSIC, and EXIT_NAVI, which has the same description, is 75.
     */
    public static final int EXIT_NAVISCENE = 8;  //"退出导航"场景
    /**
     * Same value as GO_HOME_PAGE, so an incoming 9 matches both; STOP_NAVI below is 96.
     */
    public static final int STOP_NAVISCENE = 9;  //停止导航场景
    public static final int NEWS_SELECT = 11;  //新闻选择场景
    /**
     * Value 4 is also TELEPHONE_NORESULTSCENE.
     */
    public static final int OPEN_NAVI = 4;  //打开导航
    public static final int TELEPHONE_NORESULTSCENE = 4;  //"打电话无结果"场景
    public static final int TELEPHONE_ONERESULTSCENE = 5;  //"打电话一个结果"场景
    /**
     * Value 6 is also OPEN_MUSIC.
     */
    public static final int TELEPHONE_MORERESULTSCENE = 6;  //"打电话多个结果"场景
    public static final int WX_LOCATION = 13;  //"微信位置"场景
    public static final int PLAY_PHONE = 72;  //"打电话"场景
    public static final int WX_NORESULTSCENE = 15;  //"微信无结果"场景
    public static final int WX_ONERESULTSCENE = 16;  //"微信一个结果"场景
    public static final int WX_MORERESULTSCENE = 17;  //"微信多个结果"场景
    public static final int OPEN_NEWS = 7;  //"打开新闻"场景
    public static final int OPEN_MUSIC = 6;  //"打开音乐"场景
    /**
     * Same 8 as EXIT_NAVISCENE.
     */
    public static final int PLAY_MUSIC = 8;  //"播放音乐"场景
    public static final int START_PLAYPHONE = 14;  //"开始打电话"场景
    public static final int XMLY_NORESULTSCENE = 31;  //"喜马拉雅无结果"场景
    public static final int XMLY_ONERESULTSCENE = 32;  //"喜马拉雅一个结果"场景
    public static final int XMLY_MORERESULTSCENE = 33;  //"喜马拉雅多个结果"场景
    public static final int OPEN_LOCAL_MUSIC = 21;  //"打开本地音乐"场景
    public static final int OPEN_QQMUSIC = 22;  //"打开QQ音乐"场景
    public static final int SEARCH_QQMUSIC = 23;  //"搜索QQ音乐"场景
    /**
     * Value 24 is also PRE_PAGE, the next constant.
     */
    public static final int OPEN_XMLYMUSIC = 24;  //"打开喜马拉雅音乐"场景
    public static final int PRE_PAGE = 24;  //"上一页音乐"场景
    public static final int NEXT_PAGE = 25;  //"下一页音乐"场景
    public static final int NEXT_MUSIC = 26;  //"下一首音乐"场景
    public static final int PRE_MUSIC = 27;  //"上一首音乐"场景
    /**
     * EXIT_MUSIC and CLOSE_MUSIC are separate codes, 76 and 77.
     */
    public static final int EXIT_MUSIC = 76;  //"退出音乐"场景
    public static final int CLOSE_MUSIC = 77;
    public static final int EXIT_NAVI = 75;  //"退出导航"场景
    /**
     * Category codes run entertainment 55, sports 56, financial 57, technology 58 and social 59
     * (declared further down), then this one at 60. The play and news controls follow at 61 to 64.
     */
    public static final int MILITARY_MUSIC = 60;  //"军事类"场景
    public static final int ENTERTAINMENT_NEWS = 55;  //"娱乐类"场景
    public static final int SPORTS_NEWS = 56;  //"体育类"场景
    public static final int FINANCIAL_NEWS = 57;  //"经济类"场景
    public static final int TECHNOLOGY_NEWS = 58;  //"科技类"场景
    public static final int NEXT_PLAY = 61;  //"下一条"场景
    public static final int PRE_PLAY = 62;  //"上一条"场景
    public static final int BACK_NEWS = 63;  //"返回上一级"场景
    public static final int CLOSE_NEWS = 64;  //"关闭新闻"场景
    public static final int SOCIAL_NEWS = 59;  //"社会类"场景
    public static final int EXIT_NEWS = 78;  //"退出新闻"场景
    /**
     * Value 67 is also TRAFFIC_KANBAN.
     */
    public static final int OPEN_TMC = 67;  //"打开路况图"场景
    public static final int PAUSE_MUSIC = 49;  //"暂停音乐"场景
    public static final int CANCEL_PLAY = 91;  //"取消播放"场景
    public static final int PLAY_NEWS = 83;  //"播发新闻"场景
    /**
     * The four play-mode codes are not in declaration order: sequential cycle is 41, sequential
     * 52, random 53 and single cycle 54.
     */
    public static final int RANDOM_PLAY_MUSIC = 53;  //"随机播放音乐"场景
    public static final int SEQUENTIAL_PLAY_MUSIC = 52;  //"顺序播放音乐"场景
    public static final int SEQUENTIAL_CYCLE_MUSIC = 41;  //"顺序循环播放音乐"场景
    public static final int SINGLECYCE_PLAY_MUSIC = 54;  //"单曲循环播放音乐"场景
    /**
     * Same 67 as OPEN_TMC.
     */
    public static final int TRAFFIC_KANBAN = 67;  //"路况看板"场景
    public static final int OPEN_PHONE_BOOK = 123;  //"打开电话本"场景
    public static final int STOP_MUSIC = 68;  //"停止音乐"场景
    public static final int WHOLE_ROUTE_NAVI = 85;  //"全览路线"场景
    public static final int OPEN_TRAFFIC_NAVI = 86;  //"路线规划"场景
    public static final int RESCUE_MELDEZA = 90;  //"智能救援(智驾系统)"场景
    public static final int MY_LOCATION = 92;  //"我在哪"场景
    public static final int ENLARGE_NAVI = 93;  //"放大地图"场景
    public static final int NARROW_NAVI = 94;  //"缩小地图"场景
    public static final int ARTIFICIAL_NAVI = 95;
    /**
     * Distinct from STOP_NAVISCENE (9) and EXIT_NAVI (75).
     */
    public static final int STOP_NAVI = 96;  //"暂停导航"场景
    public static final int GO_HOME = 99;   //"导航回家"场景
    /**
     * These are declared out of numeric order: start 98, home 99, simulated 100, company 101.
     */
    public static final int GO_COMPANY = 101;  //"导航去单位"场景
    public static final int OPEN_SIM_NAVI = 100;  //"模拟导航"场景
    public static final int START_NAVI = 98;  //"开始导航"场景
    public static final int REPLY_WX_MESSAGE = 110;  //"回复微信消息"场景
    public static final int EXIT_GROUP_NAVI = 112;  //"退出组队导航"场景
    public static final int BACK_HOME = 114;  //"返回主页"场景
    public static final int CONTINUE_MUSIC = 132;  //"继续播放音乐"场景
    public static final int REPLY_MESSAGE = 131;  //"回复消息"场景
    /**
     * News topics 135 to 140 continue in declaration order.
     */
    public static final int PROPERTY_NEWS = 135;  //"房产新闻"场景
    public static final int CAR_NEWS = 136;  //"汽车新闻"场景
    public static final int FASHION_NEWS = 137;  //"时尚新闻"場景
    public static final int CONSTELLATION_NEWS = 138;  //"星座新闻"場景
    public static final int LOCAL_NEWS = 139;  //"本地新闻"場景
    public static final int TODAY_NEWS = 140;  //"今日新闻"場景

    public static final int CALL_LOG = 120;  //"通话记录"場景
    public static final int MISS_CALLS = 121;  //"未接来电"場景
    /**
     * The unset-address codes are 150 for home and 160 for company, separate from GO_HOME 99 and
     * GO_COMPANY 101.
     */
    public static final int GO_COMPANY_NOSET = 160;  //"导航去单位无设置"場景
    public static final int GO_HOME_NOSET = 150;  //"导航回家无设置"場景

    /**
     * Codes 170 to 188 are consecutive in declaration order across this block and the next.
     */
    public static final int VIEW_DOWNLOAD_MAPS = 170;  //"查看下载地图"場景
    public static final int DOWNLOAD_MAPS = 171;  //"下载地图"場景
    public static final int MY_SCHEDULE = 172;  //"我的日程"場景
    public static final int HISTORY_DESTINATION = 173;  //"历史目的地"場景
    public static final int HISTORY_NAVIGATION = 174;  //"历史导航"場景
    public static final int OPEN_FAVORITES = 175;  //"收藏夹"場景
    public static final int OPEN_NAVI_SETTING = 176;  //"导航设置"場景


    public static final int OPEN_ELECTRONIC_EYE = 177;  //"开启电子眼"場景
    public static final int CLOSE_ELECTRONIC_EYE = 178;  //"关闭电子眼"場景
    public static final int OPEN_TRAFFIC_BROADCAST = 179;  //"打开路况播报"場景
    public static final int CLOSE_TRAFFIC_BROADCAST = 180;  //"关闭路况播报"場景
    public static final int OPEN_DAY_MODE = 181;  //"日间模式"場景
    public static final int OPEN_NIGHT_MODE = 182;  //"夜间模式"場景
    public static final int OPEN_3D_MODE = 183;  //"3D实景"場景
    public static final int HEAD_UP = 184;  //"车头向上"場景
    public static final int HEAD_UP_2D = 185;  //"二维地图2D"場景
    public static final int NORTH_2D = 186;  //"北向2D"場景
    public static final int MANUAL_SCALE_ADJUSTMENT = 187;  //"手动比例尺调整"場景
    public static final int AUTOMATIC_SCALE = 188;  //"自动比例尺"場景

    /**
     * Settings scenes run 190 to 200 in order, then skip 201 and continue from 202 to 205.
     */
    public static final int OPEN_SETTING = 190;  //"打开设置"場景
    public static final int OPEN_HELP = 191;  //"打开帮助"場景
    public static final int NEED_HELP = 192;  //"帮助与反馈"場景
    public static final int CONTACT_CUSTOMER_SERVICE = 193;  //"联系客服"場景
    public static final int MESSAGE_FREE = 194;  //"信息免打扰"場景
    public static final int MESSAGE_SETTING = 195;  //"消息提醒设置"場景
    public static final int CLOSE_MESSAGE_FREE = 196;  //"关闭信息免打扰"場景
    public static final int OPEN_VOICE_SETTING = 197;  //"语音设置"場景
    public static final int OPEN_VOICE_AWAKE = 198;  //"打开语音唤醒"場景
    public static final int CLOSE_VOICE_AWAKE = 199;  //"关闭语音唤醒"場景
    public static final int LOGIN_MELDEZA = 200;  //"登录微驾"場景
    public static final int REGISTER_MELDEZA = 202;  //"注册微驾"場景
    public static final int LOGIN_WEIXIN = 203;  //"微信登录"場景
    public static final int ADAPTER_LIST = 204;  //"座机使用说明"場景
    public static final int COMMON_PROBLEM = 205;  //"常见问题"場景
    /**
     * The three WX codes 210 to 212 are declared in descending order.
     */
    public static final int EXIT_WEIXIN = 212;  //"退出微信"場景
    public static final int PLAY_WEIXIN = 211;  //"开启微信消息播报"場景
    public static final int OPEN_WEIXIN = 210;  //"打开微信"場景
    /**
     * Value 66 is used by no other constant here.
     */
    public static final int LIGHT_NAVIGATION = 66;  //"轻导航"場景

}

/*
 * Holds the string names and integer codes used to tag usage statistics across the launcher: event
 * IDs, attribute keys, page and button labels, module names with numeric codes, and per-module
 * timing labels. Most members are static final literals, so callers compile the values in and any
 * change needs those callers rebuilt. Ten members are mutable statics, one boolean flag and nine
 * long timing start points, and they act as process-wide shared state that any class can read or
 * overwrite. The class has no methods, so nothing here enforces an order of calls.
 */
package com.ellaza.meldeza.launcher.common.constants;

/**
 * 类的功能描述: 数据统计变量（如果有增加相关功能的页面的，请在此添加）
 */

public class StatisticsConstants {
    /**
     * These three keys are plain compile-time strings with no lookup or validation, so whatever is
     * written here is exactly what reaches any code that reads them.
     */
    public static final String MobStat_MapbarKey = "YOUR_MAPBAR_KEY";
    public static final String MobStat_Terminal_UIDkey = "Terminal_UID";
    public static final String MobStat_UmengAppkey = "YOUR_UMENG_APPKEY";

    //启动事件
    public static final String Event_ID_StartLauncher = "StartLauncher";
    //打开应用事件
    public static final String Event_ID_OpenApp = "A_Event_OpenApp";
    /**
     * Event IDs name an event, while Event_Key_* strings name an attribute inside an event; the
     * value of an attribute such as this one comes from elsewhere, for example one of the
     * Module_*_ModuleOpen names below.
     */
    public static final String Event_Key_Start_Model = "Start_Model";
    public static final String Event_Key_Aitalk_OpenApp = "Aitalk_Open";

    //Launcer页面事件
    //按钮点击事件 按钮点击事件-->页面_按钮名称
    public static final String Event_ID_OnClick = "A_Event_OnClick";
    /**
     * Every Event_OnClick_* value below follows the page_button pattern from the comment above,
     * e.g. "Launcher_Message_Delete" is the Delete button on the Launcher message page.
     */
    public static final String Event_Key_Launcher_OnClick = "Launcher_OnClick";
    public static final String Event_OnClick_Launcher = "Launcher";
    public static final String Event_OnClick_Voice = "Launcher_HomePage_Voice";
    public static final String Event_OnClick_Message = "Launcher_HomePage_Message";
    public static final String Event_OnClick_Delete2 = "Launcher_Message_Delete";
    public static final String Event_OnClick_KnowMore = "Launcher_Message_KnowMore";
    public static final String Event_OnClick_Return = "Launcher_Message_Return";
    public static final String Event_OnClick_Exit = "Launcher_Message_Exit";
    public static final String Event_OnClick_Navi = "HomePage_Navigation";
    public static final String Event_OnClick_Phone = "HomePage_Phone";
    public static final String Event_OnClick_Music = "HomePage_Music";
    public static final String Event_OnClick_Weather = "HomePage_Weather";
    public static final String Event_OnClick_User = "HomePage_User";
    public static final String Event_OnClick_NEWS = "HomePage_News";
    public static final String Event_OnClick_RoadCall = "Launcher_RescuePage_RoadCall";
    public static final String Event_OnClick_HealthCall = "Launcher_RescuePage_HealthCall";
    public static final String Event_OnClick_PinDao = "Launcher_News_PinDao";

    //Launcher消息模块事件
    public static final String Page_Message = "Launcher_MessagePage";

    /**
     * Unlike the constants around it, this flag is not final: it starts false, nothing in this
     * class changes it, and any class may set it, so its value at a given moment depends on who
     * wrote it last.
     */
    public static boolean ModuleType_Phone_Process = false;

    //模块简介和模块代号
    public static final String Module_Phone_ModuleOpen = "Phone";
    /**
     * Module names and int codes come in pairs where both exist: Phone is 1000, News 1001,
     * Navigation 1003, Music_Local 1004, Music_QQ 1005, Himalaya 1007; no constant here takes
     * 1002, and Weather, Voice, Launcher and User have a name but no code.
     */
    public static final int ModuleType_Phone = 1000;
    public static final String Module_News_ModuleOpen = "News";
    public static final int ModuleType_NEWS = 1001;
    public static final String Module_Weather_ModuleOpen = "Weather";
    public static final String Module_Voice_ModuleOpen = "Voice";
    public static final String Module_Launcer_ModuleOpen = "Launcher";
    public static final String Module_User_ModuleOpen = "User";
    public static final String Module_GroupNavigation_ModuleOpen = "Navigation";
    public static final int ModuleType_Navigation = 1003;
    public static final String Module_LocalMusic_ModuleOpen = "Music_Local";
    public static final int ModuleType_LocalMusic = 1004;
    public static final String Module_QQMusic_ModuleOpen = "Music_QQ";
    public static final int ModuleType_QQMusic = 1005;
    /**
     * 1006 is not a module but the key for the overall running total, so code that walks module
     * codes 1000 to 1007 meets it between Music_QQ (1005) and Himalaya (1007).
     */
    public static final int ModuleType_All = 1006;//总计时所有统计的key
    public static final String Module_XmlyMusic_ModuleOpen = "Himalaya";
    public static final int ModuleType_XmlyMusic = 1007;


    //模块打开事件
    public static final String Event_ID_ModuleOpen = "A_Event_ModuleOpen";
    /**
     * Module_Open is the attribute key for the A_Event_ModuleOpen event, and Module_Time the key
     * for A_Event_ModuleTime; the two pairs share the A_Event_ prefix that Event_ID_StartLauncher
     * lacks.
     */
    public static final String Event_Key_ModuleOpen = "Module_Open";
    //模块耗时
    public static final String Event_ID_ModuleTime = "A_Event_ModuleTime";
    public static final String Event_Key_ModuleTime = "Module_Time";
    //APK连接上车机耗时统计使用
    public static final String Event_ID_LinkTime = "A_Event_LinkTime";
    /**
     * Link_Time is the attribute key for the A_Event_LinkTime event, which times how long the APK
     * takes to connect to the head unit.
     */
    public static final String Event_Key_Link_Time = "Link_Time";


    //拨打电话界面事件 -- 页面_按钮名称
    public static final String Event_OnClick_DialPhone = "Phone_DialPhone_DialPhone";
    /**
     * Phone labels nest one level deeper where a sub-page exists: "Phone_CallRecords_MissedCall"
     * is a button on CallRecords, while "Phone_CallRecords" itself is the tab button.
     */
    public static final String Event_OnClick_DialNumber = "Phone_DialPhone_DialNumber";
    public static final String Event_OnClick_MissedCall = "Phone_CallRecords_MissedCall";
    public static final String Event_OnClick_AllCalls = "Phone_CallRecords_AllCalls";
    public static final String Event_OnClick_Contacts = "Phone_Contacts";
    public static final String Event_OnClick_CallRecords = "Phone_CallRecords";

    //个人中心-page 事件 -- 页面_按钮名称
    public static final String Event_OnClick_Setting = "User_Setting";
    /**
     * Music_SoundSource sits among the user-centre buttons but carries the Music_ prefix, so a
     * report grouped by prefix files it under music.
     */
    public static final String Event_OnClick_Help = "User_Help";
    public static final String Event_OnClick_SoundSource = "Music_SoundSource";
    public static final String Event_OnClick_MyTrip = "User_MyTrip";
    public static final String Event_OnClick_OfflineMap = "User_OfflineMap";

    //离线地图统计
    public static final String Event_OnClick_Download = "OfflineMap_DownloadManagement";
    /**
     * Offline-map labels use the OfflineMap_ prefix, matching the page entered through
     * User_OfflineMap above.
     */
    public static final String Event_OnClick_City = "OfflineMap_CityList";
    public static final String Event_OnClick_AllUpdate = "OfflineMap_AllUpdate";
    public static final String Event_OnClick_AllDownload = "OfflineMap_AllDownload";
    public static final String Event_OnClick_AllPause = "OfflineMap_AllPause";

    //我的统计
    public static final String Event_OnClick_MyTripFavorites = "MyTrip_Favorites";
    /**
     * These four MyTrip_* labels are the buttons reached from User_MyTrip; the strings keep their
     * spelling exactly, including "Campany".
     */
    public static final String Event_OnClick_MyTripHistoricalDestination = "MyTrip_HistoricalDestination";
    public static final String Event_OnClick_MyTripHome = "MyTrip_Home";
    public static final String Event_OnClick_MyTripCampany = "MyTrip_Campany";

    //设置页面
    public static final String Event_OnClick_NavigationSettings = "Setting_NavigationSettings";
    /**
     * MessageSettings carries a Launcher_ prefix while the other three use Setting_, so
     * prefix-based grouping places it apart from its siblings.
     */
    public static final String Event_OnClick_DisplaySetting = "Setting_DisplaySetting";
    public static final String Event_OnClick_VoiceSettings = "Setting_VoiceSettings";
    public static final String Event_OnClick_MessageSettings = "Launcher_Setting_MessageSettings";

    /**
     * Page_* values name whole pages rather than buttons, in the same way as Page_Message above.
     */
    public static final String Page_LocalMusic_PlayDetail = "Launcher_LocalMusic_PlayDetailPage";
    public static final String Page_XmlyMusic_PlayDetail = "Launcher_XmlyMusic_PlayDetailPage";
    public static final String Page_QQMusic_PlayDetail = "Launcher_QQMusic_PlayDetailPage";

    //语音的统计
    public static final String Event_OnClick_VoiceEntry = "Voice_Entry";
    /**
     * VoiceAwake and ManualAwake are separate labels, so the two ways of waking voice are counted
     * apart.
     */
    public static final String Event_OnClick_VoiceAwake = "Voice_VoiceAwake";
    public static final String Event_OnClick_ManualAwake = "Voice_ManualAwake";
    public static final String Event_OnClick_PHONERECORD = "Voice_Phone_Record";
    public static final String Event_OnClick_CARRECORD = "Voice_Car_Record";

    //导航模块耗时统计
    public static final String Event_ID_Navigation_ModuleTime = "ModuleTime_Navi";
    /**
     * Each timing module has an Event_ID_* and a Label_* holding the same string, e.g. both are
     * "ModuleTime_Navi" here, so a call given either one sends the same text.
     */
    public static final String Label_Navigation_ModuleTime = "ModuleTime_Navi";
    /**
     * Group navigation uses the prefix "MoudleTime_" where every other timing ID uses
     * "ModuleTime_", so matching on the "ModuleTime_" prefix leaves this pair out.
     */
    public static final String Event_ID_GroupNavigation_ModuleTime = "MoudleTime_GroupNavigation";
    public static final String Label_GroupNavigation_ModuleTime = "MoudleTime_GroupNavigation";
    //电话模块耗时统计
    public static final String Event_ID_Phone_ModuleTime = "ModuleTime_Phone";
    public static final String Label_Phone_ModuleTime = "ModuleTime_Phone";
    //新闻模块耗时统计
    public static final String Event_ID_News_ModuleTime = "ModuleTime_News";
    public static final String Label_News_ModuleTime = "ModuleTime_News";
    //语音模块耗时统计
    public static final String Event_ID_Voice_ModuleTime = "ModuleTime_Voice";
    public static final String Label_Voice_ModuleTime = "ModuleTime_Voice";
    //本地音乐模块耗时统计
    public static final String Event_ID_LocalMusic_ModuleTime = "ModuleTime_Music_Local";
    public static final String Label_LocalMusic_ModuleTime = "ModuleTime_Music_Local";
    //QQ音乐耗时统计
    public static final String Event_ID_QQMusic_ModuleTime = "ModuleTime_Music_QQ";
    public static final String Label_QQMusic_ModuleTime = "ModuleTime_Music_QQ";
    //微信耗时统计
    public static final String Event_ID_MeldeZaMessage_ModuleTime = "ModuleTime_Wechat";
    public static final String Label_MeldeZaMessage_ModuleTime = "ModuleTime_Wechat";
    //喜马拉雅耗时统计
    public static final String Event_ID_XmlyMusic_ModuleTime = "ModuleTime_Music_XiMa";
    public static final String Label_XmlyMusic_ModuleTime = "ModuleTime_Music_XiMa";

    //新闻模块的点击事件
    public static final String Event_OnClick_Today = "News_Today";
    /**
     * News tab labels are English words even where the constant names are pinyin, e.g.
     * Event_OnClick_YuLe sends "News_Entertainment".
     */
    public static final String Event_OnClick_Local = "News_Local";
    public static final String Event_OnClick_YuLe = "News_Entertainment";
    public static final String Event_OnClick_Car = "News_Automobiles";
    public static final String Event_OnClick_Hourse = "News_Realty";
    public static final String Event_OnClick_Sport = "News_Sports";
    public static final String Event_OnClick_XingZuo = "News_Constellation";
    public static final String Event_OnClick_ShiShan = "News_Fashion";
    public static final String Event_OnClick_SheHui = "News_Society";
    public static final String Event_OnClick_JunShi = "News_Military";


    /**
     * MusicList Statistics
     */

    //本地音乐列表
    public static final String Event_OnClick_LocalMusic_MusicList = "LocalMusic_MusicList";

    //QQ音乐列表
    public static final String Event_OnClick_QQMusic_MusicList = "QQMusic_MusicList";
    /**
     * The QQ music list constants mix QQlMusic and QQMusic spellings in their names; only the
     * string values matter to what is recorded, and these all start with "QQMusic_".
     */
    public static final String Event_OnClick_QQlMusic_MusicMuseum = "QQMusic_MusicMuseum";
    /**
     * This value, "QQMusic_HotSong", is the same string as Event_OnClick_QQlMusic_Radio_HotSong,
     * so clicks on the chart entry and the radio entry are recorded under one label and cannot be
     * told apart.
     */
    public static final String Event_OnClick_QQlMusic_MusicCharts_HotSong = "QQMusic_HotSong";
    public static final String Event_OnClick_QQlMusic_MusicCharts_HongKongTaiwan = "QQMusic_HK&Taiwan";
    public static final String Event_OnClick_QQlMusic_MusicCharts_KSong = "QQMusic_KSong";
    public static final String Event_OnClick_QQMusic_MusicCharts = "QQMusic_Ranking";
    public static final String Event_OnClick_QQMusic_MusicCharts_NewSong = "QQMusic_NewSong";
    public static final String Event_OnClick_QQMusic_MusicCharts_Mainland = "QQMusic_Mainland";
    public static final String Event_OnClick_QQMusic_MusicCharts_NetworkSong = "QQMusic_NetWorkSong";
    public static final String Event_OnClick_QQlMusic_Search = "QQMusic_Search";
    public static final String Event_OnClick_QQlMusic_ILike = "QQMusic_Ilike";
    public static final String Event_OnClick_QQMusic_RecentlyPlayed = "QQMusic_RecentlyPlayed";
    public static final String Event_OnClick_QQMusic_DownloadSongs = "QQMusic_DownloadSongs";
    public static final String Event_OnClick_QQMusic_Radio = "QQMusic_Radio";
    public static final String Event_OnClick_QQlMusic_Radio_HotSong = "QQMusic_HotSong";
    public static final String Event_OnClick_QQlMusic_Radio_CarSubwoofer = "QQMusic_CarSubwoofer";
    public static final String Event_OnClick_QQlMusic_Radio_NetworkPopular = "QQMusic_NetworkPopular";
    public static final String Event_OnClick_QQlMusic_Radio_Classic = "QQMusic_Classic";
    public static final String Event_OnClick_QQlMusic_Radio_Sad = "QQMusic_Sad";
    public static final String Event_OnClick_QQMusic_Radio_DJP = "QQMusic_DJP";
    public static final String Event_OnClick_QQMusic_Radio_OnePerson = "QQMusic_OnePerson";
    /**
     * This value contains a double underscore, "QQMusic__KTV", so a lookup written as
     * "QQMusic_KTV" does not match it.
     */
    public static final String Event_OnClick_QQMusic_Radio_KTV = "QQMusic__KTV";

    //喜马拉雅音乐列表
    public static final String Event_OnClick_XmlyMusic_MusicList = "Himalaya_MusicList";
    /**
     * Only the list and search entries use the Himalaya_ prefix; the category buttons that follow
     * use XmlyMore_.
     */
    public static final String Event_OnClick_XmlyMusic_Search = "Himalaya_Search";
    public static final String Event_OnClick_XmlyMusic_Automobile = "XmlyMore_Automobile";
    public static final String Event_OnClick_XmlyMusic_Children = "XmlyMore_Children";
    public static final String Event_OnClick_XmlyMusic_Music = "XmlyMore_Music";
    public static final String Event_OnClick_XmlyMusic_AudioBook = "XmlyMore_AudioBook";
    public static final String Event_OnClick_XmlyMusic_CrosstalkReview = "XmlyMore_CrosstalkReview";
    public static final String Event_OnClick_XmlyMusic_TalkShow = "XmlyMore_TalkShow";
    public static final String Event_OnClick_XmlyMusic_Information = "XmlyMore_Information";
    public static final String Event_OnClick_XmlyMusic_CommercialFinance = "XmlyMore_CommercialFinance";
    public static final String Event_OnClick_XmlyMusic_Entertainment = "XmlyMore_Entertainment";

    /**
     * NotDisturb and ActivityBox are launcher-page buttons kept apart from the earlier launcher
     * group but following the same page_button pattern.
     */
    public static final String Event_OnClick_NotDisturb = "Launcher_Message_NotDisturb";
    public static final String Event_OnClick_ActivityBox = "Launcher_Activity_Box";

    /**
     * The Navigation_* labels cover buttons on navigation prompts, and ExitGroup's value keeps its
     * trailing "g", "Navigation_ExitGroupNavigationg".
     */
    public static final String Event_OnClick_GoNow = "Navigation_GoNow";
    public static final String Event_OnClick_Navigation2 = "Navigation_StarNavigation";
    public static final String Event_OnClick_AdhereExit = "Navigation_AdhereExit";
    public static final String Event_OnClick_ContinueView = "Navigation_ContinueView";
    public static final String Event_OnClick_SayLater = "Navigation_SayLater";
    public static final String Event_OnClick_ExitGroup = "Navigation_ExitGroupNavigationg";
    public static final String Event_OnClick_ContactUsSettings = "Help_ContactUs";
    public static final String Event_OnClick_HelpSettings = "Help_Help";
    public static final String Event_OnClick_AboutSettings = "Help_AboutUs";
    /**
     * PhoneUpdate nests under AboutUs, making it a third-level label: Help page, AboutUs sub-page,
     * PhoneUpdate button.
     */
    public static final String Event_OnClick_PhoneUpdate = "Help_AboutUs_PhoneUpdate";


    /**
     * 各模块耗时统计的计时起点
     */

    public static long Time_Navigation_ModuleTime = 0;
    /**
     * All nine timing start points are mutable statics starting at 0, one per module with a
     * ModuleTime label above; a duration taken as current time minus a field still at 0 equals the
     * whole clock reading instead of a module's time, so a start must be stored before the
     * matching end is measured.
     */
    public static long Time_News_ModuleTime = 0;
    public static long Time_Phone_ModuleTime = 0;
    public static long Time_GroupNavigation_ModuleTime = 0;
    public static long Time_Voice_ModuleTime = 0;
    public static long Time_LocalMusic_ModuleTime = 0;
    public static long Time_QQMusic_ModuleTime = 0;
    public static long Time_MeldeZaMessage_ModuleTime = 0;
    /**
     * Each start field is a single shared slot, so storing a second start for the same module
     * before its duration is taken overwrites the first.
     */
    public static long Time_XmlyMusic_ModuleTime = 0;

}

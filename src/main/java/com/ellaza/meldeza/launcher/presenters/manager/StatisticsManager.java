/*
 * Reports launcher usage to the MapbarMobStat statistics API: page start and end, module opens,
 * clicks, launch mode, a bucketed usage length and the time spent in each module. Nearly every
 * public reporting method does nothing unless both GlobalConfig.isReleaseApk and
 * MainApplication.isInitMobstat are true, and each one prints and swallows any exception. Module
 * time works by keeping a start timestamp per module in a StatisticsConstants field and keeping
 * the names of running modules in moduleList; a stop sends the elapsed milliseconds through
 * sendModuleTime. startTimer adds a repeating task that, every two minutes, sends each running
 * module's elapsed slice and restarts its clock, and onDestoryModuleTime cancels that timer and
 * stops every listed module. Callers turn the current page into a module type with
 * getCurrentModuleType and pass it to onShowPageModuleTime, which starts or stops that module and
 * the navigation module.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;
import android.util.Log;

import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.constants.GlobalConfig;
import com.ellaza.meldeza.launcher.common.constants.StatisticsConstants;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.OutCallNaviManager;
import com.ellaza.meldeza.launcher.views.view.qplaypage.XiMaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 统计调用方法管理类
 *
 */
public class StatisticsManager {

    private static final String TAG = "Guide_StatisticsManager";
    /**
     * Created lazily in startTimer and cancelled and set back to null in onDestoryModuleTime, so a
     * later startTimer builds a fresh one.
     */
    private static Timer timer; //定时2分钟查询一次
    /**
     * True only while the timer task runs its loop; it turns a stop into "send the slice, move the
     * start to now, keep the name listed" and skips the stay guards of the phone and music
     * modules.
     */
    private static boolean isTimerEcecute;
    /**
     * A name is added on its first start and removed only by a stop made outside the timer; the
     * contains checks keep each name in the list at most once.
     */
    private static List<String> moduleList = new ArrayList<String>(); //记录正在计时的模块

    /**
     * 终端唯一ID上传
     *
     * @param guid 终端唯一ID
     */
    public static void onEvent_Terminal_UID(String guid) {
        // Same gate as the other reporting methods: in a non-release build, or before the
        // statistics API is initialised, the call is silently ignored.
        if (GlobalConfig.isReleaseApk &&MainApplication.isInitMobstat) {
            try {
                LogManager.d("statisid", "guid:" + guid);
                // The id goes out as an extended header field named "Terminal_UID" rather than as
                // a key-value event like the other reports.
                MapbarMobStat.putHeaderExtend("Terminal_UID", guid);//终端唯一ID
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 自定义页面开始事件上传
     @param context
     */
    public static void onStatisticsPageStart(Context context, String pageName) {
        if(GlobalConfig.isReleaseApk &&MainApplication.isInitMobstat) {
            try {
                LogManager.d("statis", "onPageStart:pageName"+pageName);
                // The page name is passed straight to the API; no page state is kept in this
                // class, so the matching onStatisticsPageEnd must be given the same name.
                MapbarMobStat.onPageStart(context, pageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 自定义页面结束事件上传
     @param context
     */
    public static void onStatisticsPageEnd(Context context, String pageName) {
        if(GlobalConfig.isReleaseApk &&MainApplication.isInitMobstat) {
            try {
                LogManager.d("statis", "onPageEnd:pageName"+pageName);
                // Ends the page reported by onStatisticsPageStart under the same pageName; the two
                // calls share no local state.
                MapbarMobStat.onPageEnd(context, pageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 模块打开统计 A_Event_ModuleOpen
     *
     * @param context
     * @param moduleName 模块名称
     */
    public static void onEvent_ModuleOpen(Context context, String moduleName) {
        // Logged before the gate, so this line appears even when nothing is reported.
        LogManager.d(TAG, "mainPage viewWillAppear start "+MainApplication.isInitMobstat);
        if (GlobalConfig.isReleaseApk &&MainApplication.isInitMobstat) {

            try {
                HashMap<String, String> map = new HashMap<String, String>();
                LogManager.d("statis", "onEvent:A_Event_ModuleOpen:" + moduleName);
                map.put("Module_Open", moduleName);
                // The module name is the value of key "Module_Open" under event
                // "A_Event_ModuleOpen"; one map is built per call.
                MapbarMobStat.onEventKv(context, "A_Event_ModuleOpen", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前界面所属模块
     *
     * @param mainActivity
     * @return 模块类型
     */
    public static int getCurrentModuleType(MainActivity mainActivity) {
        // 1006 is the fallback for any page position not listed below, and onShowPageModuleTime
        // treats it as the "other pages" type. Example: position 10017 gives 1004, while an
        // unlisted position such as 42 gives 1006.
        int moduleType = 1006;
        switch (mainActivity.getCurrentPagePosition()) {
            case 3://电话
                moduleType = 1000;
                break;
            case 20001://导航-搜索页面
                // On page 20001 the nearby-search view yields 0, which matches no case in
                // onShowPageModuleTime, so no clock is touched; any other view of that page counts
                // as navigation 1003.
                if (OutCallNaviManager.isNearBySearchView()) {
                    moduleType = 0;
                    break;
                } else {
                    moduleType = 1003;
                    break;
                }

            case 10016://qq音乐
                moduleType = 1005;
                break;
            case 7://新闻
                moduleType = 1001;
                break;
            case 10017://本地音乐
                moduleType = 1004;
                break;
            case 10018://喜马拉雅
                moduleType = 1007;
                break;
            // Positions 10004 and 20005 share the navigation type through the fall-through.
            case 10004:
            case 20005://导航
                moduleType = 1003;
                break;

        }
        // Only the position at call time is read, so this should be called after the page switch
        // has updated MainActivity.
        return moduleType;
    }

    /**
     * 模块时间统计 A_Event_ModuleTime
     *
     * @param context
     * @param isShow 是否显示
     * @param moduleType 模块类型
     */
    public static void onShowPageModuleTime(Context context, boolean isShow, int moduleType) {
        // With the gate checked here, the navigation-state queries below are skipped when
        // statistics are off.
        if (GlobalConfig.isReleaseApk &&MainApplication.isInitMobstat) {
            switch (moduleType) {
                case 1000://电话
                    if (isShow) {
                        onEvent_ModuleTime(context, "ModuleTime_Phone", true, System.currentTimeMillis());
                        // Showing phone, news or a music module starts its clock and, unless a
                        // navigation is running or a route exists, stops the navigation clock;
                        // navigation time therefore keeps counting across other pages only while
                        // guidance is active.
                        if (!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()) {//非导航状态下停止导航模块的计时
                            onEvent_ModuleTime(context, "ModuleTime_Navi", false, System.currentTimeMillis());
                        }
                    } else {
                        // Hiding asks for a stop, which onEvent_ModuleTime drops while a call is
                        // active or page 3 is still current, unless the Aitalk view is showing.
                        onEvent_ModuleTime(context, "ModuleTime_Phone", false, System.currentTimeMillis());
                    }
                    break;

                case 1001://新闻
                    if (isShow) {
                        onEvent_ModuleTime(context, "ModuleTime_News", true, System.currentTimeMillis());
                        if (!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()) {//非导航状态下停止导航模块的计时
                            onEvent_ModuleTime(context, "ModuleTime_Navi", false, System.currentTimeMillis());
                        }
                    } else {
                        onEvent_ModuleTime(context, "ModuleTime_News", false, System.currentTimeMillis());
                    }
                    break;

                case 1007://喜马拉雅FM
                    if (isShow) {
                        onEvent_ModuleTime(context, "ModuleTime_Music_XiMa", true, System.currentTimeMillis());
                        if (!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()) {//非导航状态下停止导航模块的计时
                            onEvent_ModuleTime(context, "ModuleTime_Navi", false, System.currentTimeMillis());
                        }
                    } else {
                        onEvent_ModuleTime(context, "ModuleTime_Music_XiMa", false, System.currentTimeMillis());
                    }
                    break;

                case 1005://Q音
                    if (isShow) {
                        onEvent_ModuleTime(context, "ModuleTime_Music_QQ", true, System.currentTimeMillis());
                        if (!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()) {//非导航状态下停止导航模块的计时
                            onEvent_ModuleTime(context, "ModuleTime_Navi", false, System.currentTimeMillis());
                        }
                    } else {
                        onEvent_ModuleTime(context, "ModuleTime_Music_QQ", false, System.currentTimeMillis());
                    }
                    break;

                case 1004://本地音乐
                    if (isShow) {
                        onEvent_ModuleTime(context, "ModuleTime_Music_Local", true, System.currentTimeMillis());
                        if (!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()) {//非导航状态下停止导航模块的计时
                            onEvent_ModuleTime(context, "ModuleTime_Navi", false, System.currentTimeMillis());
                        }
                    } else {
                        onEvent_ModuleTime(context, "ModuleTime_Music_Local", false, System.currentTimeMillis());
                    }
                    break;

                case 1006://其他页面
                    // For an "other" page only a hide does anything, and it only ends navigation
                    // time; showing such a page starts nothing.
                    if (!isShow) {
                        if (!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()) {//非导航状态下停止导航模块的计时
                            onEvent_ModuleTime(context, "ModuleTime_Navi", false, System.currentTimeMillis());
                        }
                    }
                    break;

                case 1003://导航
                    if (isShow) {
                        // Navigation time starts and stops here only while idle; during guidance
                        // or with a route, page changes leave the navigation clock running until a
                        // later idle hide, a timer slice or the destroy flush.
                        if (!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()) {//非导航状态下开始导航模块的计时
                            onEvent_ModuleTime(context, "ModuleTime_Navi", true, System.currentTimeMillis());
                        }
                    } else {
                        if (!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()) {//非导航状态下停止导航模块的计时
                            onEvent_ModuleTime(context, "ModuleTime_Navi", false, System.currentTimeMillis());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 程序界面销毁时 停止所有计时
     *
     * @param context
     * @param duration
     */
    public static void onDestoryModuleTime(Context context, long duration) {
        if(GlobalConfig.isReleaseApk &&MainApplication.isInitMobstat) {
            // Cancelling first stops any further periodic runs, so the final stops below run with
            // isTimerEcecute false and can clear each start time and remove each name.
            if (timer != null) {
                timer.cancel();//停止定时器
                timer = null;
            }
            if (moduleList != null && moduleList.size() >= 0) {
                // 结束计时会从moduleList中移除模块，遍历副本以免跳过元素
                List<String> modules = new ArrayList<String>(moduleList);
                for (int i = 0; i < modules.size(); i++) {
                    // The same end timestamp is used for every module; for example, a module
                    // started at 5,000 and destroyed at 65,000 reports 60,000 ms.
                    onEvent_ModuleTime(context, modules.get(i), false, duration);
                }
            }
        }
    }

    /**
     * 模块时间统计 A_Event_ModuleTime
     *
     * @param context
     * @param moduleName    模块名称
     * @param isStart       是否开始记录
     * @param duration      当前时间
     */
    public static void onEvent_ModuleTime(Context context, String moduleName, boolean isStart, long duration) {
        // duration is an absolute timestamp in milliseconds, not a length. Each branch owns one
        // StatisticsConstants field, where 0 means "not running"; a name that matches no branch
        // does nothing.
        if (GlobalConfig.isReleaseApk &&MainApplication.isInitMobstat) {
            try {
                if ("ModuleTime_Phone".equals(moduleName)) {
                    if (isStart) {//开始——电话
                        // A start only takes effect while the field is 0, so a repeated start
                        // keeps the first timestamp instead of resetting the clock.
                        if (StatisticsConstants.Time_Phone_ModuleTime == 0) {
                            StatisticsConstants.Time_Phone_ModuleTime = duration;
                            if (!moduleList.contains(moduleName)) {
                                moduleList.add(moduleName);
                            }
                            LogManager.d("statis", "客户端日志 *** 模块开始 *** 模块名称:" + moduleName + "," + "开始时间:" + duration);
                        }
                    } else {//停止——电话
                        // A stop while the field is 0 is ignored, so stopping a module that never
                        // started sends nothing and leaves moduleList alone.
                        if (StatisticsConstants.Time_Phone_ModuleTime != 0) {
                            // Outside the timer, when the Aitalk view is hidden and either a call
                            // is active or page 3 is current, the stop is dropped and the clock
                            // keeps running; timer slices skip this guard.
                            if (!isTimerEcecute && !Configs.isShowAitalkView&&(Configs.isTelphoneState || MainActivity.getInstance().getCurrentPagePosition() == 3)) {//非定时执行时，当前在通话或在电话页面不走
                                return;
                            }
                            // Worked example: a start at 1,000,000 and a stop at 1,090,000 give
                            // spentTime 90,000 ms.
                            long spentTime = duration - StatisticsConstants.Time_Phone_ModuleTime;
                            LogManager.d("statis", "客户端日志 *** 模块结束 *** 模块名称:" + moduleName + "," + "模块时长:" + spentTime + "," + "结束时间:" + duration);
                            sendModuleTime(context, "ModuleTime_Phone", spentTime);
                            // A normal stop ends the session. A timer stop moves the start to now,
                            // so the next slice counts only new time: a start at 0 with ticks at
                            // 120,000 and 240,000 sends 120,000 at each tick.
                            if (!isTimerEcecute) {
                                StatisticsConstants.Time_Phone_ModuleTime = 0;
                                moduleList.remove(moduleName);
                            } else {
                                StatisticsConstants.Time_Phone_ModuleTime = duration;
                            }
                        }
                    }
                }
                else if ("ModuleTime_Voice".equals(moduleName)) {
                    if (isStart) {//开始
                        if (StatisticsConstants.Time_Voice_ModuleTime == 0) {
                            StatisticsConstants.Time_Voice_ModuleTime = duration;
                            if (!moduleList.contains(moduleName)) {
                                moduleList.add(moduleName);
                            }
                            LogManager.d("statis", "客户端日志 *** 模块开始 *** 模块名称:" + moduleName + "," + "开始时间:" + duration);
                        }
                    } else {//停止
                        // Unlike the phone and music branches, this stop has no guard for the
                        // current page or playback, so any stop ends it.
                        if (StatisticsConstants.Time_Voice_ModuleTime != 0) {
                            long spentTime = duration - StatisticsConstants.Time_Voice_ModuleTime;
                            LogManager.d("statis", "客户端日志 *** 模块结束 *** 模块名称:" + moduleName + "," + "模块时长:" + spentTime + "," + "结束时间:" + duration);
                            sendModuleTime(context, "ModuleTime_Voice", spentTime);
                            if (!isTimerEcecute) {
                                StatisticsConstants.Time_Voice_ModuleTime = 0;
                                moduleList.remove(moduleName);
                            } else {
                                StatisticsConstants.Time_Voice_ModuleTime = duration;
                            }
                        }
                    }
                }
                else if ("ModuleTime_Wechat".equals(moduleName)) {
                    if (isStart) {//开始
                        // This module's start time lives in Time_MeldeZaMessage_ModuleTime,
                        // although it is listed and reported as "ModuleTime_Wechat".
                        if (StatisticsConstants.Time_MeldeZaMessage_ModuleTime == 0) {
                            StatisticsConstants.Time_MeldeZaMessage_ModuleTime = duration;
                            if (!moduleList.contains(moduleName)) {
                                moduleList.add(moduleName);
                            }
                            LogManager.d("statis", "客户端日志 *** 模块开始 *** 模块名称:" + moduleName + "," + "开始时间:" + duration);
                        }
                    } else {//停止
                        if (StatisticsConstants.Time_MeldeZaMessage_ModuleTime != 0) {
                            long spentTime = duration - StatisticsConstants.Time_MeldeZaMessage_ModuleTime;
                            LogManager.d("statis", "客户端日志 *** 模块结束 *** 模块名称:" + moduleName + "," + "模块时长:" + spentTime + "," + "结束时间:" + duration);
                            sendModuleTime(context, "ModuleTime_Wechat", spentTime);
                            if (!isTimerEcecute) {
                                StatisticsConstants.Time_MeldeZaMessage_ModuleTime = 0;
                                moduleList.remove(moduleName);
                            } else {
                                StatisticsConstants.Time_MeldeZaMessage_ModuleTime = duration;
                            }
                        }
                    }
                }

                else if ("ModuleTime_Music_Local".equals(moduleName)) {
                    if (isStart) {//开始
                        if (StatisticsConstants.Time_LocalMusic_ModuleTime == 0) {
                            StatisticsConstants.Time_LocalMusic_ModuleTime = duration;
                            if (!moduleList.contains(moduleName)) {
                                moduleList.add(moduleName);
                            }
                            LogManager.d("statis", "客户端日志 *** 模块开始 *** 模块名称:" + moduleName + "," + "开始时间:" + duration);
                        }
                    } else {//停止
                        if (StatisticsConstants.Time_LocalMusic_ModuleTime != 0) {
                            // Outside the timer, with the Aitalk view hidden, the stop is dropped
                            // while LocalMusicPlayer reports playing or page 10017 is current, so
                            // background playback keeps counting.
                            if (!isTimerEcecute&&!Configs.isShowAitalkView&&(LocalMusicPlayer.getInstance(context).isPlaying() || MainActivity.getInstance().getCurrentPagePosition() == 10017)) {//非定时执行时，当前正在播放本地音乐或当前在本地音乐页面不走
                                Log.e("message","本地音乐不走");
                                return;
                            }
                            long spentTime = duration - StatisticsConstants.Time_LocalMusic_ModuleTime;
                            Log.e("message",",本地音乐模块时长:" + spentTime);
                            LogManager.d("statis", "客户端日志 *** 模块结束 *** 模块名称:" + moduleName + "," + "模块时长:" + spentTime + "," + "结束时间:" + duration);
                            // Reaching this point means either a timer slice or a stop made while
                            // no local playback and no local music page hold the clock.
                            sendModuleTime(context, "ModuleTime_Music_Local", spentTime);
                            if (!isTimerEcecute) {
                                StatisticsConstants.Time_LocalMusic_ModuleTime = 0;
                                moduleList.remove(moduleName);
                            } else {
                                StatisticsConstants.Time_LocalMusic_ModuleTime = duration;
                            }
                        }
                    }
                } else if ("ModuleTime_Music_QQ".equals(moduleName)) {
                    if (isStart) {//开始
                        if (StatisticsConstants.Time_QQMusic_ModuleTime == 0) {
                            StatisticsConstants.Time_QQMusic_ModuleTime = duration;
                            if (!moduleList.contains(moduleName)) {
                                moduleList.add(moduleName);
                            }
                            LogManager.d("statis", "客户端日志 *** 模块开始 *** 模块名称:" + moduleName + "," + "开始时间:" + duration);
                        }
                    } else {//停止
                        if (StatisticsConstants.Time_QQMusic_ModuleTime != 0) {
                            // Same guard pattern for this module, using
                            // MainActivity.getPlayState() equal to 3 or page 10016 as the
                            // conditions that keep the clock running.
                            if(!isTimerEcecute&&!Configs.isShowAitalkView&&(MainActivity.getInstance().getPlayState() == 3||MainActivity.getInstance().getCurrentPagePosition() == 10016)) {//非定时执行时，当前正在播放QQ音乐或当前在qq音乐页面不走
                                Log.e("message","qq音乐不走");
                                return;
                            }
                            long spentTime = duration - StatisticsConstants.Time_QQMusic_ModuleTime;
                            Log.e("message",",qq音乐模块时长:" + spentTime);
                            LogManager.d("statis", "客户端日志 *** 模块结束 *** 模块名称:" + moduleName + "," + "模块时长:" + spentTime + "," + "结束时间:" + duration);
                            sendModuleTime(context, "ModuleTime_Music_QQ", spentTime);
                            if (!isTimerEcecute) {
                                StatisticsConstants.Time_QQMusic_ModuleTime = 0;
                                moduleList.remove(moduleName);
                            } else {
                                StatisticsConstants.Time_QQMusic_ModuleTime = duration;
                            }
                        }
                    }
                } else if ("ModuleTime_Music_XiMa".equals(moduleName)) {
                    if (isStart) {//开始
                        if (StatisticsConstants.Time_XmlyMusic_ModuleTime == 0) {
                            StatisticsConstants.Time_XmlyMusic_ModuleTime = duration;
                            if (!moduleList.contains(moduleName)) {
                                moduleList.add(moduleName);
                            }
                            LogManager.d("statis", "客户端日志 *** 模块开始 *** 模块名称:" + moduleName + "," + "开始时间:" + duration);
                        }
                    } else {//停止
                        if (StatisticsConstants.Time_XmlyMusic_ModuleTime != 0) {
                            // Same guard pattern, using XiMaPlayer's playing state or page 10018.
                            if(!isTimerEcecute&&!Configs.isShowAitalkView&&(XiMaPlayer.getInstance(context).isPlaying() || MainActivity.getInstance().getCurrentPagePosition() == 10018)) {//非定时执行时，当前正在播放喜马拉雅音乐或当前在喜马拉雅页面不走
                                Log.e("message","喜马拉雅音乐不走");
                                return;
                            }
                            long spentTime = duration - StatisticsConstants.Time_XmlyMusic_ModuleTime;
                            Log.e("message",",喜马拉雅音乐模块时长:" + spentTime);
                            LogManager.d("statis", "客户端日志 *** 模块结束 *** 模块名称:" + moduleName + "," + "模块时长:" + spentTime + "," + "结束时间:" + duration);
                            sendModuleTime(context, "ModuleTime_Music_XiMa", spentTime);
                            if (!isTimerEcecute) {
                                StatisticsConstants.Time_XmlyMusic_ModuleTime = 0;
                                moduleList.remove(moduleName);
                            } else {
                                StatisticsConstants.Time_XmlyMusic_ModuleTime = duration;
                            }
                        }
                    }
                } else if ("ModuleTime_News".equals(moduleName)) {
                    if (isStart) {//开始
                        if (StatisticsConstants.Time_News_ModuleTime == 0) {
                            StatisticsConstants.Time_News_ModuleTime = duration;
                            if (!moduleList.contains(moduleName)) {
                                moduleList.add(moduleName);
                            }
                            LogManager.d("statis", "客户端日志 *** 模块开始 *** 模块名称:" + moduleName + "," + "开始时间:" + duration);
                        }
                    } else {//停止
                        // News stops are never held back, so leaving the news page ends its
                        // session even while other modules run.
                        if (StatisticsConstants.Time_News_ModuleTime != 0) {
                            long spentTime = duration - StatisticsConstants.Time_News_ModuleTime;
                            LogManager.d("statis", "客户端日志 *** 模块结束 *** 模块名称:" + moduleName + "," + "模块时长:" + spentTime + "," + "结束时间:" + duration);
                            sendModuleTime(context, "ModuleTime_News", spentTime);
                            if (!isTimerEcecute) {
                                StatisticsConstants.Time_News_ModuleTime = 0;
                                moduleList.remove(moduleName);
                            } else {
                                StatisticsConstants.Time_News_ModuleTime = duration;
                            }
                        }
                    }
                } else if ("ModuleTime_Navi".equals(moduleName)) {
                    if (isStart) {//开始
                        if (StatisticsConstants.Time_Navigation_ModuleTime == 0) {
                            // The navigation clock is started only through onShowPageModuleTime's
                            // idle check or by a direct call with this name.
                            StatisticsConstants.Time_Navigation_ModuleTime = duration;
                            if (!moduleList.contains(moduleName)) {
                                moduleList.add(moduleName);
                            }
                            LogManager.d("statis", "客户端日志 *** 模块开始 *** 模块名称:" + moduleName + "," + "开始时间:" + duration);
                        }
                    } else {//停止
                        if (StatisticsConstants.Time_Navigation_ModuleTime != 0) {
                            long spentTime = duration - StatisticsConstants.Time_Navigation_ModuleTime;
                            LogManager.d("statis", "客户端日志 *** 模块结束 *** 模块名称:" + moduleName + "," + "模块时长:" + spentTime + "," + "结束时间:" + duration);
                            sendModuleTime(context, "ModuleTime_Navi", spentTime);
                            if (!isTimerEcecute) {
                                StatisticsConstants.Time_Navigation_ModuleTime = 0;
                                moduleList.remove(moduleName);
                            } else {
                                StatisticsConstants.Time_Navigation_ModuleTime = duration;
                            }
                        }
                    }
                } else if ("MoudleTime_GroupNavigation".equals(moduleName)) {
                    // The name is matched and reported exactly as spelled,
                    // "MoudleTime_GroupNavigation", so callers must pass that string.
                    if (isStart) {//开始
                        if (StatisticsConstants.Time_GroupNavigation_ModuleTime == 0) {
                            StatisticsConstants.Time_GroupNavigation_ModuleTime = duration;
                            if (!moduleList.contains(moduleName)) {
                                moduleList.add(moduleName);
                            }
                            LogManager.d("statis", "客户端日志 *** 模块开始 *** 模块名称:" + moduleName + "," + "开始时间:" + duration);
                        }
                    } else {//停止
                        if (StatisticsConstants.Time_GroupNavigation_ModuleTime != 0) {
                            long spentTime = duration - StatisticsConstants.Time_GroupNavigation_ModuleTime;
                            LogManager.d("statis", "客户端日志 *** 模块结束 *** 模块名称:" + moduleName + "," + "模块时长:" + spentTime + "," + "结束时间:" + duration);
                            sendModuleTime(context, "MoudleTime_GroupNavigation", spentTime);
                            if (!isTimerEcecute) {
                                StatisticsConstants.Time_GroupNavigation_ModuleTime = 0;
                                moduleList.remove(moduleName);
                            } else {
                                StatisticsConstants.Time_GroupNavigation_ModuleTime = duration;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // sendModuleTime runs before the reset in each branch, so if reporting throws, the
                // module keeps its old start time and list entry.
                e.printStackTrace();
            }
        }
    }

    /**
     * Has no gate or try of its own; its only callers sit inside onEvent_ModuleTime's gated try
     * block. It sends event "A_Event_ModuleTime" with key "Module_Time", and the elapsed
     * milliseconds go as the separate duration argument, not in the map.
     */
    private static void sendModuleTime(Context context, String moduleName, long duration) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Module_Time", moduleName);
        MapbarMobStat.onEventKv(context, "A_Event_ModuleTime", map, duration);
    }


    /**
     * 启动app Launcher
     *
     * @param context
     * @param startLauncher 启动方式
     */
    public static void onEvent_StartLauncher(Context context, String startLauncher) {
        if (GlobalConfig.isReleaseApk &&MainApplication.isInitMobstat) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // The launch mode string is sent as "Start_Model" under event "StartLauncher".
                map.put("Start_Model", startLauncher);
                LogManager.d("statis", "StartLauncher:" + map.toString());
                MapbarMobStat.onEventKv(context, "StartLauncher", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Aitalk启动app
     *
     * @param context
     * @param appName 应用名称
     */
    public static void onEvent_Aitalk_OpenApp(Context context, String appName) {
        if (GlobalConfig.isReleaseApk &&MainApplication.isInitMobstat) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // The app name is sent as "Aitalk_Open" under event "A_Event_OpenApp".
                map.put("Aitalk_Open", appName);
                LogManager.d("statis", "A_Event_OpenApp:" + map.toString());
                MapbarMobStat.onEventKv(context, "A_Event_OpenApp", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按钮点击事件
     *
     * @param context
     * @param viewName 控件名称
     */
    public static void onEvent_View_OnClick(Context context, String viewName) {
        if (GlobalConfig.isReleaseApk &&MainApplication.isInitMobstat) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // Also used by onEvent_onClcik_Xmly, which turns category labels into view names
                // before calling here.
                map.put("Launcher_OnClick", viewName);
                LogManager.d("statis", "A_Event_OnClick:" + map.toString());
                MapbarMobStat.onEventKv(context, "A_Event_OnClick", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Launcher使用时长
     *
     * @param context
     * @param linkTime 使用时长(毫秒)
     */
    public static void onEvent_LinkTime_Launcher(Context context, long linkTime) {
        if (GlobalConfig.isReleaseApk &&MainApplication.isInitMobstat) {
            try {
                // The raw milliseconds are not sent; getLongTime turns them into a range label,
                // e.g. 150,000 ms becomes "2-3分钟".
                String more = getLongTime(linkTime);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Link_Time", more);
                LogManager.d("statis", "A_Event_LinkTime:" + map.toString());
                MapbarMobStat.onEventKv(context, "A_Event_LinkTime", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //喜马拉雅点击事件的统计
    public static void onEvent_onClcik_Xmly(Context context, String label) {
        // Only the nine listed labels report a click, and any other label sends nothing; a null
        // label throws NullPointerException because equals is called on it.
        if (label.equals("音乐")) {
            onEvent_View_OnClick(context, "XmlyMore_Music");
        } else if (label.equals("有声书")) {
            onEvent_View_OnClick(context, "XmlyMore_AudioBook");
        } else if (label.equals("脱口秀")) {
            onEvent_View_OnClick(context, "XmlyMore_TalkShow");
        } else if (label.equals("娱乐")) {
            onEvent_View_OnClick(context, "XmlyMore_Entertainment");
        } else if (label.equals("资讯")) {
            onEvent_View_OnClick(context, "XmlyMore_Information");
        } else if (label.equals("商业财经")) {
            onEvent_View_OnClick(context, "XmlyMore_CommercialFinance");
        } else if (label.equals("汽车")) {
            onEvent_View_OnClick(context, "XmlyMore_Automobile");
        } else if (label.equals("相声评书")) {
            onEvent_View_OnClick(context, "XmlyMore_CrosstalkReview");
        } else if (label.equals("儿童")) {
            onEvent_View_OnClick(context, "XmlyMore_Children");
        }
    }

    /**
     * 开启定时器(2分钟)
     */
    public static void startTimer(final Context mContext) {
        if (GlobalConfig.isReleaseApk &&MainApplication.isInitMobstat) {
            // An existing timer is reused, so each call adds one more repeating task to it.
            if (timer == null) {
                // true makes the timer thread a daemon, so it does not keep the process from
                // exiting.
                timer = new Timer(true);
            }
            // The first run comes at delay 0 and then repeats every 120,000 ms, so modules already
            // running report their time up to the moment startTimer is called.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //定时统计
                    isTimerEcecute = true;
                    // Because isTimerEcecute is true during this loop, each stop moves the start
                    // time instead of removing the name, so the list does not shrink while it is
                    // walked by index.
                    for (int i = 0; i < moduleList.size(); i++) {
                        String moduleName = moduleList.get(i);
                        onEvent_ModuleTime(mContext, moduleName, false, System.currentTimeMillis());
                    }
                    // Cleared afterwards so that stops caused by page changes remove modules
                    // again.
                    isTimerEcecute = false;
                }
            }, 0, 2 * 60 * 1000);
        }
    }

    private static String getLongTime(long linkTime) {
        String more = "0分钟";
        // Each range excludes its lower bound and includes its upper one: exactly 60,000 ms is
        // "0-1分钟" and 60,001 ms is "1-2分钟"; zero and negative values also land here.
        if (linkTime <= 60 * 1000) {
            more = "0-1分钟";
        } else if (linkTime > 1 * 60 * 1000 && linkTime <= 2 * 60 * 1000) {
            more = "1-2分钟";
        } else if (linkTime > 2 * 60 * 1000 && linkTime <= 3 * 60 * 1000) {
            more = "2-3分钟";
        } else if (linkTime > 3 * 60 * 1000 && linkTime <= 4 * 60 * 1000) {
            more = "3-4分钟";
        } else if (linkTime > 4 * 60 * 1000 && linkTime <= 5 * 60 * 1000) {
            more = "4-5分钟";
        } else if (linkTime > 5 * 60 * 1000 && linkTime <= 6 * 60 * 1000) {
            more = "5-6分钟";
        } else if (linkTime > 6 * 60 * 1000 && linkTime <= 8 * 60 * 1000) {
            // From six minutes on the ranges widen: two minutes, then five, then ten, then whole
            // hours.
            more = "6-8分钟";
        } else if (linkTime > 8 * 60 * 1000 && linkTime <= 10 * 60 * 1000) {
            more = "8-10分钟";
        } else if (linkTime > 10 * 60 * 1000 && linkTime <= 15 * 60 * 1000) {
            more = "10-15分钟";
        } else if (linkTime > 15 * 60 * 1000 && linkTime <= 20 * 60 * 1000) {
            more = "15-20分钟";
        } else if (linkTime > 20 * 60 * 1000 && linkTime <= 30 * 60 * 1000) {
            more = "20-30分钟";
        } else if (linkTime > 30 * 60 * 1000 && linkTime <= 40 * 60 * 1000) {
            more = "30-40分钟";
        } else if (linkTime > 40 * 60 * 1000 && linkTime <= 50 * 60 * 1000) {
            more = "40-50分钟";
        } else if (linkTime > 50 * 60 * 1000 && linkTime <= 60 * 60 * 1000) {
            more = "50-1小时";
        } else if (linkTime > 60 * 60 * 1000 && linkTime <= 2 * 60 * 60 * 1000) {
            more = "1-2小时";
        } else if (linkTime > 2 * 60 * 60 * 1000 && linkTime <= 3 * 60 * 60 * 1000) {
            more = "2-3小时";
        } else if (linkTime > 3 * 60 * 60 * 1000 && linkTime <= 4 * 60 * 60 * 1000) {
            more = "3-4小时";
        } else if (linkTime > 4 * 60 * 60 * 1000) {
            more = "4小时以上";
        }
        return more;
    }
}

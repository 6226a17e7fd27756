/*
 * The launcher's home page. The constructor wires its status icons (battery, network, bluetooth,
 * car link), the clock, the weather and plate-limit panel, the bottom tabs and the topic view.
 * Afterwards it reacts to taps through onClick and to integer "what" codes delivered through
 * onReceiveData. Many of those codes become music commands that controlMusicSelect routes to one
 * of three players, chosen by MusicConfigs.recordMusicPlay. DigitalClockUtil and WeatherManager
 * push clock and weather updates back through callbacks. The flags isBtphonePause, isStandByPause
 * and isXiMaNetPause remember that this page paused playback, so the matching end event can resume
 * it.
 */
package com.ellaza.meldeza.launcher.views.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.control.AppActivity;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageRestoreData;
import com.ellaza.poiquery.ReverseGeocoderDetail;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.receive.VoiceReceive;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.DigitalClockUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.common.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.common.util.QPlayUtil;
import com.ellaza.meldeza.launcher.common.util.navi.ReverseGeocoderUtil;
import com.ellaza.meldeza.launcher.models.bean.NaviGuidInfo;
import com.ellaza.meldeza.launcher.models.bean.navi.SearchParamBean;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.ISearchListener;
import com.ellaza.meldeza.launcher.presenters.manager.LocalMusicPlayer;
import com.ellaza.meldeza.launcher.presenters.manager.PermissionLimitViewManager;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.presenters.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.OutCallNaviManager;
import com.ellaza.meldeza.launcher.presenters.manager.sendDataToCarManager;
import com.ellaza.meldeza.launcher.views.interfaces.IOnDigitalClockListener;
import com.ellaza.meldeza.launcher.views.view.qplaypage.MusicDialog;
import com.ellaza.meldeza.launcher.views.view.qplaypage.XiMaPlayer;
import com.ellaza.meldeza.launcher.views.view.topic.HotTopic;
import com.ellaza.meldeza.launcher.views.view.topic.HotTopicBean;
import com.ellaza.meldeza.launcher.views.view.topic.HotTopicCallBack;
import com.ellaza.meldeza.launcher.views.view.topic.HotTopicView;
import com.ellaza.meldeza.launcher.views.widget.HotWordNav;
import com.ellaza.meldeza.launcher.weather.models.api.WeatherCallback;
import com.ellaza.meldeza.launcher.weather.models.bean.WeatherBean;
import com.ellaza.meldeza.launcher.weather.models.dao.WeatherData;
import com.ellaza.meldeza.launcher.weather.models.dao.WeatherManager;
import com.meldeza.welink.launcher.R;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.local.AudioTrackBase;
import com.meldeza.welink.music.local.MusicLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Description 首页
 */
public class MainPage extends BasePage implements View.OnClickListener, ReverseGeocoderUtil.ReverseGeocoderCallBack,
        IOnDigitalClockListener {
    /**
     * Minimum gap in milliseconds between accepted next/previous commands for players 1 and 3 in
     * controlMusicSelect. A repeat within 1500 ms of the last accepted one is dropped.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1500;
    private static final String TAG = "Guide_mainPage ";
    private Context mContext;
    private MainActivity mBaseActivity;
    private ActivityInterface mAif;
    private View mView;
    private View ivNav;
    private View left;
    private View right;
    private View spec0;
    private View spec1;
    private View spec2;
    /**
     * Spacer beside the chat tab. It is final because it is assigned once in the constructor. It
     * is resized in updateLayoutTab only when Configs.isShowWeChat is set; otherwise it is GONE
     * and takes no width.
     */
    private final View spec3;
    private View spec4;
    private View spec5;
    private ScaleTextView hotLaunchTxt;
    private ProgressBar qPlayLoadingDialog;

    /**
     * specCount and itemCount (below) count the spacers and tabs that updateLayoutTab divides the
     * screen width among. The constructor raises each by one when the chat tab is shown, so the
     * tabs plus spacers always fill the width.
     */
    private int specCount = 5;
    /**
     * Pixel width given to every visible spacer, computed in updateLayoutTab from the screen width
     * left over after the tabs.
     */
    private int specWidth;

    /* 顶部状态显示 */
    private TextView mTvStateElectric;  // 电池电量
    private ImageView mIvStateNetWork;  // 网络状态
    private ImageView mIvStateLink;     // 车机状态
    private ImageView mIvStateBluetooth;// 蓝牙状态
    private ImageView mIvStateElectric; // 电池状态
    private ImageView mIvStateBolt;     // 闪电

    /* 时间及日期 */
    private TextView mTvTime;           // 小时分钟
    private TextView mTvTimeUnit;       // 上午/下午
    private TextView mTvCalendarWeek;   // 日历星期
    private TextView mTvCalendarDay;    // 日历日期

    private TextView mTvWeather;        // 天气
    private TextView mTvWeatherTemperature; // 气温
    private TextView mTvLimitNum;
    private LinearLayout llTab;

    /* 头像 */
    private ImageView mImvHeadIcon;

    /* 底部开关 */
    private LinearLayout mLnlytNavi;
    private LinearLayout mLnlytMusic;
    private LinearLayout mLnlytWechat;
    private LinearLayout mLnlytNews;
    private LinearLayout mLnlytPhone;
    private LinearLayout mLnlytWeather;
    private RelativeLayout mLnlyTime;
    private RelativeLayout mLnlytTraffic;
    private RelativeLayout hotwordRelay;

    /**
     * 常量及参数
     **/
    private int itemCount = 4;
    /**
     * Guards the stop-navigation message to the car. Codes 19 (under whitelockState) and 45 send
     * it only while this is true and then reset it. Code 7 sends it unconditionally and also
     * resets it.
     */
    private boolean isHaveNacInfo = false;
    private boolean isNewsMute = false;
    /**
     * Timestamp taken in viewWillAppear and passed to both showHotNav calls, so the hide call
     * carries the same value as the show call.
     */
    private long currentTimeMillis;
    /**
     * While this is false, onNetResume restarts the delayed message 27 each time the network comes
     * back.
     */
    private boolean islocation = false;
    private int currentPosition = 0;
    private LocalMusicPlayer mediaPlayBase;  // 本地音乐
    /**
     * True only after updateWeather has received a current-weather record. The requesting and
     * error callbacks clear it. The weather and traffic tap opens the detail page only while it is
     * true.
     */
    private boolean isGetWeather;
    /**
     * Last battery percent drawn. Battery event 200 only posts a redraw when the new percent
     * differs or the icon state changed.
     */
    private int lastPowerSize = 0;
    /**
     * Last battery icon state: 1 red, 2 green, 3 grey. The initial 0 never matches a computed
     * state, so the first battery event always sets the icon.
     */
    private int lastPowerStatus = 0;
    /**
     * Delay in seconds for the network-related handler messages; it is multiplied by 1000, so 15
     * becomes 15000 ms.
     */
    private int locationDelayed = 15;
    /**
     * Battery percent at or below which the icon turns red, whether or not the phone is charging.
     */
    private int powerAlert = 20;

    private String weatherText2Sounds;
    private boolean isOnline = false;
    /**
     * Point waiting for a reverse-geocode retry. The first failed callback while isOnline is false
     * resubmits it once and clears it.
     */
    private Point mToBeOnLineReverse = null;
    private HotWordNav hotWordNav;

    /**
     * Set by setMainBanMessage from whichever player source is active.
     */
    private boolean musicIsPlaying = false;


    /**
     * Set when a bluetooth call (102) paused music, so the call-end event (101) resumes it only in
     * that case.
     */
    private boolean isBtphonePause = false;
    /**
     * Same pairing as above for car-unit calls: 104 sets it and 105 consumes it.
     */
    private boolean isStandByPause = false;
    /**
     * Set when network loss (216) paused the XiMaPlayer, so onNetResume resumes it only in that
     * case.
     */
    private boolean isXiMaNetPause = false;

    /**
     * Becomes true once topic data arrives. Until then onNetResume retries initHotTopicData on
     * each reconnect.
     */
    private boolean isInitTopic;
    private HotTopicView topicView;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the page. Battery redraws and onClockTime updates are posted here to reach the views
     * on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 26:// 刷新电量显示
                    // obj is the boxed percent posted by battery event 200. It is shown as text
                    // and also converted by CommonUtil.calculateLevel into a clip level, so the
                    // fill of the battery layer tracks the charge.
                    int percentSize = (Integer) msg.obj;
                    mTvStateElectric.setText(percentSize + "%");
                    ((ClipDrawable) ((LayerDrawable) mIvStateElectric.getDrawable())
                            .findDrawableByLayerId(R.id.clip_home_state_battery))
                            .setLevel(CommonUtil.calculateLevel(mContext, percentSize));
                    break;
                case 30:
                    // Message 30 forwards a fixed flag value to the activity's system UI
                    // visibility setter.
                    mBaseActivity.setSystemUiVisibility(231);
                    break;
            }
        }
    };

    /**
     * The context must be the MainActivity, because it is cast to one; view is the inflated page
     * layout. The constructor resets the stored local music index "musicindex" to 0.
     * controlMusicSelect drives the local player only while that index is non-zero, so after start
     * the first local command opens a music page instead.
     */
    public MainPage(Context context, View view,
                    ActivityInterface aif) {
        super(context, view, aif);
        this.mContext = context;
        this.mView = view;
        this.mAif = aif;
        this.mBaseActivity = (MainActivity) context;

        /**顶部状态**/
        mTvStateElectric = (TextView) view.findViewById(R.id.tv_home_state_electric);
        mIvStateNetWork = (ImageView) view.findViewById(R.id.iv_home_state_netWork);
        mIvStateLink = (ImageView) view.findViewById(R.id.iv_home_state_link);
        mIvStateBluetooth = (ImageView) view.findViewById(R.id.iv_home_state_bluetooth);
        mIvStateElectric = (ImageView) view.findViewById(R.id.iv_home_state_electric);
        mIvStateBolt = (ImageView) view.findViewById(R.id.iv_home_state_bolt);

        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvTimeUnit = (TextView) view.findViewById(R.id.tv_time_unit);

        mTvCalendarWeek = (TextView) view.findViewById(R.id.tv_calendar_week);
        mTvCalendarDay = (TextView) view.findViewById(R.id.tv_calendar_day);

        /**头像**/
        mImvHeadIcon = (ImageView) view.findViewById(R.id.imv_head_icon);


        /**底部开关**/
        mLnlytNavi = (LinearLayout) view.findViewById(R.id.lnlyt_navi);
        mLnlytMusic = (LinearLayout) view.findViewById(R.id.lnlyt_music);
        mLnlytWechat = (LinearLayout) view.findViewById(R.id.lnlyt_wechat);
        spec3 = view.findViewById(R.id.spec3);
        // A hidden chat tab and its spacer are set GONE so they take no width. When the tab is
        // shown, one more tab and one more spacer are counted: 5 tabs and 6 spacers instead of 4
        // and 5.
        if(!Configs.isShowWeChat) {
            mLnlytWechat.setVisibility(View.GONE);
            spec3.setVisibility(View.GONE);
        } else {
            mLnlytWechat.setVisibility(View.VISIBLE);
            spec3.setVisibility(View.VISIBLE);
            mLnlytWechat.setOnClickListener(this);

            // These increments must happen before the pre-draw listener in updateLayoutTab runs,
            // or the spacers would be sized for too few items.
            itemCount++;
            specCount++;
        }
        mLnlytNews = (LinearLayout) view.findViewById(R.id.lnlyt_news);
        mLnlytPhone = (LinearLayout) view.findViewById(R.id.lnlyt_phone);

        hotwordRelay = (RelativeLayout) view.findViewById(R.id.hotword_relay);
        hotLaunchTxt = (ScaleTextView) view.findViewById(R.id.hot_launch_txt);
        mLnlytWeather = (LinearLayout) view.findViewById(R.id.lnlyt_weather);
        mLnlytTraffic = (RelativeLayout) view.findViewById(R.id.lnlyt_traffic2);
        mLnlyTime = (RelativeLayout) view.findViewById(R.id.rl_time);
        left = view.findViewById(R.id.left);
        right = view.findViewById(R.id.right);
        // The same crs_bg background is applied again to both panels when the car disconnects
        // (code 213).
        mLnlyTime.setBackground(mContext.getResources().getDrawable(R.drawable.crs_bg));
        mLnlytTraffic.setBackground(mContext.getResources().getDrawable(R.drawable.crs_bg));

        mTvWeather = (TextView) view.findViewById(R.id.tv_weather);
        mTvWeatherTemperature = (TextView) view.findViewById(R.id.tv_weather_temperature2);
        mTvLimitNum = (TextView) view.findViewById(R.id.tv_limit_num);
        llTab = (LinearLayout) view.findViewById(R.id.lltab);
        ivNav = view.findViewById(R.id.tab_nav);

        spec0 = view.findViewById(R.id.spec0);
        spec1 = view.findViewById(R.id.spec1);
        spec2 = view.findViewById(R.id.spec2);
        spec4 = view.findViewById(R.id.spec4);
        spec5 = view.findViewById(R.id.spec5);

        // 初始状态显示
        initState();
        // This only registers a pre-draw listener; the spacer sizes are computed later, once llTab
        // has been measured and is about to draw.
        updateLayoutTab(view);
        // 重置本地音乐播放序号
        MyPreferenceManager.getInstance(mContext).commitInt("musicindex", 0);
        // 初始化本地音乐播放器
        mediaPlayBase = LocalMusicPlayer.getInstance(mContext);
        // 显示时间
        DigitalClockUtil.getInstance().setmIOnDigitalClockListener(this);
        // The clock listener is set just above, before the task starts, so the first tick already
        // reaches onClockTime.
        DigitalClockUtil.getInstance().startTask();

        // 音乐
        mLnlytMusic.setOnClickListener(this);
        // 导航
        mLnlytNavi.setOnClickListener(this);
        // 新闻、电话、头像
        mLnlytNews.setOnClickListener(this);
        // All tab and icon taps go to this page's onClick, which dispatches on the view id.
        mLnlytPhone.setOnClickListener(this);
        mImvHeadIcon.setOnClickListener(this);

        //天气
        mLnlytWeather.setOnClickListener(this);
        mLnlytTraffic.setOnClickListener(this);

        // One callback serves both the registered weather updates and the local read below. Each
        // of its methods changes the weather views directly.
        WeatherCallback weatherCallback = new WeatherCallback() {

            @Override
            public void onWeatherRequesting() {
                super.onWeatherRequesting();
                LogManager.d(TAG, "onWeatherRequesting ");

                // While a request runs, the panel shows the error placeholder text and a tap on
                // weather does not open the detail page.
                isGetWeather = false;
                mTvWeatherTemperature.setVisibility(View.GONE);
                mTvWeather.setText(getString(R.string.weather_error));
                mTvLimitNum.setText(getString(R.string.weather_error));
                mTvLimitNum.setTextColor(mContext
                        .getResources()
                        .getColor(R.color.main_title_txt));


            }

            @Override
            public void onWeatherNotify(WeatherBean.DataBean data) {
                super.onWeatherNotify(data);
                LogManager.d(TAG, "onWeatherNotify " + data.toString());
                // Delegates to updateWeather, which also starts the plate-limit lookup for the
                // reported city.
                updateWeather(data);
            }

            @Override
            public void onWeatherError(String errorStr) {
                super.onWeatherError(errorStr);
                Log.e(TAG, "onWeatherError: ", new Exception(errorStr));
                // Only these four error codes reset the panel to the placeholder text. Any other
                // error string leaves the current text in place, but isGetWeather is still cleared
                // below.
                switch (errorStr) {
                    case "weather_no_location":
                    case "weather_no_net":
                    case "weather_net_timeout":
                    case "weather_location_timeout":

                        mTvWeatherTemperature.setVisibility(View.GONE);
                        mTvWeather.setText(getString(R.string.weather_error));
                        mTvLimitNum.setText(getString(R.string.weather_error));
                        mTvLimitNum.setTextColor(mContext
                                .getResources()
                                .getColor(R.color.main_title_txt));
                        break;
                }
                // Cleared for every error, so a tap on weather after any failure stays on this
                // page.
                isGetWeather = false;
            }
        };
        // The order is: clear the last info, register the callback, check location and network,
        // then feed locally held info through the same callback.
        WeatherManager.getInstance().clearLastInfo();
        WeatherManager.getInstance().addWeatherCallback(weatherCallback);
        //首次打开
        WeatherManager.getInstance().checkLocationAndNet(mContext);
        WeatherManager.getInstance().getInfoFromLocal(weatherCallback);


        // The receiver is registered on the activity context for the two sound-command actions and
        // the music-command action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meldeza.action.SOUND_COMMAND_SEND");
        intentFilter.addAction("com.meldeza.action.SOUND_COMMAND_RESULT");
        intentFilter.addAction("com.meldeza.action.MUSIC_COMMAND_SEND");
        mContext.registerReceiver(new VoiceReceive(), intentFilter);

        // A tap on the topic view goes through handleTopic.
        topicView = (HotTopicView) mView.findViewById(R.id.topic_view);
        topicView.setOnClickListener(this);

        // Skipped silently when offline; onNetResume tries again while isInitTopic is false.
        initHotTopicData();
    }

    /**
     * Asks HotTopic for icon configuration when the network is up. Only a non-null onConfig result
     * fills the view and marks topics as loaded. A null result leaves isInitTopic false, so the
     * next reconnect tries again. onState only logs the code.
     */
    private void initHotTopicData() {
        if (!mAif.checkNetworkState()) {
            return;
        }

        HotTopicCallBack callBack = new HotTopicCallBack() {
            @Override
            public void onConfig(List<HotTopicBean.DataBean.ConfigBean> data) {
                if (data != null) {
                    topicView.handleTopicData(data);
                    isInitTopic = true;
                }
            }

            @Override
            public void onState(int code) {
                LogManager.e("topic","code = " + code);
            }
        };
        // The request is asynchronous; the view changes only when onConfig fires.
        HotTopic.getInstance().requestIconData(callBack);
    }

    /**
     * Handles a tap on the topic view. It does nothing unless the view is currently showing a
     * topic, and it alerts when offline. Otherwise it requests data through OutCallNaviManager,
     * whose listener turns two result types into alerts.
     */
    private void handleTopic() {
        if (!topicView.isShowTopic()) {
            return;
        }
        if (!mAif.checkNetworkState()) {
            mAif.showAlert(mContext.getResources().getString(R.string.network_error2));
            return;
        }
        // Result type -2 shows the network_error3 alert and -4 shows topic_no_data; any other
        // result type produces no alert here.
        OutCallNaviManager.requestEpidemicData(mContext, true, new ISearchListener() {
            @Override
            public void onSearchResponseSuccess(Object data, SearchParamBean localSearchParamBean, int resultType) {
                switch (resultType) {
                    case -2:
                        mAif.showAlert(mContext.getResources().getString(R.string.network_error3));
                        break;

                    case -4:
                        mAif.showAlert(mContext.getResources().getString(R.string.topic_no_data));
                        break;
                }
            }
        });
    }

    /**
     * Sizes the spacers between the bottom tabs so tabs and spacers span the screen. The width is
     * the larger display dimension, or Configs.videoWidth when a car is connected and that value
     * is non-zero. Example: width 1920, tab width 200, 4 tabs and 5 spacers gives (1920 - 800) / 5
     * = 224 px per spacer.
     */
    private void updateLayoutTab(View view) {
        llTab.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so it runs once per registration;
                // re-registration happens only through the branch below, or when a car connects or
                // disconnects.
                llTab.getViewTreeObserver().removeOnPreDrawListener(this);
                DisplayMetrics metrics = new DisplayMetrics();
                mBaseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                // Takes the longer side as the width, so the result is the same whichever way the
                // display reports its orientation.
                if (height > width) {
                    width = height;
                }
                int ivW = ivNav.getMeasuredWidth();
                // When linked to a car, the tabs are laid out for the car's video width rather
                // than the phone screen.
                if (Configs.isConnectCar && Configs.videoWidth != 0) {
                    width = Configs.videoWidth;
                }
                if (ivW > 0) {
                    // Integer division drops the remainder. Example: 1000 px left over among 6
                    // spacers gives 166 px each, leaving 4 px unassigned.
                    specWidth = (width - ivW * itemCount) / specCount;
                    // A zero or negative result, when tabs are wider than the screen, leaves the
                    // existing spacer sizes unchanged.
                    if (specWidth > 0) {
                        spec0.setLayoutParams(new LinearLayout.LayoutParams(specWidth, (int) CommonUtil.dp2px(70)));
                        spec1.setLayoutParams(new LinearLayout.LayoutParams(specWidth, (int) CommonUtil.dp2px(70)));
                        spec2.setLayoutParams(new LinearLayout.LayoutParams(specWidth, (int) CommonUtil.dp2px(70)));
                        // The chat spacer is only resized when it is counted in specCount;
                        // otherwise it stays GONE.
                        if (Configs.isShowWeChat) {
                            spec3.setLayoutParams(new LinearLayout.LayoutParams(specWidth, (int) CommonUtil.dp2px(70)));
                        }
                        spec4.setLayoutParams(new LinearLayout.LayoutParams(specWidth, (int) CommonUtil.dp2px(70)));
                        spec5.setLayoutParams(new LinearLayout.LayoutParams(specWidth, (int) CommonUtil.dp2px(70)));
                    }
                } else {
                    // ivNav has not been measured yet, so a fresh listener is registered and the
                    // calculation runs again at the next pre-draw.
                    updateLayoutTab(view);
                }
                // Returning true lets the current draw pass go ahead.
                return true;
            }
        });
    }

    /**
     * 初始化状态
     */
    private void initState() {
        /**1.蓝牙连接状态**/
        if (CommonUtil.isBluetoothConnect()) {
            // The initial bluetooth icon comes from the current connection; codes 206 and 207 in
            // onReceiveData keep it updated afterwards.
            mIvStateBluetooth.setVisibility(View.VISIBLE);
        } else {
            mIvStateBluetooth.setVisibility(View.GONE);
        }

        /**2.获取当前网络状态**/
        int netWorkType = CommonUtil.getNetWorkType(mContext);
        // Type 0 hides the network icon, and types 1 and 2 show the wifi or mobile icon and queue
        // messages 21 and 27. Any other type leaves the icon as it is.
        switch (netWorkType) {
            case 0://无网络
                mIvStateNetWork.setVisibility(View.GONE);
                break;
            case 1://wifi
                mIvStateNetWork.setVisibility(View.VISIBLE);
                mIvStateNetWork.setImageResource(R.drawable.home_state_wifi);
                handler.sendEmptyMessage(21);
                // With locationDelayed at 15, message 27 fires 15000 ms later.
                handler.sendEmptyMessageDelayed(27, locationDelayed * 1000);
                break;
            case 2://移动数据
                mIvStateNetWork.setVisibility(View.VISIBLE);
                mIvStateNetWork.setImageResource(R.drawable.home_state_mobile);
                handler.sendEmptyMessage(21);
                handler.sendEmptyMessageDelayed(27, locationDelayed * 1000);
                break;
        }

        // Message 29 is queued whatever the network type. onReverseGeocoderCallBack and onDestroy
        // remove it.
        handler.sendEmptyMessageDelayed(29, locationDelayed * 1000);
    }

    /**
     * Fills the weather panel from a weather record; a null record changes nothing. When a
     * current-weather record exists, it marks weather as loaded and shows the condition text and
     * the temperature. A non-empty city name then starts the day-limit lookup, whose result goes
     * to onWeatherDataLimtNumChange.
     */
    private void updateWeather(WeatherBean.DataBean data) {
        if (data == null) {
            return;
        }
        List<WeatherBean.ForecastBean> forecast = data.getForecast();
        WeatherBean.CurrentWeatherBean currentWeatherBean = data.getCurrentWeather();
        if (currentWeatherBean != null) {
            isGetWeather = true;
            String weather = currentWeatherBean.getWeather();
            boolean night = CommonUtil.isNight();
            // WeatherData.weatherInfo maps the condition and day/night flag to an array; only its
            // first element is used here, as display text followed by a space.
            Object[] weathers = WeatherData.weatherInfo(weather, night);
            String weatherString = weathers[0] + " ";
            String temperature = currentWeatherBean.getTemperature();

            // Set local weather
            mTvWeatherTemperature.setVisibility(View.VISIBLE);
            mTvWeather.setText(weatherString);
            // An empty temperature leaves the previous temperature text in place, although the
            // view is made visible above.
            if (!TextUtils.isEmpty(temperature)) {
                String temperatureStr = temperature + "℃";
                mTvWeatherTemperature.setText(temperatureStr);
            }
        }
        if (forecast.size() > 0) {
            WeatherBean.ForecastBean forecastBean = forecast.get(0);
        }
        // The limit lookup is independent of the current-weather block and runs even when that
        // record is missing.
        WeatherBean.LocationBean location = data.getLocation();
        if (location != null) {
            String cityname = location.getCityname();
            if (!TextUtils.isEmpty(cityname)) {
                // 获取当日限号信息
                WeatherManager.getInstance().getDayLimitInfo(cityname,
                        new WeatherCallback() {

                            @Override
                            public void onDayLimitNotify(String info) {
                                // The limit string goes through the same formatting as limit data
                                // delivered with code 2.
                                onWeatherDataLimtNumChange(info);
                            }
                        });
            }
        }
    }

    @Override
    public void onRestoreData(PageRestoreData data) {
        super.onRestoreData(data);
    }

    /**
     * Code 200 with a non-null result counts as success. Any other outcome flips isOnline on the
     * first failure and resubmits the pending point once with false as the last argument. In every
     * case the delayed message 29 is removed.
     */
    @Override
    public void onReverseGeocoderCallBack(Object o, int error) {
        if (error == 200 && o != null) {
            ReverseGeocoderDetail reverseReuslt = (ReverseGeocoderDetail) o;
        } else {
            if (!isOnline) {
                isOnline = true;
                if (mToBeOnLineReverse != null) {
                    // The point is cleared right after resubmission, so a second failure finds
                    // nothing to retry.
                    ReverseGeocoderUtil.getInstance().getGeocoding(this, mToBeOnLineReverse, false);
                    mToBeOnLineReverse = null;
                }
            }
        }
        // Removed on both success and failure, so message 29 does not fire once any
        // reverse-geocode answer has arrived.
        handler.removeMessages(29);
    }

    /**
     * The first back press sets Configs.isSettingExit, tells the car to exit the link with false,
     * and finishes the activity. Later presses skip this while the flag stays set. The method
     * returns false whatever the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !Configs.isSettingExit) {//返回键监听
            Configs.isSettingExit = true;
            sendDataToCarManager.getInstance(mContext).toExitWelink(false);
            mAif.finish();
        }
        return false;
    }

    @Override
    public boolean isMainPage() {
        return true;
    }

    @Override
    public void setFilterObj(int fromPostion, FilterObj filterobj) {
        super.setFilterObj(fromPostion, filterobj);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean destoryFlag() {
        return false;
    }

    /**
     * Page position 1 identifies this page: onReceiveData handles only data whose fromPosition
     * equals it, and viewDidAppear uses it to select the tab and music channel.
     */
    @Override
    public int getMyViewPosition() {
        return 1;
    }

    /**
     * On every appearance the activity is told the music channel and tab for position 1.
     */
    @Override
    public void viewDidAppear(int fromPostion) {
        super.viewDidAppear(fromPostion);
        MyPreferenceManager.getInstance(mContext).getHintVoiceMode();
        ((MainActivity) mAif).sendMuChannelByViewPos(getMyViewPosition());
        mBaseActivity.selectTab(getMyViewPosition());
    }

    /**
     * Fetches the hot-word bar from the activity and shows it for this page. viewWillDisappear
     * uses the stored bar, so this must have run at least once before a disappear call.
     */
    @Override
    public void viewWillAppear(int fromPostion) {
        super.viewWillAppear(fromPostion);
        // Saved here so the hide call in viewWillDisappear passes the same timestamp.
        currentTimeMillis = System.currentTimeMillis();
        hotWordNav = mBaseActivity.getHotWordNav();
        LogManager.d(TAG, "mainPage viewWillAppear start " +hotWordNav);
        hotWordNav.showHotNav(true, hotwordRelay,
                hotLaunchTxt,
                1,
                currentTimeMillis);

        StatisticsManager.onEvent_ModuleOpen(mContext, "Launcher");
        LogManager.d(TAG, "mainPage viewWillAppear end " +hotWordNav);
    }

    @Override
    public void viewDidDisappear(int fromPostion) {
        super.viewDidDisappear(fromPostion);
    }

    /**
     * Hides the hot-word bar with the same arguments and timestamp used to show it.
     */
    @Override
    public void viewWillDisappear(int fromPostion) {
        super.viewWillDisappear(fromPostion);
        hotWordNav.showHotNav(false, hotwordRelay,
                hotLaunchTxt,
                1,
                currentTimeMillis);
    }

    /**
     * Removes the pending messages 28 and 29 and drops any point waiting for a reverse-geocode
     * retry.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(28);
            handler.removeMessages(29);
        }
        if (mToBeOnLineReverse != null) {
            mToBeOnLineReverse = null;
        }
    }

    /**
     * Dispatches taps by view id. Navigation, music, phone and chat switch the activity's music
     * channel to 2, 4, 3 and 5; news needs the network; the head icon opens page 2. Weather and
     * traffic share one branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnlyt_traffic2:
            case R.id.lnlyt_weather://天气
                StatisticsManager.onEvent_View_OnClick(mContext, "HomePage_Weather");
                // Location permission is requested on every weather or traffic tap, even when
                // weather is not loaded yet and the method returns right after.
                requestLocationPermission();
                if (!isGetWeather) {
                    return;
                }
                // Tag 56 and the four objects below form the payload for page 10019. They are
                // added in this order: link icon visibility, battery drawable, battery text, bolt
                // visibility. The receiver must read them in the same order.
                FilterObj filterObj = new FilterObj();
                filterObj.setTag(56);
                ArrayList<Object> objects = new ArrayList<>();
                objects.add(mIvStateLink.getVisibility());
                objects.add(mIvStateElectric.getDrawable());
                objects.add(mTvStateElectric.getText().toString());
                objects.add(mIvStateBolt.getVisibility());
                filterObj.setObjs(objects);
                // Opens page 10019 with the status snapshot so it can show the same battery and
                // link state.
                mAif.showPage(1, 10019, filterObj, true, null, null);
                break;
            case R.id.lnlyt_navi://导航
                mBaseActivity.showPageByMuChannel(2);
                break;
            case R.id.lnlyt_music://音乐
                mBaseActivity.showPageByMuChannel(4);
                break;
            case R.id.lnlyt_news://新闻
                StatisticsManager.onEvent_View_OnClick(mContext, "HomePage_News");
                // When offline, an alert is shown and the news page is not opened.
                if (!mAif.checkNetworkState()) {
                    mAif.showAlert("网络不可用,请稍后再试");
                    return;
                }
                mAif.showPage(1, 7, null, true, null, null);
                break;
            case R.id.lnlyt_phone://电话
                mBaseActivity.showPageByMuChannel(3);
                break;
            case R.id.lnlyt_wechat: // 微信
                mBaseActivity.showPageByMuChannel(5);
                break;
            case R.id.imv_head_icon://头像
                StatisticsManager.onEvent_View_OnClick(mContext, "HomePage_User");
                StatisticsManager.onEvent_ModuleOpen(mContext, "User");
                // Both the tap and the module open are recorded before page 2 is shown.
                mAif.showPage(1, 2, null, true, null, null);
                break;
            case R.id.topic_view: // 热点话题
                // handleTopic itself ignores the tap unless the view shows a topic.
                handleTopic();
                break;
        }
    }

    /**
     * Requests fine location with request code 105; a grant needs no action here. A denial with
     * authorityDenied set shows dialog 103, whose OK button opens the system settings page.
     * onShowTips shows the limit tip only while a car is connected, and hides it when allow is
     * false.
     */
    private void requestLocationPermission() {
        XPermissionManager.getInstance(mBaseActivity).requestPermissions(105,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new XPermissionManager.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermission, boolean authorityDenied, String authorityDeniedTips) {
                        if (authorityDenied) {
                            // The context is cast to AppActivity in the dialog and tip calls, so
                            // this page must live in such an activity.
                            PopDialogManager.getInstance(mContext).showPermissionDialog(103, authorityDeniedTips, new OnDialogListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onOk() {
                                    XPermissionManager.getInstance((AppActivity) mContext).openSettingsPage();
                                }
                            });
                        }
                    }

                    @Override
                    public void onShowTips(int reqCode, boolean allow) {
                        if (allow) {
                            if (Configs.isConnectCar) {
                                PermissionLimitViewManager.getInstance((AppActivity) mContext).showPermissonTips(reqCode);
                            }
                        } else {
                            PermissionLimitViewManager.getInstance((AppActivity) mContext).dismissPermissionTips();
                        }

                    }
                });
    }

    /**
     * These two timestamps are shared by players 1 and 3, so a throttle window opened on one
     * source still applies after switching to the other.
     */
    private long lastNextClickTime = 0;
    private long lastPreClickTime = 0;

    /**
     * 总的控制中心
     */
    public void controlMusicSelect(int command) {
        // Routes one command to the active source: recordMusicPlay 0 or 2 drives the local player,
        // 1 drives the activity's player, 3 drives XiMaPlayer. Codes: 22 previous, 23 next, 24
        // play, 30 pause, 31/32 resume, 26/27/28/44 play mode. Unlisted commands and other source
        // values do nothing.
        String musicNetToast = mContext.getResources().getString(R.string.music_net_toast);
        // Sources 0 and 2 share the local-player branch.
        if (MusicConfigs.recordMusicPlay == 2 || MusicConfigs.recordMusicPlay == 0) {
            // The stored index is one-based, and 0 means no local track has been selected yet.
            int musicIndex = MyPreferenceManager.getInstance(mContext).getInt("musicindex", 0);
            // The local player is driven only when the loader reports music and a track index is
            // stored. Otherwise a music page opens instead: 10016 with FilterObj(3) when
            // MusicConfigs.isLink is set, else 10017 with isHaveLocalMusic set.
            if (MusicLoader.instance(mContext).getFlagMusic() && (musicIndex != 0)) {
                MusicConfigs.isHaveLocalMusic = false;
                // The dialog reference is captured once here, and the delayed runnables below
                // check this captured instance.
                MusicDialog musicDialog = QPlayUtil.musicDialog;

                switch (command) {
                    case 44:
                        // Local play-mode codes: 44 selects mode 7, 27 mode 5, 26 mode 4 and 28
                        // mode 6. Each change notifies page 10017 if it is current.
                        mediaPlayBase.setPlayMode(7);
                        sendToLocalMusicData();
                        break;

                    case 23: // 下一首
                        LogManager.e("Music", "MAINPAGE_PLAY_NEXT:next");
                        // The stored index is one-based and the player takes zero-based, so a
                        // stored 3 calls next(2).
                        mediaPlayBase.next(musicIndex - 1);
                        // After 500 ms the stored index is read again and passed zero-based to the
                        // dialog, so the dialog shows whatever index is stored by then.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int index = MyPreferenceManager.getInstance(mContext).getInt("musicindex", 0);
                                if (musicDialog != null && musicDialog.isShowing()) {
                                    musicDialog.onReceiveData(1, index - 1);
                                }
                            }
                        }, 500);

                        break;

                    case 22: // 上一首
                        LogManager.e("Music", "MAINPAGE_PLAY_NEXT:pre");
                        mediaPlayBase.pre(musicIndex - 1);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int index = MyPreferenceManager.getInstance(mContext).getInt("musicindex", 0);
                                if (musicDialog != null && musicDialog.isShowing()) {
                                    musicDialog.onReceiveData(1, index - 1);
                                }
                            }
                        }, 500);

                        break;

                    case 24: // 播放
                        // Index 0 calls play(0); otherwise play(2) is called only when the player
                        // is not already playing, so a repeated play command changes nothing.
                        if (musicIndex == 0) {
                            LogManager.e("Music", "call IDLE:");
                            mediaPlayBase.play(0);
                        } else {
                            if (!mediaPlayBase.isPlaying()) {
                                LogManager.e("Music", "call start:");
                                mediaPlayBase.play(2);
                            }
                        }

                        if (musicDialog != null && musicDialog.isShowing()) {
                            musicDialog.updateLocalMusic();
                        }
                        sendToLocalMusicData();

                        // Page 10016 receives code 42 with "start", "pause" or "play" only when it
                        // is the current page.
                        if (mBaseActivity.getCurrentPagePosition() == 10016) {
                            mBaseActivity.sendToPage(10016, 42, "start");
                        }
                        break;

                    case 30:
                        // Pause passes 1 to the local player's play method; resume passes 2.
                        mediaPlayBase.play(1);
                        if (musicDialog != null && musicDialog.isShowing()) {
                            musicDialog.updateLocalMusic();
                        }
                        sendToLocalMusicData();

                        if (mBaseActivity.getCurrentPagePosition() == 10016) {
                            mBaseActivity.sendToPage(10016, 42, "pause");
                        }

                        break;

                    case 31:
                    case 32:
                        LogManager.e("Music", "CONTINUE_MUSIC,id:" + command + ",isPlaying:" + mediaPlayBase.isPlaying());
                        if (!mediaPlayBase.isPlaying()) {
                            LogManager.e("Music", "call start:");
                        }

                        // Unlike case 24, this calls play(2) whether or not the player is already
                        // playing; the check above only logs.
                        mediaPlayBase.play(2);
                        if (musicDialog != null && musicDialog.isShowing()) {
                            musicDialog.updateLocalMusic();
                        }
                        sendToLocalMusicData();

                        if (mBaseActivity.getCurrentPagePosition() == 10016) {
                            mBaseActivity.sendToPage(10016, 42, "play");
                        }
                        break;

                    //顺序播放
                    case 27:
                        mediaPlayBase.setPlayMode(5);
                        sendToLocalMusicData();
                        break;

                    //随机播放
                    case 26:
                        mediaPlayBase.setPlayMode(4);
                        sendToLocalMusicData();
                        break;

                    //单曲循环
                    case 28:
                        mediaPlayBase.setPlayMode(6);
                        sendToLocalMusicData();
                        break;

                }
            } else {
                // No local track is ready: with a link the page 10016 opens, otherwise the local
                // music page 10017 opens with isHaveLocalMusic set.
                if (MusicConfigs.isLink) {
                    mAif.showPage(1, 10016, new FilterObj(3), true, null, null);
                } else {
                    MusicConfigs.isHaveLocalMusic = true;
                    mAif.showPage(1, 10017, null, true, null, null);
                }
            }
        } else if (MusicConfigs.recordMusicPlay == 1) {

            // Source 1 uses the activity's player, where a play state of 3 counts as playing.
            // Pause acts only in state 3, and play acts only outside it.
            MusicDialog musicDialog = QPlayUtil.musicDialog;

            switch (command) {
                case 30:
                    if (mBaseActivity.getPlayState() == 3) {
                        mBaseActivity.pause();
                    }

                    if (musicDialog != null && musicDialog.isShowing()) {
                        musicDialog.updateQQMusic();
                    }
                    break;

                case 31:
                case 32:
                    // Resume and play start playback only when the state is not 3, so they have no
                    // effect on a player that is already playing.
                    if (mBaseActivity.getPlayState() != 3) {
                        LogManager.e("Music", "qq:play");
                        mBaseActivity.play();
                    }

                    if (musicDialog != null && musicDialog.isShowing()) {
                        musicDialog.updateQQMusic();
                    }
                    break;

                case 24:
                    if (mBaseActivity.getPlayState() != 3) {
                        LogManager.e("Music", "qq:play");
                        mBaseActivity.play();
                    }
                    break;

                case 23:
                    // Example of the throttle: the last accepted tap at 10000 ms and a new one at
                    // 11200 ms differ by 1200, not over 1500, so the tap is dropped; at 11600 ms
                    // it is accepted.
                    long currentNextClickTime = Calendar.getInstance().getTimeInMillis();
                    if ((currentNextClickTime - lastNextClickTime) > MIN_CLICK_DELAY_TIME) {
                        lastNextClickTime = currentNextClickTime;
                        // Skipping tracks here needs both the network and MusicConfigs.isLink.
                        // Otherwise setNoNetLocalMusic offers local music or shows the toast.
                        if (mAif.checkNetworkState() && MusicConfigs.isLink) {
                            LogManager.e("Music", "qq:playNext");
                            mBaseActivity.playNext();
                            if (musicDialog != null && musicDialog.isShowing()) {
                                musicDialog.onReceiveData(2, 0);
                            }
                        } else {
                            setNoNetLocalMusic(musicNetToast);
                        }
                    }
                    break;

                case 22:
                    long currentPreClickTime = Calendar.getInstance().getTimeInMillis();
                    if (currentPreClickTime - lastPreClickTime > MIN_CLICK_DELAY_TIME) {
                        lastPreClickTime = currentPreClickTime;

                        if (mAif.checkNetworkState() && MusicConfigs.isLink) {
                            LogManager.e("Music", "qq:MAINPAGE_PLAY_PRE");
                            mBaseActivity.playPre();
                            if (musicDialog != null && musicDialog.isShowing()) {
                                musicDialog.onReceiveData(2, 0);
                            }
                        } else {
                            setNoNetLocalMusic(musicNetToast);
                        }
                    }
                    break;

                case 26:
                    // Mode codes map to signPlayMode: 26 gives 3, 28 gives 2, 27 gives 1, 44 gives
                    // 0. Each notifies page 10016 only if it is current.
                    MusicConfigs.signPlayMode = 3;
                    sendQplayData();
                    break;

                case 28:
                    MusicConfigs.signPlayMode = 2;
                    sendQplayData();
                    break;

                case 27:
                    MusicConfigs.signPlayMode = 1;
                    sendQplayData();
                    break;

                case 44:
                    MusicConfigs.signPlayMode = 0;
                    sendQplayData();
                    break;
            }

        } else if (MusicConfigs.recordMusicPlay == 3) {
            // Source 3: play, resume, pause, next and previous act on the XiMaPlayer instance.
            // Mode codes set xiMaSignPlayMode, and page 10018 is notified only if it is current.
            XiMaPlayer xiMaPlayer = XiMaPlayer.getInstance(mContext);
            MusicDialog musicDialog = QPlayUtil.musicDialog;
            switch (command) {
                case 44:
                    MusicConfigs.xiMaSignPlayMode = 0;
                    sendXMMusicData();
                    break;

                case 24:
                case 31:
                case 32:
                    // Codes 24, 31 and 32 start playback only when it is stopped, and code 30
                    // pauses only when it is playing, so repeats are harmless.
                    if (!xiMaPlayer.isPlaying()) {
                        LogManager.e("Music", "xima:play");
                        xiMaPlayer.play();
                    }
                    if (musicDialog != null && musicDialog.isShowing()) {
                        musicDialog.updateXiMaMusic();
                    }
                    break;

                case 30:
                    if (xiMaPlayer.isPlaying()) {
                        LogManager.e("Music", "xima:pause");
                        xiMaPlayer.pause();
                    }
                    if (musicDialog != null && musicDialog.isShowing()) {
                        musicDialog.updateXiMaMusic();
                    }
                    break;

                case 23:
                    long currentNextClickTime = Calendar.getInstance().getTimeInMillis();
                    // Uses the same 1500 ms throttle and the same shared timestamp as source 1.
                    if (currentNextClickTime - lastNextClickTime > MIN_CLICK_DELAY_TIME) {
                        lastNextClickTime = currentNextClickTime;
                        // Unlike source 1, only the network is checked here, not
                        // MusicConfigs.isLink.
                        if (mAif.checkNetworkState()) {
                            LogManager.e("Music", "xima:MAINPAGE_PLAY_NEXT");
                            xiMaPlayer.playNext();
                            // After 500 ms the dialog receives the zero-based form of
                            // MusicConfigs.xiMaPlayIndex as it stands then.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (musicDialog != null && musicDialog.isShowing()) {
                                        musicDialog.onReceiveData(3, MusicConfigs.xiMaPlayIndex - 1);
                                    }
                                }
                            }, 500);
                        } else {
                            setNoNetLocalMusic(musicNetToast);
                        }
                    }

                    break;

                case 22:
                    long currentPreClickTime = Calendar.getInstance().getTimeInMillis();
                    if (currentPreClickTime - lastPreClickTime > MIN_CLICK_DELAY_TIME) {
                        lastPreClickTime = currentPreClickTime;
                        if (mAif.checkNetworkState()) {
                            LogManager.e("Music", "xima:MAINPAGE_PLAY_PRE");
                            xiMaPlayer.playPre();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (musicDialog != null && musicDialog.isShowing()) {
                                        musicDialog.onReceiveData(3, MusicConfigs.xiMaPlayIndex - 1);
                                    }
                                }
                            }, 500);
                        } else {
                            setNoNetLocalMusic(musicNetToast);
                        }
                    }
                    break;

                // XiMa mode codes: 44 gives 0, 27 gives 1, 28 gives 2, 26 gives 3, matching the
                // mapping used for source 1.
                case 27:
                    MusicConfigs.xiMaSignPlayMode = 1;
                    sendXMMusicData();
                    break;

                case 28:
                    MusicConfigs.xiMaSignPlayMode = 2;
                    sendXMMusicData();
                    break;

                case 26:
                    MusicConfigs.xiMaSignPlayMode = 3;
                    sendXMMusicData();
                    break;

            }
        }
    }

    // 无网络时切换到本地音乐或提示
    private void setNoNetLocalMusic(String musicNetToast) {
        // When local music exists, the local player is fetched again, the no-network alert shown
        // and page 10017 opened. Otherwise only the passed toast text appears.
        if (MusicConfigs.isLocalMusic(mBaseActivity)) {
            mediaPlayBase = LocalMusicPlayer.getInstance(mContext);
            mBaseActivity.showAlert(R.string.music_net_no_network_toast);
            mAif.showPage(1, 10017, null, true, null, null);
        } else {
            ((MainActivity) mContext).showAlert(musicNetToast);
        }
    }

    /**
     * Tells page 10018 (code 29) to refresh only when it is the current page; otherwise the update
     * is dropped.
     */
    private void sendXMMusicData() {
        if (mBaseActivity.getCurrentPagePosition() == 10018) {
            mBaseActivity.sendToPage(10018, 29, null);
        }
    }

    /**
     * Same rule for page 10016.
     */
    private void sendQplayData() {
        if (mBaseActivity.getCurrentPagePosition() == 10016) {
            mBaseActivity.sendToPage(10016, 29, null);
        }
    }

    /**
     * Same rule for the local music page 10017.
     */
    private void sendToLocalMusicData() {
        if (mBaseActivity.getCurrentPagePosition() == 10017) {
            mBaseActivity.sendToPage(10017, 29, null);
        }
    }

    /**
     * Handles data only when fromPosition equals this page's position 1; everything else stops at
     * the superclass. Each "what" code below is a separate event: weather, limits, navigation,
     * voice talk, music commands, battery, bluetooth, car link, network and calls.
     */
    @Override
    public void onReceiveData(int fromPosition, int what, Object datas) {
        super.onReceiveData(fromPosition, what, datas);

        if (fromPosition == getMyViewPosition()) {
            LogManager.e("onReceiveData,code:" + what);

            // Code 1 carries a weather record and code 2 a limit string; both use the same display
            // paths as the weather callbacks.
            if (what == 1) {// 天气信息
                WeatherBean.DataBean data = null;
                data = (WeatherBean.DataBean) datas;
                updateWeather(data);
            } else if (what == 2) {// 限号信息
                String limtnum = (String) datas;
                onWeatherDataLimtNumChange(limtnum);
            } else if (what == 19) {// 实时播报内容及时间,剩余距离
                // Code 19 forwards turn-by-turn guidance to the car. The remaining time must be a
                // numeric string of seconds; it is parsed and formatted by CommonUtil.secToTime.
                NaviGuidInfo guidInfo = (NaviGuidInfo) datas;
                sendDataToCarManager.getInstance(mContext).sendNavimsgToCar(guidInfo.getNextName(), guidInfo.getDistanceToCurrPoint(), guidInfo.getIcon(),
                        guidInfo.getRemainDistance(), CommonUtil.secToTime(Integer.parseInt(guidInfo.getRemainTime())));
                // Full guidance data goes to the car only while whitelockState is off; otherwise
                // the car is told once to stop navigation.
                if (!Configs.whitelockState) {
                    sendDataToCarManager.getInstance(mContext).sendGuiDataToCar(guidInfo);
                } else {
                    if (isHaveNacInfo) {
                        isHaveNacInfo = false;
                        sendDataToCarManager.getInstance(mContext).sendStopNaviToCar();
                    }
                }
            } else if (what == 7) {// 导航结束
                // Code 7 ends navigation: it clears the navigating flag and always sends the stop
                // message.
                Configs.isNaving = false;
                sendDataToCarManager.getInstance(mContext).sendStopNaviToCar();
                isHaveNacInfo = false;
            } else if (what == 118) {
                if (Configs.isMusicAitalkMute) {
                    if (!Configs.isTelphoneState) {
                        Configs.isMusicAitalkMute = false;
                        sendPlayMusicMessage(32);
                    }
                }
                OutRecordingManager.sendDataToNews(mBaseActivity, what, null);
                OutCallNaviManager.naviSoundEnable(true);
            } else if (what == 117) {
                // Any of the three sources counts as playing: local track, activity player in
                // state 3, or XiMaPlayer.
                if (AudioTrackBase.instance(mContext).isPlaying() ||
                        mBaseActivity.getPlayState() == 3 ||
                        XiMaPlayer.getInstance(mContext).isPlaying()) {
                    Configs.isMusicAitalkMute = true;
                    QPlayUtil.isBeforePlaying = true;
                    controlMusicSelect(30);
                } else {
                    QPlayUtil.isBeforePlaying = false;
                }
                OutRecordingManager.sendDataToNews(mBaseActivity, what, null);
                OutCallNaviManager.naviSoundEnable(false);
            } else if (what == 20) {
                setMainBanMessage();
            } else if (what == 22) {
                controlMusicSelect(22);
                sendCurrentMusicPage();
            } else if (what == 23) {
                controlMusicSelect(23);
                sendCurrentMusicPage();
            } else if (what == 24) {
                controlMusicSelect(24);
                sendCurrentMusicPage();
            } else if (what == 26) {
                controlMusicSelect(26);
                QPlayUtil.sendMusicMode(mContext, 6);
            } else if (what == 27) {
                controlMusicSelect(27);
                QPlayUtil.sendMusicMode(mContext, 4);
            } else if (what == 28) {
                controlMusicSelect(28);
                QPlayUtil.sendMusicMode(mContext, 5);
            } else if (what == 44) {
                controlMusicSelect(44);
                QPlayUtil.sendMusicMode(mContext, 3);
            } else if (what == 30) {
                controlMusicSelect(30);
                sendCurrentMusicPage();
            } else if (what == 31) {
                controlMusicSelect(31);
            } else if (what == 45) {
                if (isHaveNacInfo) {
                    isHaveNacInfo = false;
                    sendDataToCarManager.getInstance(mContext).sendStopNaviToCar();
                }
            } else if (what == 200) { // 电池状态
                if (4 == mIvStateElectric.getVisibility()) {
                    mIvStateElectric.setVisibility(View.VISIBLE);
                }
                if (4 == mTvStateElectric.getVisibility()) {
                    mTvStateElectric.setVisibility(View.VISIBLE);
                }

                // scale must be non-zero. Integer division truncates: level 45 of scale 50 gives
                // 90, and level 1 of scale 3 gives 33.
                Intent intent = (Intent) datas;
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                final int percentPowerSize = level * 100 / scale;

                // 获取当前充电状态
                int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                // A full battery counts as charging, so the bolt stays visible and the icon stays
                // green while plugged in at full.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;

                // 是否在充电状态刷新UI
                if (isCharging) {
                    mIvStateBolt.setVisibility(View.VISIBLE);
                } else {
                    mIvStateBolt.setVisibility(View.INVISIBLE);
                }

                // 只在状态变化时更换电池图标
                int currentPowerStatus = 0;
                // The low check comes first, so 20 percent while charging is still red; 21 percent
                // charging is green and 21 not charging is grey.
                if (percentPowerSize <= powerAlert) {
                    currentPowerStatus = 1;
                } else {
                    if (isCharging) {
                        currentPowerStatus = 2;
                    } else {
                        currentPowerStatus = 3;
                    }
                }
                boolean powerStatusChanged = false;
                // The icon drawable is replaced only when the state differs from the last one
                // drawn.
                if (lastPowerStatus == currentPowerStatus) {
                    powerStatusChanged = false;
                } else {
                    switch (currentPowerStatus) {
                        case 1:
                            mIvStateElectric.setImageResource(R.drawable.home_battery_red);
                            break;
                        case 2:
                            mIvStateElectric.setImageResource(R.drawable.home_battery_green);
                            break;
                        case 3:
                            mIvStateElectric.setImageResource(R.drawable.home_battery_grey);
                            break;
                    }
                    powerStatusChanged = true;
                    lastPowerStatus = currentPowerStatus;
                }

                // 电池电量显示变化
                if ((powerStatusChanged || lastPowerSize != percentPowerSize)) {
                    // A redraw is posted when the state changed or the percent moved; a repeated
                    // identical event posts nothing.
                    final int percentSize = percentPowerSize;
                    Message powerMessage = handler.obtainMessage();
                    powerMessage.what = 26;
                    powerMessage.obj = percentSize;
                    handler.sendMessage(powerMessage);
                    lastPowerSize = percentSize;
                }
            } else if (what == 206) {//蓝牙连接
                mIvStateBluetooth.setVisibility(View.VISIBLE);
            } else if (what == 207) {//断开蓝牙
                mIvStateBluetooth.setVisibility(View.GONE);
            } else if (what == 212) {//连接车机
                updateLayoutTab(mView);
                mIvStateLink.setVisibility(View.VISIBLE);
            } else if (what == 213) {//车机端退出  断开连接
                LocalMusicPlayer.getInstance(mContext).cancelLocalMusicPcmThread();
                XiMaPlayer.getInstance(mContext).cancelXMLYPcmThread();
                updateLayoutTab(mView);
                mIvStateLink.setVisibility(View.GONE);
                mLnlyTime.setBackground(mContext.getResources().getDrawable(R.drawable.crs_bg));
                mLnlytTraffic.setBackground(mContext.getResources().getDrawable(R.drawable.crs_bg));

                left.setBackground(mContext.getResources().getDrawable(R.drawable.crs_bg1));
                right.setBackground(mContext.getResources().getDrawable(R.drawable.crs_bg2));
            } else if (what == 214) {// wifi连接
                mIvStateNetWork.setVisibility(View.VISIBLE);
                mIvStateNetWork.setImageResource(R.drawable.home_state_wifi);

                onNetResume();
            } else if (what == 215) {// 移动数据连接
                mIvStateNetWork.setVisibility(View.VISIBLE);
                mIvStateNetWork.setImageResource(R.drawable.home_state_mobile);
                onNetResume();
            } else if (what == 216) {// 网络断开
                mIvStateNetWork.setVisibility(View.GONE);
                if (XiMaPlayer.getInstance(mContext).isPlaying()) {
                    MusicConfigs.isPlayed = false;
                    isXiMaNetPause = true;
                    MusicConfigs.userClickXMPause = true;
                    LogManager.e("Music", "xima:pause");
                    XiMaPlayer.getInstance(mContext).pause();
                    mBaseActivity.sendToPage(10018, 55, null);
                }
            } else if (what == 102) { // 蓝牙电话拨打电话或接听电话
                if (AudioTrackBase.instance(mContext).isPlaying() ||
                        mBaseActivity.getPlayState() == 3 ||
                        XiMaPlayer.getInstance(mContext).isPlaying()) {
                    //蓝牙来电时暂停音乐
                    isBtphonePause = true;
                    controlMusicSelect(30);
                }
            } else if (what == 101) { // 蓝牙电话结束
                if (isBtphonePause) {
                    isBtphonePause = false;
                    if (Configs.isHuForeground) {
                        sendPlayMusicMessage(31);
                    }
                }
            } else if (what == 104) { // 车机电话拨打电话或接听电话
                if (AudioTrackBase.instance(mContext).isPlaying() ||
                        mBaseActivity.getPlayState() == 3 ||
                        XiMaPlayer.getInstance(mContext).isPlaying()) {
                    isStandByPause = true;
                    controlMusicSelect(30);
                }
            } else if (what == 105) { // 车机电话结束
                if (isStandByPause) {
                    isStandByPause = false;
                    if (Configs.isHuForeground) {
                        controlMusicSelect(31);
                    }
                }
            }
        }
    }

    /**
     * Runs on each wifi or mobile reconnect. It retries topic loading if needed and restarts the
     * delayed message 27 while islocation is false. It resumes XiMaPlayer if network loss paused
     * it, then asks WeatherManager to update.
     */
    private void onNetResume() {

        if (!isInitTopic) {
            initHotTopicData();
        }
        // Removing message 27 first keeps a single pending copy however many reconnects arrive.
        if (!islocation) {
            handler.removeMessages(27);
            handler.sendEmptyMessageDelayed(27, locationDelayed * 1000);
        }

        // The flag is cleared before the checks, so a network-loss pause gets at most one resume
        // attempt.
        if (isXiMaNetPause) {
            isXiMaNetPause = false;
            if (MusicConfigs.recordMusicPlay == 3) {
                XiMaPlayer xiMaPlayer = XiMaPlayer.getInstance(mContext);
                // Resume happens only if source 3 is still active, nothing is playing and no phone
                // call is in progress.
                if (!xiMaPlayer.isPlaying() && !Configs.isTelphoneState) {
                    MusicConfigs.userClickXMPause = false;
                    LogManager.e("Music", "xima:resume");
                    xiMaPlayer.play();
                    MusicConfigs.isPlayed = true;
                    mBaseActivity.sendToPage(10018, 55, null);
                }

            }
        }

        WeatherManager.getInstance().updateWeather();
    }

    /**
     * Weather Data get the limit num
     *
     * @param limtnum
     */
    public void onWeatherDataLimtNumChange(String limtnum) {
        // Formats the plate-limit text. An empty or null value leaves the current text. A
        // three-character value keeps its first and last characters joined by "&", so "3,8"
        // becomes "3&8". Any other length is shown as given.
        if (TextUtils.isEmpty(limtnum)) {
            return;
        }

        if (limtnum.length() == 3) {
            String change = limtnum.charAt(0) + "&" + limtnum.charAt(2);
            mTvLimitNum.setText(change);
        } else {
            mTvLimitNum.setText(limtnum);
        }
    }

    @Override
    public void onClockTime(final int type, final Object object) {
        // The update is posted to the handler, so the views change on the handler's thread
        // whatever thread the clock calls from. A non-String object is shown as empty text.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String content = "";
                if (object instanceof String) {
                    content = (String) object;
                }
                switch (type) {
                    case 1://hourAndMinute
                        mTvTime.setText(content);
                        break;

                    // Type 2 shows the am/pm text when present and hides the view when empty, as
                    // on a 24-hour display.
                    case 2://amOrPm
                        if (!TextUtils.isEmpty(content)) {
                            mTvTimeUnit.setText(content);
                            mTvTimeUnit.setVisibility(View.VISIBLE);
                        } else {
                            mTvTimeUnit.setVisibility(View.GONE);
                            mTvTimeUnit.setText("");
                        }

                        break;

                    case 3://dayOfMonth
                        mTvCalendarDay.setText(content);

                        break;

                    case 4://dayOfWeek
                        mTvCalendarWeek.setText(content);
                        break;
                }
            }
        });
    }

    /**
     * Sets musicIsPlaying from the active source: local player for 2, state 3 of the activity's
     * player for 1, XiMaPlayer for 3. For any other source the previous value stays.
     */
    private void setMainBanMessage() {
        if (MusicConfigs.recordMusicPlay == 2) {
            if (!mediaPlayBase.isPlaying()) {
                musicIsPlaying = false;
            } else {
                musicIsPlaying = true;
            }
        } else if (MusicConfigs.recordMusicPlay == 1) {
            if (mBaseActivity.getPlayState() == 3) {
                musicIsPlaying = true;
            } else {
                musicIsPlaying = false;
            }
        } else if (MusicConfigs.recordMusicPlay == 3) {
            if (XiMaPlayer.getInstance(mContext).isPlaying()) {
                musicIsPlaying = true;
            } else {
                musicIsPlaying = false;
            }
        }
    }

    /**
     * Sends code 60 to whichever page is current, not only to music pages.
     */
    private void sendCurrentMusicPage() {
        mAif.sendToPage(mAif.getCurrentPagePosition(), 60, null);
    }

    /**
     * Resumes only when the user has not paused the active source by hand; the three user-pause
     * flags are checked per source. Source 0 and other values do nothing.
     */
    private void sendPlayMusicMessage(int command) {
        if (MusicConfigs.recordMusicPlay == 2 && !MusicConfigs.userClickLocalMusicPause) {
            controlMusicSelect(command);
        } else if (MusicConfigs.recordMusicPlay == 1 && !MusicConfigs.userManualClickPause) {
            controlMusicSelect(command);
        } else if (MusicConfigs.recordMusicPlay == 3 && !MusicConfigs.userClickXMPause) {
            // For source 3 the command is always 31, whatever value was passed in.
            controlMusicSelect(31);
        }
    }
}

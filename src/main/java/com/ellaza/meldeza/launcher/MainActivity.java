/*
 * MainActivity is the launcher's single activity: it mirrors its UI to a connected car over
 * WLMuManager, routes voice results to pages, and manages the link's audio, video, brightness and
 * lifecycle. Startup runs in stages: onCreate builds views and calls checkDisclaimer, which either
 * shows the disclaimer or runs onCreate2; the first full onResume then configures and starts the
 * link. Link events arrive in onStateChanged, which toggles the static Configs and MusicConfigs
 * flags that most other methods read, such as isConnectCar, isOpenPCM and isshowLimit. Voice
 * results arrive as JSON in both onCommandReceive overloads and are turned into showPage or
 * sendToPage calls. Delayed work goes through the handler using literal and named message codes.
 */
package com.ellaza.meldeza.launcher;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.iflytek.tts.TtsService.TtsResource;
import com.ellaza.android.control.AppActivity;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.tools.LogUtil;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.constants.GlobalConfig;
import com.ellaza.meldeza.launcher.common.receive.CommandReceive;
import com.ellaza.meldeza.launcher.common.receive.GeneralReceive;
import com.ellaza.meldeza.launcher.common.service.KillQPlayServiceNotification;
import com.ellaza.meldeza.launcher.common.service.PageChangedService;
import com.ellaza.meldeza.launcher.common.service.QPlayService;
import com.ellaza.meldeza.launcher.common.service.UpdateService;
import com.ellaza.meldeza.launcher.common.util.AppUtils;
import com.ellaza.meldeza.launcher.common.util.ByteUtil;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.DigitalClockUtil;
import com.ellaza.meldeza.launcher.common.util.KeyboardUtils;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.common.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.common.util.QPlayUtil;
import com.ellaza.meldeza.launcher.common.util.ThreadPoolUtil;
import com.ellaza.meldeza.launcher.common.util.navi.NetInfoUtil;
import com.ellaza.meldeza.launcher.models.bean.Poi;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.presenters.control.MainController;
import com.ellaza.meldeza.launcher.presenters.control.VoiceBroadcast;
import com.ellaza.meldeza.launcher.presenters.interfaces.OnAwakeListener;
import com.ellaza.meldeza.launcher.presenters.interfaces.OnRecordListener;
import com.ellaza.meldeza.launcher.presenters.manager.AitalkManager;
import com.ellaza.meldeza.launcher.presenters.manager.HUDataManager;
import com.ellaza.meldeza.launcher.presenters.manager.InitManager;
import com.ellaza.meldeza.launcher.presenters.manager.PCMManager;
import com.ellaza.meldeza.launcher.presenters.manager.PcmPlayCallbackManager;
import com.ellaza.meldeza.launcher.presenters.manager.PermissionLimitViewManager;
import com.ellaza.meldeza.launcher.presenters.manager.PlatformManager;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.presenters.manager.SoundRecordManager;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.presenters.manager.UpdateProcessManager;
import com.ellaza.meldeza.launcher.presenters.manager.WmAitalkManager;
import com.ellaza.meldeza.launcher.presenters.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.OutCallNaviManager;
import com.ellaza.meldeza.launcher.presenters.manager.sendDataToCarManager;
import com.ellaza.meldeza.launcher.videorecord.VideoRecord;
import com.ellaza.meldeza.launcher.views.disclaimer.DisclaimerView;
import com.ellaza.meldeza.launcher.views.disclaimer.PrivacyPage;
import com.ellaza.meldeza.launcher.views.disclaimer.ServiceClausePage;
import com.ellaza.meldeza.launcher.views.interfaces.BasePageView;
import com.ellaza.meldeza.launcher.views.view.navipage.MapPage;
import com.ellaza.meldeza.launcher.views.view.qplaypage.XiMaPlayer;
import com.ellaza.meldeza.launcher.views.widget.AOAToast;
import com.ellaza.meldeza.launcher.views.widget.HotWordNav;
import com.ellaza.meldeza.launcher.views.widget.SenderDialog;
import com.ellaza.meldeza.launcher.weather.models.dao.WeatherManager;
import com.sogou.voice.SogouFrontSimple;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.meldeza.android.welink.codecapi.WLCodecController;
import com.meldeza.android.welink.muapi.WLMuHelperListener;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.local.AudioTrackBase;
import com.meldeza.welink.music.qq.bean.MusicBean;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callback sets: WLMuHelperListener delivers link states, channel data, recorded
 * audio and PCM callbacks; OnActivityListener delivers parsed CommandInfo objects; OnClickListener
 * serves the bottom tab bar. NewApi lint is suppressed for the whole class, so API-level checks
 * such as the one in setSystemUiVisibility have to be written by hand.
 */
@SuppressLint("NewApi")
public class MainActivity extends AppActivity implements WLMuHelperListener, MainApplication.OnActivityListener, View.OnClickListener {
    public static final String TAG = "Guide_MainActivity";
    private HotWordNav hotWordNav;

    private int systemLockScreenTime = 0;
    /**
     * Set during the connect sequence in onStateChanged(2) from the keyguard and power state, then
     * used to choose whether the car is sent "screenOff" or "userPresent".
     */
    private boolean isScreenOff = false;
    private ScaleLinearLayout flBottomBar;
    private ScaleImageView imvHome;
    private ScaleImageView imvNavigation;
    private ScaleImageView imvPhone;
    private ScaleImageView imvMusic;
    private ScaleImageView imvVoice;
    private ScaleImageView imvWeChat;
    private ScaleImageView imvExit;

    private PowerManager.WakeLock wakeLock;
    /**
     * Static and shared by all pages; it holds 16 until getTextSize in onCreate2 replaces it with
     * a density-based value.
     */
    public static int TEXT_SIZE = 16;
    /**
     * Named message codes for the handler; the handler also uses literal codes 2, 3, 5, 9, 107,
     * 108 and 110 in its switch.
     */
    private static final int MESSAGE_AUTO_LOGOUT = 109;
    private static final int MESSAGE_REPLAY_TTS = 112;
    private static final int MESSAGE_LIMIT = 113;
    private static final int MESSAGE_ONSTOP = 114;
    private static final int MESSAGE_CHECK_MUST_PERMISSION = 221;
    private static final int MESSAGE_MUST_PERMISSION_GRANTED = 222;
    private static final int MESSAGE_COPY_SOGOU_FILE = 223;
    /**
     * Time of the last back press that showed the exit toast; exitApp treats a second press within
     * 2000 ms as a confirmed exit.
     */
    private long currentTime;
    /**
     * In seconds; onLocationChanged multiplies by 1000, so message 2 fires 15 000 ms after the
     * most recent GPS fix unless a newer fix reposts it.
     */
    private static final int waiteGpsDataTime = 15;    //联网后获取到gps数据的等待时间
    /**
     * True from onCreate and onResume until onPause or onStop; isAppLifForeground checks it first
     * and returns true as soon as it is set.
     */
    public boolean mAppLifeForeground = false;

    /**
     * One-shot flag: cleared after the first location that carries a "city" extra has been sent to
     * MapbarMobStat, so the location is reported at most once per process.
     */
    private boolean locationMobStat = true;
    private double tmc_Longitude = 0;
    private double tmc_Latitude = 0;
    private double loc_Longitude = 0;
    private double loc_Latitude = 0;
    private long getTMCTime = 0;
    /**
     * True while GPS fixes keep arriving less than 15 s apart; message 2 resets it to false once
     * that gap is exceeded.
     */
    private boolean isHasGps = false;

    /**
     * Created in initReceiver, so it is null until onCreate2 has run; onDataReceive,
     * onStateChanged and onDestroy all null-check it for that reason.
     */
    public HUDataManager huDataManager;

    /**
     * Built in onCreate before the disclaimer check, so page creation, key handling and onPause
     * can use it even while the disclaimer is still showing.
     */
    public MainController mMainController;

    @Override
    public Location getMyLocation() {
        return super.getMyLocation();
    }

    /**
     * Set in onCreate and never cleared; getInstance returns null until the first onCreate, and
     * permission callbacks in skipAitalk use it to reach the live activity.
     */
    private static MainActivity INSTANCE;

    public static MainActivity getInstance() {
        return INSTANCE;
    }

    private static final int TMCTimeInterval1 = 30;
    private static final int TMCTimeInterval2 = 60;
    private static final int TMCTimeInterval3 = 120;

    /**
     * When true, reSet unmutes STREAM_MUSIC on destroy; state 37 clears it at the same moment it
     * unmutes the stream.
     */
    private boolean isMsgRePly = false;

    /**
     * Serial code read from WLMuManager on state 38; used once to start Mobstat and
     * PlatformManager, and emptied by resetConfigs on disconnect so the next connection reads it
     * again.
     */
    private String sn;
    private OnAwakeListener onAwakeListener;
    /**
     * Both record listeners receive the same raw audio buffers from the car in
     * onReceiveRecordDataChanncel, and only while Configs.isConnectCar is true.
     */
    private OnRecordListener onRecordListener;
    private OnRecordListener onWXRecordListener;
    /**
     * Reloaded from preferences on the first full resume; when it is true and a car is connected,
     * startBrightnessTask overrides the window brightness and stopBrightnessTask restores it.
     */
    public boolean isAutoChangeBrightness = true;
    /**
     * Latest system brightness, read on the first resume and refreshed by mBrightnessObserver, so
     * stopBrightnessTask restores the value the user last set.
     */
    public int systemBrightness;
    public View mKeyboardView;
    /**
     * Created lazily on the first non-null onStopPlayVoice buffer and reused after that.
     */
    private PcmPlayCallbackManager pcmPlayCallbackManager;
    private int mainPageCurrentItem = 0;
    /**
     * Tab number last highlighted through selectTab; the starting 0 matches no tab, so the first
     * selectTab call never returns early.
     */
    private int lastSelectTab = 0;
    /**
     * Both disclaimer containers are looked up only while the disclaimer has not been accepted and
     * stay null otherwise, which is why onKeyDown null-checks them.
     */
    private FrameLayout lay_disclaimer;
    private FrameLayout lay_disclaimerClause;
    /**
     * Created in onCreate; it drives the video stream to the car, forwards touch and ready events
     * from state callbacks, and shows the limit bitmap on the car.
     */
    private VideoRecord mVideoRecord;
    /**
     * Assigned at the end of onCreate2; touches injected from the car go straight to this
     * container rather than through the activity's own dispatch.
     */
    private View m_main_container = null;
    private boolean isOpenButton = true;
    private boolean isShowPermissionDialog = false;
    private boolean isShowMustPermissionDialog = false;

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it runs
     * on the main looper and every case may touch views. Delays are chosen by the senders: 2 after
     * 15 s, 5 after 500 ms, 9 after 100 ms, 107 and 108 after 1 s.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reached only when no GPS fix reposted this message within the wait window, so
                // GPS is treated as lost.
                case 2:
                    isHasGps = false;
                    break;

                // Posted once at the end of the first full onResume to bind the play service after
                // the link has started.
                case 3:
                    bindQPlayService();
                    break;
                case 9:
                     sendToPage(1, 30, null);
                    break;

                // Posted 500 ms after a disconnect, to resume a cached location broadcast once the
                // link teardown has finished.
                case 5:
                    LogManager.e("tts", "handler:case:5");
                    if( VoiceBroadcast.getInstance(MainActivity.this).hasLocationCache()){
                        PopDialogManager.getInstance(MainActivity.this).onResumeWXLocation();
                    }
                    break;

                // Counts one tick per second while a logged-in user is disconnected; each tick
                // reposts itself 1000 ms later. After 1200 ticks (1200 × 1 s, twenty minutes) the
                // platform session is released and the send view is hidden; a reconnect removes
                // this message and resets the counter to 0.
                case MESSAGE_AUTO_LOGOUT:
                    Configs.wechat_logout_time_stamp++;
                    if(Configs.wechat_logout_time_stamp >= 1200){
                        Configs.wechat_logout_time_stamp = 0;
                        PlatformManager.getInstance(MainActivity.this).release();
                        Configs.isShowWXSendView = false;
                    }else {
                        handler.sendEmptyMessageDelayed(MESSAGE_AUTO_LOGOUT, 1000);
                    }
                    break;
                // Posted by voice index 66 or 50001 with the index in arg1. Index 50001 only snaps
                // the home page to screen 0. Otherwise, when the launcher is not in front,
                // PageChangedService is asked for page 1, screen 0; when it is in front, the home
                // page is shown first if another page is current.
                case 107:
                    if (msg.arg1 == 50001) {
                        mMainController.snapToScreen(0);
                        break;
                    }
                    if (!WmAitalkManager.getInstance(MainActivity.this).checkCurrentActivity(getPackageName(), true)) {
                        Intent intent = new Intent(MainActivity.this, PageChangedService.class);
                        intent.putExtra("PAGE_POSITION", 1);
                        intent.putExtra("SNAP_SCREEN", 0);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startService(intent);
                    } else {
                        if (getCurrentPagePosition() == 1) {
                            if (mMainController.getPageIndex() != 0) {
                                mMainController.snapToScreen(0);
                            }
                        } else {
                            mMainController.snapToScreen(0);
                            showPageByMuChannel(1);
                        }
                    }
                    break;
                // Same routing as 107 but targets screen 1 of the home page; posted by voice index
                // 67.
                case 108:
                    if (!WmAitalkManager.getInstance(MainActivity.this).checkCurrentActivity(getPackageName(), true)) {
                        Intent intent = new Intent(MainActivity.this, PageChangedService.class);
                        intent.putExtra("PAGE_POSITION", 1);
                        intent.putExtra("SNAP_SCREEN", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startService(intent);
                    } else {
                        if (getCurrentPagePosition() == 1) {
                            if (mMainController.getPageIndex() != 1) {
                                mMainController.snapToScreen(1);
                            }
                        } else {
                            mMainController.snapToScreen(1);
                            showPageByMuChannel(1);
                        }
                    }
                    break;
                case 110:
                    PopDialogManager.getInstance(MainActivity.this).refreshDialog();
                    break;
                // Posted 500 ms after a connect. Configs.isConnecting lets it run only once per
                // connect. In the background it always resumes VoiceBroadcast; in the foreground a
                // cached location takes priority through onResumeWXLocation.
                case MESSAGE_REPLAY_TTS:
                    if(!Configs.isConnecting) return;
                    Configs.isConnecting = false;
                    LogManager.e("isAppLifForeground()");
                    if (!isAppLifForeground()) {
                        LogManager.e("tts", "call : resume");
                        VoiceBroadcast.getInstance(MainActivity.this).resume();
                    }else {
                        if( VoiceBroadcast.getInstance(MainActivity.this).hasLocationCache()){
                            LogManager.e("tts", "call : onResumeWXLocation");
                            PopDialogManager.getInstance(MainActivity.this).onResumeWXLocation();
                        }else{
                            LogManager.e("tts", "call : resume");
                            VoiceBroadcast.getInstance(MainActivity.this).resume();
                        }
                    }
                    break;
                // Posted 1500 ms after setBitmapOnCar(false) while the launcher was still the top
                // app; the limit bitmap is shown only if, by then, the activity is no longer
                // counted as foreground.
                case MESSAGE_LIMIT:
                    LogManager.e("isAppLifForeground()");
                    boolean appLifForeground = isAppLifForeground();
                    if (!appLifForeground) {
                        LogManager.e("show_MESSAGE_LIMIT");
                        showLimit();
                    }
                    break;
                // Posted 1500 ms after onStop. Without a car it always stops the sender dialog and
                // the location broadcast; with a car it does so only if isAppLifForeground reports
                // background, so a quick return to the app keeps them running.
                case MESSAGE_ONSTOP:
                    LogManager.e("isAppLifForeground()");
                    if(!Configs.isConnectCar){
                        SenderDialog.getInstance(MainActivity.this).stop();
                        PopDialogManager.getInstance(MainActivity.this).onStopWXLocation();
                    }else{
                        boolean isAppLifForeground = isAppLifForeground();
                        if(isAppLifForeground){
                            break;
                        }else{
                            SenderDialog.getInstance(MainActivity.this).stop();
                            PopDialogManager.getInstance(MainActivity.this).onStopWXLocation();
                        }
                    }
                    break;
                case MESSAGE_COPY_SOGOU_FILE:
                    openAwakeUp();
                    hotWordNav.startHotNavTime();
                    break;
            }
        }
    };

    /**
     * Passes level 0 to CommonUtil.changeAppBrightness; called only while connected with
     * isAutoChangeBrightness on, from onResume and the connect sequence.
     */
    public void startBrightnessTask() {
        CommonUtil.changeAppBrightness(this, 0);
    }

    /**
     * Undoes startBrightnessTask: passes -1 when the system uses automatic brightness, otherwise
     * the saved systemBrightness, so the window follows the system setting again.
     */
    public void stopBrightnessTask() {
        if(CommonUtil.isAutoBrightness(this)){
            CommonUtil.changeAppBrightness(this, -1);
        }else {
            CommonUtil.changeAppBrightness(this, systemBrightness);
        }
    }

    /**
     * Constructed with a null handler, so onChange is delivered without a custom Handler.
     * Registered in onCreate2 and unregistered in onDestroy, it keeps systemBrightness current for
     * stopBrightnessTask.
     */
    private ContentObserver mBrightnessObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            systemBrightness = CommonUtil.getSystemBrightness(MainActivity.this);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content is added, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        mVideoRecord = new VideoRecord(this);
        mMainController = new MainController(this);
        hotWordNav = new HotWordNav();
        // Published after the controller and views exist, so code that reaches the activity
        // through getInstance finds a constructed controller.
        INSTANCE = this;
        LogManager.e(TAG, "=========onCreate======");
        mKeyboardView = findViewById(R.id.rlyt_keyboard);
        mAppLifeForeground = true;
        UserMsg.initUserMsg(this);
        // Runs before the disclaimer decision so the tab bar is wired even while the disclaimer
        // covers the screen; onCreate2 calls it again.
        initTabBar();
        // Either shows the disclaimer and stops here, or continues straight into onCreate2 when it
        // was accepted earlier.
        checkDisclaimer();
    }

    /**
     * Separates the first full onResume, which runs the one-time link setup, from later resumes,
     * which only refresh state.
     */
    private boolean isFinishInit = false;

    private boolean isCanExit = true;

    /**
     * Second startup stage; it runs from checkDisclaimer when the disclaimer was accepted earlier,
     * or from initApp right after the user agrees.
     */
    private void onCreate2() {
        LogManager.d(TAG, "onCreate2  start " + System.currentTimeMillis());
        // Mobstat needs the serial code, which is normally still empty here; state 38 starts
        // Mobstat later once the serial arrives.
        if (!TextUtils.isEmpty(sn) && !MainApplication.isInitMobstat) {
            InitManager.getInstance(this).initMobstat(sn);
        }
        initTts();
        GeneralReceive.setActivity(this);
        WmAitalkManager.getInstance(this);// 预初始化

        // Persisted wake-word toggle, true when never set; it is later forwarded to page 10014 on
        // connect and disconnect.
        Configs.isOpenArouse = MyPreferenceManager.getInstance(this).getBoolean("isOpenArouse", true);
        initTabBar();
        initReceiver();
        // The second argument, true, also delivers changes to descendant URIs of the brightness
        // setting.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, mBrightnessObserver);
        MainApplication.getInstance().setOnActivityListener(this);
        NetInfoUtil.initInstance(this);
        LogUtil.sDebug = true;
        MainApplication.isAitalkTip = false;
        getTextSize();

        final FrameLayout linearLayout = (FrameLayout) findViewById(R.id.main_container);
        // 布局尺寸变化时把新的宽高发给车机
        linearLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!Configs.isConnectCar) {
                    return;
                }
                if (right != oldRight || bottom != oldBottom) {
                    sendDataToCarManager.getInstance(MainActivity.this).sendScreenLayoutWH(right, bottom);
                }
            }
        });

        // This listener ignores the connection flag and sends only when right exceeds bottom; for
        // example 1920 × 1080 is sent, while 1080 × 1920 is skipped.
        linearLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right != oldRight || bottom != oldBottom) {
                    if (right > bottom) {
                        sendDataToCarManager.getInstance(MainActivity.this).sendScreenLayoutWH(right, bottom);
                    }
                }
            }
        });


        // Debug mode forces the connected flag so code paths meant for a connected car run without
        // a real link; resetConfigs re-applies this on disconnect.
        if (Configs.isWXDebug) {
            Configs.isConnectCar = true;
        }

        m_main_container = findViewById(R.id.main_container);
        WLCodecController.setSwapView(m_main_container);
        LogManager.d(TAG, "onCreate2 end " + System.currentTimeMillis());
    }

    /**
     * Loads the TTS resource files on a pool thread to keep file work off the UI thread; the
     * outcome is only logged and nothing waits for it.
     */
    private void initTts() {
        ThreadPoolUtil.getsInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean b = TtsResource.initFile(MainActivity.this);
                LogManager.d("TTS_PCM", "MainActivity run : init tts resource file is " + (b ? "success." : "failed."));
            }
        });
    }


    /**
     * Request code 101 covers location, storage and phone state. On grant the navigation engine is
     * started. On denial with a rationale, dialog 102 is shown; without a rationale, a dialog
     * appears only when READ_PHONE_STATE is among the denied permissions. The connect sequence
     * calls this again when request 101 is still pending.
     */
    private void requestPermissions() {
        LogManager.e("permissions", "请求必要权限 \n READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE,READ_PHONE_STATE");
        XPermissionManager.getInstance(this).requestPermissions(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                new XPermissionManager.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        initMapNavi();
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, boolean shouldShowRationale, String permissionHint) {
                        if (shouldShowRationale) {
                            showDinedDialog(102, permissionHint);
                        } else {
                            for (String deniedPermission : deniedPermissions) {
                                if (Manifest.permission.READ_PHONE_STATE.equals(deniedPermission)) {
                                    String crs_no_phone_state_tips = getString(R.string.crs_no_phone_state_tips);
                                    showDinedDialog(106, crs_no_phone_state_tips);
                                }
                            }
                        }
                    }

                    @Override
                    public void onShowTips(int requestCode, boolean needShowTips) {
                        LogManager.e("permissions", "onShowTips: requestCode: " + requestCode + "needShowTips:: " + needShowTips);
                        showPermissionLimitView(requestCode, needShowTips);
                    }
                });
    }

    /**
     * Configs.isInitNivaEngine is set before initialization, so the engine is started at most once
     * per process however many grants arrive.
     */
    public void initMapNavi() {
        if (!Configs.isInitNivaEngine) {
            LogManager.e("permissions", "初始化导航引擎");
            Configs.isInitNivaEngine = true;
            MapPage.initNivaEngine(this);
        } else {
            LogManager.e("permissions", "初始化导航引擎已经初始化");
        }
    }

    /**
     * OK opens the app's settings page so the user can grant the permission by hand; cancel leaves
     * everything unchanged.
     */
    private void showDinedDialog(int requestPermission, String crs_no_storage_tips) {
        PopDialogManager.getInstance(this).showPermissionDialog(requestPermission,
                crs_no_storage_tips, new OnDialogListener() {
                    @Override
                    public void onOk() {
                        XPermissionManager.getInstance(MainActivity.this).openSettingsPage();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Maps screen density to a text size. For example, 120 dpi gives 12, 140 gives 14, 200 gives
     * 16, 240 and above give 18. Exactly 160 fails both range tests and reaches the equality
     * branch, which gives 23.
     */
    private void getTextSize() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int densityDpi = metric.densityDpi;
        if (densityDpi <= 120) {
            TEXT_SIZE = 12;
        } else if (densityDpi > 120 && densityDpi < 160) {
            TEXT_SIZE = 14;
        } else if (densityDpi > 160 && densityDpi < 240) {
            TEXT_SIZE = 16;
        } else if (densityDpi == 160) {
            TEXT_SIZE = 23;
        } else {
            TEXT_SIZE = 18;
        }
    }

    /**
     * Looks up the tab views and wires clicks to onClick. The WeChat tab is hidden and left
     * without a listener when Configs.isShowWeChat is off. The exit tab is enabled only while a
     * car is connected, and states 2 and 7 toggle it afterwards.
     */
    private void initTabBar() {
        flBottomBar = (ScaleLinearLayout) findViewById(R.id.lnlyt_bottom_bar);
        imvHome = (ScaleImageView) findViewById(R.id.imv_home);
        imvNavigation = (ScaleImageView) findViewById(R.id.imv_navigation);
        imvPhone = (ScaleImageView) findViewById(R.id.imv_phone);
        imvMusic = (ScaleImageView) findViewById(R.id.imv_music);
        imvVoice = (ScaleImageView) findViewById(R.id.imv_voice);
        imvWeChat = (ScaleImageView) findViewById(R.id.imv_wechat);
        imvExit = (ScaleImageView) findViewById(R.id.imv_exit);
        if (!Configs.isShowWeChat) {
            imvWeChat.setVisibility(View.GONE);
        } else
            imvWeChat.setOnClickListener(this);

        imvHome.setOnClickListener(this);
        imvNavigation.setOnClickListener(this);
        imvPhone.setOnClickListener(this);
        imvMusic.setOnClickListener(this);
        imvVoice.setOnClickListener(this);
        imvExit.setOnClickListener(this);


        imvHome.setSelected(true);
        if (Configs.isConnectCar) {
            imvExit.setEnabled(true);
        } else {
            imvExit.setEnabled(false);
        }
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED with size 0, so the bar reports its
        // preferred height before layout; that height is stored as "bottom_bar_height" for other
        // code.
        flBottomBar.measure(0, 0);
        int height = flBottomBar.getMeasuredHeight();
        MyPreferenceManager.getInstance(this).commitInt("bottom_bar_height", height);
    }

    /**
     * WLMuManager sees every new intent first through startAoa. A PAGE_POSITION extra switches
     * page unless it is -1 (no value) or 8; it comes from PageChangedService or from the
     * adbStartApp command built in adapterMobilePhone. An "index" extra is handed to
     * OutRecordingManager after super.onNewIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        WLMuManager.getInstance(this).startAoa(intent);
        LogManager.e("=========onNewIntent======");
        if (intent.hasExtra("PAGE_POSITION")) {
            int pagePosition = intent.getIntExtra("PAGE_POSITION", -1);
            LogManager.e("=========onNewIntent=====PAGE_POSITION:::=" + pagePosition);
            if (pagePosition != -1 && pagePosition != 8) {
                showPageByMuChannel(pagePosition);
            }
        }
        super.onNewIntent(intent);
        if (intent.hasExtra("index")) {
            int index = intent.getIntExtra("index", -1);
            LogManager.e("=========onNewIntent=====index:::=" + index);
            if (index != -1)
                OutRecordingManager.showPageByModel(this, index);
        }
    }

    /**
     * Registers CommandReceive for the app's command actions plus system broadcasts; screen on and
     * off broadcasts reach only dynamically registered receivers, which is one reason registration
     * is done here. Priority 1000 affects only ordered broadcasts. onDestroy unregisters inside a
     * try because this method runs only after the disclaimer is accepted.
     */
    private void initReceiver() {
        huDataManager = new HUDataManager(this);
        mCommandReceive = new CommandReceive(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meldeza.action.COMMAND_SEND");
        filter.addAction("com.meldeza.action.COMMAND_RESULT");
        filter.addAction("com.meldeza.action.NAVI_COMMAND_RESULT");
        filter.addAction("com.meldeza.action.MUSIC_COMMAND_RESULT");
        filter.addAction("com.meldeza.action.OBD_COMMAND_RESULT");
        filter.addAction("com.meldeza.action.NEWS_COMMAND_RESULT");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_MEDIA_BUTTON);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        filter.addAction("android.intent.action.ACTION_SHUTDOWN");
        filter.setPriority(1000);
        registerReceiver(mCommandReceive, filter);
    }

    public CommandReceive mCommandReceive;

    /**
     * Only fixes that carry extras are processed. They update navigation, sound recording and
     * weather, and once per process a fix with a "city" extra is sent to MapbarMobStat in release
     * builds after Mobstat has started. Each GPS-provider fix sets isHasGps and restarts the 15 s
     * loss timer, whatever the previous flag was.
     */
    @Override
    public void onLocationChanged(final Location location) {
        super.onLocationChanged(location);
        if (location == null)
            return;
        Bundle extras = location.getExtras();
        if (extras != null) {
            NaviManager.getNaviManager().setLocation(location);
            SoundRecordManager.getSoundRecordManager().setLocation(location);
            //保存定位信息
            WeatherManager.getInstance().update(location);
            if (locationMobStat && GlobalConfig.isReleaseApk && MainApplication.isInitMobstat) {
                if (extras.containsKey("city")) {
                    MapbarMobStat.setLocationInfo(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getAltitude(), location.getTime(), extras.getString("city"));
                    locationMobStat = false;
                }
            }
            if (isHasGps) {
                if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                    isHasGps = true;
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 1000 * waiteGpsDataTime);
                }
            } else {
                if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                    isHasGps = true;
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 1000 * waiteGpsDataTime);
                }
            }
        }
    }

    /**
     * Parses {"command":{"method":...,"extData":{...}}}. An empty input returns at once; any parse
     * error or missing key is caught and only printed, so bad input is dropped. For
     * onDiscernResult, some index values are handled here, and everything else becomes a
     * CommandInfo for the current page. For example,
     * {"command":{"method":"onDiscernResult","extData":{"index":26}}} becomes sendToPage(1, 23,
     * null).
     */
    public void onCommandReceive(String result, boolean isAndroid) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject resultJsonOject = new JSONObject(result);
            if (resultJsonOject.has("command")) {
                JSONObject jsonCommand = resultJsonOject.getJSONObject("command");
                if (jsonCommand.has("method")) {
                    String mothod = jsonCommand.getString("method");
                    if (mothod.equals("updateWeather")) {//不处理
                        return;
                    } else if (mothod.equals("onDiscernResult")) {
                        if (mMainController == null) {
                            return;
                        }
                        if (jsonCommand.has("extData")) {
                            JSONObject jsonObject = jsonCommand.getJSONObject("extData");
                            if (jsonObject.has("index")) {
                                int index = jsonObject.getInt("index");
                                if (GlobalConfig.LOG_OUTPUT) {
                                    Log.d("mapbarLog", "index = " + index);
                                }
                                // Fixed index shortcuts send a home-page command and stop: 26
                                // gives 23, 27 gives 22, 8 gives 24, 68 gives 30. Index 65 is
                                // dropped without any action.
                                if (index == 26) {
                                    sendToPage(1, 23, null);
                                    return;
                                }
                                if (index == 27) {
                                    sendToPage(1, 22, null);
                                    return;
                                }
                                if (index == 8) {
                                    sendToPage(1, 24, null);
                                    return;
                                }
                                if (index == 65) {
                                    return;
                                }
                                // 66 and 50001 are deferred by 1000 ms through handler message
                                // 107, with the index carried in arg1 so the handler can tell them
                                // apart.
                                if (index == 66 || index == 50001) {
                                    Message msg = new Message();
                                    msg.what = 107;
                                    msg.arg1 = index;
                                    handler.sendMessageDelayed(msg, 1000);
                                    return;
                                }
                                if (index == 67) {
                                    handler.sendEmptyMessageDelayed(108, 1000);
                                    return;
                                }
                                if (index == 68) {
                                    sendToPage(1, 30, null);
                                    return;
                                }
                                if (index == 77) {
                                    // 不返回，继续交给当前页面处理
                                    sendToPage(1, 30, null);
                                } else {
                                    // Index 72 opens the phone page (position 3), through
                                    // PageChangedService when the launcher is not in front, and
                                    // always reports channel 3 to the car.
                                    if (index == 72) {
                                        String pkgName = getPackageName();
                                        if (!WmAitalkManager.getInstance(this).checkCurrentActivity(pkgName, true)) {
                                            Intent intent = new Intent(this, PageChangedService.class);
                                            intent.putExtra("PAGE_POSITION", 3);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startService(intent);
                                        } else {
                                            showPageByMuChannel(3);
                                        }
                                        sendMuChannelByViewPos(3);
                                        return;
                                    }
                                    // Index 4 reports channel 10004, which sendMuChannelByViewPos
                                    // maps to channel 2, then snaps the home page to screen 0.
                                    if (index == 4) {
                                        sendMuChannelByViewPos(10004);
                                        mMainController.snapToScreen(0);
                                        return;
                                    }
                                }
                            }
                            // Reached for index 77, for other unhandled indexes, or when extData
                            // has no index; the whole extData object goes to the current page,
                            // which may be null.
                            CommandInfo info = new CommandInfo();
                            info.setMethod(mothod);
                            info.setExtData(jsonObject);
                            PageObject object = getCurrentPageObj();
                            if (object != null)
                                object.getPage().onCommandReceive(info);


                        }
                    } else if (mothod.equals("onStartSpeek")) {
                        if (mMainController == null) {
                            return;
                        }
                        mMainController.onStartSpeek();
                    } else if (mothod.equals("onStartDiscern")) {
                        if (mMainController == null) {
                            return;
                        }
                        mMainController.onStartDiscern();
                    } else if (mothod.equals("notifyGpsInfo")) {// gps
                        if (mMainController == null) {
                            return;
                        }
                        if (jsonCommand.has("extData")) {
                            JSONObject jsonObject = jsonCommand.getJSONObject("extData");
                            Location location = new Location(LocationManager.GPS_PROVIDER);
                            location.setLongitude(jsonObject.getDouble("longitude"));
                            location.setLatitude(jsonObject.getDouble("latitude"));
                            location.setTime(jsonObject.getLong("time"));
                            location.setSpeed((float) jsonObject.getDouble("speed"));
                            location.setBearing((float) jsonObject.getDouble("bearing"));
                        }
                    } else if (mothod.equals("updateRouteTmc")) {
                        if (mMainController == null) {
                            return;
                        }
                        if (jsonCommand.has("extData")) {
                            JSONObject jsonObject = jsonCommand.getJSONObject("extData");
                            String str = jsonObject.getString("text");
                            String icon = jsonObject.getString("icon");
                            String[] back = new String[2];
                            back[0] = str;
                            back[1] = icon;
                            Message message = handler.obtainMessage();
                            message.arg1 = 10;
                            message.obj = back;
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAlert(int resId) {
        AOAToast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAlert(String msg) {
        AOAToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public PageObject createPage(int index) {
        return mMainController.createPage(index);
    }

    /**
     * Does nothing until the disclaimer has been accepted; initApp calls it with 0 after
     * acceptance because the lifecycle call already returned early.
     */
    @Override
    public void onFinishedInit(int splashscreenpos) {
        LogManager.d(TAG, "onFinishedInit  start " + System.currentTimeMillis());
        if (!Configs.isHideDisclaimer) {
            return;
        } else {
            mMainController.onResume(splashscreenpos);
        }
        LogManager.d(TAG, "onFinishedInit  end " + System.currentTimeMillis());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Returns early while the disclaimer is pending, so none of the setup below runs until initApp
     * calls onResume by hand. Every full resume hides the soft keyboard, marks the app foreground,
     * removes the car limit bitmap and restarts wake-up when the microphone is allowed. Later
     * resumes resync the car channel and dialogs. The first resume also runs the one-time link
     * setup.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogManager.d(TAG, "onResume  start " + System.currentTimeMillis() + " isHideDisclaimer = " + Configs.isHideDisclaimer);
        if (!Configs.isHideDisclaimer) {
            return;
        } else {
            mMainController.onResume();
        }
        LogManager.e(TAG, "=========onResume======");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAppLifeForeground = true;
        setBitmapOnCar(true);
        // 0 means "not paused"; onPause stores the pause time here.
        Configs.Time_Last_Pause = 0;
        handler.sendEmptyMessageDelayed(MESSAGE_CHECK_MUST_PERMISSION, 500);
        if (XPermissionManager.getInstance(this).checkPermission(Manifest.permission.RECORD_AUDIO)) {
            openAwakeUp();
        }
        // Resumes a paused location broadcast only when no call is active and the platform user is
        // logged in.
        if (!Configs.isTelphoneState && PlatformManager.getInstance(this).isLogin()) {
            LogManager.e("tts", "call onResumeWXLocation");
            PopDialogManager.getInstance(this).onResumeWXLocation();
        }

        // Later resumes: report the current page's channel to the car, refresh pending dialogs
        // when none is showing, and send command 17 to the home page.
        if (isFinishInit) {
            sendMuChannelByViewPos(getCurrentPagePosition());
            if (!PopDialogManager.getInstance(this).DialogIsShowing()) {
                PopDialogManager.getInstance(this).refreshDialog();
            }
            sendToPage(1, 17, null);
        }

        // First resume only: queue a no-network dialog, load brightness settings, and offer to
        // continue navigation to the last stored destination.
        if (!isFinishInit) {
            if (!checkNetworkState()) {
                PopDialogManager.getInstance(this).addDialogID(2);
            }
            systemBrightness = CommonUtil.getSystemBrightness(this);
            isAutoChangeBrightness = MyPreferenceManager.getInstance(this).getBrightnessShow();
            Poi tempPoi = OutCallNaviManager.getLastHistoryDes();
            if (tempPoi != null) {
                setContinuteNav(this, tempPoi);
            }
        }
        if (Configs.isConnectCar && isAutoChangeBrightness) {
            startBrightnessTask();
        }

        // Everything below runs once per activity instance, guarded by isFinishInit.
        if (isFinishInit) {
            return;
        }
        LogManager.d(TAG, "onResume  2222 " + System.currentTimeMillis() + " isHideDisclaimer = " + Configs.isHideDisclaimer);
        isFinishInit = true;
        // The first call passes GlobalConfig's JSON; every later call in this class uses the
        // single-argument getInstance.
        WLMuManager.getInstance(this, GlobalConfig.getJsonStr());
        // When the socket protocol is 1, PKCS12 stores are loaded from assets: the server store
        // always, and the client store only when SOCKET_ENCRYPT is off. Any I/O or keystore error
        // is printed and startup continues.
        if (GlobalConfig.getSOCKET_PROTOCOL() == 1) {
            InputStream inputStream = null;
            try {
                inputStream = this.getAssets().open("welink_release.p12");
                KeyStore trustStore = KeyStore.getInstance("PKCS12");
                trustStore.load(inputStream, "KEYSTORE_PASSWORD".toCharArray());
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                WLMuManager.getInstance(this).setServerCertInfo(trustStore, "KEYSTORE_PASSWORD");
                if (!GlobalConfig.getSOCKET_ENCRYPT()) {
                    inputStream = this.getAssets().open("client_release.p12");
                    KeyStore trustStore2 = KeyStore.getInstance("PKCS12");
                    trustStore2.load(inputStream, "KEYSTORE_PASSWORD".toCharArray());
                    if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                    }
                    WLMuManager.getInstance(this).setClientCertInfo(trustStore2, "KEYSTORE_PASSWORD");
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (CertificateException ex) {
                ex.printStackTrace();
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (KeyStoreException ex) {
                ex.printStackTrace();
            }
        }
        // The larger screen side is always passed first. For example, a portrait 1080 × 2340
        // screen becomes setWH(2340, 1080), and the two returned values become the size given to
        // setPhoneWH.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayMetricsWidth = displayMetrics.widthPixels;
        int displayMetricsHeight = displayMetrics.heightPixels;
        int[] wlHeight;
        if (displayMetricsWidth > displayMetricsHeight) {
            wlHeight = mVideoRecord.setWH(displayMetricsWidth, displayMetricsHeight);
        } else {
            wlHeight = mVideoRecord.setWH(displayMetricsHeight, displayMetricsWidth);
        }
        WLMuManager.getInstance(this).setPhoneWH(wlHeight[0], wlHeight[1]);
        // The link is started and Bluetooth enabled before this activity registers as listener,
        // then the launch intent is passed to startAoa; later intents arrive through onNewIntent.
        WLMuManager.getInstance(this).startWeLink();
        WLMuManager.getInstance(this).enableBluetooth();
        WLMuManager.getInstance(this).setOnWLMuHelperListener(this);
        WLMuManager.getInstance(this).startAoa(getIntent());

        // While the disclaimer is showing, the update service is not started here; initApp starts
        // and binds it after acceptance. BIND_ABOVE_CLIENT marks the service as more important
        // than this activity.
        if (!Configs.isDisclaimerShowing){
            Intent updaeIntent = new Intent(this, UpdateService.class);
            updaeIntent.putExtra("isMain", true);
            startService(updaeIntent);
            bindService(updaeIntent, UpdateProcessManager.getInstance(this).connection, Context.BIND_ABOVE_CLIENT);
        }
        // Message 3 binds the play service on the next loop pass rather than inside onResume.
        handler.sendEmptyMessage(3);
        LogManager.d(TAG, "onResume  end " + System.currentTimeMillis());
    }

    /**
     * The controller pauses before super.onPause. The pause time is recorded for other code to
     * read, car brightness is restored, and setBitmapOnCar(false) shows or schedules the limit
     * image on the car.
     */
    @Override
    protected void onPause() {
        mMainController.onPause();
        super.onPause();
        LogManager.e("permissions", "=========onPause======");
        mAppLifeForeground = false;
        Configs.Time_Last_Pause = System.currentTimeMillis();
        if (Configs.isConnectCar && isAutoChangeBrightness) {
            stopBrightnessTask();
        }
        setBitmapOnCar(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * The WeChat sender and location broadcast are not stopped here directly; MESSAGE_ONSTOP
     * checks again 1500 ms later, so a short trip away does not interrupt them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogManager.e("=========onStop======");
        mAppLifeForeground = false;
        handler.sendEmptyMessageDelayed(MESSAGE_ONSTOP, 1500);
    }




    /**
     * packageName, uri and index are the arguments used by showPageByMuChannel cases 12 and 13.
     */
    private String packageName;

    private String uri;

    private int index;
    /**
     * Set in onServiceConnected and null until the bind completes; every wrapper below except
     * getTotalTimes checks it.
     */
    private QPlayService qPlaySerice;


    @SuppressLint("Wakelock")
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManager.e("=========onDestroy======");
        if(hotWordNav!= null){
            hotWordNav.cancleTimer();
        }
        MainApplication.isAitalkTip = false;
        Configs.isRequestAudioPermission = false;
        Configs.isRequestLocationPermission = false;
        Configs.isRequestContenctPermission = false;
        handler.removeMessages(MESSAGE_AUTO_LOGOUT);
        // Audio, voice and sender resources are released only when these permissions are currently
        // held.
        if (XPermissionManager.getInstance(this).checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            AudioTrackBase.instance(this).onDestroy();
            XiMaPlayer.getInstance(this).onDestroy();//喜马拉雅
            WmAitalkManager.getInstance(this).destroy();
            AitalkManager.getInstance(this).release();
            SenderDialog.getInstance(this).release();

        }

        // Logs how long the link lasted, then clears the start time so the disconnect path cannot
        // log it a second time.
        if (MainApplication.connectTime != 0) {
            StatisticsManager.onEvent_LinkTime_Launcher(this, System.currentTimeMillis() - MainApplication.connectTime);
            MainApplication.connectTime = 0;
        }
        QPlayAutoJNI.RequestDisconnect();//qq音乐
        QPlayAutoJNI.Stop();
        exitPlay();
        PopDialogManager.getInstance(this).onDestroy();
        WLMuManager.getInstance(getApplicationContext()).stopRecord();
        mMainController.mInputController.stop();
        if (!Configs.isSettingExit) {
            sendDataToCarManager.getInstance(this).toExitWelink(false);
        }
        if (wakeLock != null) {
            wakeLock.release();
        }

        if (Configs.isConnectCar) {
            killOtherAPP();
        }


        // The receiver is registered only in onCreate2, so unregistering can fail when the
        // disclaimer was never accepted; the exception is caught and printed.
        try {
            unregisterReceiver(mCommandReceive);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WLMuManager.getInstance(this).destroy();
        if (huDataManager != null) {
            huDataManager.onDestroy();
        }
        reSet();
        if (MainApplication.isInitMobstat) {
            InitManager.getInstance(this).killMobstat();
        }
        getContentResolver().unregisterContentObserver(mBrightnessObserver);
        stopBrightnessTask();

        if (MusicConfigs.qqSongAlbumIcon != null) {
            MusicConfigs.qqSongAlbumIcon.recycle();
            MusicConfigs.qqSongAlbumIcon = null;
        }

        NaviManager.getNaviManager().appEndSaveNaviData();
        DigitalClockUtil.getInstance().stopTask();

        System.exit(0);
    }

    /**
     * Clears static flags that would otherwise affect the next session, and unmutes music only
     * when isMsgRePly is true.
     */
    private void reSet() {
        Configs.wechat_logout_time_stamp = 0;
        Configs.isSettingExit = false;
        Configs.isStreamMute = false;
        Configs.navi_Brocast = false;
        Configs.whitelockState = false;
        Configs.isShowWeChatQRcode = false;
        Configs.isConnectCar = false;
        MusicConfigs.isConnectCar = false;
        if (isMsgRePly) {
            LogManager.e("isMsgRePly:" + isMsgRePly + "setStreamMute ==== false");
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }


    @Override
    public void onPageActivity() {
        isCanExit = true;
    }

    /**
     * When isCanExit is false, this shows a toast, sets the flag back to true and refuses; the
     * next call then allows exit, giving a two-step exit.
     */
    @Override
    public boolean canExit() {
        if (!isCanExit) {
            isCanExit = true;
            showAlert(R.string.toast_againto_exit);
            return false;
        } else
            return true;
    }

    /**
     * Order matters: the disclaimer screen takes back presses first, so the page stack behind it
     * is never reached. The clause screen returns to the disclaimer. The controller and
     * WmAitalkManager then get a chance to consume the key. Back on the home page (position 1)
     * starts the double-press exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && getCurrentPagePosition() == 3) {
            CommonUtil.onAppToForeground(this, 3);
        }
        if (lay_disclaimer != null && lay_disclaimer.isShown()) {
            exitApp();
            return true;
        }
        if (lay_disclaimerClause != null && lay_disclaimerClause.isShown()) {
            lay_disclaimerClause.setVisibility(View.GONE);
            lay_disclaimer.setVisibility(View.VISIBLE);
            return true;
        }
        if (mMainController.onKeyDown(keyCode, event)) {
            return true;
        }
        if (WmAitalkManager.getInstance(this).onKeyDown(keyCode, event)) {
            return true;
        }
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && getCurrentPagePosition() == 1) {
            exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Two presses within 2000 ms close the app. For example, a press at 10 000 ms shows the toast,
     * and a press at 11 500 ms (1500 ms later) exits; a press at 12 500 ms (2500 ms later) only
     * toasts again. currentTime starts at 0, so the very first press always toasts.
     */
    private void exitApp() {
        if (System.currentTimeMillis() - currentTime < 2000) {
            finish();
            System.exit(0);
        } else {
            currentTime = System.currentTimeMillis();
            AOAToast.makeText(this, getString(R.string.crs_exit_toast), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only while an event injected from the car is being dispatched synchronously;
     * dispatchKeyEvent and dispatchTouchEvent read it to route car input differently from the
     * phone's own input.
     */
    private boolean mHuEvent = false;

    /**
     * While the limit bitmap covers the car screen, car keys are reported handled and dropped. The
     * flag is reset right after the synchronous dispatch, so it applies to this single event only.
     */
    public boolean dispatchKeyEventFromHu(KeyEvent event) {
        if(Configs.isConnectCar && Configs.isshowLimit){
            return true;
        }
        mHuEvent = true;
        dispatchKeyEvent(event);
        mHuEvent = false;

        return true;
    }

    /**
     * Logs every injected touch to a file, then applies the same limit-screen drop and mHuEvent
     * routing as dispatchKeyEventFromHu.
     */
    public boolean dispatchTouchEventFromHu(MotionEvent ev) {
        AppUtils.writeToFile2("dispatchTouchEventFromHu",":isConnectCar,"+Configs.isConnectCar +",,,isshowLimit:"+Configs.isshowLimit+",,,MotionEvent:"+ev.toString());
        if(Configs.isConnectCar && Configs.isshowLimit){
            return true;
        }
        mHuEvent = true;
        dispatchTouchEvent(ev);
        mHuEvent = false;
        return true;
    }

    /**
     * On the home page, left and right D-pad keys go directly to the page and its answer is
     * returned. While connected, car-injected keys try CurrentRealView first and fall back to
     * normal dispatch when it does not handle them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (1 == getCurrentPagePosition()) {
            if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                PageObject pageObject = getCurrentPageObj();
                return pageObject.getPage().dispatchKeyEvent(event);
            }
        }
        if(Configs.isConnectCar){
            if(mHuEvent){
                return CurrentRealView().dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
            }else {
                return super.dispatchKeyEvent(event);
            }
        }else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * An open soft keyboard is offered the touch for auto-close first. While connected, outside
     * debug mode, the phone's own touches are swallowed by returning true. Car-injected touches go
     * to the main container, or to CurrentRealView if that container is not yet set.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mMainController != null && mMainController.mInputController != null && mMainController.mInputController.isKeyboardShow()){
            KeyboardUtils.keyboardAutoClose(this, event);
        }
        if (!Configs.isWXDebug) {
            if (Configs.isConnectCar) {
                if (mHuEvent) {
                    if (m_main_container != null) {
                        return m_main_container.dispatchTouchEvent(event);
                    }
                    return CurrentRealView().dispatchTouchEvent(event);
                } else
                    return true;
            } else
                return super.dispatchTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }

    }

    /**
     * Tells the car the requested channel before any check, so the car side updates even when no
     * page exists yet, then returns if there is no current page. Inputs: 1 home, 2 navigation, 3
     * phone, 4 music, 5 messages, 6 more, 7 or 138 voice, 11 relaunch, 12 and 13 start an app or
     * its store page.
     */
    public void showPageByMuChannel(int pagePosition) {
        sendDataToCarManager.getInstance(this).onMuChannel(pagePosition);
        if (getCurrentPageObj() == null || getCurrentPageObj().getPage() == null)
            return;
        switch (pagePosition) {
            //语音
            case 7:
            case 138:
                StatisticsManager.onEvent_View_OnClick(MainActivity.this, "Voice_ManualAwake");
                // Voice is refused with a toast in this priority order: RVC state, door state,
                // telephone call, standby.
                if (Configs.isRVCState) {
                    AOAToast.makeText(this, getResources().getString(R.string.welink_mix_rvc_str), Toast.LENGTH_SHORT).show();
                } else if (Configs.isSwitchDoorState) {
                    AOAToast.makeText(this, getResources().getString(R.string.welink_mix_open_door_str), Toast.LENGTH_SHORT).show();
                } else if (Configs.isTelphoneState) {
                    AOAToast.makeText(this, getResources().getString(R.string.welink_mix_telphone_str), Toast.LENGTH_SHORT).show();
                } else if (Configs.isStandbyState) {
                    AOAToast.makeText(this, getResources().getString(R.string.welink_mix_standby_str), Toast.LENGTH_SHORT).show();
                } else {
                    // Voice opens only when no voice or WeChat send view is showing, no location
                    // scene is running, the scene type is not 1, and
                    // AppUtils.isCarLifeForeground() is true; otherwise nothing happens.
                    if (!Configs.isShowAitalkView && !Configs.isShowWXSendView && !SoundRecordManager.getSoundRecordManager().isWXLocationScene
                            && SoundRecordManager.getSoundRecordManager().getCurSceneType() != 1 && AppUtils.isCarLifeForeground()) {
                        skipAitalk();
                    }

                }

                break;
            //导航页
            case 2:
                // The navigation page opens only through OutCallNaviManager's permission check,
                // and only when it is not already current; flag 20008 is passed to the page.
                OutCallNaviManager.requestPermission(new OutCallNaviManager.FilterPhoneFunction() {
                    @Override
                    public void filter() {
                        if (getCurrentPagePosition() != 20001) {
                            StatisticsManager.onEvent_View_OnClick(MainActivity.this, "HomePage_Navigation");
                            StatisticsManager.onShowPageModuleTime(MainActivity.this, true, 1003);
                            FilterObj filterObj = new FilterObj();
                            filterObj.setFlag(20008);
                            showPage(-1, 20001, filterObj, true, null, null);
                        }
                    }
                });
                break;
            //电话
            case 3:
                if (getCurrentPagePosition() != 3) {
                    StatisticsManager.onEvent_View_OnClick(MainActivity.this, "HomePage_Phone");
                    StatisticsManager.onShowPageModuleTime(MainActivity.this, true, 1000);
                    FilterObj filter = new FilterObj();
                    filter.setFlag(404);
                    showPage(-1, 3, filter, true, null, null);
                }

                break;
            case 1://首页
                if (getCurrentPagePosition() != 1) {
                    StatisticsManager.onEvent_View_OnClick(MainActivity.this, "Launcher");
                    StatisticsManager.onShowPageModuleTime(MainActivity.this,
                            false, 1006);
                    KeyboardUtils.hideSoftInput(this);
                    showJumpFirstPage(getMainPosition(), 1, null, null, null);
                }
                break;
            // Tapping music while a music page (10016, 10017, 10018) is already current does
            // nothing. Otherwise the page follows MusicConfigs.recordMusicPlay: 0 or 2 open 10017,
            // 1 opens 10016 with FilterObj(3), 3 opens 10018 tagged 3; any other value opens
            // nothing.
            case 4:
                if ((10017 == getCurrentPagePosition()) || (10016 == getCurrentPagePosition())
                        || (10018 == getCurrentPagePosition())) {
                    break;
                }
                StatisticsManager.onEvent_View_OnClick(MainActivity.this, "HomePage_Music");
                if (MusicConfigs.recordMusicPlay == 2 || MusicConfigs.recordMusicPlay == 0) {
                    StatisticsManager.onShowPageModuleTime(MainActivity.this, true, 1004);
                    showPage(1, 10017, null, true, null, null);
                } else if (MusicConfigs.recordMusicPlay == 1) {
                    StatisticsManager.onShowPageModuleTime(this, true, 1005);
                    showPage(1, 10016, new FilterObj(3), true, null, null);
                } else if (MusicConfigs.recordMusicPlay == 3) {
                    StatisticsManager.onShowPageModuleTime(MainActivity.this, true, 1007);
                    FilterObj filterObj = new FilterObj();
                    filterObj.setTag(3);
                    showPage(1, 10018, filterObj, true, null, null);
                }

                break;
            case 5:
                if (getCurrentPagePosition() != 4) {
                    StatisticsManager.onEvent_View_OnClick(MainActivity.this, "Launcher_HomePage_Message");
                    StatisticsManager.onShowPageModuleTime(MainActivity.this, false, 1006);
                    showPage(-1, 4, null, true, null, null);
                }

                break;
            case 6:
                if (getCurrentPagePosition() != 5) {
                    // Without network the "more" page is not opened; a one-button dialog explains
                    // why.
                    if (!checkNetworkState()) {
                        PopDialogManager.getInstance(MainActivity.this).showOneButtonDialog(R.drawable.popdialog_net_program,
                                getResources().getString(R.string.dialog_more_net), "知道了", null, false);
                    } else {
                        StatisticsManager.onShowPageModuleTime(MainActivity.this, false, 1006);
                        showPage(-1, 5, null, true, null, null);
                    }
                }
                break;
            case 11:
                if (getCurrentPagePosition() != 10016) {
                    // getLaunchIntentForPackage returns null when the package has no launchable
                    // activity, in which case nothing starts.
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.meldeza.welink.launcher");
                    if (intent != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                break;
            case 12:
                AppUtils.startAppUriAndExtra(this, packageName, uri, index);
                break;
            case 13:
                AppUtils.startAppStore(this, packageName);
                break;
        }
    }


    /**
     * Translates a page position into the channel number the car expects, using the same numbers
     * as showPageByMuChannel: 3 for phone, 2 for navigation pages, 4 for music pages, 5 for page
     * 4, 6 for page 5 and related pages, and 1 for anything else. For example, 10017 gives 4, and
     * an unlisted 20010 gives 1.
     */
    public void sendMuChannelByViewPos(int pagePosition) {

        switch (pagePosition) {
            case 3:
                sendDataToCarManager.getInstance(MainActivity.this).onMuChannel(3);
                break;
            case 20001:
            case 20005:
            case 100:
            case 10004:
                sendDataToCarManager.getInstance(MainActivity.this).onMuChannel(2);
                break;
            case 10003:
            case 10016:
            case 10017:
            case 10018:
                sendDataToCarManager.getInstance(MainActivity.this).onMuChannel(4);
                break;
            case 4:
                sendDataToCarManager.getInstance(MainActivity.this).onMuChannel(5);
                break;
            case 5:
            case 10002:
            case 10006:
            case 10007:
                sendDataToCarManager.getInstance(MainActivity.this).onMuChannel(6);
                break;
            default:
                //其余界面默认主界面
                sendDataToCarManager.getInstance(MainActivity.this).onMuChannel(1);
                break;
        }
    }

    /**
     * 接收到串口的ID==0  数据
     *
     * @param data
     */
    @Override
    public void onDataReceive(String data) {
        if (huDataManager != null) {
            huDataManager.onDateReceive(data);
        }
    }


    /**
     * Flag 1 opens the mini map, flag 2 closes it, 3 zooms in, 4 zooms out, and any other value is
     * ignored. The height is computed before the bar is hidden, so it excludes the bar. For
     * example, 1920 × 1080 with a 120 px bar gives 1920 × 960 and a center of (960, 480). Opening
     * hides the bar and brings up navigation; closing restores the bar and sends a 0,0 center with
     * false. State 7 calls this with flag 2.
     */
    public void controlMiniMapCommand(int showOffFlag) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int getRealView_F_Width = dm.widthPixels;
        int getRealView_F_Height = dm.heightPixels - flBottomBar.getHeight();
        if (showOffFlag == 0x01) {
            Configs.isOpenMIniMap = true;
            flBottomBar.setVisibility(View.GONE);
            if (getCurrentPagePosition() != 20001) {
                showPageByMuChannel(2);
            } else {
                sendToPage(20001, 20008, null);
            }

            sendDataToCarManager.getInstance(this).sendToHuMiniMapData("onMobileNaviData",
                    getRealView_F_Width, getRealView_F_Height, getRealView_F_Width / 2, getRealView_F_Height / 2, true);

        } else if (showOffFlag == 0x02) {
            Configs.isOpenMIniMap = false;
            flBottomBar.setVisibility(View.VISIBLE);
            sendToPage(20001, 20008, null);
            sendDataToCarManager.getInstance(this).sendToHuMiniMapData("onMobileNaviData",
                    getRealView_F_Width, getRealView_F_Height, 0, 0, false);
        } else if (showOffFlag == 0x03) {

            OutCallNaviManager.zoomInMap();
        } else if (showOffFlag == 0x04) {

            OutCallNaviManager.zoomOutMap();

        }
    }


    /**
     * With car recording the voice service starts at once, since the phone microphone is not
     * needed. Otherwise RECORD_AUDIO is requested with code 102. On grant while connected, the PCM
     * thread is started once, guarded by Configs.isOpenPCM. Denial with a rationale shows dialog
     * 104, and permission tips appear only while connected.
     */
    public void skipAitalk() {
       if (Configs.isUSBRecordState) {
            WmAitalkManager.getInstance(this).startAitalkService();
            StatisticsManager.onEvent_View_OnClick(this, "Launcher_HomePage_Voice");
        }else{

            XPermissionManager.getInstance(this).requestPermissions(102, new String[]{Manifest.permission.RECORD_AUDIO}, new XPermissionManager.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    LogManager.e("permissions", "打开VR,有权限");
                    if (Configs.isConnectCar) {
                        if (!Configs.isOpenPCM) {
                            LogManager.e("permissions", "打开PCM!!!");
                            Configs.isOpenPCM = true;
                            PCMManager.getInstance(MainActivity.getInstance()).startPcmThread();
                            AitalkManager.getInstance(MainActivity.getInstance()).onConnectStateChanged(true);
                        }
                    }
                    WmAitalkManager.getInstance(MainActivity.this).startAitalkService();
                    StatisticsManager.onEvent_View_OnClick(MainActivity.this, "Launcher_HomePage_Voice");
                }

                @Override
                public void onPermissionDenied(String[] deniedPermissions, boolean shouldShowRationale, String permissionHint) {
                    LogManager.e("permissions", "打开VR,录音权限被拒绝");
                    if (shouldShowRationale) {
                        PopDialogManager.getInstance(MainActivity.this).showPermissionDialog(104, permissionHint, new OnDialogListener() {
                            @Override
                            public void onOk() {
                                XPermissionManager.getInstance(MainActivity.this).openSettingsPage();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }

                }

                @Override
                public void onShowTips(int requestCode, boolean needShowTips) {
                    LogManager.e("permissions", "onShowTips: requestCode: " + requestCode + "needShowTips:: " + needShowTips);
                    if (needShowTips) {
                        if (Configs.isConnectCar) {
                            PermissionLimitViewManager.getInstance(MainActivity.this).showPermissonTips(requestCode);
                        }
                    } else {
                        PermissionLimitViewManager.getInstance(MainActivity.this).dismissPermissionTips();
                    }

                }
            });
        }
    }


    /**
     * When the given package is not in front, the request goes through adapterMobilePhone to bring
     * the app forward; otherwise the page switches directly.
     */
    public void switchLauncherPage(String apk, int position) {
        boolean isCarLifeForegound = WmAitalkManager.getInstance(this).checkCurrentActivity(apk, true);
        if (!isCarLifeForegound) {
            adapterMobilePhone(position);
        } else {
            showPageByMuChannel(position);
        }
    }


    /**
     * Receives numbered link states from WLMuManager: 2 connected, 7 disconnected, 20 and 21 lock
     * changes, 37 unmute, 38 serial available, 41 dialog 59, 48 and 49 exit the process, 51 and 52
     * touch data, 53 to 55 video control. The connect and disconnect branches change shared
     * Configs flags that input, audio and UI code all read, so steps should not be reordered
     * casually.
     */
    @Override
    public void onStateChanged(int state, Object obj) {
        LogManager.e("onStateChanged::::type:" + state);
        switch (state) {
            //车机连上
            case 2:
                LogManager.e(TAG, "STATUS_CONNECTED");
                imvExit.setEnabled(true);
                Configs.isConnectCar = true;
                MusicConfigs.isConnectCar = true;
                // obj carries a number in text form for startVideo; non-numeric text throws
                // NumberFormatException here, before any later step runs.
                mVideoRecord.startVideo(Integer.parseInt(obj.toString()));

                // A permission request still pending from before the link (-1 means none) is
                // resumed: code 101 repeats requestPermissions, and any other code shows tips on
                // the car, but only after the disclaimer was accepted.
                int requestPermission = XPermissionManager.getInstance(MainActivity.this).getCurrentRequestCode();
                LogManager.e(TAG, "互联成功,currentRequestCode: " + requestPermission);
                if (requestPermission != -1 && Configs.isHideDisclaimer) {
                    if (requestPermission == 101) {
                        requestPermissions();
                    } else {
                        LogManager.e("permissions", "互联成功，显示权限提示 " + requestPermission);
                        PermissionLimitViewManager.getInstance(MainActivity.this).showPermissonTips(requestPermission);
                    }
                }
                LogManager.e(TAG, "isAppLifForeground()");
                boolean appLifForeground = isAppLifForeground();
                if (!appLifForeground)
                    setBitmapOnCar(false);

                // Phone-side speech is paused and both PCM flags are set before the PCM thread
                // starts, so audio is routed to the car from the start.
                VoiceBroadcast.getInstance(this).pausePlaying();
                Configs.isOpenPCM = true;
                Configs.isOpenNaviPCM = true;
                PCMManager.getInstance(MainActivity.this).startPcmThread();
                AitalkManager.getInstance(this).onConnectStateChanged(true);
                NaviManager.getNaviManager().connectCar();
                LogManager.d(TAG, "send to Page " + getCurrentPagePosition());
                sendToPage(1, 212, null);
                //手动触发一次界面显示
                if (getCurrentPagePosition() == 7) {
                    sendToPage(7, 210, null);
                } else if (getCurrentPagePosition() == 8) {
                    sendToPage(8, 210, null);
                } else if (getCurrentPagePosition() == 10018) {
                    sendToPage(10018, 66, null);
                }
                // Reconnecting cancels the twenty-minute logout countdown that started on the last
                // disconnect.
                if (handler.hasMessages(MESSAGE_AUTO_LOGOUT)) {
                    handler.removeMessages(MESSAGE_AUTO_LOGOUT);
                    Configs.wechat_logout_time_stamp = 0;
                }
                SenderDialog.getInstance(this).stop();
                if (Configs.isShowAitalkView) {
                    PCMManager.getInstance(MainActivity.this).notifyCarChangeMuteState(1);
                }
                sendMuChannelByViewPos(getCurrentPagePosition());
                sendToPage(10019, 212, null);
                sendToPage(10023, 212, null);

                // The stored value is used as an enum ordinal; -1 (never stored) selects the first
                // RecordType, and a stored value outside the enum's range would throw
                // ArrayIndexOutOfBoundsException.
                int recordingTypeIndex = MyPreferenceManager.getInstance(this).getInt("recordingtype", -1);
                if (recordingTypeIndex == -1) {
                    Configs.recordingType = AppUtils.RecordType.values()[0];
                } else {
                    Configs.recordingType = AppUtils.RecordType.values()[recordingTypeIndex];
                }
                LogManager.e(TAG, "STATUS_CONNECTED" + recordingTypeIndex + ":" + Configs.recordingType);
                // Car recording is used only when the car supports it and the user chose
                // carRecording; every other combination falls back to phone recording.
                if (WLMuManager.getInstance(getApplicationContext()).isHuSupportRecording()) {
                    if (Configs.recordingType == AppUtils.RecordType.carRecording) {
                        Configs.isUSBRecordState = true;
                        LogManager.d(TAG, "车机录音");
                        WLMuManager.getInstance(getApplicationContext()).startRecord();
                    } else {
                        Configs.isUSBRecordState = false;
                    }
                } else {
                    Configs.isUSBRecordState = false;
                }

                MainApplication.connectTime = System.currentTimeMillis();
                SoundRecordManager.getSoundRecordManager().setParameters(Configs.isUSBRecordState);

                // The screen counts as off when the keyguard is active, or when it is not active
                // but the screen is off; a failure in these system calls is printed and leaves the
                // keyguard result in place.
                try {
                    KeyguardManager manager = (KeyguardManager) MainActivity.this.getSystemService(Context.KEYGUARD_SERVICE);
                    boolean b = manager.inKeyguardRestrictedInputMode();
                    LogManager.e("STATUS_CONNECTED,Keyguard,flag:" + b + ",,," + MyPreferenceManager.getInstance(this).getBoolean("isShutDown", false));
                    isScreenOff = b;
                    if (!b) {//未锁屏状态
                        PowerManager powerManager = (PowerManager) MainActivity.this.getSystemService(Context.POWER_SERVICE);
                        boolean isScreenOn = powerManager.isScreenOn();
                        if (!isScreenOn) {//灭屏
                            isScreenOff = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isScreenOff) {
                    sendDataToCar("screenOff", isScreenOff);
                } else {
                    sendDataToCar("userPresent", isScreenOff);
                }

                // The order below matters: lock state and the link broadcast go out first, then
                // brightness and wake-up, and finally TTS replay is scheduled 500 ms later once
                // Configs.isConnecting can be checked.
                sendToPage(4, 600, true);
                Configs.whitelockState = true;
                sendStartAidl();
                if (isAutoChangeBrightness) {
                    startBrightnessTask();
                }
                if (getCurrentPagePosition() == 10014) {
                    sendToPage(10014, 302, Configs.isOpenArouse);
                }
                setAwakeConnect(true);
                handler.sendEmptyMessageDelayed(MESSAGE_REPLAY_TTS, 500);
                VoiceBroadcast.getInstance(this).resetBroadcastingFlag();
                sendDataToCarManager.getInstance(this).sendBlueToothNameAndAddress();
                Configs.isWXDebug = false;
				QPlayUtil.sendID3Data(this);
                LogManager.d(TAG, "connect  end ");
                break;
            case 7:
                // A disconnect without an active connection is ignored, so teardown runs once per
                // link.
                if (!Configs.isConnectCar) {
                    return;
                }
                LogManager.e("STATUS_DISCONNECTED");
                // The navigation page is left for the home page on disconnect.
                if (getCurrentPagePosition() == 20001) {
                    showPage(getCurrentPagePosition(), 1, null,false, null, null);
                    LogManager.e("map", "PagePosition:" + getCurrentPagePosition());
                }
                // Connection flags are cleared first, so every later step in this branch already
                // sees a disconnected state.
                resetConfigs();
                if (huDataManager != null) {
                    huDataManager.onStateChanged(state);
                }
                mVideoRecord.stop();
                controlMiniMapCommand(0x02);
                Configs.recordingType = AppUtils.RecordType.phoneRecording;


                imvExit.setEnabled(false);
                boolean isLiveIn = VoiceBroadcast.getInstance(this).isLiveIn();
                boolean isBreakIn = VoiceBroadcast.getInstance(this).isBreakIn();
                boolean isWeatherIn = VoiceBroadcast.getInstance(this).isWeatherIn();

                // If a location broadcast was playing, it is stopped; other broadcasts are paused
                // so they can resume later.
                boolean locationIn = VoiceBroadcast.getInstance(this).isLocationIn();
                if (locationIn) {
                    //强制暂停了
                    PopDialogManager.getInstance(this).onStopWXLocationWhenConnectStateChanged();
                }

                if (isLiveIn || isBreakIn || isWeatherIn) {
                    VoiceBroadcast.getInstance(this).pause();
                }
                if (Configs.isBackgroundVRPlayingPCM) {
                    Configs.isBackgroundVRPlayingPCM = false;
                    AitalkManager.getInstance(MainActivity.this).stop();
                }
                AitalkManager.getInstance(this).onConnectStateChanged(false);
                PCMManager.getInstance(MainActivity.this).cancelpcmThread();
                NaviManager.getNaviManager().disconnectCar();
                PCMManager.getInstance(MainActivity.this).onDisConnect();

                sendToPage(7, 211, null);
                sendToPage(8, 211, null);
                // The logout countdown starts only for a logged-in user and only if it is not
                // already counting, so repeated disconnects do not stack messages.
                if (PlatformManager.getInstance(this).isLogin() && !handler.hasMessages(MESSAGE_AUTO_LOGOUT)) {
                    handler.sendEmptyMessageDelayed(MESSAGE_AUTO_LOGOUT, 1000);
                }
                SenderDialog.getInstance(this).stop();
                sendToPage(4, 600, false);

                handler.sendEmptyMessageDelayed(5, 500);
                if (getCurrentPagePosition() == 10014) {
                    sendToPage(10014, 302, Configs.isOpenArouse);
                } else if (getCurrentPagePosition() == 10018) {
                    sendToPage(10018, 66, null);
                }
                sendToPage(1, 213, null);
                sendToPage(10019, 213, null);
                sendToPage(10014, 213, null);
                MyPreferenceManager.getInstance(MainActivity.this).commitBoolean("isClick", false);//车机断开，车机录音回到初始状态

                if (MainApplication.connectTime != 0) {
                    StatisticsManager.onEvent_LinkTime_Launcher(this, System.currentTimeMillis() - MainApplication.connectTime);
                    MainApplication.connectTime = 0;
                }


                // Speech front-end, cached vector, brightness, tips and recorder parameters are
                // reset so the phone works on its own again.
                SogouFrontSimple.exit();
                LogManager.e("STATUS_DISCONNECTED,SogouFrontSimple.exit()");
                if (vector != null) {
                    vector.clear();
                }
                stopBrightnessTask();
                PermissionLimitViewManager.getInstance(this).dismissPermissionTips();
                SoundRecordManager.getSoundRecordManager().setParameters(Configs.isUSBRecordState);
                setAwakeConnect(false);
                break;
            case 18:
                break;
            case 41:
                PopDialogManager.getInstance(this).addDialogID(59);
                break;
            case 21://已锁屏
                LogManager.e("onStateChanged::::STATUS_AVAIL_FALSE");
                Configs.whitelockState = false;
                break;
            case 20://屏幕解锁
                LogManager.e("onStateChanged::::STATUS_AVAIL_TRUE");
                getCurrentPagePosition();
                Configs.whitelockState = true;
                break;
            case 35:
            case 36:
                break;
            case 37:
                // Clears both the activity flag and the shared Configs flag before unmuting, so
                // reSet does not unmute a second time.
                isMsgRePly = false;
                Configs.isStreamMute = false;
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);
                break;
            case 51:
                mVideoRecord.doTouchEvent(obj.toString());
                break;
            case 52:
                mVideoRecord.doTouchEvent(obj.toString());
                break;
            case 38:
                LogManager.d(TAG, "STATUS_RECEIVE_SN  start ");
                // With a non-empty serial, Mobstat starts now if onCreate2 skipped it; the device
                // is registered with PlatformManager even when the serial is empty.
                sn = WLMuManager.getInstance(this).getHuSnCode();
                if (!TextUtils.isEmpty(sn) && !MainApplication.isInitMobstat) {
                    InitManager.getInstance(this).initMobstat(sn);
                }
                PlatformManager.getInstance(this).initDevice(sn);
                break;
            case 55:
                mVideoRecord.doOnHUReady(obj.toString());
                break;
            case 53:
                mVideoRecord.resume();
                break;
            case 54:
                mVideoRecord.pause();
                break;
            case 49:
                // These two states end the process immediately with no teardown.
                LogManager.e("onStateChanged::::STATUS_AOA_CODE_SDK_LOW,exit");
                System.exit(0);
                break;
            case 48:
                LogManager.e("onStateChanged::::STATUS_AOA_VIDEO_AUTH_CANCEL,exit");
                System.exit(0);
                break;
        }
    }

    /**
     * 当权限未被赋予时的显示
     *
     * @param requestCode
     * @param needShowTips
     */
    public void showPermissionLimitView(int requestCode, boolean needShowTips) {
        // Tips are shown on the car only while connected, but they are dismissed whatever the
        // connection state.
        if (needShowTips) {
            if (Configs.isConnectCar) {
                PermissionLimitViewManager.getInstance(this).showPermissonTips(requestCode);
            }
        } else {
            PermissionLimitViewManager.getInstance(this).dismissPermissionTips();
        }
    }

    /**
     * An open voice view is dismissed instead of waking. Otherwise a connect always starts
     * wake-up, while a disconnect does so only if the phone microphone permission is held.
     */
    private void setAwakeConnect(boolean isConnected) {
        LogManager.d(TAG, "setAwakeConnet ");
        if (Configs.isShowAitalkView) {
            SoundRecordManager.getSoundRecordManager().dismiss();
        } else {
            if (isConnected || XPermissionManager.getInstance(this).checkPermission(Manifest.permission.RECORD_AUDIO)) {
                SoundRecordManager.getSoundRecordManager().awakeUp();
            }
        }
    }

    public String getCurrentPkgName() {
        return WLMuManager.getInstance(this).getTopAppPackageName();
    }

    /**
     * 断开其它APP
     */
    public void killOtherAPP() {
        // Does nothing until the controller exists; otherwise it sends an onExitWelink command
        // broadcast.
        if (mMainController != null) {
            mMainController.sendCommandBroadCast("com.meldeza.action.COMMAND_SEND", "WeLink", "onExitWelink", null);
        }
    }

    @Override
    public void onReceiveDataChanncel(byte[] bytes, int length) {
        if (length == 0) {
            String json = new String(bytes);
            try {
                JSONObject result = new JSONObject(json);
                JSONObject result2 = result.getJSONObject("command");
                String method = result2.getString("method");
                if (method.equals("onHuChannel")) {
                    if (result2.has("extData")) {
                        JSONObject extData = result2.getJSONObject("extData");
                        if (extData.has("pressDownKey")) {
                            extData.getInt("pressDownKey");
                        }
                        AppUtils.writeTxtToFile("onReceiveDataChanncel", "result:" + json);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void receiveCarDataFromHu(byte[] bytes, Object reserved) {
        // A logging hook only: when logging is off, or the array is null, nothing happens.
        if (!GlobalConfig.LOG_OUTPUT) {
            return;
        }
        if (bytes == null) {
            return;
        }
        String json = new String(bytes);
        AppUtils.writeTxtToFile("receiveCarDataFromHu", json);

    }


    @Override
    public void onError(int errorCode, Object reserved) {

    }

    @Override
    public void onDebugText(String debugText) {

    }

    @Override
    public void onTouchReceive(int left, int top, int type) {

    }

    /**
     * @param action:
     */
    private void sendDataToCar(String action, boolean isoff) {
        // Builds
        // {"moduleName":"WeLink","version":0,"platform":"android|ios|ce","command":{"method":action,"extData":{}}}.
        // "screenOff" is always sent; "userPresent" only when isoff is false; any other action
        // sends nothing.
        if ("screenOff".equals(action)) {

            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("moduleName", "WeLink");
                resultJson.put("version", 0);
                resultJson.put("platform", "android|ios|ce");
                JSONObject commandJson = new JSONObject();
                commandJson.put("method", action);
                JSONObject extDataJson = new JSONObject();
                commandJson.put("extData", extDataJson);
                resultJson.put("command", commandJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendDataToCarManager.getInstance(this).sendData(resultJson.toString());
        } else if ("userPresent".equals(action) && !isoff) {
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("moduleName", "WeLink");
                resultJson.put("version", 0);
                resultJson.put("platform", "android|ios|ce");
                JSONObject commandJson = new JSONObject();
                commandJson.put("method", action);
                JSONObject extDataJson = new JSONObject();
                commandJson.put("extData", extDataJson);
                resultJson.put("command", commandJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendDataToCarManager.getInstance(this).sendData(resultJson.toString());
        }
    }


    /**
     * Sends the same envelope with extData {"state": isStandby}. The result is the same for any
     * value of from. For example, the exit tab sends onHomeKeyState with state false.
     */
    public void sendToHuData(String methodMix, boolean isStandby, int from) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("moduleName", "WeLink");
            resultJson.put("version", 0);
            resultJson.put("platform", "android|ios|ce");
            JSONObject commandJson = new JSONObject();
            commandJson.put("method", methodMix);
            JSONObject extDataJson = new JSONObject();
            if (from == 1) {
                extDataJson.put("state", isStandby);
            }
            extDataJson.put("state", isStandby);
            commandJson.put("extData", extDataJson);
            resultJson.put("command", commandJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendDataToCarManager.getInstance(this).sendData(resultJson.toString());
    }

    /**
     * Broadcasts adjustLinkState with linkState true on the shared command action, so other apps
     * listening for COMMAND_SEND learn the link is up; any failure is dropped quietly.
     */
    public void sendStartAidl() {
        try {
            JSONObject root = new JSONObject();
            root.put("moduleName", "MeldeZaLink");
            root.put("version", 0);
            JSONObject command = new JSONObject();
            command.put("method", "adjustLinkState");
            JSONObject extData = new JSONObject();
            extData.put("linkState", true);
            command.put("extData", extData);
            root.put("command", command);
            String json = root.toString();
            Intent intent = new Intent();
            intent.setAction("com.meldeza.action.COMMAND_SEND");
            intent.putExtra("com.meldeza.extra.COMMAND_DATA", json);
            sendBroadcast(intent);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onCommandReceive(Context mContext, CommandInfo commandInfo) {
        String method = commandInfo.getMethod();
        if (method.equals("onDiscernResult")) {
            JSONObject extDataResult = (JSONObject) commandInfo.getExtData();
            if (extDataResult != null && extDataResult.has("index")) {
                try {
                    int index = extDataResult.getInt("index");
                    switch (index) {
                        case 6:
                            sendToPage(1, 8, null);
                            switchLauncherPage(getPackageName(), 4);
                            break;
                        case 41:
                            sendToPage(1, 44, null);
                            break;
                        case 52:
                            sendToPage(1, 26, null);
                            break;
                        case 53:
                            sendToPage(1, 27, null);
                            break;
                        case 54:
                            sendToPage(1, 28, null);
                            break;
                        case 8:
                            sendToPage(1, 24, null);
                            break;
                        case 132:
                            sendToPage(1, 31, null);
                            break;
                        case 26:
                            sendToPage(1, 23, null);
                            break;
                        case 27:
                            sendToPage(1, 22, null);
                            break;
                        // 49 defers home command 30 by 100 ms through handler message 9.
                        case 49:
                            handler.sendEmptyMessageDelayed(9, 100);
                            break;
                        // 76 leaves any music page for the home page, and sends command 30 after
                        // 100 ms unless recordMusicPlay is 0.
                        case 76:
                            if (getCurrentPagePosition() == 10017 || (getCurrentPagePosition() == 10016)
                                    || (getCurrentPagePosition() == 10018)) {
                                showJumpFirstPage(getCurrentPagePosition(), 1, null);
                            }
                            if (MusicConfigs.recordMusicPlay != 0) {
                                handler.sendEmptyMessageDelayed(9, 100);
                            }
                            break;
                        // Missing or JSON-null fields become "" because isNull is true for both. A
                        // local library match gives playIndex of 0 or more; a negative value means
                        // online search. For example, a local hit while recordMusicPlay is 0 on
                        // another page shows 10017 and sends command 43, and a miss shows 10016
                        // and sends command 35. The car is always switched to channel 4.
                        case 23:
                            boolean songIsNull = extDataResult.isNull("song");
                            String song = "";
                            if (!songIsNull) {
                                song = extDataResult.getString("song");
                            }
                            String singer = "";
                            boolean singerIsNull = extDataResult.isNull("singer");
                            if (!singerIsNull) {
                                singer = extDataResult.getString("singer");
                            }
                            String keyword = "";
                            boolean keywordIsNull = extDataResult.isNull("keyword");
                            if (!keywordIsNull) {
                                keyword = extDataResult.getString("keyword");
                            }
                            int playIndex = MusicConfigs.getSearchLocalMusicListPosition(song, singer, this);
                            MusicBean musicBean = new MusicBean();
                            musicBean.setSinger(singer);
                            musicBean.setSong(song);
                            musicBean.setKeyword(keyword);
                            musicBean.setSongIndex(playIndex);
                            if (getCurrentPageIndex() == 10017) {
                                toMusicPage(playIndex, musicBean);
                            } else if (getCurrentPageIndex() == 10016) {
                                toMusicPage(playIndex, musicBean);
                            } else {
                                if (MusicConfigs.recordMusicPlay == 0) {
                                    if (!WmAitalkManager.getInstance(this).checkCurrentActivity(getPackageName(), true)) {
                                        Intent intent = new Intent(this, PageChangedService.class);
                                        intent.putExtra("PAGE_POSITION", 11);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startService(intent);
                                    }
                                    //本地音乐
                                    if (playIndex >= 0) {
                                        if (getCurrentPageIndex() != 10017) {
                                            showPage(1, 10017, null, false, null, null);
                                        }
                                        sendToPage(10017, 43, musicBean);
                                    } else {
                                        if (getCurrentPageIndex() != 10016) {
                                            showPage(1, 10016, null, false, null, null);
                                        }
                                        sendToPage(10016, 35, musicBean);
                                    }

                                } else {
                                    toMusicPage(playIndex, musicBean);
                                }

                            }
                            sendDataToCarManager.getInstance(this).onMuChannel(4);

                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("cancelMute".equalsIgnoreCase(method)) {
            sendToPage(1, 118, null);
        } else if ("startMute".equalsIgnoreCase(method)) {
            sendToPage(1, 117, null);
        }
    }

    /**
     * When the current page is 10017 or 10018, or the mode is 2 or 3, a local hit shows 10017 and
     * sends command 43, and a miss goes to 10016 with command 35. In any other case the song
     * always goes to 10016 with command 35. For example, mode 1 on page 10016 with playIndex 5
     * stays on 10016.
     */
    private void toMusicPage(int playIndex, MusicBean musicBean) {
        if (getCurrentPageIndex() == 10017 || MusicConfigs.recordMusicPlay == 2
                || getCurrentPageIndex() == 10018 || MusicConfigs.recordMusicPlay == 3) {
            if (playIndex >= 0) {
                //本地音乐
                showPage(1, 10017, null, false, null, null);
                sendToPage(10017, 43, musicBean);
            } else {
                if (getCurrentPageIndex() != 10016) {
                    showPage(1, 10016, null, true, null, null);
                }
                sendToPage(10016, 35, musicBean);
            }
        } else {
            if (getCurrentPageIndex() != 10016) {
                showPage(1, 10016, null, true, null, null);
            }
            sendToPage(10016, 35, musicBean);
        }
    }

    /**
     * Decision order: the activity flag wins. Otherwise, CommonUtil.getKeyguardManagerFlag() false
     * together with getPowerManagerFlag() true means background. After that, Configs.isForeground
     * false means background. Only a connected car then counts as foreground, and everything else
     * falls through to false.
     */
    public boolean isAppLifForeground() {
        if (mAppLifeForeground) {
            LogManager.e("-------true---------0000000000000000------------");
            return true;
        } else {//Activity not foreground
            if (!CommonUtil.getKeyguardManagerFlag() && CommonUtil.getPowerManagerFlag()) {
                LogManager.e("-------false---------1111111111111111111------------");
                return false;
            } else {
                if (!Configs.isForeground) {
                    LogManager.e("----------false----------222222222222222222--------------");
                    return false;
                } else if (Configs.isConnectCar) {//车机互联
                    LogManager.e("-------true---------3333333333333333333------------");
                    return true;
                }
            }
        }
        LogManager.e("---------false-----------333333333333333333-------------");
        return false;
    }

    public boolean getAppIsDestroy() {
        return isDestroyed();
    }


    /**
     * Only landscape changes are handled. The phone page gets command 400 after 200 ms, and open
     * dialogs are told to update their layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getCurrentPagePosition() == 3) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendToPage(3, 400, null);
                    }
                }, 200);
            }
            PopDialogManager.getInstance(this).updateDialog();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Phones listed by Configs.isAdapterPhone are driven through WLMuManager.adbStartApp: voice
     * positions 7 and 138 start the voice app's activity, and other positions start this launcher
     * with a PAGE_POSITION int extra that onNewIntent reads. All other phones go through
     * PageChangedService.
     */
    public void adapterMobilePhone(int position) {
        if (Configs.isAdapterPhone(Build.MODEL)) {
            LogManager.e("adapterMobilePhone:" + position);
            if (position == 7 || position == 138) {
                WLMuManager.getInstance(this).adbStartApp("-n com.meldeza.welink.aitalk/com.ellaza.meldeza.aitalk.MainActivity");
            } else {
                WLMuManager.getInstance(this).adbStartApp("-n com.meldeza.welink.launcher/com.ellaza.meldeza.launcher.MainActivity --ei PAGE_POSITION " + position);
            }
        } else {
            LogManager.e("adapterMobilePhone,isAdapterPhone:else:" + position);
            Intent intent = new Intent(this, PageChangedService.class);
            intent.putExtra("PAGE_POSITION", position);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(intent);
        }
    }


    /**
     * Returns the last measured height, which initTabBar's measure call makes available before
     * layout.
     */
    public int getNavigationBarHeight() {
        ScaleLinearLayout lyt_bottom_bar = (ScaleLinearLayout) findViewById(R.id.lnlyt_bottom_bar);
        return lyt_bottom_bar.getMeasuredHeight();
    }

    public interface NavOkClickListener {
        public void okToNav();
    }


    /**
     * Moves the highlight from the last tab to the new one. Numbers: 1 home, 2 navigation, 3
     * phone, 4 music, 5 WeChat, 6 voice, 7 exit. An unknown number clears the old highlight but
     * still becomes lastSelectTab.
     */
    public void selectTab(int position) {
        if (lastSelectTab == position) {
            return;
        }
        switch (lastSelectTab) {
            case 1:
                imvHome.setSelected(false);
                break;
            case 2:
                imvNavigation.setSelected(false);
                break;
            case 3:
                imvPhone.setSelected(false);
                break;
            case 4:
                imvMusic.setSelected(false);
                break;
            case 5:
                imvWeChat.setSelected(false);
                break;
            case 6:
                imvVoice.setSelected(false);
                break;
            case 7:
                imvExit.setSelected(false);
                break;
        }
        switch (position) {

            case 1:
                imvHome.setSelected(true);
                break;
            case 2:
                imvNavigation.setSelected(true);
                break;
            case 3:
                imvPhone.setSelected(true);
                break;
            case 4:
                imvMusic.setSelected(true);
                break;
            case 5:
                imvWeChat.setSelected(true);
                break;
            case 6:
                imvVoice.setSelected(true);
                break;
            case 7:
                imvExit.setSelected(true);
                break;
        }
        lastSelectTab = position;
    }


    @Override
    public int getAnimatorResId() {
        return R.id.animator;
    }


    /**
     * Position of the home page; showPageByMuChannel passes it when jumping back to the first
     * page.
     */
    public int getMainPosition() {
        return 1;
    }


    @Override
    public int getRootviewId() {
        return R.id.main_container;
    }


    @Override
    public int getScreenIndex() {
        return 0;
    }


    @Override
    public void setScreenIndex(int index) {

    }


    @Override
    public void requestData(Intent intent, int pagePosition) {

    }


    @Override
    public boolean isUseLocation() {
        return true;
    }


    @Override
    public boolean isBackgroundLocation() {
        return true;
    }

    /**
     * Tabs go through showPageByMuChannel, so the car is told the channel too; the exit tab
     * instead sends onHomeKeyState false to the car and can only be pressed while connected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imv_home:
                showPageByMuChannel(1);
                break;
            case R.id.imv_navigation:
                showPageByMuChannel(2);
                break;
            case R.id.imv_phone:
                showPageByMuChannel(3);
                break;
            case R.id.imv_music:
                showPageByMuChannel(4);
                break;
            case R.id.imv_wechat:
                showPageByMuChannel(5);
                break;
            case R.id.imv_voice:
                showPageByMuChannel(7);
                break;
            case R.id.imv_exit:
                sendToHuData("onHomeKeyState", false, 0);
                break;
        }

    }

    @Override
    public void onReceiveRecordDataChanncel(byte[] bytes) {
        if (!Configs.isConnectCar) {
            return;
        }
        if (onRecordListener != null) {
            onRecordListener.onReceiveRecordChange(bytes);
        }
        if (onWXRecordListener != null) {
            onWXRecordListener.onReceiveRecordChange(bytes);
        }
    }

    @Override
    public void onStopPlayVoice(byte[] bytes) {
        if (bytes == null) {
            if (GlobalConfig.LOG_OUTPUT) {
                LogManager.e("tts", "onStopPlayVoice bytes is null");
            }
        } else {
            if (pcmPlayCallbackManager == null) {
                pcmPlayCallbackManager = new PcmPlayCallbackManager(this);
            }
            pcmPlayCallbackManager.parsePcmPlayCallback(bytes);
            if (GlobalConfig.LOG_OUTPUT) {
                LogManager.e("tts", "onStopPlayVoice length: " + ByteUtil.printHexBinary(bytes));
            }
        }


    }

    public void setAwakeListener(OnAwakeListener onAwakeListener) {
        this.onAwakeListener = onAwakeListener;
    }

    public void setRecordListener(OnRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    public OnRecordListener getRecod() {
        return onRecordListener;
    }

    public void setWXRecordListener(OnRecordListener onWXRecordListener) {
        this.onWXRecordListener = onWXRecordListener;
    }


    /**
     * Cleared on every disconnect.
     */
    private Vector vector = new Vector<>();

    /**
     * Sets the OK and cancel actions before queueing dialog 45, so the dialog has its handlers
     * when shown. OK starts navigation to the poi with mode 1, and cancel removes the stored
     * destination so it is not offered again.
     */
    public void setContinuteNav(final Context context, final Poi poi) {
        PopDialogManager.getInstance(context).setNavDialogDialogListener(new OnDialogListener() {              //弹框提示开始导航
            @Override
            public void onOk() {
                OutCallNaviManager.goNaviByPoiMsgLocation(context, poi, 1);
            }

            @Override
            public void onCancel() {
                OutCallNaviManager.cancleLastHistoryDes();
            }
        }, null);
        PopDialogManager.getInstance(context).addDialogID(45);
    }

    /**
     * Binding is asynchronous: qPlaySerice is filled only in onServiceConnected, and until then
     * the play wrappers return their default values.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            qPlaySerice = ((QPlayService.QPlayBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Starts KillQPlayServiceNotification before binding QPlayService with BIND_AUTO_CREATE, so
     * the bind itself creates the service when needed.
     */
    private void bindQPlayService() {
        LogManager.d(TAG, "bindQPlayService  start " + System.currentTimeMillis());
        Intent kqpsIntent = new Intent(MainActivity.this, KillQPlayServiceNotification.class);
        startService(kqpsIntent);
        Intent qpsIntent = new Intent(MainActivity.this, QPlayService.class);
        bindService(qpsIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Each play-type wrapper first calls MusicHelper.pauseOther(this, 1) so other sources stop
     * before this one plays; when unbound they return false, -1 or 0.
     */
    public boolean playPre() {
        if (qPlaySerice == null) return false;
        MusicHelper.pauseOther(this, 1);
        return qPlaySerice.playPre();
    }

    public boolean playNext() {
        if (qPlaySerice == null) return false;
        MusicHelper.pauseOther(this, 1);
        return qPlaySerice.playNext();
    }

    public void play(int index) {
        if (qPlaySerice == null) return;
        MusicHelper.pauseOther(this, 1);
        qPlaySerice.play(index);
    }

    public void setPlayExitFlagState(boolean state) {
        if (qPlaySerice != null) {
            qPlaySerice.setPlayExitFlagState(state);
        }
    }

    public boolean getPlayExitFlagState() {
        if (qPlaySerice == null)
            return false;
        return qPlaySerice.getPlayExitFlagState();
    }

    public int getPlayPosition() {
        if (qPlaySerice == null)
            return -1;
        return qPlaySerice.getPlayPosition();
    }

    public long getPlayPositionMs() {
        if (qPlaySerice == null)
            return 0;
        return qPlaySerice.getPlayPositionMs();
    }

    public int getPlayState() {
        if (qPlaySerice == null)
            return -1;
        return qPlaySerice.getPlayState();
    }

    public void exitPlay() {
        if (qPlaySerice != null)
            qPlaySerice.exitPlay();
    }

    public void pause() {
        if (qPlaySerice != null)
            qPlaySerice.pause();
    }

    public void play() {
        if (qPlaySerice == null) return;
        MusicHelper.pauseOther(this, 1);
        qPlaySerice.play();
    }

    public void setLyricList(HashMap<String, String> lyricInfos) {
        if (qPlaySerice != null)
            qPlaySerice.setLyricList(lyricInfos);
    }

    public void stop() {
        if (qPlaySerice != null)
            qPlaySerice.stop();
    }

    public void setHandler(Handler handler) {
        if (qPlaySerice != null)
            qPlaySerice.setHandler(handler);
    }

    public int getTotalTimes() {
        return qPlaySerice.getTotalTimes();
    }

    public void startPlay() {
        if (qPlaySerice != null)
            qPlaySerice.startPlay();
    }

    public void setOnProgressListener(MusicHelper.OnProgressListener onProgressListener) {
        if (qPlaySerice != null)
            qPlaySerice.setOnProgressListener(onProgressListener);
    }

    public void startPcmQplayMusic() {
        // Sends an empty payload with true to the car through the service; nothing is sent when
        // unbound.
        if (qPlaySerice != null) {
            qPlaySerice.sendMessageToCar(new byte[0], true);
        }
    }

    /**
     * 231 shows the system bars and 230 hides them. On API 12 to 18, 230 sets flag value 8. On API
     * 19 and above, 230 uses sticky immersive full screen with hidden navigation, 231 clears all
     * flags, and any other value keeps the status bar but dims it and hides navigation. On API 11
     * and below nothing changes.
     */
    public void setSystemUiVisibility(int visibility) {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View decorView = getWindow().getDecorView();
            if (visibility == 231) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else if (visibility == 230) {
                decorView.setSystemUiVisibility(8);
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            int uiOptions;
            if (visibility == 231) {
                uiOptions = 0;
            } else if (visibility == 230) {
                uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            } else {
                uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Reads "disclaimer_selected" into Configs.isHideDisclaimer. When it is not set, the
     * disclaimer is built inside lay_disclaimer, and clause and privacy pages swap into
     * lay_disclaimerClause and back. Agreeing requests the given permissions with code 101 and
     * continues to initApp whether they are granted or denied. Disagreeing closes the app.
     */
    public void checkDisclaimer() {
        Configs.isHideDisclaimer = MyPreferenceManager.getInstance(this).getBoolean("disclaimer_selected", false);
        if (!Configs.isHideDisclaimer) {
            lay_disclaimer = (FrameLayout) findViewById(R.id.lay_disclaimer);
            lay_disclaimerClause = (FrameLayout) findViewById(R.id.lay_disclaimerClause);
            ServiceClausePage.onClick serviceListener = new ServiceClausePage.onClick() {
                @Override
                public void onBack() {
                    lay_disclaimer.setVisibility(View.VISIBLE);
                    lay_disclaimerClause.setVisibility(View.GONE);
                }
            };
            PrivacyPage.onClick privacyListener = new PrivacyPage.onClick() {
                @Override
                public void onBack() {
                    lay_disclaimer.setVisibility(View.VISIBLE);
                    lay_disclaimerClause.setVisibility(View.GONE);
                }
            };
            final BasePageView serviceClause = new ServiceClausePage(this, serviceListener);
            final BasePageView privacy = new PrivacyPage(this, privacyListener);

            DisclaimerView.onClick mainListener = new DisclaimerView.onClick() {
                @Override
                public void onClause() {
                    lay_disclaimer.setVisibility(View.GONE);
                    lay_disclaimerClause.removeAllViews();
                    if (serviceClause.getBaseView() != null) {
                        lay_disclaimerClause.addView(serviceClause.getBaseView());
                    }
                    lay_disclaimerClause.requestLayout();
                    lay_disclaimerClause.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPrivacy() {
                    lay_disclaimer.setVisibility(View.GONE);
                    lay_disclaimerClause.removeAllViews();
                    if (privacy.getBaseView() != null) {
                        lay_disclaimerClause.addView(privacy.getBaseView());
                    }
                    lay_disclaimerClause.requestLayout();
                    lay_disclaimerClause.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAgree(String[] permissions) {
                    XPermissionManager.getInstance(MainActivity.this).requestPermissions(101, permissions, new XPermissionManager.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            initApp();
                        }

                        @Override
                        public void onPermissionDenied(String[] deniedPermissions, boolean shouldShowRationale, String permissionHint) {
                            initApp();
                        }

                        @Override
                        public void onShowTips(int requestCode, boolean needShowTips) {
                        }
                    });
                }

                @Override
                public void onDisagree() {
                    finish();
                    System.exit(0);
                }
            };
            final BasePageView disclaimer = new DisclaimerView(this, mainListener);
            if (disclaimer.getBaseView() != null) {
                lay_disclaimer.addView(disclaimer.getBaseView());
            }
            lay_disclaimer.setVisibility(View.VISIBLE);
            lay_disclaimerClause.setVisibility(View.GONE);
            // Checked in onResume so the update service is not started while the disclaimer is up.
            Configs.isDisclaimerShowing = true;
        } else {
            onCreate2();
        }
    }

    /**
     * Clears the disclaimer views and replays onCreate2, onResume and onFinishedInit(0) by hand,
     * because the real lifecycle calls already happened while the disclaimer blocked them. The
     * replayed onResume and onFinishedInit return early unless Configs.isHideDisclaimer is true by
     * then.
     */
    private void initApp() {
        lay_disclaimer.setVisibility(View.GONE);
        lay_disclaimer.removeAllViews();
        lay_disclaimerClause.setVisibility(View.GONE);
        lay_disclaimerClause.removeAllViews();
        PopDialogManager.getInstance(this).refreshDialog();
        Configs.isDisclaimerShowing = false;
        onCreate2();
        onResume();
        onFinishedInit(0);
        Intent updaeIntent = new Intent(this, UpdateService.class);
        updaeIntent.putExtra("isMain", true);
        startService(updaeIntent);
        bindService(updaeIntent, UpdateProcessManager.getInstance(this).connection, Context.BIND_ABOVE_CLIENT);
    }

    /**
     * Makes sure the WmAitalkManager singleton exists before wake-word listening starts.
     */
    private void openAwakeUp() {
        WmAitalkManager.getInstance(MainActivity.this);
        SoundRecordManager.getSoundRecordManager().awakeUp();
    }

    /**
     * Without a car this only clears the limit flag. While a permission request is showing,
     * nothing changes. true removes the limit image. false shows it at once if another app is on
     * top, otherwise after 1500 ms through MESSAGE_LIMIT, which checks foreground state again.
     */
    public void setBitmapOnCar(boolean state) {
        if (!Configs.isConnectCar) {
            Configs.isshowLimit = false;
            return;
        }
        if(Configs.isShowRequestPermission)
            return;
        LogManager.e("setBitmapOnCar,isFront:" + state);
        if (mVideoRecord == null) {
            return;
        }
        if (state) {
            Configs.isshowLimit = false;
            LogManager.e("去除limit页面");
            mVideoRecord.setBitmapOnCar(null);
        } else {
            boolean isLauncher = AppUtils.isCurrTop(this);
            if(!isLauncher){
                LogManager.e("isCurrTop():false");
                showLimit();
            }else {
                handler.sendEmptyMessageDelayed(MESSAGE_LIMIT, 1500);
            }
        }
    }

    /**
     * If the image decodes, isshowLimit becomes true, which makes dispatchKeyEventFromHu and
     * dispatchTouchEventFromHu drop car input until setBitmapOnCar(true) or a disconnect clears
     * it.
     */
    private void showLimit() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.welink_ic_video_record);
        if (bitmap != null) {
            Configs.isshowLimit = true;
            LogManager.e("显示limit页面");
            mVideoRecord.setBitmapOnCar(bitmap);
        }
    }

    AnimationDrawable recordingAnimationDrawable = null;
    /**
     * Runs on the UI thread so it can be called from any thread; the frame animation is loaded
     * once, then stopped and restarted so each new message replays it from the first frame.
     */
    public void onReceiveMsg(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null != imvWeChat){
                    if(recordingAnimationDrawable == null){
                        recordingAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.welink_wechat_frame);
                    }
                    recordingAnimationDrawable.stop();
                    imvWeChat.setImageDrawable(recordingAnimationDrawable);
                    recordingAnimationDrawable.start();
                }
            }
        });
    }
    /**
     * Clears link-related static flags on disconnect, marks the car side as foreground, and
     * empties the serial code. Debug mode sets isConnectCar back to true so car paths keep
     * running.
     */
    private void resetConfigs() {
        Configs.isOpenPCM = false;
        Configs.isOpenNaviPCM = false;
        Configs.isStandbyState = false;
        Configs.isSwitchDoorState = false;
        Configs.isRVCState = false;
        Configs.isConnectCar = false;
        MusicConfigs.isConnectCar = false;
        Configs.isGoConnectBlueTooth = false;
        Configs.IS_COMMUNICATION_OK = false;
        Configs.isUSBRecordState = false;
        Configs.isHuForeground = true;
        Configs.whitelockState = false;//恢复默认解锁状态
        Configs.isShowWeChatQRcode = false;
        Configs.isConnecting = false;
        Configs.isshowLimit = false;
        if (Configs.isWXDebug) {
            Configs.isConnectCar = true;
        }
        sn = "";
    }

    /**
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // XPermissionManager gets the result first so its pending listener runs. The log assumes
        // permissions and grantResults have the same length, as Android delivers them.
        XPermissionManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < permissions.length; i++) {
            buffer.append(permissions[i]);
            buffer.append(":" + grantResults[i] + ", ");
        }
        LogManager.e("permissions", "requestCode:" + requestCode + ",\nonRequestPermissionsResult: " + buffer.toString());
    }


    public HotWordNav getHotWordNav() {
        return hotWordNav;
    }
}

package com.ellaza.meldeza.launcher.common.constants;

import android.os.Environment;

import com.ellaza.meldeza.launcher.common.util.AppUtils;
import com.meldeza.android.welink.wechat.model.ContactInfo;

/**
 * 全局状态
 * <p/>
 * The launcher's run-time state shared by the activity, the managers and the pages: the link to
 * the car, which audio source is playing on it, the car's signals (standby, door, reversing) and
 * what is shown on the phone. Everything is a plain static that its owner sets and the others
 * read.
 */
public class Configs {

    // ---------------------------------------------------------------- link to the car
    /** The car is connected (WLMu STATUS_CONNECTED until STATUS_DISCONNECTED). */
    public static boolean isConnectCar = false;
    /** A connection is being set up; cleared when it is given up or made. */
    public static boolean isConnecting = false;
    /**
     * Like every field of Configs, a static that nothing here resets: it keeps its value for the
     * life of the process, across activities.
     */
    public static boolean IS_COMMUNICATION_OK = false;
    /** The car's screen shows the launcher (onHuAppFront). */
    public static boolean isHuForeground = true;
    /** The launcher is in front on the phone. */
    public static boolean isForeground = true;
    /** The car shows the "do not operate while driving" limit screen over the projection. */
    public static boolean isshowLimit = false;
    /** The phone's screen is unlocked (false while locked). */
    public static boolean whitelockState = false;
    /** The width of the video sent to the car; 0 until the car tells it. */
    public static int videoWidth = 0;
    /** The launcher is closed from the settings page (no exit command to the car then). */
    public static boolean isSettingExit = false;
    public static boolean isGoConnectBlueTooth = false;
    /** The car's microphone records (carRecording) or the phone's (phoneRecording). */
    public static AppUtils.RecordType recordingType = AppUtils.RecordType.values()[0];
    /** Recording goes through the car's microphone (USB). */
    public static boolean isUSBRecordState = false;
    /** Set on the debug build that runs WeChat without a car. */
    public static boolean isWXDebug = false;

    // ---------------------------------------------------------------- the car's signals
    public static boolean isStandbyState = false;
    public static boolean isSwitchDoorState = false;
    public static boolean isRVCState = false;
    /** A phone call is going on. */
    public static boolean isTelphoneState = false;
    /** The car's mini map of the navigation is asked for / shown. */
    public static boolean isMIniMap = false;
    public static boolean isOpenMIniMap = false;

    // ---------------------------------------------------------------- PCM sources on the car
    /** PCM senders started (assistant and navigation). */
    public static boolean isOpenPCM = false;
    public static boolean isOpenNaviPCM = false;
    /** Navigation (mark 0) PCM is playing on the car. */
    public static boolean isNaviPlayingPCM = false;
    /** WeChat broadcast (mark 2) PCM is playing on the car. */
    public static boolean isWCPlayingPCM = false;
    /** Voice assistant (mark 4) PCM is playing on the car. */
    public static boolean isVRPlayingPCM = false;
    /** News (mark 5) PCM is playing on the car. */
    public static boolean isNewsPlayingPCM = false;
    /** Background voice assistant (mark 6) PCM is playing on the car. */
    public static boolean isBackgroundVRPlayingPCM = false;
    /** The source a navigation utterance broke into (0 none, 2 WeChat, 5 news, 6 background assistant). */
    public static int pcmCurSourceState = 0;
    /** The source a WeChat broadcast broke into (0 none, 5 news, 6 background assistant). */
    public static int pcmWXCurSourceState = 0;
    /** The source news broke into (0 none, 2 WeChat). */
    public static int pcmNewsCurSourceState = 0;
    /** The source the background assistant broke into (0 none, 2 WeChat, 5 news). */
    public static int pcmBackgroundVRCurSourceState = 0;
    /** Only the assistant's audio goes to the car. */
    public static boolean isAitalkMute = false;
    public static boolean isMusicAitalkMute = false;
    public static boolean isHUMusicMute = false;
    public static boolean isStreamMute = false;
    /** Folder of the PCM debug dumps (ByteUtil). */
    public static String PcmMusicUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Test/pcm/";

    // ---------------------------------------------------------------- navigation
    public static boolean isInitNivaEngine = false;
    /** Guidance is running. */
    public static boolean isNaving = false;
    public static boolean navi_Brocast = false;
    /** Text of the "route exists" dialogs; filled by the one who asks for the dialog. */
    public static String NAV_ROUTE_EXIST_CONTENT = "";
    /** Text of the "exit group navigation" dialog. */
    public static String NAV_ROUTE_EXIS = "";
    /** Text of the dialogs about deleting a city's map data. */
    public static String NAV_DELETECITY_TIP_CONTENT = "确定要删除该城市的离线数据吗？";

    // ---------------------------------------------------------------- phone screen
    /** The disclaimer was accepted. */
    public static boolean isHideDisclaimer = false;
    public static boolean isDisclaimerShowing = false;
    /** The voice assistant's panel is shown. */
    public static boolean isShowAitalkView = false;
    /** The WeChat voice-reply panel is shown. */
    public static boolean isShowWXSendView = false;
    public static boolean isOpenWX = false;
    /** The panel telling why a system permission is asked for is shown. */
    public static boolean isShowRequestPermission = false;
    public static boolean isShowRequestPermissionDialog = false;
    public static boolean isRequestAudioPermission = false;
    public static boolean isRequestLocationPermission = false;
    public static boolean isRequestContenctPermission = false;
    public static boolean isShowDialog = false;
    public static boolean isKeyboardStart = false;
    /** The wake word is on (pref isOpenArouse). */
    public static boolean isOpenArouse = true;
    /** Set on the time the launcher went into the background (0 = in front). */
    public static long Time_Last_Pause = 0;
    /** Voice hot words already shown on the home page, one counter per kind. */
    public static int launchIndex = 0;
    public static int navIndex = 0;
    public static int musicIndex = 0;
    public static int startNavIndex = 0;

    // ---------------------------------------------------------------- WeChat
    /** The WeChat entries (bottom bar, home tile, settings) are offered. */
    public static boolean isShowWeChat = true;
    public static boolean isShowWeChatQRcode = false;
    /** Signed in to WeChat. */
    public static boolean isLogin = false;
    /** Seconds the car has been away while signed in; WeChat signs out at 1200. */
    public static int wechat_logout_time_stamp = 0;
    /** The contact a voice reply is to go to once the message page shows. */
    public static ContactInfo currentContactInfo = null;

    /**
     * Phones (Build.MODEL) whose launcher pages are brought up through the link's adb instead of
     * PageChangedService.
     */
    private static final String[] ADAPTER_PHONES = {};

    /**
     * True only for a model listed in ADAPTER_PHONES.
     */
    public static boolean isAdapterPhone(String model) {
        // A null model matches nothing.
        if (model == null) {
            return false;
        }
        // While the list is empty, every model gives false.
        for (String phone : ADAPTER_PHONES) {
            // Case is ignored, so "ABC" and "abc" match.
            if (phone.equalsIgnoreCase(model)) {
                return true;
            }
        }
        return false;
    }
}

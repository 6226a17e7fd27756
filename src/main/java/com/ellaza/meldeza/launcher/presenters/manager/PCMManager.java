/*
 * Routes PCM audio from navigation, chat, music, news and the voice assistants to the connected
 * car, and keeps the shared "who is playing" flags in Configs consistent. Every audio path ends in
 * sendPackageToCar. That method drops audio while muted unless it comes from the assistant,
 * updates the flags on a stream's first packet through checkCurrentPlaySource, and then packs the
 * bytes with ByteUtil and hands them to WLMuManager. Media, mute and stop-playback notices go to
 * the car as small JSON commands that share one envelope. The playing-source state lives in static
 * Configs fields, so other code reads and changes the same flags.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;

import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.constants.GlobalConfig;
import com.ellaza.meldeza.launcher.common.util.AppUtils;
import com.ellaza.meldeza.launcher.common.util.ByteUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.meldeza.android.welink.muapi.WLMuManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PCMManager {
    /**
     * Lazily created single instance; the Context from the first getInstance call is the one kept,
     * and later Context arguments are ignored.
     */
    private static PCMManager mPCMManager;
    private Context context;
    /**
     * Set when a mute start arrives during navigation, so that the matching mute stop can call
     * NaviManager.notifyEngine; it is cleared on that stop.
     */
    private boolean isNeedNotify;

    private PCMManager(Context context) {
        this.context = context;
    }

    /**
     * The outer null test skips locking once the instance exists, and the repeat test inside the
     * lock keeps a thread that waited on the lock from building a second instance.
     */
    public static PCMManager getInstance(Context context) {
        if (mPCMManager == null) {
            synchronized (PCMManager.class) {
                if (mPCMManager == null) {
                    mPCMManager = new PCMManager(context);
                }
            }
        }
        return mPCMManager;
    }

    private boolean isSendMediaPlay = false;
    /**
     * 媒体状态: 开始播放
     */
    public static final int MEDIA_STATE_START = 1;
    /**
     * 媒体状态: 停止
     */
    public static final int MEDIA_STATE_STOP = 2;

    /**
     * 列表循环
     */
    public static final int MUSIC_CONTROL_ORDER_LOOP_MODEL = 3;

    /**
     * 随机（shuffle）模式
     */
    public static final int MUSIC_CONTROL_RANDOM_MODEL = 4;

    /**
     * 单首循环
     */
    public static final int MUSIC_CONTROL_SINGLE_LOOP_MODEL = 5;

    /**
     * 顺序（ordinary）模式
     */
    public static final int MUSIC_CONTROL_ORDER_MODEL = 6;

    // 音频首包时更新当前播放来源: 0 导航, 2 微聊, 4 语音助手, 5 新闻, 6 后台语音助手
    private void checkCurrentPlaySource(int mark,
            int audioNumMark) {
        // Only the first packet of a stream changes the flags; later packets, with audioNumMark
        // other than 1, pass through untouched.
        if (audioNumMark == 1) {
            switch (mark) {
            // Navigation cuts off whatever was speaking: the interrupted source is stored in
            // pcmCurSourceState (5 for news, 2 for chat) and that source's flag is cleared, so
            // later code can tell which source navigation displaced.
            case 0:
                Configs.isNaviPlayingPCM = true;
                if (Configs.isNewsPlayingPCM) {
                    Configs.pcmCurSourceState = 5;
                    Configs.isNewsPlayingPCM = false;
                } else if (Configs.isWCPlayingPCM) {
                    Configs.pcmCurSourceState = 2;
                    Configs.isWCPlayingPCM = false;
                } else if (Configs.isBackgroundVRPlayingPCM) {
                    // If the background assistant had itself cut off chat (2) or news (5), that
                    // source is recorded and the background flag cleared; otherwise 6 is stored
                    // and the background flag stays set.
                    if(Configs.pcmBackgroundVRCurSourceState == 2){
                        Configs.pcmCurSourceState = 2;
                        Configs.isBackgroundVRPlayingPCM = false;
                    }else if(Configs.pcmBackgroundVRCurSourceState == 5){
                        Configs.pcmCurSourceState = 5;
                        Configs.isBackgroundVRPlayingPCM = false;
                    }else {
                        Configs.pcmCurSourceState = 6;
                    }
                }

                break;

            // Chat cuts off news or else the background assistant, recording 5 or 6 in
            // pcmWXCurSourceState; navigation is not interrupted here.
            case 2:
                Configs.isWCPlayingPCM = true;
                if (Configs.isNewsPlayingPCM) {
                    Configs.pcmWXCurSourceState = 5;
                    Configs.isNewsPlayingPCM = false;
                } else if (Configs.isBackgroundVRPlayingPCM) {
                    Configs.pcmWXCurSourceState = 6;
                    Configs.isBackgroundVRPlayingPCM = false;
                }
                break;
            // The foreground assistant clears the navigation flag or, failing that, the chat flag,
            // without saving either; because of the else-if, at most one flag is cleared.
            case 4:
                Configs.isVRPlayingPCM = true;
                if (Configs.isNaviPlayingPCM) {
                    Configs.isNaviPlayingPCM = false;
                } else if (Configs.isWCPlayingPCM) {
                    Configs.isWCPlayingPCM = false;
                }
                break;
            // News cuts off chat only, records 2 in pcmNewsCurSourceState and calls
            // AitalkManager.releaseTTSPcmData.
            case 5:
                Configs.isNewsPlayingPCM = true;
                if (Configs.isWCPlayingPCM) {
                    Configs.pcmNewsCurSourceState = 2;
                    Configs.isWCPlayingPCM = false;
                    AitalkManager.getInstance(context).releaseTTSPcmData();
                }
                break;
            // The background assistant notes which source it overlaps, checking chat (2) before
            // news (5), but unlike the other cases it clears no flag.
            case 6:
                Configs.isBackgroundVRPlayingPCM = true;
                AppUtils.writeTxtToFile("vrpcm","--22222222SOUND_BACKGROUND_VOICE_ASSISTANT: --Configs.isWCPlayingPCM == ="+ (Configs.isWCPlayingPCM));
                if (Configs.isWCPlayingPCM) {
                    Configs.pcmBackgroundVRCurSourceState = 2;
                } else if (Configs.isNewsPlayingPCM) {
                    Configs.pcmBackgroundVRCurSourceState = 5;
                }
                break;
            }
        }
    }

    /**
     * While Configs.isAitalkMute is set, only mark 4 gets through; for example, a music packet
     * (mark 1) during mute returns before any flag or the car is touched.
     */
    public void sendPackageToCar(byte[] bytes, int priority, int sampleRate, int channels, int mark,
            int audioNumMark) {
        //静音时只发送语音助手的音频
        if (Configs.isAitalkMute && mark != 4) {
            return;
        }
        // Music (mark 1) matches no case here, so its packets change no flags.
        checkCurrentPlaySource(mark, audioNumMark);
        // ByteUtil packs the raw bytes with priority, rate, channels, mark and the first-packet
        // value into one packet before WLMuManager sends it.
        byte[] packageDataByParam = ByteUtil.
                getPackageDataByParam(bytes, priority, sampleRate, channels, mark, audioNumMark);
        WLMuManager.getInstance(context).sendVoiceData(packageDataByParam);
        LogManager.e("wechat_log","sendPackageToCar mark="+mark+"&audioNumMark="+audioNumMark);
        // Debug trace per source, written to a text file named after the mark; marks other than 0,
        // 1, 2, 4, 5 and 6 are not logged.
        if(mark == 5){
            AppUtils.writeTxtToFile("newspcm","--------- audioNumMark==== "+ audioNumMark);
        }else if(mark == 6){
            AppUtils.writeTxtToFile("backgroundvrpcm","--------- audioNumMark==== "+ audioNumMark);
        }else if(mark == 2){
            AppUtils.writeTxtToFile("wxpcm","--------- audioNumMark==== "+ audioNumMark);
        }else if(mark == 1){
            AppUtils.writeTxtToFile("musicpcm","--------- audioNumMark==== "+ audioNumMark);
        }else if(mark == 0){
            AppUtils.writeTxtToFile("navipcm","--------- audioNumMark==== "+ audioNumMark);
        }else if(mark == 4){
            AppUtils.writeTxtToFile("assistantpcm","--------- audioNumMark==== "+ audioNumMark);
        }

    }

    /**
     * Drops the packet during a phone call or standby, and while navigation audio plays unless the
     * packet is the assistant's (mark 4); since && binds tighter than ||, the mark 4 exception
     * applies only to the navigation test.
     */
    public void sendTTSPackageToCar(byte[] bytes, int priority, int sampleRate, int channels, int mark,
            int audioNumMark) {
        //车机地图播放，不让TTS发声
        if (Configs.isNaviPlayingPCM && mark != 4 || Configs.isTelphoneState || Configs.isStandbyState) {
            return;
        }
        sendPackageToCar(bytes, priority, sampleRate, channels, mark, audioNumMark);
    }

    private void setPcmPlaySource(int mark, int audioNumMark) {
        if (mark == 0 && audioNumMark == 1) {
            AppUtils.writeTxtToFile("pcmcallback",
                    "setPcmPlaySource--Configs.isNewsPlayingPCM = " + Configs.isNewsPlayingPCM);
            if (Configs.isNewsPlayingPCM) {
                Configs.pcmCurSourceState = 5;
            } else if (Configs.isWCPlayingPCM) {
                Configs.pcmCurSourceState = 2;
            }
        }
    }

    /**
     * Music always goes out as mark 1 with 16 in place of the caller's sampleRate, which is
     * ignored.
     */
    public void sendMusicPackageToCar(byte[] bytes, int priority, int sampleRate, int channels, int audioNumMark) {

        sendPackageToCar(bytes, priority, 16, channels, 1, audioNumMark);
    }

    /**
     * Sends nothing when no car is connected; when GlobalConfig.isIsEBO() is true, only
     * MEDIA_STATE_START and MEDIA_STATE_STOP are forwarded.
     */
    public void notifyCarMediaState(int state) {
        if ((!Configs.isConnectCar)) {
            return;
        }

        if(GlobalConfig.isIsEBO()) {
            if(state != MEDIA_STATE_START && state != MEDIA_STATE_STOP) {
                return;
            }
        }

        // Every command here uses the same envelope: moduleName, version 0, platform, and a
        // command object holding method and extData.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("moduleName", "WeLink");
            jsonObject.put("version", 0);
            jsonObject.put("platform", "android|ios|ce");

            JSONObject commandObject = new JSONObject();
            commandObject.put("method", "onMediaState");

            JSONObject extDataJSON = new JSONObject();
            extDataJSON.put("mediaState", state);
            commandObject.put("extData", extDataJSON);

            jsonObject.put("command", commandObject);

            //发送json串
            WLMuManager.getInstance(context).sendData(jsonObject.toString());
            AppUtils.writeTxtToFile("musicpcm","--------- state==== "+ state);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs before the connection check, then sends onMuteState, reusing the media-state constants
     * as mute values.
     */
    public void notifyCarChangeMuteState(int state) {
        LogManager.e("tts", "send mute command to car: otifyCarChangeMuteState()"
                + ",state:" + state);
        if (!Configs.isConnectCar) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("moduleName", "WeLink");
            jsonObject.put("version", 0);
            jsonObject.put("platform", "android|ios|ce");

            JSONObject commandObject = new JSONObject();
            commandObject.put("method", "onMuteState");

            JSONObject extDataJSON = new JSONObject();
            extDataJSON.put("muteState", state);
            commandObject.put("extData", extDataJSON);

            jsonObject.put("command", commandObject);

            //发送json串
            sendDataToCarManager.getInstance(context).sendData(jsonObject.toString());

            // Example: START while isNaving is true sets isNeedNotify, and the next STOP clears it
            // and notifies NaviManager once; a STOP without an earlier START does nothing extra.
            if ((Configs.isNaving || Configs.isNaviPlayingPCM) && state == MEDIA_STATE_START) {
                isNeedNotify = true;
            }

            if (state == MEDIA_STATE_STOP && isNeedNotify) {
                isNeedNotify = false;
                NaviManager.getNaviManager().notifyEngine();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the car to stop the PCM stream identified by its mark value; unlike the other
     * notifiers, it does not check isConnectCar.
     */
    private void notifyCarStopPlayPCM(int pcmInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("moduleName", "WeLink");
            jsonObject.put("version", 0);
            jsonObject.put("platform", "android|ios|ce");

            JSONObject commandObject = new JSONObject();
            commandObject.put("method", "onStopPcmPlay");

            JSONObject extDataJSON = new JSONObject();
            extDataJSON.put("pcmInfo", pcmInfo);
            commandObject.put("extData", extDataJSON);

            jsonObject.put("command", commandObject);

            //发送json串
            WLMuManager.getInstance(context).sendData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 当连接断开后，微聊、导航和语音助手的播放状态应清空
     */
    public void onDisConnect() {
        // The news and background-assistant flags are left as they are.
        Configs.isWCPlayingPCM = false;
        Configs.isNaviPlayingPCM = false;
        Configs.isVRPlayingPCM = false;
    }

    /**
     * Sends a stop only for a source marked as playing, so mark 2 with isWCPlayingPCM false sends
     * nothing; only navigation has its flag cleared here.
     */
    public void interruptPcmProtocol(int mark) {
        if (Configs.isVRPlayingPCM && mark == 4) {
            notifyCarStopPlayPCM(mark);
        } else if(Configs.isNaviPlayingPCM && mark == 0) {
            notifyCarStopPlayPCM(mark);
            Configs.isNaviPlayingPCM = false;
        } else if (Configs.isWCPlayingPCM && mark == 2) {
            notifyCarStopPlayPCM(mark);
        } else if (Configs.isNewsPlayingPCM && mark == 5) {
            notifyCarStopPlayPCM(mark);
        }
    }

    /**
     * Starts the TTS thread before the navigation PCM thread; cancelpcmThread stops them in
     * reverse order.
     */
    public void startPcmThread() {
        AitalkManager.getInstance(context).startTTSThread();
        NaviManager.getNaviManager().startNaviPcmThread();
    }

    public void cancelpcmThread() {
        NaviManager.getNaviManager().cancelNaviPcmThread();
        AitalkManager.getInstance(context).cancelTTSThread();
    }
}

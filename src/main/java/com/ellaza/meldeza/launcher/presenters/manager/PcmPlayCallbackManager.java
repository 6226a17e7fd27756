/*
 * Turns PCM playback status packets into flag updates and audio-mixing actions.
 * parsePcmPlayCallback decodes a source id and a command id from the bytes, updates that source's
 * playing flag in Configs, then passes the command id to a handler for that source. Each handler
 * reads a shared Configs state field that is set elsewhere before playback. It uses that field to
 * pause or resume VoiceBroadcast mixing or to send a page message. Command 40010 is handled as
 * playback start and 40020 as playback end; on end, each handler resets its state field to 0.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.AppUtils;
import com.ellaza.meldeza.launcher.common.util.ByteUtil;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.presenters.control.VoiceBroadcast;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;

import java.util.Timer;
import java.util.TimerTask;

public class PcmPlayCallbackManager {

    private Context context;
    /**
     * One Timer made in the constructor; its scheduled tasks run on the Timer's own background
     * thread, not the caller's thread.
     */
    private Timer timer;

    public PcmPlayCallbackManager(Context context) {
        this.context = context;
        timer = new Timer();
    }

    /**
     * ByteUtil.getCommandSource yields {sourceId, commandId}, or null, in which case the packet is
     * dropped before anything is logged. Sources 0, 2, 4, 5 and 6 are handled, and any other
     * source id is only written to the log file.
     */
    public void parsePcmPlayCallback(byte[] value) {
        int[] commandSource = ByteUtil.getCommandSource(value);
        if (commandSource == null) {
            return;
        }
        int pcmSource = commandSource[0];
        int type = commandSource[1];
        AppUtils.writeTxtToFile("vrpcm", "--VR --parsePcmPlayCallback == sourceId = " + pcmSource + "---commandId = " + type);

        // Example: source 5 with command 40010 sets isNewsPlayingPCM to true, then
        // onNewsSourcePlayState pauses mixing if its state is 2 or a live or break-in broadcast is
        // active.
        switch (pcmSource) {
            case 0:
                LogManager.ds("navipcm", "--------- Configs.SOUND_NAV==+ commandId==" + type);
                // The navigation flag is cleared here, before the handler runs, and this class
                // never sets it to true.
                if (type == 40020) {
                    Configs.isNaviPlayingPCM = false;
                }
                onNaviSourcePlayState(type);
                break;
            case 5:
                if (type == 40010) {
                    Configs.isNewsPlayingPCM = true;
                } else if (type == 40020) {
                    Configs.isNewsPlayingPCM = false;
                }
                onNewsSourcePlayState(type);
                break;
            case 6:
                if (type == 40010) {
                    CommonUtil.writeTxtToFile("车机pcm播放开始");
                } else if (type == 40020) {
                    Configs.isBackgroundVRPlayingPCM = false;
                    CommonUtil.writeTxtToFile("车机pcm播放结束");
                    // For source 6 the play-state change is reported only when a TTS listener is
                    // registered; source 2 below reports it unconditionally.
                    if (AitalkManager.getInstance(context).getmAitalkTTSListener() != null) {
                        AitalkManager.getInstance(context).onPlayStateChanged(1);
                    }
                }
                onBackgroundVRSourcePlayState(type);
                break;
            case 2: //微信
                if (type == 40020) {
                    Configs.isWCPlayingPCM = false;
                    AitalkManager.getInstance(context).onPlayStateChanged(1);
                }
                onWXSourcePlayState(type);
                break;
            // Source 4 only clears its flag on end and has no per-source handler.
            case 4:
                if (type == 40020) {//手机给外设的pcm数据 播放结束
                    LogManager.d("vr", "parsePcmPlayCallback: COMMAND_TO_PHONE_ENDS ");
                    Configs.isVRPlayingPCM = false;
                    if (AitalkManager.getInstance(context).getmAitalkTTSListener() != null) {
                        AitalkManager.getInstance(context).onPlayStateChanged(1);
                    }
                }
                break;
        }
    }


    /**
     * 处理导航pcm状态的回调
     *
     * @param type
     */
    private void onNaviSourcePlayState(int type) {
        // pcmCurSourceState holds what the navigation prompt is interrupting. For 5 a page message
        // is sent; for 2 mixing is paused unless the background voice state is also 2.
        if (type == 40010) {
            if (Configs.pcmCurSourceState == 5) {

                    MainActivity.getInstance().sendToPage(8, 25, 30);

            } else if (Configs.pcmCurSourceState == 2) {
                if (Configs.pcmBackgroundVRCurSourceState != 2) {
                    VoiceBroadcast.getInstance(context).pauseMixing();
                }

            }

        } else if (type == 40020) {
            // On end, each interrupted state gets its own resume step. State 2 releases TTS PCM
            // data before resuming mixing and clears a background voice state of 2; any other
            // state resumes only if a live broadcast is in.
            if (Configs.pcmCurSourceState == 5) {
                LogManager.e("news","News_Play:");
                MainActivity.getInstance().sendToPage(8, 25, 31);
            } else if (Configs.pcmCurSourceState == 2) {
                AitalkManager.getInstance(context).releaseTTSPcmData();
                VoiceBroadcast.getInstance(context).resumeMixing();
                if (Configs.pcmBackgroundVRCurSourceState == 2) {
                    Configs.pcmBackgroundVRCurSourceState = 0;
                }
            }else if (Configs.pcmCurSourceState == 6) {
                Configs.isBackgroundVRPlayingPCM = false;
                AitalkManager.getInstance(context).onPlayStateChanged(1);
            } else {
                // 通知monitor 接着播放
                if (VoiceBroadcast.getInstance(context).isLiveIn()) {
                    VoiceBroadcast.getInstance(context).resumeMixing();
                }
            }

            // This reset runs after every end, so a repeated end callback falls through to the
            // final else branch.
            Configs.pcmCurSourceState = 0;


            //播放结束后延时通知导航引擎
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    NaviManager.getNaviManager().notifyEngine();
                }
            }, 200);

        }


    }


    /**
     * 处理新闻pcm状态的回调
     *
     * @param type
     */
    private void onNewsSourcePlayState(int type) {
        if (type == 40010) {
            // With state 2, mixing pauses unconditionally; otherwise it pauses only while a live
            // or break-in broadcast is active.
            if (Configs.pcmNewsCurSourceState == 2) {
                VoiceBroadcast.getInstance(context).pauseMixing();
            } else {
                if (VoiceBroadcast.getInstance(context).isLiveIn() || VoiceBroadcast.getInstance(context).isBreakIn()) {
                    VoiceBroadcast.getInstance(context).pauseMixing();
                }
            }
        } else if (type == 40020) {
            if (Configs.pcmNewsCurSourceState == 2) {
                // Resume is skipped while navigation PCM is still flagged as playing.
                if (!Configs.isNaviPlayingPCM) {
                    VoiceBroadcast.getInstance(context).resumeMixing();
                }

            } else {
                if (VoiceBroadcast.getInstance(context).isLiveIn() || VoiceBroadcast.getInstance(context).isBreakIn()) {
                    VoiceBroadcast.getInstance(context).resumeMixing();
                }
            }

            Configs.pcmNewsCurSourceState = 0;
        }


    }

    /**
     * 处理后台语音pcm状态的回调
     *
     * @param type
     */
    private void onBackgroundVRSourcePlayState(int type) {
        if (type == 40010) {
            if (Configs.pcmBackgroundVRCurSourceState == 5) {
                MainActivity.getInstance().sendToPage(8, 25, 30);
            }
        } else if (type == 40020) {
            // With state 2 and navigation still playing, mixing is not resumed here.
            // pcmCurSourceState is set to 2 instead, so the navigation end handler's state-2
            // branch does the resume.
            if (Configs.pcmBackgroundVRCurSourceState == 2) {
                if (!Configs.isNaviPlayingPCM) {
                    VoiceBroadcast.getInstance(context).resumeMixing();
                } else {
                    Configs.pcmCurSourceState = 2;
                }
            } else {
                if (Configs.pcmBackgroundVRCurSourceState == 5) {
                    MainActivity.getInstance().sendToPage(8, 25, 31);
                }
            }

            Configs.pcmBackgroundVRCurSourceState = 0;
        }


    }

    /**
     * 处理微信pcm状态的回调
     *
     * @param type
     */
    private void onWXSourcePlayState(int type) {
        if (type == 40010) {
            if (Configs.pcmWXCurSourceState == 5) {
                MainActivity.getInstance().sendToPage(8, 25, 30);
            }
        } else if (type == 40020) {
            if (Configs.pcmWXCurSourceState == 5) {
                // The end page message is sent only when neither a live broadcast nor a location
                // broadcast is in.
                if (!VoiceBroadcast.getInstance(context).isLiveIn() && !VoiceBroadcast.getInstance(context).isLocationIn()) {
                    MainActivity.getInstance().sendToPage(8, 25, 31);
                }

            }
            Configs.pcmWXCurSourceState = 0;
        }


    }

}

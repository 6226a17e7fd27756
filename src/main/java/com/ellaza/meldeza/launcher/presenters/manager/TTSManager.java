/*
 * Queues text to speak and sends the synthesized audio either to local playback or, while
 * Configs.isConnectCar is set, as packages to a car. play() adds a PlayData to playQueue and
 * resolveQueue and starts the player when it is idle. The player's onPlayStatus and onPlayingData
 * callbacks then do one of two things: they post start and end to a main-thread Handler, or they
 * cut the PCM into packages framed by start and end markers on mVector. ttsPcmThread drains
 * mVector, tags each package with the type at the head of resolveQueue and hands it to PCMManager.
 * stateEnd removes the finished item and starts the next, so init must run before play, stop or
 * onPlayStateChanged.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.tts.TtsService.IWelinkTTSPlayer;
import com.iflytek.tts.TtsService.TTSPlayerImpl;
import com.iflytek.tts.TtsService.TTSUserListener;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.common.util.PackagePlasticEngine;
import com.ellaza.meldeza.launcher.common.util.ThreadPoolUtil;
import com.ellaza.meldeza.launcher.models.bean.PcmdataBean;
import com.ellaza.meldeza.launcher.presenters.interfaces.OnTTSListener;
import com.ellaza.meldeza.launcher.views.view.aitalkpage.WakeParseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TTSManager implements TTSUserListener {
    /**
     * These values serve as Handler what codes and as the state passed to
     * OnTTSListener.onSoundChanged.
     */
    public static final int TTS_PLAY_STATE_START = 0;
    public static final int TTS_PLAY_STATE_END = 1;
    public static final int TTS_PLAY_STATE_PAUSE = 2;
    private OnTTSListener listener;
    private Context context;
    /**
     * stateStart sets this flag and stateEnd clears it. play() starts the player directly only
     * while it is false, and the handler ignores END while it is false.
     */
    private volatile boolean mIsPlaying = false;
    private IWelinkTTSPlayer ttsPlayer;
    private Handler handler;

    /**
     * rate, bit and channel hold the fixed format set in init; sampleRate, bitsPerSample and
     * numChannels come from setVoiceHeadInfo. The worker picks one of these sets for each package.
     */
    private int rate;
    private int bit;
    private int channel;
    private int bitsPerSample;
    private int numChannels;
    private int sampleRate;

    /**
     * Only the worker thread writes this; it is the type of the item at the head of resolveQueue
     * when a package is sent.
     */
    private int currentType;

    /**
     * Set when the connection changes mid-utterance, so that the next stateEnd keeps the
     * interrupted item at the head of playQueue.
     */
    private boolean isConnectStateChanged;
    /**
     * The head of playQueue is the item being synthesized. The head of resolveQueue is the item
     * whose packages are being sent; the worker consumes resolveQueue on its own schedule.
     */
    private List<PlayData> playQueue = new ArrayList<>();
    private List<PlayData> resolveQueue = Collections.synchronizedList(new ArrayList<PlayData>());
    /**
     * Packages waiting for the worker. Vector allows add and remove from different threads.
     */
    private Vector<PcmdataBean> mVector = new Vector<>();
    /**
     * False between START/RESUME and PAUSE/END; isFinish(scene, text) reports it.
     */
    private boolean isFinish = true;
    /**
     * Text deferred by isFinish, keyed by scene, and replayed when an utterance ends while
     * connected.
     */
    private Map<Integer, String> playMessageList = new HashMap<>();
    private PackagePlasticEngine packagePlasticEngine;
    private Thread ttsPcmThread = new Thread() {

        @Override
        public void run() {
            // Runs only while connected. Once Configs.isConnectCar turns false, the loop and run()
            // end.
            while (Configs.isConnectCar) {
                // Packages go out one at a time with a 200 ms pause after each (1000 / 5), so at
                // most five per second. An empty queue is polled every 1 ms.
                while (mVector != null && mVector.size() != 0) {
                    PcmdataBean pcmData = mVector.remove(0);
                    // pos 2 marks the tail package of the current utterance
                    synchronized (resolveQueue) {
                        // A pos-2 package retires the head item, so later packages take the next
                        // item's type; any other package refreshes currentType from the head.
                        // Locking on the list, which is also the synchronizedList's own mutex,
                        // keeps the size check and the get or remove together against add or clear
                        // calls from other threads.
                        if (pcmData.getPos() == 2&&resolveQueue.size()>0) {
                            resolveQueue.remove(0);
                        } else if (resolveQueue.size() > 0) {
                            currentType = resolveQueue.get(0).type;
                        }
                    }

                    // A type-1 package is described with the header from setVoiceHeadInfo; every
                    // other package uses the fixed 16000 Hz, 16-bit, mono format set in init.
                    if (pcmData.getType() == 1) {
                        LogManager.e("tts", "sendPcmToCar,type:" + pcmData.getType());
                        PCMManager.getInstance(context).sendTTSPackageToCar(pcmData.getPcm(), sampleRate, bitsPerSample, numChannels, currentType, pcmData.getPos());
                    } else {
                        LogManager.e("tts", "sendPcmToCar,type:" + pcmData.getType());
                        PCMManager.getInstance(context).sendTTSPackageToCar(pcmData.getPcm(), rate, bit, channel, currentType, pcmData.getPos());
                    }
                    try {
                        Thread.sleep(1000 / 5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    public TTSManager(OnTTSListener listener) {
        this.listener = listener;
    }

    public void init(Context context, String singerName) {
        ttsPlayer = new TTSPlayerImpl();
        ttsPlayer.init(3);
        ttsPlayer.setTTSUserListener(this);
        ttsPlayer.setOnlyOutPcm(true);

        this.context = context;
        rate = 16000;
        bit = 16;
        channel = 1;

        // Moves state changes onto the main thread. END is applied only while mIsPlaying is true,
        // so a repeated END does not remove a second queue item.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case TTS_PLAY_STATE_START:
                        stateStart();
                        break;
                    case TTS_PLAY_STATE_END:
                        if (mIsPlaying)
                            stateEnd();
                        break;
                }
            }
        };
    }

    /**
     * Supplies the format for type-1 packages in the worker. Until this is called, all three
     * values are 0.
     */
    public void setVoiceHeadInfo(int sampleRate, int bitsPerSample, int numChannels) {
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.numChannels = numChannels;
    }

    public void onConnectStateChanged(boolean connectState) {
        if (mIsPlaying) {
            isConnectStateChanged = true;
        }
        // The flag is raised only if the connection changes during playback; the player is told
        // either way whether PCM is needed.
        if (ttsPlayer != null)
            ttsPlayer.needPcmData(connectState);

    }

    /**
     * Only START and END are forwarded, and other values are dropped. Delivery happens later on
     * the main looper, not inside this call.
     */
    public void onPlayStateChanged(int state) {
        switch (state) {
            case TTS_PLAY_STATE_START:
                handler.obtainMessage(TTS_PLAY_STATE_START).sendToTarget();
                break;
            case TTS_PLAY_STATE_END:
                handler.obtainMessage(TTS_PLAY_STATE_END).sendToTarget();
                break;
        }
    }

    public void setVolume(float l, float r) {
    }

    /**
     * Both queues hold the same PlayData. When idle, the content plays at once and is marked as
     * playing; otherwise it waits until stateEnd reaches it. Example: play(a), then play(b) while
     * a is speaking, leaves playQueue as [a, b]; a's END removes a and plays b.
     */
    public void play(String content, int type) {
        PlayData playData = new PlayData(content,type);
        playQueue.add(playData);
        resolveQueue.add(playData);
        LogManager.e("wechat_log", "play :" + content + "|||| type :" + type + "||||| mIsPlaying :" + mIsPlaying);
        if (!TextUtils.isEmpty(content)) {
            LogManager.e("tts", "play:"+content+mIsPlaying);
        }
        if (!mIsPlaying) {
            CommonUtil.writeTxtToFile("TTS播放");
            ttsPlayer.play(content);
            stateStart();
        }
    }

    /**
     * Works like play(content, type), but voiceData stays with the item. It goes to the car only
     * when connected, after the speech, in onPlayStatus.
     */
    public void play(String content, ArrayList<byte[]> voiceData, int type) {
        PlayData playData = new PlayData(content, type, voiceData);
        playQueue.add(playData);
        resolveQueue.add(playData);
        if (!TextUtils.isEmpty(content)) {
            LogManager.e("tts", "play voice:" + content);
        }
        if (!mIsPlaying) {
            ttsPlayer.play(content);
            stateStart();
        }
    }


    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * Does nothing unless playing. All queues are cleared before stateEnd, so stateEnd finds
     * playQueue empty, only notifies the listener and starts nothing.
     */
    public void stop() {

        if (!isPlaying())
            return;
        if (ttsPlayer != null)
            ttsPlayer.stop();
        playQueue.clear();
        resolveQueue.clear();
        mVector.clear();
        stateEnd();
        LogManager.e("wechat_log", "TTManager stop() clear");
        Log.e("tts", "=======forceStop=======");
    }

    public void pausePlay() {
        if (ttsPlayer != null)
            ttsPlayer.pause();
    }

    public void resumePlay() {
        if (ttsPlayer != null)
            ttsPlayer.resume();
    }

    private void stateStart() {
        mIsPlaying = true;
        if (listener != null)
            listener.onSoundChanged(TTS_PLAY_STATE_START);
    }

    /**
     * Removes the finished head unless a connection change interrupted it, and resets that flag.
     * When not connected, it rebuilds resolveQueue from playQueue because no worker consumes it
     * then. The listener hears END before the next head starts, and mIsPlaying stays false until
     * stateStart runs again.
     */
    public void stateEnd() {
        mIsPlaying = false;

        if (!isConnectStateChanged && playQueue.size() > 0) {
            playQueue.remove(0);
        }
        if (isConnectStateChanged) {
            isConnectStateChanged = false;
        }
        if (!Configs.isConnectCar) {
            resolveQueue.clear();
            resolveQueue.addAll(playQueue);
        }
        LogManager.e("tts", "tts play end");
        if (listener != null)
            listener.onSoundChanged(TTS_PLAY_STATE_END);
        if (playQueue.size() > 0) {
            ttsPlayer.play(playQueue.get(0).content);
        }
    }

    @Override
    public void onPlayProgressChange(int volume, int costTime, int audioLength) {

    }

    /**
     * Only acts while connected. The engine cuts each buffer into packages, which are queued as
     * data (type 0, pos 0); whatever the engine holds back is fetched with getTailPackageELF at
     * PAUSE/END.
     */
    @Override
    public void onPlayingData(int bufferSize, byte[] dataBuffer) {
        if (Configs.isConnectCar && dataBuffer != null) {
            List<PackagePlasticEngine.PackageELF> packageELFS = packagePlasticEngine.plastic(dataBuffer);
            if (packageELFS != null && packageELFS.size() > 0) {
                for (PackagePlasticEngine.PackageELF packageELF : packageELFS) {
                    sendMessageToCar(packageELF.packageData, 0, 0);
                }
            }
        }
    }

    @Override
    public void onPlayStatus(PlayStatus playStatus) {
        switch (playStatus) {
            case START:
            case RESUME:
                isFinish = false;
                // A new engine with 8192 is built on every start or resume. The start marker (type
                // 1, pos 0) then drops any packages still pending from before.
                if (Configs.isConnectCar) {
                    if (packagePlasticEngine != null) {
                        packagePlasticEngine.destroy();
                        packagePlasticEngine = null;
                    }
                    packagePlasticEngine = new PackagePlasticEngine(8192);
                    sendMessageToCar(new byte[0], 1, 0);
                } else {
                    onPlayStateChanged(TTS_PLAY_STATE_START);
                }
                break;
            case PAUSE:
            case END:
                isFinish = true;
                // First flushes the speech tail. If the head item has voiceData, that data is
                // framed as a second segment with pos 1; otherwise an end marker (type 2, pos 0)
                // closes the speech. Example with two clips: start(1,1), packages of clip 0,
                // packages of clip 1, tail, end(2,1). When playQueue is empty, no end marker is
                // sent.
                if (Configs.isConnectCar) {
                    if (packagePlasticEngine != null) {
                        PackagePlasticEngine.PackageELF tailPackageELF = packagePlasticEngine.getTailPackageELF();
                        if (tailPackageELF != null && tailPackageELF.packageData != null)
                            sendMessageToCar(tailPackageELF.packageData, 0, 0);
                    }
                    if (playQueue != null && playQueue.size() > 0) {
                        ArrayList<byte[]> voiceData = playQueue.get(0).voiceData;
                        if (voiceData != null && voiceData.size() > 0) {
                            for (int i = 0; i < voiceData.size(); i++) {
                                if (i == 0) {
                                    sendMessageToCar(new byte[0], 1, 1);
                                }
                                List<PackagePlasticEngine.PackageELF> packageELFList = packagePlasticEngine.plastic(voiceData.get(i));
                                if (packageELFList != null && packageELFList.size() > 0) {
                                    for (PackagePlasticEngine.PackageELF packageELF : packageELFList) {
                                        sendMessageToCar(packageELF.packageData, 0, 1);
                                    }
                                }
                                if (i == voiceData.size() - 1) {
                                    byte[] myMusicTailPackage = packagePlasticEngine.getTailPackageELF().packageData;
                                    if (myMusicTailPackage != null)
                                        sendMessageToCar(myMusicTailPackage, 0, 1);
                                    sendMessageToCar(new byte[0], 2, 1);
                                }
                            }
                        } else {
                            sendMessageToCar(new byte[0], 2, 0);
                        }
                    }
                    // Deferred text is replayed once the utterance ends. Scene 4 takes priority
                    // over scene 6, and the map is cleared in either case, so at most one of them
                    // plays.
                    String playContent = playMessageList.get(4);
                    String scheduleContent = playMessageList.get(6);
                    if (!TextUtils.isEmpty(playContent)) {
                        SoundRecordManager.getSoundRecordManager().play(playContent, 4);
                    } else if (!TextUtils.isEmpty(scheduleContent)) {
                        WakeParseData.getInstance().play(context, scheduleContent, 6);
                    }
                    playMessageList.clear();
                } else {
                    onPlayStateChanged(TTS_PLAY_STATE_END);
                }
                break;
        }
    }


    /**
     * One queued utterance: the text passed to the player, the type the worker stamps on its
     * packages, and optional voice clips sent after it when connected.
     */
    public static class PlayData {
        String content;
        int type;
        ArrayList<byte[]> voiceData;

        public PlayData(String content, int type) {
            this.content = content;
            this.type = type;
        }

        public PlayData(String content, int type, ArrayList<byte[]> data) {
            this.content = content;
            this.type = type;
            this.voiceData = data;
        }
    }

    public void startTTSPcmThread() {
        ThreadPoolUtil.getsInstance().execute(ttsPcmThread);
    }

    public void cancelTTSPcmThread() {
        ThreadPoolUtil.getsInstance().cancel(ttsPcmThread);
    }

    /**
     * Drops every package while disconnected, while navigation PCM plays and aitalk is not muted,
     * and in standby. A type-1 start marker with pos other than 1 clears pending packages, so a
     * new utterance does not follow stale audio. The pos-1 start that opens attached voice data
     * keeps the speech packages ahead of it.
     */
    private void sendMessageToCar(byte[] bytes, int type, int pos) {

        if (!Configs.isConnectCar || (Configs.isNaviPlayingPCM && !Configs.isAitalkMute)
                || Configs.isStandbyState) {
            return;
        }

        if (type == 1 && mVector != null && pos != 1) {
            mVector.clear();
        }

        mVector.add(new PcmdataBean(bytes, type, pos));
    }

    public void releaseTTSPcmData() {
        if (mVector != null) {
            mVector.clear();
        }
    }

    /**
     * Sets the flag without notifying the listener or touching the queues.
     */
    public void setmIsPlaying(boolean mIsPlaying) {
        this.mIsPlaying = mIsPlaying;
    }

    /**
     * While speech is in progress, the text is stored under its scene (replacing earlier text for
     * that scene) and false is returned. The END branch of onPlayStatus replays scenes 4 and 6
     * only when connected. When nothing is in progress, it returns true and stores nothing.
     */
    public boolean isFinish(int scene, String textContent) {
        if (!isFinish) {
            playMessageList.put(scene, textContent);
            return false;
        } else {
            return true;
        }
    }
}

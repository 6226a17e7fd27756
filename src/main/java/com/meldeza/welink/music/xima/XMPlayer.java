/*
 * Plays a list of tracks through one shared PlayerController, picking each track's stream URL by
 * quality and moving through the list by the play mode held in MusicConfigs. play(index), the next
 * and previous methods and switchQuality all go through prepareTrack. prepareTrack picks the URL,
 * requests audio focus and posts the real preparation to the main thread 100 ms later. The current
 * index and play mode are MusicConfigs statics, so other code shares them and onDestroy leaves
 * them unchanged. PlayStatsReporter timing is started, paused and resumed alongside play, pause
 * and resume.
 */
package com.meldeza.welink.music.xima;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.player2.PlayerController;
import com.meldeza.welink.music.xima.stats.PlayStatsReporter;
import com.meldeza.welink.music.xima.bean.XiMaMusicInfo;

import java.util.ArrayList;
import java.util.List;

public class XMPlayer {
    private static XMPlayer instance;
    /**
     * Tracks to play, indexed by MusicConfigs.xiMaPlayIndex; setMusicList replaces it with a copy.
     */
    private ArrayList<XiMaMusicInfo> musicList = new ArrayList<>();
    private int playCount = 0;
    /**
     * Makes prepareTrack prefer the 64 stream URL over the 32 one; changed by switchQuality and
     * reset to true by onDestroy.
     */
    private boolean useHighQuality = true;
    /**
     * Track length in seconds, parsed in prepareTrack; getDuration falls back to it while the
     * controller reports 0.
     */
    private int mediaDurationSec = 0;
    private Context context = null;
    PlayerController player = null;
    private AudioManager audioManager;
    private MusicHelper.PCMTransportListener pcmTransportListener;
    private MusicHelper.OnProgressListener progressListener;
    MusicHelper.OnStateListener stateListener;
    /**
     * Created once per instance and installed on the controller as its audio data listener each
     * time a state listener is set.
     */
    MusicHelper.AudioDataListener stateListenerAdapter = new AudioDataAdapter(this);
    private MusicHelper.OnInformationListener informationListener;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * URL chosen by the latest prepareTrack call; onDestroy clears it to an empty string.
     */
    String playUrl;

    private XMPlayer(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        player = new PlayerController();
    }

    /**
     * Double-checked creation: only the first call uses its context, and later calls get the
     * existing instance whatever context they pass.
     */
    public static XMPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (XMPlayer.class) {
                if (instance == null) {
                    instance = new XMPlayer(context);
                }
            }
        }
        return instance;
    }

    public int getCurrentPosition() {
        return (int) player.getPosition();
    }

    public int getDuration() {
        int total = (int) player.getDuration();
        MusicConfigs.writeLog("XMPlayer", "total:" + total + "," + "mediaTimeMillis:" + mediaDurationSec);
        // Example: if the controller still reports 0 and the track info gave 215, this returns
        // 215000 ms.
        return total == 0 ? mediaDurationSec * 1000 : total;
    }

    public List<XiMaMusicInfo> getMusicList() {
        return musicList;
    }

    public int getSampleRateInHz() {
        return player.getSampleRate();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * 销毁，恢复出厂
     */
    public void onDestroy() {
        if (player != null) {
            player.reset();
        }
        player = null;
        releaseAudio();
        // Dropping the static reference makes the next getInstance build a new instance.
        instance = null;
        audioManager = null;
        musicList.clear();
        playUrl = "";
        playCount = 0;
        useHighQuality = true;
        mediaDurationSec = 0;
        pcmTransportListener = null;
        audioFocusListener = null;
        informationListener = null;
        stateListener = null;
        progressListener = null;
        context = null;
    }

    public void pause() {
        MusicConfigs.writeLog("XMPlayer", "pause666");
        player.pause();
        PlayStatsReporter.getInstance(context).pausePlayTiming();
        // Focus is given up on pause, and play() requests it again before resuming.
        releaseAudio();
    }

    public void play(int index) {
        if (musicList == null || musicList.size() == 0) return;
        if (context != null)
            MusicHelper.pauseOther(context, 3);
        MusicConfigs.xiMaPlayIndex = index;
        // The previous track is reported as ended before the new one is prepared, and then timing
        // restarts for the new track.
        PlayStatsReporter.getInstance(context).reportPlayEnd();
        prepareTrack(index);
        MusicConfigs.recordMusicPlay = 3;
        PlayStatsReporter.getInstance(context).startPlayTiming();
    }

    private void prepareTrack(int index) {
        try {
            MusicConfigs.writeLog("XMPlayer", "prepare:" + index);
            MusicConfigs.xiMaPlayIndex = index;
            XiMaMusicInfo xiMaMusicInfo = musicList.get(index);
            // The duration string is read as whole seconds; a non-numeric value or an index
            // outside the list throws, and the catch below then calls onPrepardError.
            mediaDurationSec = (int) Long.parseLong(xiMaMusicInfo.getDuration());
            if (useHighQuality) {
                playUrl = xiMaMusicInfo.getPlayUrl64();
            } else {
                playUrl = xiMaMusicInfo.getPlayUrl32();
            }
            if (TextUtils.isEmpty(playUrl))//防止没有playurl64
                playUrl = xiMaMusicInfo.getPlayUrl32();
            // With neither URL present, nothing is prepared and no focus is requested.
            if (TextUtils.isEmpty(playUrl)) {
                if (stateListener != null) stateListener.onPrepardError();
                return;
            }
            requestAudioFocus();
            Handler handler = new Handler(Looper.getMainLooper());
            // Preparation runs on the main thread 100 ms later, so this method returns before the
            // controller starts loading; PrepareTask gets this instance and the index.
            handler.postDelayed(new PrepareTask(this, index), 100);
        } catch (Exception e) {
            e.printStackTrace();
            if (stateListener != null) stateListener.onPrepardError();
        }
    }

    public void play() {
        requestAudioFocus();
        if (context != null)
            MusicHelper.pauseOther(context, 3);
        MusicConfigs.recordMusicPlay = 3;
        player.resume();
        // Resuming clears the flag that records a user pause.
        MusicConfigs.userClickXMPause = false;
        PlayStatsReporter.getInstance(context).resumePlayTiming();
    }

    public void playNext() {
        if (!canSkip(2)) return;
        playNextInMode();
    }

    /**
     * Only play mode 3 can refuse a skip; for a non-empty list, every other mode returns true.
     * Type 1 is previous and type 2 is next. Example: with 5 tracks at index 4, next in mode 3
     * checks 4 <= 4, so the index stays 4, the listener gets 0 and false is returned.
     */
    private boolean canSkip(int type) {
        if (musicList == null || musicList.size() == 0) return false;
        MusicConfigs.writeLog("XMPlayer", "PlayMode:" + MusicConfigs.xiMaSignPlayMode);
        if (MusicConfigs.xiMaSignPlayMode == 3) {
            if (type == 1) {//上一首
                if (MusicConfigs.xiMaPlayIndex - 1 < 0) {
                    MusicConfigs.xiMaPlayIndex = 0;
                    if (informationListener != null) informationListener.onNotify(1);
                    return false;
                }
                // Also refuses when the stored index lies past the end of the list, for example
                // after setMusicList installed a shorter list.
                if (musicList.size() <= MusicConfigs.xiMaPlayIndex) {
                    if (informationListener != null) informationListener.onNotify(5);
                    return false;
                }
            } else if (type == 2) {//下一首
                MusicConfigs.writeLog("XMPlayer", "[xiMaMusicInfoList.size()-1]:" + (musicList.size() - 1));
                MusicConfigs.writeLog("XMPlayer", "[MusicConfigs.xiMaPlayIndex]:" + MusicConfigs.xiMaPlayIndex);
                if (musicList.size() - 1 <= MusicConfigs.xiMaPlayIndex) {
                    MusicConfigs.xiMaPlayIndex = musicList.size() - 1;
                    if (informationListener != null) informationListener.onNotify(0);
                    return false;
                }
            }
        }
        return true;
    }

    private void playNextInMode() {
        if (musicList == null || musicList.size() == 0) return;
        switch (MusicConfigs.xiMaSignPlayMode) {
            case 0://列表循环
                MusicConfigs.xiMaPlayIndex += 1;
                // Wraps to the first track: with 5 tracks, index 4 becomes 5, which is not below
                // the size, so playback restarts at 0.
                if (musicList.size() <= MusicConfigs.xiMaPlayIndex) {
                    MusicConfigs.xiMaPlayIndex = 0;
                }
                play(MusicConfigs.xiMaPlayIndex);
                break;
            case 1://随机播放
                // Math.random() is below 1, so the product floors to 0..size-1, and the current
                // track can be picked again.
                MusicConfigs.xiMaPlayIndex = (int) (Math.random() * musicList.size());
                play(MusicConfigs.xiMaPlayIndex);
                break;
            case 2://单曲循环
                // When set, this flag makes one call replay the same track and then clears it;
                // otherwise this mode advances like list loop.
                if (MusicConfigs.xiMaSinglePlayState) {
                    play(MusicConfigs.xiMaPlayIndex);
                    MusicConfigs.xiMaSinglePlayState = false;
                } else {
                    MusicConfigs.xiMaPlayIndex += 1;
                    if (musicList.size() <= MusicConfigs.xiMaPlayIndex) {
                        MusicConfigs.xiMaPlayIndex = 0;
                    }
                    play(MusicConfigs.xiMaPlayIndex);
                }
                break;
            case 3://播到最后一曲直接结束
                MusicConfigs.xiMaPlayIndex += 1;
                if (musicList.size() <= MusicConfigs.xiMaPlayIndex) {
                    // Undoes the step, so the index stays on the last track when the end is
                    // reached.
                    MusicConfigs.xiMaPlayIndex -= 1;
                    if (informationListener != null) informationListener.onNotify(0);
                    return;
                }
                play(MusicConfigs.xiMaPlayIndex);
                break;
        }
    }

    public void playPre() {
        if (!canSkip(1)) return;
        playPreviousInMode();
    }

    private void playPreviousInMode() {
        if (musicList == null || musicList.size() == 0) return;
        switch (MusicConfigs.xiMaSignPlayMode) {
            case 0://列表循环
                MusicConfigs.xiMaPlayIndex -= 1;
                if (MusicConfigs.xiMaPlayIndex < 0) {
                    // Wraps to the last track: with 5 tracks, index 0 becomes -1 and then 4.
                    MusicConfigs.xiMaPlayIndex = musicList.size() - 1;
                }
                // Catches a stored index past the end of a list that was replaced by a shorter
                // one.
                if (musicList.size() <= MusicConfigs.xiMaPlayIndex) {
                    if (informationListener != null) informationListener.onNotify(5);
                    return;
                }
                play(MusicConfigs.xiMaPlayIndex);
                break;
            case 1://随机播放
                MusicConfigs.xiMaPlayIndex = (int) (Math.random() * musicList.size());
                play(MusicConfigs.xiMaPlayIndex);
                break;
            case 2://单曲循环
                MusicConfigs.xiMaPlayIndex -= 1;
                if (MusicConfigs.xiMaPlayIndex < 0) {
                    MusicConfigs.xiMaPlayIndex = musicList.size() - 1;
                }
                if (musicList.size() <= MusicConfigs.xiMaPlayIndex) {
                    if (informationListener != null) informationListener.onNotify(5);
                    return;
                }
                play(MusicConfigs.xiMaPlayIndex);
                break;
            case 3://播到第一曲直接结束
                MusicConfigs.xiMaPlayIndex -= 1;
                if (MusicConfigs.xiMaPlayIndex < 0) {
                    MusicConfigs.xiMaPlayIndex = 0;
                    if (informationListener != null) informationListener.onNotify(1);
                    return;
                }
                if (musicList.size() <= MusicConfigs.xiMaPlayIndex) {
                    if (informationListener != null) informationListener.onNotify(5);
                    return;
                }
                play(MusicConfigs.xiMaPlayIndex);
                break;
        }
    }

    /**
     * Abandons focus only when a focus listener was set, just as requestAudioFocus requests it
     * only then.
     */
    public void releaseAudio() {
        if (audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    public void setMusicList(List<XiMaMusicInfo> musicList) {
        // Copied, so later changes to the caller's list do not reach playback; the current index
        // is kept as it is.
        this.musicList = new ArrayList<>(musicList);
    }

    public void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener audiofocusListener) {
        this.audioFocusListener = audiofocusListener;
    }

    public void setOnInformationListener(MusicHelper.OnInformationListener informationListener) {
        this.informationListener = informationListener;
        // Forwarded to the controller at once, so the controller uses whichever listener was set
        // most recently.
        player.setOnInformationListener(this.informationListener);
    }

    public void setOnProgressListener(MusicHelper.OnProgressListener progressListener) {
        this.progressListener = progressListener;
        player.setOnProgressListener(this.progressListener);
    }

    public void setOnStateListener(MusicHelper.OnStateListener stateListener) {
        this.stateListener = stateListener;
        player.setOnStateListener(this.stateListener);
        // Each change of state listener also reinstalls the audio data adapter on the controller.
        player.setAudioDataListener(stateListenerAdapter);
    }

    public void setPCMTransportListener(MusicHelper.PCMTransportListener pcmTransportListener) {
        this.pcmTransportListener = pcmTransportListener;
    }

    public void setProgress(long progress) {
        if (player != null) player.seek(progress);
    }

    public void setVolume(float rate) {
        player.setVolume(rate);
    }

    public void stop() {
        player.stop();
        releaseAudio();
    }

    /**
     * Prepares the current index again, so the new quality takes effect through prepareTrack.
     */
    public void switchQuality(boolean high) {
        useHighQuality = high;
        play(MusicConfigs.xiMaPlayIndex);
    }

    /**
     * Passes PCM data to the transport listener; the data is dropped when no listener is set.
     */
    final void transportPcm(byte[] data, boolean isHeader) {
        if (pcmTransportListener != null) {
            pcmTransportListener.onTransport(data, isHeader);
        }
    }

    /**
     * Requests lasting focus on the music stream; without a listener, no focus is requested.
     */
    private void requestAudioFocus() {
        if (audioFocusListener != null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

}

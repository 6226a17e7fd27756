/*
 * Drives one CommonPlayer decoder at a time, each run on its own thread, behind the Player
 * interface. play() records the URL as pending and either starts a decoder at once or, if one
 * exists, has checkDecoderState() deal with it. A running decoder is stopped, and
 * DecoderCallback.onStop() then replaces it with one for the pending URL. Position, duration,
 * playing and sampleRate are written by DecoderCallback and read through the getters; the
 * synchronized methods keep the pendingUrl handoff consistent.
 */
package com.meldeza.welink.music.player2;

import android.os.Handler;
import android.os.Message;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.player.CommonPlayer;
import com.meldeza.welink.music.player.api.DecoderListener;
import com.meldeza.welink.music.player.api.Player;
import com.meldeza.welink.music.local.bean.MP3StreamHeaderInfo;

public class PlayerController implements Player {
    /**
     * Written by DecoderCallback from progress events; play() sets position to 0 so a new track
     * reads 0 until its first update.
     */
    long position;
    long duration;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the controller; DecoderCallback only posts runnables to it.
     */
    static class UiHandler extends Handler {
        UiHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    }

    UiHandler handler = new UiHandler();

    /**
     * volatile because decoder callbacks write it while isPlaying() reads it from other threads.
     */
    volatile boolean playing = false;
    /**
     * -1 until DecoderCallback.onStart() reports a rate; reset() restores -1.
     */
    int sampleRate = -1;
    long lastPositionUpdate = 0;//上一次更新播放时间的时间点
    long lastLogTime = 0;
    private CommonPlayer decoder; //实际的解码播放类
    private Thread decodeThread;
    /**
     * startDecoder() nulls it once used, so a non-null value means a switch is still waiting.
     */
    private String pendingUrl = null;//将要播放的歌曲

    DecoderListener decoderListener = new DecoderCallback(this);

    MusicHelper.OnInformationListener informationListener = null;
    MusicHelper.OnStateListener stateListener = null;
    MusicHelper.OnProgressListener progressListener = null;

    MusicHelper.AudioDataListener audioDataListener = null;
    MusicHelper.OnPlayStateChangeListener playStateListener = null;

    private synchronized void checkDecoderState() {
        log("checkState:" + decoder.getState().getState());
        // 4: the decoder has finished
        if (decoder.getState().getState() == 4) {
            resetDecoder(false);
            startDecoder();
        } else {
            log("call stop");
            // The pending URL is started later, from DecoderCallback.onStop().
            decoder.stop();
        }
    }

    final synchronized void startDecoder() {
        if (pendingUrl != null) {
            log("startDecoder");
            // A new decoder and thread per track; each caller first resets the old decoder or
            // finds none.
            decoder = new CommonPlayer(decoderListener);
            decoder.setSourcePath(pendingUrl);
            decodeThread = new Thread(decoder);
            decodeThread.start();
            pendingUrl = null;
        }
    }

    @Override
    public void release() {
        if (decoder != null) {
            decoder.recreateAudioTrack();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void pause() {
        if (decoder != null) {
            decoder.pause();
        }
    }

    @Override
    public void resume() {
        if (decoder != null) {
            decoder.play();
        }
    }

    @Override
    public void stop() {
        if (decoder != null) {
            decoder.stop();
        }
    }

    @Override
    public void reset() {
        // Clears every listener too, so the setters must be called again before reuse.
        if (decoder != null) {
            decoder.reset();
            decoder = null;
        }
        this.playing = false;
        this.sampleRate = -1;
        this.position = 0;
        this.duration = 0;
        this.lastPositionUpdate = 0;
        informationListener = null;
        stateListener = null;
        progressListener = null;
        audioDataListener = null;
        playStateListener = null;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public MP3StreamHeaderInfo getMP3StreamHeaderInfo() {
        // null without a decoder; AudioTrackBase substitutes its default header.
        return decoder != null ? decoder.getHeaderInfo() : null;
    }

    @Override
    public synchronized void play(String url) {
        log("url:" + url);
        // playing and position are cleared before the switch, so callers see a stopped state at 0
        // until the new decoder reports.
        this.playing = false;
        position = 0;


        pendingUrl = url;

        if (decoder == null) { //解码器没有初始化
            log("commonPlayer == null");
            startDecoder();
        } else {
            checkDecoderState();
        }
    }

    final void log(String msg) {
        MusicConfigs.writeLog("PlayerController", msg);
    }

    final void logError(String msg) {
        MusicConfigs.writeLoge("PlayerController", msg);
    }

    synchronized void resetDecoder(boolean force) {
        // force is used by DecoderCallback.onError(); otherwise the decoder is dropped only when a
        // URL is waiting to replace it.
        if (force || pendingUrl != null) {
            log("resetDecoder");
            decodeThread = null;
            if (decoder != null) {
                decoder.reset();
                decoder = null;
            }
        }
    }

    @Override
    public void seek(long time) {
        if (decoder != null) decoder.seekTo(time);
    }

    @Override
    public void setVolume(float value) {
        if (decoder != null) decoder.setVolume(value);
    }

    @Override
    public void setOnProgressListener(MusicHelper.OnProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void setAudioDataListener(MusicHelper.AudioDataListener audioDataListener) {
        this.audioDataListener = audioDataListener;
    }

    @Override
    public void setOnInformationListener(MusicHelper.OnInformationListener onInformationListener) {
        this.informationListener = onInformationListener;
    }

    @Override
    public void setOnStateListener(MusicHelper.OnStateListener onStateListener) {
        this.stateListener = onStateListener;
    }

    @Override
    public void setOnPlayStateChangeListener(MusicHelper.OnPlayStateChangeListener onPlayStateChangeListener) {
        this.playStateListener = onPlayStateChangeListener;
    }

}

package com.ellaza.meldeza.launcher.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.qq.QPlayer;
import com.meldeza.welink.music.qq.bean.MusicPackageInfo;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * QQ音乐播放服务
 * <p/>
 * Plays the QQ Music play list (MusicConfigs.playMusicList from MusicConfigs.playIndex) through
 * the QPlay Auto player, in the play mode of MusicConfigs.signPlayMode (0 list loop, 1 random, 2
 * one song again, 3 in order), counts the song's time for the progress and the lyric of each
 * second, and hands the song's PCM for the car to the page's handler (100, MusicPackageInfo).
 * The page reaches it through MainActivity, bound by QPlayBinder.
 */
public class QPlayService extends Service implements MusicHelper.PCMTransportListener {

    /** The player's notification (KillQPlayServiceNotification clears it). */
    public static final int NOTIFICATION_ID = 1002;

    /** Play states as the page reads them. */
    private static final int STATE_IDLE = 0;
    private static final int STATE_STOPPED = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_PLAYING = 3;

    private final QPlayBinder binder = new QPlayBinder();
    /**
     * The progress loop runs on the main thread, once a second while playing.
     */
    private final Handler tick = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    /** Another source starting pauses QQ Music as the page's pause does, its clock with it. */
    private final Runnable pauseForOther = new Runnable() {
        @Override
        public void run() {
            pause();
        }
    };

    private Handler handler;
    private MusicHelper.OnProgressListener onProgressListener;
    private HashMap<String, String> lyricList;
    private int playState = STATE_IDLE;
    private boolean playExitFlag;
    /** Milliseconds of the song played. */
    private long playedMs;
    /**
     * The time playing last started; it is only meaningful while playState is STATE_PLAYING.
     */
    private long resumedAt;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // A tick still queued after pause or stop ends the loop instead of reposting.
            if (playState != STATE_PLAYING) {
                return;
            }
            int position = getPlayPosition();
            if (onProgressListener != null) {
                onProgressListener.onProgress(getTotalTimes(), position);
            }
            // Lyrics are keyed by whole seconds as strings, e.g. "65" for 1:05; a second skipped
            // by a late tick shows no line.
            if (handler != null && lyricList != null && lyricList.containsKey(String.valueOf(position))) {
                handler.obtainMessage(17, lyricList.get(String.valueOf(position))).sendToTarget();
            }
            tick.postDelayed(this, 1000);
        }
    };

    public class QPlayBinder extends Binder {
        public QPlayService getService() {
            return QPlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The PCM listener is registered on bind, so PCM for the car is passed on even before the
        // first play(index).
        QPlayer.getInstance().setTransportListener(this);
        return binder;
    }

    @Override
    public void onDestroy() {
        exitPlay();
        super.onDestroy();
    }

    // ---------------------------------------------------------------- the list

    private List<QPlayAutoSongListItem> list() {
        return MusicConfigs.playMusicList;
    }

    /**
     * Plays the song at the index of the list.
     */
    public void play(int index) {
        List<QPlayAutoSongListItem> list = list();
        // No list, or an index outside it, is ignored, and playIndex and the clock stay as they
        // were.
        if (list == null || index < 0 || index >= list.size()) {
            return;
        }
        MusicConfigs.playIndex = index;
        MusicConfigs.isLastSong = false;
        QPlayer player = QPlayer.getInstance();
        // The handler, the PCM listener and the pause hook are set again on each play, so the
        // player reports to this service's current handler.
        player.setHandler(handler);
        player.setTransportListener(this);
        player.setPauseForOther(pauseForOther);
        player.play(list.get(index).ID);
        // The clock restarts at zero for the new song; startClock marks it playing.
        playedMs = 0;
        startClock();
        if (handler != null) {
            handler.sendEmptyMessage(14); // the page shows the song's name and length
        }
    }

    /**
     * Goes on with the song paused, or starts the current one.
     */
    public void play() {
        // Only a paused song resumes; from stopped or idle, the song at playIndex starts from the
        // beginning.
        if (playState == STATE_PAUSED) {
            QPlayer.getInstance().resume();
            startClock();
        } else {
            play(MusicConfigs.playIndex);
        }
    }

    public void startPlay() {
        playExitFlag = false;
        play(MusicConfigs.playIndex);
    }

    public void pause() {
        QPlayer.getInstance().pause();
        stopClock(STATE_PAUSED);
    }

    public void stop() {
        QPlayer.getInstance().stop();
        stopClock(STATE_STOPPED);
        // Zeroed after stopClock, which would otherwise add the last playing stretch back in.
        playedMs = 0;
    }

    /**
     * Leaves the player: its loop ends; the page starts it again (startPlay) after setting
     * setPlayExitFlagState(false).
     */
    public void exitPlay() {
        QPlayer.getInstance().release();
        stopClock(STATE_IDLE);
        playedMs = 0;
        playExitFlag = true;
    }

    /**
     * The next song as the play mode wants; false when there is none.
     */
    public boolean playNext() {
        List<QPlayAutoSongListItem> list = list();
        if (list == null || list.isEmpty()) {
            return false;
        }
        int index = MusicConfigs.playIndex;
        switch (MusicConfigs.signPlayMode) {
            case 1:
                // Random mode may pick the song that is already playing.
                index = random.nextInt(list.size());
                break;
            case 2:
                break;
            case 3:
                // In order mode the last song has no next; nothing changes and false is returned.
                if (index + 1 >= list.size()) {
                    return false;
                }
                index++;
                break;
            default:
                // List loop wraps around: in a list of 5, index 4 goes to 0.
                index = (index + 1) % list.size();
                break;
        }
        play(index);
        return true;
    }

    public boolean playPre() {
        List<QPlayAutoSongListItem> list = list();
        if (list == null || list.isEmpty()) {
            return false;
        }
        int index = MusicConfigs.playIndex;
        switch (MusicConfigs.signPlayMode) {
            case 1:
                index = random.nextInt(list.size());
                break;
            case 2:
                break;
            case 3:
                if (index - 1 < 0) {
                    return false;
                }
                index--;
                break;
            default:
                // Adding list.size() keeps the index from going negative: from 0 in a list of 5,
                // (0 - 1 + 5) % 5 = 4.
                index = (index - 1 + list.size()) % list.size();
                break;
        }
        play(index);
        return true;
    }

    // ---------------------------------------------------------------- time

    private void startClock() {
        playState = STATE_PLAYING;
        resumedAt = System.currentTimeMillis();
        // Removing before posting keeps a single tick loop when play is called while already
        // playing.
        tick.removeCallbacks(progress);
        tick.post(progress);
    }

    private void stopClock(int state) {
        // Only a playing stretch is added, so a second pause or stop adds no time.
        if (playState == STATE_PLAYING) {
            playedMs += System.currentTimeMillis() - resumedAt;
        }
        playState = state;
        tick.removeCallbacks(progress);
    }

    public long getPlayPositionMs() {
        // Example: playedMs 30000, resumed 4500 ms ago, gives 34500 ms, which is 34 s.
        return playState == STATE_PLAYING ? playedMs + System.currentTimeMillis() - resumedAt : playedMs;
    }

    /**
     * Seconds played.
     */
    public int getPlayPosition() {
        return (int) (getPlayPositionMs() / 1000);
    }

    /**
     * The song's seconds.
     */
    public int getTotalTimes() {
        List<QPlayAutoSongListItem> list = list();
        int index = MusicConfigs.playIndex;
        // 0 when there is no list or playIndex is outside it.
        return list != null && index >= 0 && index < list.size() ? list.get(index).Duration : 0;
    }

    /**
     * 0 idle, 1 stopped, 2 paused, 3 playing.
     */
    public int getPlayState() {
        return playState;
    }

    public void setPlayExitFlagState(boolean state) {
        playExitFlag = state;
    }

    public boolean getPlayExitFlagState() {
        return playExitFlag;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        QPlayer.getInstance().setHandler(handler);
    }

    public void setLyricList(HashMap<String, String> lyricList) {
        this.lyricList = lyricList;
    }

    public void setOnProgressListener(MusicHelper.OnProgressListener listener) {
        this.onProgressListener = listener;
    }

    // ---------------------------------------------------------------- PCM for the car

    @Override
    public void onTransport(byte[] data, boolean isHeader, String... info) {
        sendMessageToCar(data, isHeader);
    }

    /**
     * A piece of the song for the car, to the page (which sends it): a header starts the stream
     * (mark 1), an empty piece ends it (2), the rest is data (0).
     */
    public void sendMessageToCar(byte[] data, boolean isHeader) {
        // Without a handler the PCM is dropped.
        if (handler == null) {
            return;
        }
        // Null data is sent as an empty piece, which marks the end of the stream.
        byte[] bytes = data == null ? new byte[0] : data;
        // A header wins over an empty piece: an empty header is marked 1.
        int mark = isHeader ? 1 : (bytes.length == 0 ? 2 : 0);
        handler.obtainMessage(100, new MusicPackageInfo(bytes, bytes.length, mark)).sendToTarget();
    }
}

/*
 * Singleton controller for a local song list: it holds the list, the current index and a play
 * mode, and turns start, next and previous requests into file checks, audio-focus requests and
 * calls on a PlayerController that does the decoding. start() checks the chosen entry and either
 * plays it or, for a missing file, moves on through next(). When a track completes,
 * TrackStatusListener sets singleLoopPending and calls next() again, so next(), pre() and start()
 * call one another. Results go out through two listeners and static MusicConfigs flags.
 * onDestroy() tears everything down and clears the singleton so instance() builds a new one.
 */
package com.meldeza.welink.music.local;

import android.content.Context;
import android.media.AudioManager;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.player2.PlayerController;
import com.meldeza.welink.music.local.bean.MP3StreamHeaderInfo;
import com.meldeza.welink.music.local.bean.MusicInfo;
import com.meldeza.welink.music.utils.LauncherSettings;
import com.meldeza.welink.music.xima.stats.PlayStatsReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class AudioTrackBase {
    /**
     * Copy made by setList(); TrackStatusListener also reads it directly, and onDestroy() clears
     * and nulls it.
     */
    List<MusicInfo> musicList;
    /**
     * Index last passed to start(); start() sets it before any check, so it can point past the
     * list end when start() then gives up.
     */
    int currentIndex;
    /**
     * next() and pre() branch on 5, 6 and 7 in a multi-song list; other values step without
     * wrapping, and 4 only changes the single-song case.
     */
    public int playMode = 7;//播放模式，支持单区循环、随机循环、顺序循环
    /**
     * Values written here: 1 after a resume or a decoder start event, 2 after a pause; play()
     * first stores its argument, so an unhandled argument is left as the state.
     */
    int playState = 0;//播放状态，支持开始、播放、暂停、停止
    MusicHelper.OnPlayStateChangeListener playStateListener;
    MusicHelper.OnInformationListener informationListener;
    private Context context;
    private PlayerController player;//解码播放器
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;//音频焦点监听
    private AudioManager audioManager;
    private String currentUrl = null;
    /**
     * Set by TrackStatusListener when a track completes and cleared when the decoder reports a
     * start; in mode 6 it makes the following next() or pre() replay currentIndex once instead of
     * moving.
     */
    boolean singleLoopPending;
    private static AudioTrackBase sInstance;

    /**
     * Builds the one PlayerController used until onDestroy() nulls it.
     */
    private AudioTrackBase(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        player = new PlayerController();
    }

    /**
     * The context from the first call is the one kept; later arguments are ignored until
     * onDestroy() clears sInstance.
     */
    public static AudioTrackBase instance(Context context) {
        if (sInstance == null) {
            synchronized (AudioTrackBase.class) {
                if (sInstance == null) {
                    sInstance = new AudioTrackBase(context);
                }
            }
        }
        return sInstance;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCurrentPosition() {
        // Narrowed to int from the player's last stored position, which DecoderCallback updates at
        // most every 150 ms while playing; 0 once the player is gone.
        return player != null ? (int) player.getPosition() : 0;
    }

    public int getDurition() {
        return player != null ? (int) player.getDuration() : 0;
    }

    public List<MusicInfo> getList() {
        return musicList;
    }

    public MP3StreamHeaderInfo getMP3StreamHeaderInfo() {
        // Falls back to one fixed header when there is no player or it reports none
        // (PlayerController returns null while it has no decoder).
        return player == null ? new MP3StreamHeaderInfo(44100, 16, 2) :
                (player.getMP3StreamHeaderInfo() != null ? player.getMP3StreamHeaderInfo() : new MP3StreamHeaderInfo(44100, 16, 2));
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * True for a one-song list or when currentIndex is 0 or lower; false when no list is set.
     */
    public boolean isFirstSong() {
        if (musicList != null) {
            if (musicList.size() == 1) {
                return true;
            } else if (currentIndex - 1 < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有歌曲信息
     */
    public boolean isHasMusic() {
        return musicList != null && musicList.size() > 0;
    }

    /**
     * 是否是最后一首
     */
    public boolean isLastSong() {
        // Mirror of isFirstSong(): true for one song or once currentIndex reaches size - 1.
        if (musicList != null) {
            if (musicList.size() == 1) {
                return true;
            } else if (currentIndex + 1 >= musicList.size()) {
                return true;
            }
        }
        return false;
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * 暂停
     */
    public void musicPause(int method) {
        // Acts only while the player reports playing, so a repeated call does nothing; unlike
        // play(1) it keeps audio focus.
        if (player != null && player.isPlaying()) {
            log("pause222");
            player.pause();
            MusicConfigs.isPause = true;
            if (playStateListener != null) {
                playStateListener.onFocusPause();
            }
            playState = 2;
        }
    }

    /**
     * 播放
     */
    public void musicPlay(int method) {
        // Resumes without requesting audio focus or pausing other players, both of which play(2)
        // does.
        if (player == null) return;
        MusicConfigs.isPause = false;
        MusicConfigs.recordMusicPlay = 2;
        player.resume();
        playState = 1;
        if (playStateListener != null) {
            playStateListener.onFocusPlay();
        }
    }

    public void next(int curIndex, boolean isNewPlay) {
        logError("下一首,,,curIndex:" + curIndex + ",currModel:" + playMode);
        if (musicList == null) {
            return;
        } else if (musicList.size() == 1) {
            // A single song that already has recorded failures is not retried; listeners get code
            // 2 instead.
            if (musicList.get(0).getErrorCount() > 0) {
                if (informationListener != null) {
                    informationListener.onNotify(2);
                }
                return;
            }
            if (playMode == 4) {
                MusicConfigs.isLastLocalMusic = true;
                if (informationListener != null) {
                    informationListener.onNotify(0);
                }
            } else {
                start(0);
            }
        } else {
            // The caller's index replaces currentIndex before any mode is applied, so the step is
            // taken from the caller's position.
            currentIndex = curIndex;
            if (playMode == 6 && singleLoopPending) {
                logError("单曲循环");
                singleLoopPending = false;
                start(currentIndex);
                return;
            }
            if (playMode == 6 && currentIndex >= musicList.size() - 1) { //列表循环最后一首切换到第一首
                start(0);
            } else if (playMode == 5) {
                // Math.random() is in [0, 1), so the index runs 0 to size - 1; with 4 songs, 0.8
                // gives 3. The current song can be picked again.
                int index = (int) (Math.random() * musicList.size());
                start(index);
            } else if (playMode == 7 && currentIndex >= musicList.size() - 1) {
                start(0);
            } else {
                if (currentIndex + 1 < musicList.size()) {
                    MusicConfigs.isLastLocalMusic = false;
                    currentIndex += 1;
                    start(currentIndex);
                } else {
                    // A missing-file skip from the last index pulls currentIndex back by one: with
                    // 3 songs in mode 4, next(2, true) leaves currentIndex at 1 before code 0 is
                    // sent.
                    if (isNewPlay) {
                        currentIndex -= 1;
                        logError("currIndex--修正");
                    }
                    MusicConfigs.isLastLocalMusic = true;
                    logError("没有下一首了");
                    if (informationListener != null) {
                        informationListener.onNotify(0);
                    }
                }
            }
        }
    }

    /**
     * Order: stats report, player reset, list cleared, listener told, stored index zeroed; nulling
     * sInstance makes the next instance() call build a fresh object.
     */
    public void onDestroy() {
        if (player != null) {
            PlayStatsReporter.getInstance(context).reportPlayEnd();

            player.reset();
        }
        player = null;
        audioManager = null;

        if (musicList != null) {
            musicList.clear();
            musicList = null;
        }

        if (playStateListener != null) {
            playStateListener.onDestroy();
        }

        // start() stores currentIndex + 1, so 0 here differs from any value it writes.
        LauncherSettings.getInstance(context).putInt("musicindex", 0);
        sInstance = null;
    }

    /**
     * 暂停
     */
    public void pause() {
        // Pauses without touching playState, MusicConfigs.isPause or audio focus, unlike
        // musicPause() and play().
        log("pause111");
        if (player != null) player.pause();
    }

    public void play(int responder) {
        // The argument is stored first; handled cases then overwrite it, 2 becoming 1 and 1 or 3
        // becoming 2.
        playState = responder;
        switch (responder) {
            case 0:
                start(currentIndex);
                break;
            case 2:
                requestAudioFocus();
                MusicHelper.pauseOther(context, 2);
                MusicConfigs.recordMusicPlay = 2;
                if (player != null) player.resume();
                playState = 1;
                break;
            case 1:
                releaseAudio();
                log("pause333");
                if (player != null) player.pause();
                playState = 2;
                break;
            case 3:
                releaseAudio();
                log("pause444");
                if (player != null) player.pause();
                playState = 2;
                break;
        }
    }

    public void pre(int curIndex) {
        logError("上一首,,,curIndex:" + curIndex + ",currModel:" + playMode);
        if (musicList == null) {
            return;
        } else if (musicList.size() == 1) {
            // With one song, mode 4 sends code 1 instead of replaying; other modes restart index
            // 0.
            if (playMode == 4) {
                if (informationListener != null) {
                    informationListener.onNotify(1);
                }
            } else {
                start(0);
            }
        } else {
            currentIndex = curIndex;
            if (playMode == 6 && singleLoopPending) {
                logError("单曲循环");
                singleLoopPending = false;
                start(currentIndex);
                return;
            }
            // Modes 7 and 6 wrap from the first song to the last; with 5 songs, pre(0) starts
            // index 4.
            if (playMode == 7 && currentIndex == 0) {
                start(musicList.size() - 1);
            } else if (playMode == 6 && currentIndex == 0) {
                start(musicList.size() - 1);
            } else if (playMode == 5) {
                int index = (int) (Math.random() * musicList.size());
                start(index);
            } else {
                if (currentIndex - 1 >= 0) {
                    currentIndex -= 1;
                    MusicConfigs.isLastLocalMusic = false;
                    start(currentIndex);
                } else {
                    if (informationListener != null) {
                        informationListener.onNotify(1);
                    }
                }
            }
        }
    }

    /**
     * Has effect only once a focus listener is set, matching requestAudioFocus().
     */
    public void releaseAudio() {
        if (focusChangeListener != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    public void releaseAudioTrack() {
        player.release();
    }

    public void setList(List<MusicInfo> list) {
        // Copied so later changes to the caller's list do not shift the indices used here.
        musicList = new ArrayList<>(list);
    }

    public void setOnFocusChangeListener(AudioManager.OnAudioFocusChangeListener onFocusChangeListener) {
        focusChangeListener = onFocusChangeListener;
    }

    public void setOnInformationListener(MusicHelper.OnInformationListener listener) {
        informationListener = listener;
    }

    public void setOnPlayStateChangeListener(MusicHelper.OnPlayStateChangeListener playStateListener) {
        this.playStateListener = playStateListener;
        if (player != null) player.setOnPlayStateChangeListener(playStateListener);
    }

    public void setOnProgressListener(MusicHelper.OnProgressListener listener) {
        if (player != null) player.setOnProgressListener(listener);
    }

    public void setPlayModel(int model) {
        playMode = model;
    }

    /**
     * 设置进度
     */
    public void setProgress(long progress) {
        if (player != null) player.seek(progress);
    }

    public void setVolume(float value) {
        if (player != null) player.setVolume(value);
    }

    public void start(int index) {
        log("Start Play Song,index:" + index);
        currentIndex = index;
        if (musicList == null) {
            logError("list == null");
            return;
        }
        // Failure threshold: in mode 5 an entry may carry up to 3 recorded failures, other modes
        // stop at the first; counts return to 0 when TrackStatusListener sees a decoder start.
        int errCount = (playMode == 5) ? 3 : 0;
        // The index < size test keeps get() in range; an out-of-range index falls through to the
        // failure log at the end.
        if (index < musicList.size() && musicList.get(index).getErrorCount() > errCount) { //本地媒体列表全部播放失败
            logError("所有歌曲都是有问题的!");
            if (informationListener != null) {
                informationListener.onNotify(3);
            }
            return;
        }

        if (currentIndex < musicList.size()) {
            log("list.size() = " + musicList.size());
            File file = new File(musicList.get(currentIndex).getUrl());
            if (!file.exists()) {
                logError("Music File Not Find !!!!");
                MusicConfigs.setHasMap(currentIndex);
                // A missing file skips ahead through next(); with only one song, or when no file
                // in the list exists, the list is reported as fully deleted.
                if (musicList.size() != 1 && anyFileExists()) {
                    if (informationListener != null) {
                        informationListener.onNotify(3);
                    }
                    MusicConfigs.isDelectLocalMusicAll = false;
                    logError("Delete Song Switch Next One");
                    next(currentIndex, true);      //查找下一首
                } else {
                    logError("Delete ALL Song  222222222222");
                    notifyAllDeleted();
                }
                return;
            } else {
                // Order: the listener learns the index first, then focus is taken and other
                // playback paused, the index is saved, code 4 goes out, and only then does the
                // player get the file.
                if (playStateListener != null) {
                    playStateListener.onReadyPlayMusic(currentIndex);
                }
                currentUrl = musicList.get(currentIndex).getUrl();
                requestAudioFocus();
                MusicHelper.pauseOther(context, 2);
                MusicConfigs.recordMusicPlay = 2;
                MusicConfigs.isLastLocalMusic = false;

                // Saved one-based: index 0 is stored as 1.
                LauncherSettings.getInstance(context).putInt("musicindex", currentIndex + 1);

                if (informationListener != null) {
                    informationListener.onNotify(4);
                }
                log("播放之前要先把音频文件重置");
                playUrl(currentUrl);
            }
        } else {
            logError("Start Play Song Fail !!!!!!!");
            if (!musicList.isEmpty()) {
                logError("list ==" + musicList.toString()
                        + "currIndex ==" + currentIndex
                        + "list.size() ==" + musicList.size());
            }
        }
    }

    /**
     * The static flag is set before code 2 goes out, so a listener reading it already sees true.
     */
    private void notifyAllDeleted() {
        MusicConfigs.isDelectLocalMusicAll = true;
        if (informationListener != null) {
            informationListener.onNotify(2);
        }
    }

    /**
     * Returns true at the first entry whose non-null path exists; an empty list gives false.
     */
    private boolean anyFileExists() {
        for (MusicInfo info : musicList) {
            if (info.getUrl() != null && new File(info.getUrl()).exists()) {
                return true;
            }
        }
        return false;
    }


    final void log(String msg) {
        MusicConfigs.writeLog("AudioTrackBase", msg);
    }


    private void logError(String msg) {
        MusicConfigs.writeLoge("AudioTrackBase", msg);
    }

    /**
     * A player exception is caught and turned into onError(), so it does not propagate out of
     * start().
     */
    private void playUrl(String url) {
        try {
            startPlayer(url);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (playStateListener != null) playStateListener.onError();
        }
    }

    /**
     * 开始播放,就一直播放。如果当前正在播放，则停止重播
     */
    private void startPlayer(String url) {
        // A new TrackStatusListener bound to this instance is installed before each play,
        // replacing the one from the previous track.
        if (null != player) {
            player.setOnInformationListener(new TrackStatusListener(this));
            player.play(url);
        }
    }

    /**
     * Requests AUDIOFOCUS_GAIN on the music stream through the older AudioManager call, which is
     * why the class suppresses deprecation warnings.
     */
    private void requestAudioFocus() {
        if (focusChangeListener != null) {
            audioManager.requestAudioFocus(focusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
}

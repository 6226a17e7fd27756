/*
 * A common contract for a player that takes one url per play call, with pause, resume, stop, seek
 * and volume controls, and reports back through the MusicHelper listener interfaces set on it;
 * which events reach which listener is up to each implementation.
 */
package com.meldeza.welink.music.player.api;

import com.meldeza.welink.music.MusicHelper;

/**
 * A player of one url at a time.
 */
public interface Player {
    void release();

    boolean isPlaying();

    void pause();

    void resume();

    void stop();

    void reset();

    int getSampleRate();

    long getDuration();

    void play(String url);

    void seek(long time);

    void setVolume(float value);

    long getPosition();

    void setOnProgressListener(MusicHelper.OnProgressListener listener);

    void setAudioDataListener(MusicHelper.AudioDataListener audioDataListener);

    void setOnInformationListener(MusicHelper.OnInformationListener onInformationListener);

    void setOnStateListener(MusicHelper.OnStateListener onStateListener);

    void setOnPlayStateChangeListener(MusicHelper.OnPlayStateChangeListener onPlayStateChangeListener);
}

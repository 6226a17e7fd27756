package com.meldeza.welink.music;

import android.content.Context;

import com.meldeza.welink.music.local.AudioTrackBase;
import com.meldeza.welink.music.qq.QPlayer;
import com.meldeza.welink.music.xima.XMPlayer;

/**
 * The listeners of the music players, and the one rule between the sources: starting one pauses
 * the others, as does resuming one.
 */
public class MusicHelper {

    /**
     * Pauses every source but the one starting: 1 QQ Music, 2 local music, 3 XiMa.
     */
    public static void pauseOther(Context context, int source) {
        MusicConfigs.writeLog("MusicHelper", "pauseOther,source:" + source);
        // Only a player that is actually playing is paused. A source outside 1..3 pauses all
        // three.
        if (source != 1 && QPlayer.getInstance().isPlaying()) {
            QPlayer.getInstance().pauseForOther();
        }
        if (source != 2 && AudioTrackBase.instance(context).isPlaying()) {
            // The local player is told which source caused its pause.
            AudioTrackBase.instance(context).musicPause(source);
        }
        if (source != 3 && XMPlayer.getInstance(context).isPlaying()) {
            XMPlayer.getInstance(context).pause();
        }
    }

    /**
     * Codes: 0 already at the last song, 1 already at the first, 2 every song failed or was
     * deleted, 3 a song file is missing or failed, 4 a song is starting, 5 index outside the list;
     * from the decoder 6 playing started, 7 complete, 8 decoder reset (go on to the next); 9 the
     * local player passing on 8.
     */
    public interface OnInformationListener {
        void onNotify(int what);
    }

    public interface OnPlayStateChangeListener {
        void onFocusPause();

        void onFocusPlay();

        void onDestroy();

        void onReadyPlayMusic(int index);

        void onError();

        void onStartPlay();

        void onComplete(int index);

        /** Decoded PCM as it is played; empty when data stops. */
        void onPlaying(byte[] pcm, boolean eos);
    }

    public interface OnProgressListener {
        void onProgress(int duration, int progress);
    }

    /**
     * States of the decoder, and a track that cannot be prepared.
     */
    public interface OnStateListener {
        void onStarted();

        void onPaused();

        void onStopped();

        void onPrepardError();
    }

    public interface AudioDataListener {
        void onAudioData(byte[] data, boolean eos);
    }

    /**
     * PCM for the car; info names the song where the player has one.
     */
    public interface PCMTransportListener {
        void onTransport(byte[] data, boolean isHeader, String... info);
    }
}

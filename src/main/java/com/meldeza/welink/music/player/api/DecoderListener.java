package com.meldeza.welink.music.player.api;

/**
 * Events of a decoder (CommonPlayer), called on its decode thread.
 */
public interface DecoderListener {
    /** The track is known: its mime type, sample rate, channel setting and duration in microseconds. */
    void onStart(String mime, int sampleRate, int channels, long duration);

    void onPause();

    /** The first decoded data of a start or resume is being played. */
    void onStartPlay();

    void onStop();

    /** Decoded PCM; an empty buffer marks that data has stopped. */
    void onTransport(byte[] buffer, boolean eos, String... info);

    /**
     * This reports the position while the track plays: percent played, then the current and total
     * time in milliseconds.
     */
    void onPlayUpdate(int percent, long currentms, long totalms);

    /** 101 extractor, 102 format, 103 not audio, 104 codec or audio track, 107 reading data. */
    void onError(int what, String msg);

    /**
     * This marks the normal end of a track; failures go to onError instead.
     */
    void onComplete();
}

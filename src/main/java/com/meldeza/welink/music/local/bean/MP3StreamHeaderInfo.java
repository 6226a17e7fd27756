package com.meldeza.welink.music.local.bean;

/**
 * Format of the decoded stream: sample rate, bits per sample and channels.
 */
public class MP3StreamHeaderInfo {
    /**
     * All three values stay 0 from the empty constructor until the caller sets them.
     */
    public int sampleRate;
    public int bitsPerSample;
    public int numChannels;

    public MP3StreamHeaderInfo() {
    }

    public MP3StreamHeaderInfo(int sampleRate, int bitsPerSample, int numChannels) {
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.numChannels = numChannels;
    }
}

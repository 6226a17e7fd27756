package com.iflytek.tts.TtsService;

/**
 * Receives what an IWelinkTTSPlayer speaks. The calls come on the thread that speaks.
 */
public interface TTSUserListener {

    /**
     * These are reported through onPlayStatus.
     */
    enum PlayStatus {
        START, PAUSE, RESUME, END
    }

    /**
     * A chunk of the spoken PCM (16 kHz, 16 bit, mono): len bytes of pcm.
     */
    void onPlayingData(int len, byte[] pcm);

    /**
     * The characters of the text spoken since the last call: from begin to end, length of them.
     */
    void onPlayProgressChange(int begin, int end, int length);

    /**
     * This is called on the speaking thread, like onPlayingData.
     */
    void onPlayStatus(PlayStatus status);
}

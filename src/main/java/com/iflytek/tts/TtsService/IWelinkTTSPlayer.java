package com.iflytek.tts.TtsService;

/**
 * A text-to-speech player: speaks text, plays it on the phone and/or hands its PCM (16 kHz, 16
 * bit, mono) to the TTSUserListener.
 */
public interface IWelinkTTSPlayer {

    /**
     * Builds the engine; tag picks the engine instance (1 to 29).
     */
    void init(int tag);

    /**
     * Speaks the text in the background; text given while speaking waits for the end.
     */
    void play(String text);

    /**
     * Speaks the text on the calling thread and returns when it is spoken.
     */
    void playAndBlock(String text);

    void pause();

    void resume();

    void stop();

    void destroy();

    /**
     * Whether the listener gets the PCM; with it, the phone no longer plays it.
     */
    void needPcmData(boolean need);

    /**
     * Whether the PCM only goes out, with nothing written to the phone's audio.
     */
    void setOnlyOutPcm(boolean onlyOutPcm);

    /**
     * The listener's calls come on the speaking thread.
     */
    void setTTSUserListener(TTSUserListener listener);

    /**
     * @return the engine's state (0 created, 1 started, 2 outputting data, 3 pausing, 4 paused,
     *         5 resuming, 6 resumed, 7 stopped, 8 ended)
     */
    int getPlayerStatus();

    /**
     * This is a yes/no form of the player's state; getPlayerStatus gives the full set.
     */
    boolean isPlaying();

    /**
     * This is separate from needPcmData and setOnlyOutPcm.
     */
    void enableSound(boolean enable);
}

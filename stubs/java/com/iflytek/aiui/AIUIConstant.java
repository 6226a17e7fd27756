/*
 * Stand-in for the constants of the outside voice-interaction SDK: the commands the app sends its
 * agent and the events and states the agent answers with (values of this stand-in's own).
 */
package com.iflytek.aiui;

public final class AIUIConstant {

    /** Wakes the agent: it listens to the audio written to it. */
    public static final int CMD_WAKEUP = 1;
    /** Puts it back to sleep. */
    public static final int CMD_RESET_WAKEUP = 2;
    /** Audio for it: 16 kHz, 16-bit, mono PCM. */
    public static final int CMD_WRITE = 3;
    /** The end of the audio. */
    public static final int CMD_STOP_WRITE = 4;

    public static final int EVENT_RESULT = 1;
    public static final int EVENT_ERROR = 2;
    public static final int EVENT_STATE = 3;

    public static final int STATE_READY = 1;
    public static final int STATE_WORKING = 2;

    private AIUIConstant() {
    }
}

/*
 * Stand-in for a message to the outside voice-interaction SDK's agent (AIUIAgent): a command
 * (AIUIConstant's CMD_ values) and, for CMD_WRITE, the audio.
 */
package com.iflytek.aiui;

public class AIUIMessage {

    public final int msgType;
    public final byte[] data;

    public AIUIMessage(int msgType, byte[] data) {
        this.msgType = msgType;
        this.data = data;
    }
}

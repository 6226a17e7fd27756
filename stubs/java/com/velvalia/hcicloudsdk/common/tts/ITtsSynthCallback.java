/*
 * Stand-in for the outside speech SDK that the app compiles against: receives the synthesised
 * speech piece by piece.
 */
package com.velvalia.hcicloudsdk.common.tts;

public interface ITtsSynthCallback {

    /**
     * @param errorCode 0, or the error that ended the synthesis
     * @return false to stop the synthesis
     */
    boolean onSynthFinish(int errorCode, TtsSynthResult result);
}

/*
 * Stand-in for the outside speech SDK that the app compiles against: one piece of synthesised
 * speech, its sentence and its PCM.
 */
package com.velvalia.hcicloudsdk.common.tts;

import java.util.ArrayList;

public class TtsSynthResult {

    private final String sentence;
    private final ArrayList<TtsSynthSyllable> syllables;
    private final byte[] voiceData;
    private final boolean hasMoreData;

    public TtsSynthResult(String sentence, ArrayList<TtsSynthSyllable> syllables, byte[] voiceData,
            boolean hasMoreData) {
        this.sentence = sentence;
        this.syllables = syllables;
        this.voiceData = voiceData;
        this.hasMoreData = hasMoreData;
    }

    public String getSentence() {
        return sentence;
    }

    public ArrayList<TtsSynthSyllable> getTtsSyllables() {
        return syllables;
    }

    public byte[] getVoiceData() {
        return voiceData;
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }
}

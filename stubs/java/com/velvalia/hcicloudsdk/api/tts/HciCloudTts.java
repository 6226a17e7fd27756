/*
 * Stand-in for the outside speech SDK that the app compiles against: its speech synthesis. It
 * speaks each sentence of a text (ended by 。！？.!? or the text's end) as one piece: 16 kHz, 16-bit
 * mono silence, 200 ms per character. Every call answers 0 (no error), except a synthesis without
 * text or callback.
 */
package com.velvalia.hcicloudsdk.api.tts;

import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.tts.ITtsSynthCallback;
import com.velvalia.hcicloudsdk.common.tts.TtsSynthResult;
import com.velvalia.hcicloudsdk.common.tts.TtsSynthSyllable;

import java.util.ArrayList;

public class HciCloudTts {

    private static final int BYTES_PER_CHARACTER = 16000 / 5 * 2;
    private static final int ERROR_PARAMETER = 1;

    public static int hciTtsInit(String initConfig) {
        return 0;
    }

    public static int hciTtsSessionStart(String config, Session session) {
        return 0;
    }

    public static int hciTtsSynth(Session session, String text, String config, ITtsSynthCallback callback) {
        if (text == null || callback == null) {
            return ERROR_PARAMETER;
        }
        int start = 0;
        while (start < text.length()) {
            int end = start;
            while (end < text.length() && "。！？.!?".indexOf(text.charAt(end)) < 0) {
                end++;
            }
            end = Math.min(end + 1, text.length());
            String sentence = text.substring(start, end);
            TtsSynthResult result = new TtsSynthResult(sentence, new ArrayList<TtsSynthSyllable>(),
                    new byte[sentence.length() * BYTES_PER_CHARACTER], end < text.length());
            if (!callback.onSynthFinish(0, result)) {
                break;
            }
            start = end;
        }
        return 0;
    }

    public static int hciTtsSessionStop(Session session) {
        return 0;
    }

    public static int hciTtsRelease() {
        return 0;
    }
}

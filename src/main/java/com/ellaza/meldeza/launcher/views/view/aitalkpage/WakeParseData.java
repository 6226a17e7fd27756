package com.ellaza.meldeza.launcher.views.view.aitalkpage;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.presenters.manager.SoundRecordManager;

/**
 * Speaks the voice assistant's short answers (the reply to a wake-up command, a scheduled
 * reminder) through the assistant's speech.
 */
public class WakeParseData {

    /**
     * Scene of the assistant's own answers.
     */
    private static final int SCENE_ANSWER = 4;

    private static WakeParseData instance;

    private WakeParseData() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized WakeParseData getInstance() {
        if (instance == null) {
            instance = new WakeParseData();
        }
        return instance;
    }

    /**
     * The answer to a command given by voice (for example "已打开QQ音乐").
     */
    public void playWeakData(Context context, String text) {
        // Voice-command answers are always spoken in scene 4.
        play(context, text, SCENE_ANSWER);
    }

    public void play(Context context, String text, int scene) {
        // Null or empty text is neither logged nor spoken.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        LogManager.d("aitalk", "speak " + scene + ": " + text);
        SoundRecordManager.getSoundRecordManager().play(text, scene);
    }
}

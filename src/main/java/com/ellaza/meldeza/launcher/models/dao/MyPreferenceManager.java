package com.ellaza.meldeza.launcher.models.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置
 * <p/>
 * The launcher's preferences ("launcher_setting", the file the music's LauncherSettings keeps too):
 * settings, flags kept across runs, the XiMa tokens and the texts of some dialogs.
 */
public class MyPreferenceManager {

    private static final String PREFS_NAME = "launcher_setting";
    /** Dim the phone's screen while the car shows it. */
    private static final String KEY_BRIGHTNESS_SHOW = "brightness_show";
    /** WeChat messages only sound a tone instead of being read out. */
    private static final String KEY_HINT_VOICE_MODE = "hint_voice_mode";

    private static MyPreferenceManager instance;
    private Context context;

    private MyPreferenceManager(Context context) {
        // Keeps the application context so the singleton does not hold an activity. The given
        // context is used only when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MyPreferenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new MyPreferenceManager(context);
        } else if (context != null && context.getApplicationContext() != null) {
            // the preferences of the application that asks now
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // Looked up on every call, so a context swapped in by getInstance takes effect at once.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void commitBoolean(String key, boolean value) {
        // commit writes synchronously on the calling thread, so the value is on disk when this
        // returns.
        prefs().edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void commitInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void commitString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public boolean getBrightnessShow() {
        // Defaults to true: the screen is dimmed until the user turns it off.
        return getBoolean(KEY_BRIGHTNESS_SHOW, true);
    }

    public boolean getHintVoiceMode() {
        return getBoolean(KEY_HINT_VOICE_MODE, false);
    }

    public void setHintVoiceMode(boolean hintMode) {
        commitBoolean(KEY_HINT_VOICE_MODE, hintMode);
    }
}

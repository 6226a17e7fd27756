/*
 * Process-wide singleton over the launcher_setting SharedPreferences file, giving string reads and
 * string and int writes. Only the context passed when the instance is created is used; contexts
 * passed to later getInstance calls are ignored.
 */
package com.meldeza.welink.music.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通用配置
 *
 */
public class LauncherSettings {
    private static LauncherSettings instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private LauncherSettings(Context context) {
        prefs = context.getSharedPreferences("launcher_setting",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static LauncherSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (LauncherSettings.class) {
                if (instance == null) {
                    instance = new LauncherSettings(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * The parameter is the value stored, not a default; commit writes synchronously and its result
     * is ignored.
     */
    public void putString(String key, String defaultValue) {
        editor = prefs.edit();
        editor.putString(key, defaultValue);
        editor.commit();
    }

    public void putInt(String key, int defaultValue) {
        editor = prefs.edit();
        editor.putInt(key, defaultValue);
        editor.commit();
    }

}

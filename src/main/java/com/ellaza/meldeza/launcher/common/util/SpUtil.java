/*
 * Each list is stored as the text of one JSON array under its key in a private preferences file.
 * getList parses that text back, and putList writes it. removeDuplicate uses no storage.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists of strings kept in the preferences ("sp_util"), one JSON array a key.
 */
public class SpUtil {

    private static final String PREFS_NAME = "sp_util";

    public static List<String> getList(Context context, String key) {
        List<String> list = new ArrayList<>();
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
        // A missing key gives an empty list; text that is not a JSON array is logged and gives
        // what was read before the failure.
        if (json.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void putList(Context context, String key, List<String> list) {
        JSONArray array = new JSONArray();
        for (String s : list) {
            array.put(s);
        }
        // commit writes synchronously, so the list is saved when this returns.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, array.toString()).commit();
    }

    /**
     * The list without repeats, each kept where it first stands.
     */
    public static List<String> removeDuplicate(List<String> list) {
        // For example, [a, b, a, c, b] gives [a, b, c].
        return new ArrayList<>(new LinkedHashSet<>(list));
    }
}

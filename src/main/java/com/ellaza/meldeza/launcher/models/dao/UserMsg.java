package com.ellaza.meldeza.launcher.models.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.mapdal.PoiFavorite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 * <p/>
 * The user's navigation data and settings ("user_msg"): home, company, favourites, past
 * destinations, corrected search words, traffic, simulation speed, map mode and the WeChat
 * location "do not disturb". Places are kept as JSON objects (name, address, phone, type, x, y
 * in 1/100000 degree); lists as JSON arrays, the newest last.
 */
public class UserMsg {

    private static final String PREFS_NAME = "user_msg";
    private static final String KEY_HOME = "home_address";
    private static final String KEY_COMPANY = "com_address";
    private static final String KEY_FAV = "fav";
    private static final String KEY_HIS_DEST = "his_dest";
    private static final String KEY_SUGGEST = "suggest_words";
    private static final String KEY_TMC = "enable_tmc";
    private static final String KEY_SIM_SPEED = "sim_speed";
    private static final String KEY_MAP_NAVI_TYPE = "map_navi_type";
    private static final String KEY_HAND_MAP_ZOOM = "hand_map_zoom";
    private static final String KEY_LOCATION_MSG_DISTURB = "location_msg_disturb";
    /** Past destinations kept. */
    private static final int MAX_HIS_DEST = 20;

    private static SharedPreferences prefs;

    public static void initUserMsg(Context context) {
        // Must run before any other method. Until then prefs is null and every call throws.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs;
    }

    // ---------------------------------------------------------------- places

    public static PoiFavorite getHomeAddress() {
        return jsonToPoiFavorite(prefs().getString(KEY_HOME, ""));
    }

    public static void saveHomeAddress(PoiFavorite poi) {
        prefs().edit().putString(KEY_HOME, poiFavoriteToJson(poi)).commit();
    }

    public static PoiFavorite getComAddress() {
        return jsonToPoiFavorite(prefs().getString(KEY_COMPANY, ""));
    }

    public static void saveComAddress(PoiFavorite poi) {
        prefs().edit().putString(KEY_COMPANY, poiFavoriteToJson(poi)).commit();
    }

    /**
     * The favourites, a JSON array ("" when none).
     */
    public static String getFav() {
        return prefs().getString(KEY_FAV, "");
    }

    /**
     * Adds a favourite at the end; one at the same point is replaced.
     */
    public static void addFav(PoiFavorite poi) {
        // A max of 0 means favourites are not capped.
        prefs().edit().putString(KEY_FAV, addToArray(getFav(), poi, 0)).commit();
    }

    /**
     * Removes the favourite at the point.
     */
    public static void removeFav(PoiFavorite poi) {
        try {
            // If the stored text is not a JSON array, without throws before commit, so the
            // favourites stay as they were.
            prefs().edit().putString(KEY_FAV, without(getFav(), poi).toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The past destinations, a JSON array ("" when none).
     */
    public static String getHisDest() {
        return prefs().getString(KEY_HIS_DEST, "");
    }

    /** Forgets the past destinations. */
    public static void clearHisDest() {
        prefs().edit().remove(KEY_HIS_DEST).commit();
    }

    /**
     * Adds a destination at the end (one at the same point moves there), keeping the last
     * MAX_HIS_DEST.
     */
    public static void addHisDest(PoiFavorite poi) {
        // With 20 kept, a new place makes 21 and the oldest, at index 0, is dropped. A place
        // already kept moves to the end and nothing is dropped.
        prefs().edit().putString(KEY_HIS_DEST, addToArray(getHisDest(), poi, MAX_HIS_DEST)).commit();
    }

    /** The array's places but those at the poi's point. */
    private static JSONArray without(String json, PoiFavorite poi) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray in = TextUtils.isEmpty(json) ? new JSONArray() : new JSONArray(json);
        for (int i = 0; i < in.length(); i++) {
            JSONObject item = in.getJSONObject(i);
            // Only the point identifies a place; name and address are not compared. An entry
            // without x or y counts as 0 there.
            if (item.optInt("x") != poi.pos.x || item.optInt("y") != poi.pos.y) {
                out.put(item);
            }
        }
        return out;
    }

    private static String addToArray(String json, PoiFavorite poi, int max) {
        JSONArray out = new JSONArray();
        try {
            // If the stored text is not a JSON array, out stays empty and the result is "[]".
            out = without(json, poi);
            out.put(new JSONObject(poiFavoriteToJson(poi)));
            // A max of 0 or less leaves the length unbounded.
            while (max > 0 && out.length() > max) {
                // Drops from the front, where the oldest entries are.
                out.remove(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out.toString();
    }

    public static String poiFavoriteToJson(PoiFavorite poi) {
        JSONObject json = new JSONObject();
        // A null place gives "", which jsonToPoiFavorite reads back as null. So saving null makes
        // getHomeAddress or getComAddress return null.
        if (poi == null) {
            return "";
        }
        try {
            json.put("name", poi.name);
            json.put("address", poi.address);
            json.put("phone", poi.phoneNumber);
            json.put("typeName", poi.typeName);
            json.put("x", poi.pos.x);
            json.put("y", poi.pos.y);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The place a JSON object of poiFavoriteToJson names (null for "" or bad JSON).
     */
    public static PoiFavorite jsonToPoiFavorite(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // A missing x or y reads as 0, and a missing text field as "".
            PoiFavorite poi = new PoiFavorite(new Point(obj.optInt("x"), obj.optInt("y")));
            poi.name = obj.optString("name");
            poi.address = obj.optString("address");
            poi.phoneNumber = obj.optString("phone");
            poi.typeName = obj.optString("typeName");
            return poi;
        } catch (JSONException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- corrected search words

    private static JSONObject suggestWords() {
        try {
            // One JSON object mapping each word to its use count. It starts empty when nothing is
            // kept or the text does not parse.
            return new JSONObject(prefs().getString(KEY_SUGGEST, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static boolean hasSuggestByWord(String word) {
        return suggestWords().has(word);
    }

    /**
     * Counts another use of a word already kept.
     */
    public static void updateSuggestWord(String word) {
        JSONObject words = suggestWords();
        try {
            // A word not kept yet reads 0 here, so this also adds it, with count 1.
            words.put(word, words.optInt(word) + 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs().edit().putString(KEY_SUGGEST, words.toString()).commit();
    }

    public static void addSuggestWord(String word) {
        JSONObject words = suggestWords();
        try {
            // Resets the count to 1 even for a word already kept.
            words.put(word, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs().edit().putString(KEY_SUGGEST, words.toString()).commit();
    }

    // ---------------------------------------------------------------- settings

    public static boolean getEnableTmc() {
        return prefs().getBoolean(KEY_TMC, false);
    }

    public static void saveEnableTmc(boolean enable) {
        prefs().edit().putBoolean(KEY_TMC, enable).commit();
    }

    /**
     * The simulated guidance's speed factor (1, 3 or 5).
     */
    public static float getSimSpeed() {
        return prefs().getFloat(KEY_SIM_SPEED, 1.0f);
    }

    public static void setSimSpeed(float speed) {
        prefs().edit().putFloat(KEY_SIM_SPEED, speed).commit();
    }

    /**
     * 0 north up, 1 heading up, 2 heading up in 3D.
     */
    public static int getMapNaviType() {
        // Defaults to 1, heading up.
        return prefs().getInt(KEY_MAP_NAVI_TYPE, 1);
    }

    public static void saveMapNaviType(int type) {
        prefs().edit().putInt(KEY_MAP_NAVI_TYPE, type).commit();
    }

    /**
     * The map keeps the zoom the user chose during guidance (no automatic zoom).
     */
    public static boolean getHandMapZoomEnable() {
        return prefs().getBoolean(KEY_HAND_MAP_ZOOM, false);
    }

    /**
     * WeChat locations are not read out during guidance.
     */
    public static boolean getLocationMsgDisturbEnable() {
        return prefs().getBoolean(KEY_LOCATION_MSG_DISTURB, false);
    }
}

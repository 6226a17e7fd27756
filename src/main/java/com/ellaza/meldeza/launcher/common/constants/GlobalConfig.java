package com.ellaza.meldeza.launcher.common.constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Build-wide settings of the launcher.
 */
public final class GlobalConfig {

    /** Whether LogManager also writes every line to its log files. */
    public static boolean LOG_OUTPUT = false;

    /** A release build: usage statistics are reported (StatisticsManager). */
    public static boolean isReleaseApk = true;

    /** The EBO variant of the launcher (its own weather host, wake word and media states). */
    private static boolean isEBO = false;

    // The link's settings (WLMuParam), handed to WLMuManager as JSON
    private static final boolean DEBUG = false;
    /**
     * These flags are fixed for the build; getJsonStr hands them over under the exact key names
     * below, so renaming a key changes what the link reads.
     */
    private static final boolean BLUETOOTH = true;
    private static final boolean isWiFi = true;
    private static final boolean isUseCarDataChannel = true;
    private static final boolean isUsePcmDataChannel = true;
    /** Whether the link's socket encrypts (true: no client certificate of our own). */
    private static final boolean SOCKET_ENCRYPT = true;
    /** The link's protocol: 1 is SSL with the certificates of the assets, 2 plain. */
    private static final int SOCKET_PROTOCOL = 2;

    /**
     * isEBO is private, and nothing in this class sets it, so this always returns false here.
     */
    public static boolean isIsEBO() {
        return isEBO;
    }

    public static int getSOCKET_PROTOCOL() {
        return SOCKET_PROTOCOL;
    }

    public static boolean getSOCKET_ENCRYPT() {
        return SOCKET_ENCRYPT;
    }

    /**
     * The link's settings as WLMuParam reads them.
     */
    public static String getJsonStr() {
        JSONObject json = new JSONObject();
        // With fixed non-null keys and boolean or int values, put does not throw; the catch only
        // meets the checked exception.
        try {
            json.put("DEBUG", DEBUG);
            json.put("BLUETOOTH", BLUETOOTH);
            json.put("isWiFi", isWiFi);
            json.put("isUseCarDataChannel", isUseCarDataChannel);
            json.put("isUsePcmDataChannel", isUsePcmDataChannel);
            json.put("SOCKET_ENCRYPT", SOCKET_ENCRYPT);
            json.put("SOCKET_PROTOCOL", SOCKET_PROTOCOL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private GlobalConfig() {
    }
}

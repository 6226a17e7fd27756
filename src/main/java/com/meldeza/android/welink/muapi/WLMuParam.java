/*
 * Exposes process-wide connection settings held in GlobalConfig as static getters and setters, and
 * lets a JSON string set several of them at once through the constructor. Every accessor reads or
 * writes a static GlobalConfig field directly, so all callers see the same values whether or not
 * an instance exists.
 */
package com.meldeza.android.welink.muapi;

import com.meldeza.android.welink.control.GlobalConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class WLMuParam {
    public static boolean getIsUsePcmDataChannel() {
        return GlobalConfig.isUsePcmDataChannel;
    }

    public static void setIsUsePcmDataChannel(boolean useDataChanneling) {
        GlobalConfig.isUsePcmDataChannel = useDataChanneling;
    }

    public static boolean getIsUseCarDataChannel() {
        return GlobalConfig.isUseCarDataChannel;
    }

    public static void setIsUseCarDataChannel(boolean isUseCarDatachanneling) {
        GlobalConfig.isUseCarDataChannel = isUseCarDatachanneling;
    }

    public static boolean getDEBUG() {
        return GlobalConfig.DEBUG;
    }

    public static void setDEBUG(boolean dEBUG) {
        GlobalConfig.DEBUG = dEBUG;
    }

    public static boolean getBLUETOOTH() {
        return GlobalConfig.BLUETOOTH;
    }

    public static void setBLUETOOTH(boolean bLUETOOTH) {
        GlobalConfig.BLUETOOTH = bLUETOOTH;
    }

    public static boolean getIsWifi() {
        return GlobalConfig.isWifi;
    }

    public static void setIsWifi(boolean isWifi) {
        GlobalConfig.isWifi = isWifi;
    }

    public static boolean getSOCKET_ENCRYPT() {
        return GlobalConfig.SOCKET_ENCRYPT;
    }

    public static void setSOCKET_ENCRYPT(boolean sOCKET_ENCRYPT) {
        GlobalConfig.SOCKET_ENCRYPT = sOCKET_ENCRYPT;
    }

    public static int getSOCKET_PROTOCOL() {
        return GlobalConfig.SOCKET_PROTOCOL;
    }

    public static void setSOCKET_PROTOCOL(int sOCKET_PROTOCOL) {
        GlobalConfig.SOCKET_PROTOCOL = sOCKET_PROTOCOL;
    }

    /**
     * Creating an instance this way leaves every GlobalConfig setting unchanged.
     */
    public WLMuParam() {}

    /**
     * Applies only the keys present in json and leaves the others as they were; for example
     * {"DEBUG":true} changes DEBUG alone.
     */
    public WLMuParam(String json) {
        try {
            JSONObject mJson = new JSONObject(json);
            if (mJson.has("DEBUG")) {
                setDEBUG(mJson.getBoolean("DEBUG"));
            }
            if (mJson.has("BLUETOOTH")) {
                setBLUETOOTH(mJson.getBoolean("BLUETOOTH"));
            }
            // The JSON key is spelled isWiFi, unlike the isWifi accessors.
            if (mJson.has("isWiFi")) {
                setIsWifi(mJson.getBoolean("isWiFi"));
            }
            if (mJson.has("isUseCarDataChannel")) {
                setIsUseCarDataChannel(mJson.getBoolean("isUseCarDataChannel"));
            }
            if (mJson.has("isUsePcmDataChannel")) {
                setIsUsePcmDataChannel(mJson.getBoolean("isUsePcmDataChannel"));
            }
            if (mJson.has("SOCKET_ENCRYPT")) {
                setSOCKET_ENCRYPT(mJson.getBoolean("SOCKET_ENCRYPT"));
            }
            if (mJson.has("SOCKET_PROTOCOL")) {
                setSOCKET_PROTOCOL(mJson.getInt("SOCKET_PROTOCOL"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Stores, reads and removes string values in Android shared preferences through a static
 * application Context that init must set before any call can succeed. Writes go into one shared
 * file, SGMANAGER_DATA, under the key built from the prefs name, an underscore and the key. Reads
 * and removals check that combined key first and only then fall back to a separate file named
 * after the prefs name, using the bare key. Without a context, reads give the default and writes
 * or removals give false.
 */
package com.ellaza.wireless.security.adapter.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.lang.reflect.Method;

public class SecurePrefs {
    /**
     * Set by init; every read, write and removal gives up while it is still null.
     */
    private static Context context = null;

    public static void init(Context ctx) {
        if (ctx != null) {
            // Keeps the application context so this static field does not hold onto a
            // shorter-lived context such as an activity.
            context = ctx.getApplicationContext();
        }
    }

    // Calls Editor.apply() via reflection; false if that is not possible
    private static boolean applyEditor(SharedPreferences.Editor edit) {
        boolean res = false;
        try {
            Method apply = SharedPreferences.Editor.class.getMethod("apply");
            if (apply != null) {
                apply.invoke(edit);
                res = true;
            }
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    private static SharedPreferences getPrefs(Context ctx, String aPrefsName) {
        // Uses MODE_MULTI_PROCESS from API 11 onward and plain private mode (0) below that.
        return ctx.getSharedPreferences(aPrefsName,
                (android.os.Build.VERSION.SDK_INT >= 11)? Context.MODE_MULTI_PROCESS : 0);
    }

    public static boolean putString(String aPrefsName, String aKey, String aValue, boolean aSkipApply) {
        boolean result = false;
        if (aKey==null||aKey.length()<=0)return false;
        if (aPrefsName.length()<=0) return false;
        // For example, prefs name "net" and key "ssid" are stored as "net_ssid" in SGMANAGER_DATA.
        aKey = aPrefsName+"_"+aKey;
        if (context==null) return false;
        if (aKey==null||aKey.length()<=0) return false;
        SharedPreferences prefs = getPrefs(context,"SGMANAGER_DATA");
        if (prefs != null) {
            SharedPreferences.Editor  edit = prefs.edit();
            edit.putString(aKey, aValue);
            // commit writes synchronously, and its success flag becomes the method's result.
            result = edit.commit();
        }
        return result;
    }

    public static String getString(String aPrefsName, String aKey, String aDefVal) {
        if (aKey==null||aKey.length()<=0)return null;
        if (aPrefsName.length()<=0) return null;
        // Passes a null default so a missing combined entry can be told apart from a stored value;
        // the caller's default is only applied on the fallback read.
        String val = readString("SGMANAGER_DATA",aPrefsName+"_"+aKey, null);
        if (val==null){
              // fall back to the prefs file named aPrefsName
               val = readString(aPrefsName, aKey, aDefVal);
        }
        return val;
    }

    private static String readString(String aPrefsName, String aKey, String aDefVal) {
        String result = aDefVal;
        if ((context==null)) return result;
        if ((aKey==null)||(aKey.length()<=0)) return result;
        if ((aPrefsName==null)||(aPrefsName.length()<=0)) return result;
        SharedPreferences prefs = getPrefs(context,aPrefsName);
        if (prefs != null) {
            try {
                // getString throws if the key holds a non-string value, and the catch turns that
                // into the default.
                result = prefs.getString(aKey, aDefVal);
            } catch (Exception ex) {
                result = aDefVal;
            }
        }
        return result;
    }

    // Removes the value from SGMANAGER_DATA, or else from the prefs file named aPrefsName
    public static boolean getBoolean(String aPrefsName, String aKey, boolean aDefVal) {
        boolean result = false;
        if (aKey==null||aKey.length()<=0)return false;
        if (aPrefsName.length()<=0) return false;
        String aprefsName = aPrefsName+"_"+aKey;
        String val = readString("SGMANAGER_DATA",aprefsName, null);
        if (val!=null){
            // Only the first file found holding the key is cleared; the result is true only if
            // that removal was saved.
            result = removeValue("SGMANAGER_DATA",aprefsName, true);
        }else{
            val = readString(aPrefsName, aKey, null);
            if (val!=null){
                result = removeValue(aPrefsName,aKey, true);
            }
        }
        return result;
    }

    private static boolean removeValue(String aPrefsName, String aKey, boolean aSkipApply) {
        boolean result = false;
        if ((context==null)) return result;
        if ((aKey==null)||(aKey.length()<=0)) return result;
        if ((aPrefsName==null)||(aPrefsName.length()<=0)) return result;
        SharedPreferences prefs = getPrefs(context,aPrefsName);
        if (prefs != null) {
            SharedPreferences.Editor  edit = prefs.edit();
            edit.remove(aKey);
            // aSkipApply forces a synchronous commit, and below API 9 Editor.apply does not exist.
            if (aSkipApply || android.os.Build.VERSION.SDK_INT < 9) {
                result = edit.commit();
            } else {
                result = applyEditor(edit);
                // If the reflective apply could not run, commit is used so the removal is still
                // saved.
                if (!result) {
                    result = edit.commit();
                }
            }
        }
        return result;
    }
}

/*
 * Saves a GUIDRecord as JSON text and reads each stored copy back separately. saveGuid first sets
 * the record's hash, then writes one JSON string to system settings, an internal file, an external
 * file and the preferences, in that order. A failed settings or file write is logged, and the
 * remaining places are still written. Each load method reads a single place and passes its text to
 * parse. A missing or incomplete copy gives null, so a caller can compare the copies and choose
 * among them.
 */
package com.ellaza.android.guid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the GUID record in four places: the system settings, a file in the app's internal storage,
 * a file in external storage and the app's preferences. Each copy is the record as JSON. A place
 * that cannot be written (no permission, no external storage) is skipped.
 */
final class GuidStorage {
    /**
     * Used as the settings key and as the preferences file name, so renaming it loses track of
     * records already stored in both places.
     */
    private static final String NAME = "com.ellaza.android.guid";
    /**
     * Appended to guid and firstUseList before hashing in saveGuid, so every stored hash depends
     * on it.
     */
    private static final String KEY = "com.ellaza.android.guid.GUIDController";

    static String getKey() {
        return KEY;
    }

    /**
     * Settings access that throws at runtime gives null, the same result as a missing entry.
     */
    static GUIDRecord loadGuidFromSettings(Context context) {
        try {
            return parse(Settings.System.getString(context.getContentResolver(), NAME));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * readFile gives null for an absent or unreadable file, and parse passes that null through.
     */
    static GUIDRecord loadGuidFromInternal(Context context) {
        return parse(readFile(internalFile(context)));
    }

    static GUIDRecord loadGuidFromExternal(Context context) {
        return parse(readFile(externalFile()));
    }

    static GUIDRecord loadGuidFromPrefs(Context context) {
        return parse(prefs(context).getString("record", null));
    }

    /** Sets the record's hash over guid, firstUseList and the key, then writes it everywhere. */
    static void saveGuid(Context context, GUIDRecord record) {
        // A null firstUseList hashes as if it were empty. The hash is set on the caller's own
        // record before anything is written.
        record.hash = HashUtil.hash(record.guid + (record.firstUseList == null ? "" : record.firstUseList) + getKey());
        String text = toText(record);
        try {
            // Without write access to system settings this throws a runtime exception, and only
            // this copy is skipped.
            Settings.System.putString(context.getContentResolver(), NAME, text);
        } catch (RuntimeException e) {
            log("settings not written: " + e);
        }
        writeFile(internalFile(context), text);
        writeFile(externalFile(), text);
        prefs(context).edit().putString("record", text).commit();
    }

    private static File internalFile(Context context) {
        return new File(context.getFilesDir(), "guid");
    }

    private static File externalFile() {
        return new File(Environment.getExternalStorageDirectory(), ".ellaza/guid");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String toText(GUIDRecord record) {
        try {
            // JSONObject.put with a null value drops the key, so a null firstUseList is left out
            // of the JSON and parse reads it back as null.
            return new JSONObject().put("guid", record.guid).put("firstUseList", record.firstUseList)
                    .put("hash", record.hash).toString();
        } catch (JSONException e) {
            // Wraps the checked exception so saveGuid need not declare JSONException.
            throw new IllegalStateException(e);
        }
    }

    /** @return null when the text is missing or is no whole record */
    private static GUIDRecord parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            // A missing guid or hash throws JSONException and gives null. firstUseList is optional
            // and defaults to null.
            return new GUIDRecord(json.getString("guid"), json.optString("firstUseList", null), json.getString("hash"));
        } catch (JSONException e) {
            return null;
        }
    }

    private static String readFile(File file) {
        // A missing path or a directory gives null without an open attempt.
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                // Decoding once at the end keeps a multi-byte UTF-8 character intact when it is
                // split across two 1024-byte reads.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            log("not read " + file + ": " + e);
            return null;
        }
    }

    private static void writeFile(File file, String text) {
        try {
            // A failed directory creation shows up as an IOException when the stream opens, and
            // that exception is caught below.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            log("not written " + file + ": " + e);
        }
    }

    /**
     * Failures always reach logcat: at debug level through GuidLog while it is enabled, and as a
     * warning otherwise.
     */
    private static void log(String msg) {
        if (GuidLog.isEnabled()) {
            GuidLog.log(msg);
        } else {
            Log.w("GUID", msg);
        }
    }
}

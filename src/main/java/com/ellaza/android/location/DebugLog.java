/*
 * While enabled, each message goes to logcat and is appended, with a millisecond timestamp, to
 * location.log in the label folder. The writer opens on the first message and stays open until
 * close. The next log call after close opens it again.
 */
package com.ellaza.android.location;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Debug log of the location engine: to logcat and to a file in the {@link #label} folder, only while {@link #enabled}. */
final class DebugLog {
    static boolean enabled = false;
    /**
     * Read only when the writer opens, so a new value takes effect only after close.
     */
    static String label = "/sdcard/mcarnavi/locationData/";
    private static Writer writer;

    static synchronized void log(String msg) {
        if (!enabled) {
            return;
        }
        Log.d("LocationClient", msg);
        try {
            if (writer == null) {
                File dir = new File(label);
                dir.mkdirs();
                // Opens in append mode, so each session adds to the existing log.
                writer = new OutputStreamWriter(new FileOutputStream(new File(dir, "location.log"), true), "UTF-8");
            }
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + msg + "\n");
            // Flushing after every line gets it into the file even if close is never called.
            writer.flush();
        } catch (IOException e) {
            Log.w("LocationClient", "debug log not written", e);
        }
    }

    static synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
            }
            writer = null;
        }
    }
}

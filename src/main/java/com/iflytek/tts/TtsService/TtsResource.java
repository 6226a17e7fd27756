/*
 * Holds the path of the speech engine's resource file and can copy that file from the app's assets
 * into internal storage. RES_FILE_PATH starts under external storage, and initFile repoints it to
 * the app's files directory before copying. Tts.init reads this field, so initFile has to run
 * before Tts.init for the engine to use the copied file.
 */
package com.iflytek.tts.TtsService;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TtsResource {
    private static final String TTS_RES_FILENAME = "tts/Resource.irf";
    /**
     * Package-visible and mutable; the value it holds when Tts.init runs decides which file is
     * checked and loaded.
     */
    static String RES_FILE_PATH;

    static {
        RES_FILE_PATH = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "quatevik"
                + File.separator
                + "tts"
                + File.separator
                + "Resource.irf";
    }

    /**
     * Returns true if the file already exists or the copy completes, and false on any IOException;
     * an existing file is reused without checking its contents.
     */
    public static boolean initFile(Context context) {
        // copy the resource file from assets into the app's files directory
        RES_FILE_PATH = context.getFilesDir().getAbsolutePath()
                + File.separator + "quatevik" + File.separator + "tts"
                + File.separator + "Resource.irf";
        File ttsResFile = new File(RES_FILE_PATH);
        if (ttsResFile.exists()) {
            return true;
        } else {
            try {
                // The empty file is created only together with missing directories;
                // FileOutputStream creates or truncates the file either way.
                if (!ttsResFile.getParentFile().exists()) {
                    ttsResFile.getParentFile().mkdirs();
                    ttsResFile.createNewFile();
                }
                InputStream stream = context.getAssets().open(
                        TTS_RES_FILENAME);
                FileOutputStream fos = new FileOutputStream(RES_FILE_PATH);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                // Copies up to 8 KB per read until read returns -1.
                byte[] b = new byte[8 * 1024];
                int i = stream.read(b);
                while (i != -1) {
                    bos.write(b, 0, i);
                    i = stream.read(b);
                }
                bos.close();
                stream.close();
            } catch (IOException e) {
                return false;
            }
            return true;
        }
    }
}

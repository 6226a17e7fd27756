/*
 * Opens a fresh debug PCM file for the save tasks, holding the AppUtils lock they share so no
 * write lands while the stream is being swapped.
 */
package com.meldeza.welink.music.utils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Debug: opens a new PCM file (AppUtils.getAudioTempFilePath) that PcmSaveTask writes to.
 */
class PcmStartTask implements Runnable {

    @Override
    public void run() {
        synchronized (AppUtils.class) {
            String path = AppUtils.getAudioTempFilePath();
            // An empty path opens nothing and leaves any open file as it is.
            if (path.length() == 0) {
                return;
            }
            try {
                // Any earlier file is closed first; if that or the open fails, the stream becomes
                // null and later saves drop their data.
                if (AppUtils.mFileOutputStream != null) {
                    AppUtils.mFileOutputStream.close();
                }
                AppUtils.mFileOutputStream = new FileOutputStream(path);
            } catch (IOException e) {
                e.printStackTrace();
                AppUtils.mFileOutputStream = null;
            }
        }
    }
}

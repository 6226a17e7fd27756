/*
 * Ends a debug PCM recording under the same AppUtils lock that the save tasks hold.
 */
package com.meldeza.welink.music.utils;

import java.io.IOException;

/**
 * Debug: closes the PCM file being saved.
 */
class RecordCompleteTask implements Runnable {

    @Override
    public void run() {
        synchronized (AppUtils.class) {
            if (AppUtils.mFileOutputStream == null) {
                return;
            }
            try {
                AppUtils.mFileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared even when close fails, so saves drop data until a new file is opened.
            AppUtils.mFileOutputStream = null;
        }
    }
}

package com.meldeza.welink.music.utils;

import java.io.IOException;

/**
 * Debug: appends PCM to the file PcmStartTask opened; without one it is dropped.
 */
class PcmSaveTask implements Runnable {
    final byte[] data;

    PcmSaveTask(byte[] data) {
        this.data = data;
    }

    @Override
    public void run() {
        // This is the same lock as PcmStartTask and RecordCompleteTask, so a write never meets a
        // stream being closed or replaced.
        synchronized (AppUtils.class) {
            if (AppUtils.mFileOutputStream == null) {
                return;
            }
            try {
                AppUtils.mFileOutputStream.write(data);
            } catch (IOException e) {
                // A failed write is only logged; later data is still written to the same stream.
                e.printStackTrace();
            }
        }
    }
}

/*
 * Hands the decoder's position to the controller's progress listener on the handler's thread, with
 * the total first and the current position second.
 */
package com.meldeza.welink.music.player2;

import com.meldeza.welink.music.MusicHelper;

/**
 * On the handler: the play position, both times in milliseconds.
 */
class ProgressTask implements Runnable {
    final DecoderCallback callback;
    final long totalMs;
    final long currentMs;

    ProgressTask(DecoderCallback callback, long totalMs, long currentMs) {
        this.callback = callback;
        this.totalMs = totalMs;
        this.currentMs = currentMs;
    }

    @Override
    public void run() {
        MusicHelper.OnProgressListener listener = callback.controller.progressListener;
        if (listener != null) {
            // Cast to int: milliseconds fit up to about 24.8 days, and longer values wrap.
            listener.onProgress((int) totalMs, (int) currentMs);
        }
    }
}

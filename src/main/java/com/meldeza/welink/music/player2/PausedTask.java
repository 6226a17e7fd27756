/*
 * Tells the controller's state listener, on the handler's thread, that decoding is paused.
 */
package com.meldeza.welink.music.player2;

import com.meldeza.welink.music.MusicHelper;

/**
 * On the handler: the decoder waits paused.
 */
class PausedTask implements Runnable {
    final DecoderCallback callback;

    PausedTask(DecoderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Fetched at run time; a null listener makes this a no-op.
        MusicHelper.OnStateListener listener = callback.controller.stateListener;
        if (listener != null) {
            listener.onPaused();
        }
    }
}

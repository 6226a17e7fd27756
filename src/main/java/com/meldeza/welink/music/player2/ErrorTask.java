/*
 * Carries a decode failure to the controller's play-state listener on the handler's thread.
 */
package com.meldeza.welink.music.player2;

import com.meldeza.welink.music.MusicHelper;

/**
 * On the handler: decoding failed.
 */
class ErrorTask implements Runnable {
    final DecoderCallback callback;

    ErrorTask(DecoderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Read when the task runs, so a listener cleared after posting gets nothing.
        MusicHelper.OnPlayStateChangeListener listener = callback.controller.playStateListener;
        if (listener != null) {
            listener.onError();
        }
    }
}

/*
 * Reports a stopped decoder to the controller's state listener on the handler's thread.
 */
package com.meldeza.welink.music.player2;

import com.meldeza.welink.music.MusicHelper;

/**
 * On the handler: the decoder has stopped.
 */
class StoppedTask implements Runnable {
    final DecoderCallback callback;

    StoppedTask(DecoderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Looked up when the task runs; nothing happens if no listener is set.
        MusicHelper.OnStateListener listener = callback.controller.stateListener;
        if (listener != null) {
            listener.onStopped();
        }
    }
}

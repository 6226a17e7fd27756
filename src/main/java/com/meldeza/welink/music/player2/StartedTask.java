package com.meldeza.welink.music.player2;

import com.meldeza.welink.music.MusicHelper;

/**
 * On the handler: the decoder knows the track and starts decoding.
 */
class StartedTask implements Runnable {
    final DecoderCallback callback;

    StartedTask(DecoderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The listener is read on the handler's thread when the task runs; null makes the task do
        // nothing.
        MusicHelper.OnStateListener listener = callback.controller.stateListener;
        if (listener != null) {
            listener.onStarted();
        }
    }
}

/*
 * Sends code 6 to the controller's information listener on the handler's thread once decoded data
 * plays.
 */
package com.meldeza.welink.music.player2;

import com.meldeza.welink.music.MusicHelper;

/**
 * On the handler: decoded data is being played (code 6).
 */
class PlayStartedTask implements Runnable {
    final DecoderCallback callback;

    PlayStartedTask(DecoderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Read when run, so a listener swapped after posting receives it instead.
        MusicHelper.OnInformationListener listener = callback.controller.informationListener;
        if (listener != null) {
            listener.onNotify(6);
        }
    }
}

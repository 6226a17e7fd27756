package com.meldeza.welink.music.player2;

import com.meldeza.welink.music.MusicHelper;

/**
 * On the handler: the track has played to its end (code 7).
 */
class CompletedTask implements Runnable {
    final DecoderCallback callback;

    CompletedTask(DecoderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, not when it is posted, so one cleared meanwhile
        // is not told.
        MusicHelper.OnInformationListener listener = callback.controller.informationListener;
        if (listener != null) {
            listener.onNotify(7);
        }
    }
}

package com.meldeza.welink.music.player2;

import com.meldeza.welink.music.MusicHelper;

/**
 * On the handler: the decoder was torn down after an error, so playing goes on with the next
 * track (code 8).
 */
class DecoderResetTask implements Runnable {
    final DecoderCallback callback;

    DecoderResetTask(DecoderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // This uses code 8 and not 7: it follows a failure, while 7 marks a track that played to
        // its end.
        MusicHelper.OnInformationListener listener = callback.controller.informationListener;
        if (listener != null) {
            listener.onNotify(8);
        }
    }
}

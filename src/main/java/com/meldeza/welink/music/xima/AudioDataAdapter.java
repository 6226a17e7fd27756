package com.meldeza.welink.music.xima;

import com.meldeza.welink.music.MusicHelper;

/**
 * Passes the decoder's PCM on to the XiMa player's transport listener.
 */
class AudioDataAdapter implements MusicHelper.AudioDataListener {
    final XMPlayer xmPlayer;

    AudioDataAdapter(XMPlayer xmPlayer) {
        this.xmPlayer = xmPlayer;
    }

    @Override
    public void onAudioData(byte[] data, boolean eos) {
        // The same array and end flag are passed on as received, with no copy here.
        xmPlayer.transportPcm(data, eos);
    }
}

package com.meldeza.welink.music.xima;

import com.meldeza.welink.music.MusicConfigs;

/**
 * Starts the prepared track's url; a track chosen again meanwhile (index moved on) is left out,
 * so quick skips play only the last choice.
 */
class PrepareTask implements Runnable {
    final XMPlayer xmPlayer;
    final int index;

    PrepareTask(XMPlayer xmPlayer, int index) {
        this.xmPlayer = xmPlayer;
        this.index = index;
    }

    @Override
    public void run() {
        // The task is dropped if the player is gone or another track was chosen since posting, for
        // example a task posted for 3 while the index is now 5.
        if (xmPlayer.player == null || index != MusicConfigs.xiMaPlayIndex) {
            return;
        }
        MusicConfigs.writeLog("XMPlayer", "play:" + index + "," + xmPlayer.playUrl);
        // playUrl is read when the task runs, so it is the url set last, not the one set at
        // posting.
        xmPlayer.player.play(xmPlayer.playUrl);
    }
}

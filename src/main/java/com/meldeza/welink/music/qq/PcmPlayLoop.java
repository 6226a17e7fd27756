/*
 * Runs the PCM playback thread for a QPlayer: it takes the newest requested song id, asks
 * QPlayAutoJNI for that song's PCM stream and media info, then feeds packets to the player's
 * AudioTrack until the song ends, is stopped, or a new id arrives. It shares state with QPlayer
 * through the static pendingSongIds and fields such as currentSongId, songStopped, packetIndex and
 * skipPackets, and reports progress by handler messages and empty end packages to the transport
 * listener. The thread ends when player.released is set or an interrupt arrives during the media
 * info wait.
 */
package com.meldeza.welink.music.qq;

import android.media.AudioTrack;

import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.meldeza.welink.music.MusicConfigs;

/**
 * PCM 数据播放线程
 */
class PcmPlayLoop implements Runnable {
    final QPlayer player;
    /**
     * Reused for each packet taken from the queue or from nextPcmData.
     */
    byte[] pcmData;


    PcmPlayLoop(QPlayer player) {
        this.player = player;
        pcmData = null;
    }

    @Override
    public void run() {
        while (!player.released) {
            if (QPlayer.pendingSongIds.size() < 1) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            // Only the last queued id is played; earlier ids in the same batch are dropped, and
            // clearing the list lets the inner loop detect later requests by its size.
            String[] emptyPkt = new String[QPlayer.pendingSongIds.size()];
            QPlayer.pendingSongIds.toArray(emptyPkt);
            QPlayer.pendingSongIds.clear();
            if (emptyPkt.length < 1) continue;

            player.resetPlayback();
            player.currentSongId = emptyPkt[emptyPkt.length - 1];
            player.songStopped = false;
            QPlayAutoJNI.InitPCMData(player.currentSongId);
            QPlayAutoJNI.RequestMediaInfo(player.currentSongId);
            try {
                synchronized (player.mediaInfoLock) {
                    // Waits at most 8 s for mediaInfo; a notify on mediaInfoLock ends the wait
                    // early, and an interrupt ends the whole thread.
                    player.mediaInfoLock.wait(8000);
                }
            } catch (InterruptedException e) {
                return;
            }

            //如果已经停止了，获取信息失败
            if (player.mediaInfo == null || player.mediaInfo.SongID == null) {
                continue;
            }
            player.handleMediaInfo(player.mediaInfo);
            player.packetIndex = -1;
            int last_state = -1;

            // 每播放或跳过一包数据后重新开始，暂停计数清零
            playLoop:
            while (true) {
                int count = 0;
                while (!player.songStopped && QPlayer.pendingSongIds.size() <= 0) {
                    if (player.shouldRequestPcmData(QPlayAutoJNI.PcmQueue)) {
                        QPlayAutoJNI.RequestPCMData(player.currentSongId, QPlayAutoJNI.PCMPackageIndex + 1);
                    }

                    int state = player.audioTrack.getPlayState();
                    // Handler messages 13 and 15 go out only when the AudioTrack play state
                    // changes, not on every pass.
                    if (state != last_state) {
                        if (player.handler != null) {
                            player.handler.obtainMessage(13, state, 0).sendToTarget();
                            player.handler.obtainMessage(15).sendToTarget();
                        }

                        last_state = state;
                    }

                    if (state != AudioTrack.PLAYSTATE_PLAYING) {
                        try {
                            // count stays above zero through plain continues of the inner loop, so
                            // one empty end package is sent per pause; playing a packet restarts
                            // playLoop and resets it.
                            if (count == 0) {
                                player.packetIndex = -1;
                                if (player.transportListener != null) {
                                    MusicConfigs.writeLog("qqpcm", "pause,send end package");
                                    player.transportListener.onTransport(new byte[]{}, false, player.currentSongId);
                                }
                            }
                            count++;
                            Thread.sleep(500);
                            continue;
                        } catch (InterruptedException e) {
                            player.notifyPlayState(1, 1, player.currentSongId);
                            if (player.transportListener != null) {
                                MusicConfigs.writeLog("qqpcm", "Exception,send end package,222");
                                player.transportListener.onTransport(new byte[]{}, false, player.currentSongId);
                            }
                            break playLoop;
                        }
                    }

                    // Packets come from the JNI queue first and from nextPcmData when it is empty;
                    // if both give null the loop sends message 12, waits 200 ms and retries.
                    pcmData = QPlayAutoJNI.PcmQueue.poll();
                    if (pcmData == null) {
                        pcmData = player.nextPcmData();
                    }
                    if (pcmData == null) {
                        // handler is null-checked here, like the other sends.
                        if (player.handler != null) {
                            player.handler.obtainMessage(12, 0, 0, player.currentSongId).sendToTarget();
                        }
                        try {
                            Thread.sleep(200);
                            continue playLoop;
                        } catch (InterruptedException e) {
                            player.notifyPlayState(1, 1, player.currentSongId);
                            if (player.transportListener != null) {
                                MusicConfigs.writeLog("qqpcm", "Exception,send end package,333");
                                player.transportListener.onTransport(new byte[]{}, false, player.currentSongId);
                            }
                            break playLoop;
                        }
                    }

                    if (pcmData.length != 0) {
                        // While skipPackets is positive, packets are dropped without being played,
                        // one per count.
                        if (player.skipPackets > 0) {
                            player.skipPackets = player.skipPackets - 1;
                            continue playLoop;
                        }

                        boolean first = false;
                        if (player.packetIndex <= -1) {
                            // From -1 this gives 1, and only this packet is passed to
                            // playAudioTrack with first set to true.
                            player.packetIndex = player.packetIndex + 1 + 1;
                            first = true;
                        }
                        player.playAudioTrack(pcmData, 0, pcmData.length, player.currentSongId, first);
                        if (player.handler != null) {
                            player.handler.obtainMessage(5, 2, QPlayAutoJNI.PcmQueue.size(), player.currentSongId).sendToTarget();
                        }
                        continue playLoop;
                    } else {
                        if (player.transportListener != null) {
                            MusicConfigs.writeLog("qqpcm", "complete,send end package");
                            player.transportListener.onTransport(pcmData, false, player.currentSongId);
                        }
                        player.notifyPlayState(1, 0, player.currentSongId);
                        break playLoop;
                    }
                }
                break;
            }

            // Message 11 is sent after each exit from the play loop, whether the song ended, was
            // stopped, was replaced or was interrupted.
            if (player.handler != null) {
                player.handler.obtainMessage(11, 0, 2, player.currentSongId).sendToTarget();
            }
        }
    }
}

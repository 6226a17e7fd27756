package com.meldeza.welink.music.qq;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoJNI;

import java.util.Arrays;
import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * QQ Music player of the QPlay Auto link: the QQ Music app on the phone sends a song's PCM package
 * by package, and PcmPlayLoop, on its own thread, plays it on an AudioTrack. While the phone is
 * linked to the car the PCM goes to the transport listener and the track plays silence.
 * Messages to the handler: 5 a package played (arg1 2, arg2 packages waiting), 11 a song ended
 * (arg1 1: arg2 0 complete, 1 broken off; then arg1 0 arg2 2), 12 waiting for data, 13 the
 * track's play state changed (arg1 the state), 15 with it.
 */
public class QPlayer {
    /** Songs asked for; the loop plays the last one and drops the others. */
    static final Collection<String> pendingSongIds = new ConcurrentLinkedQueue<>();
    /** Packages kept asked for ahead of playing. */
    private static final int PACKAGES_AHEAD = 4;
    /**
     * This is guarded by QPlayer.class, which both the static synchronized getInstance and release
     * lock.
     */
    private static QPlayer sInstance;

    volatile boolean released;
    volatile boolean songStopped;
    volatile String currentSongId;
    /**
     * This lock guards mediaInfo between onMediaInfo and the loop that waits for it; notifyAll
     * wakes that wait.
     */
    final Object mediaInfoLock = new Object();
    volatile QPlayAutoArguments.ResponseMediaInfos mediaInfo;
    /**
     * The value is -1 while no package of the current song has been handled, and resetPlayback
     * sets it back.
     */
    int packetIndex = -1;
    int skipPackets = 0;
    volatile AudioTrack audioTrack;
    volatile Handler handler;
    volatile MusicHelper.PCMTransportListener transportListener;
    /** How another source starting pauses the song (MusicHelper.pauseOther); none: pause(). */
    volatile Runnable pauseForOther;
    /**
     * This is guarded by this. It is null while no loop runs, so the next play starts one.
     */
    private Thread loopThread;

    private QPlayer() {
    }

    public static synchronized QPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new QPlayer();
        }
        return sInstance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setTransportListener(MusicHelper.PCMTransportListener transportListener) {
        this.transportListener = transportListener;
    }

    /**
     * Plays the song with this id (QPlayAutoSongListItem.ID) in place of the one playing.
     */
    public synchronized void play(String songId) {
        MusicConfigs.recordMusicPlay = 1;
        // The id is queued before the thread check, so a loop already running also picks it up.
        pendingSongIds.add(songId);
        if (loopThread == null) {
            // Release leaves the flag set, so it is cleared before a new loop starts.
            released = false;
            loopThread = new Thread(new PcmPlayLoop(this), "QPlayer");
            loopThread.start();
        }
    }

    public void setPauseForOther(Runnable pauseForOther) {
        this.pauseForOther = pauseForOther;
    }

    public void pauseForOther() {
        // The field is read once, so a setPauseForOther on another thread cannot null it between
        // the check and the run.
        Runnable pause = pauseForOther;
        if (pause != null) {
            pause.run();
        } else {
            pause();
        }
    }

    public void pause() {
        // A local copy is used because resetPlayback on the loop thread may null the field and
        // release the track meanwhile.
        AudioTrack track = audioTrack;
        // Only a playing track is paused; a paused or stopped one is left as it is.
        if (track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            track.pause();
        }
    }

    public void resume() {
        AudioTrack track = audioTrack;
        if (track != null) {
            MusicConfigs.recordMusicPlay = 1;
            track.play();
        }
    }

    public boolean isPlaying() {
        AudioTrack track = audioTrack;
        return track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    /**
     * Ends the song playing; the loop waits for the next one.
     */
    public void stop() {
        // This only sets a flag; nothing here touches the track or the thread.
        songStopped = true;
    }

    /**
     * Ends the loop and its song; getInstance then makes a new player.
     */
    public void release() {
        // The instance lock makes this exclusive with play, so a loop cannot be started halfway
        // through a release.
        synchronized (this) {
            released = true;
            songStopped = true;
            if (loopThread != null) {
                loopThread.interrupt();
                loopThread = null;
            }
        }
        // The class lock is taken only after the instance lock is let go, so the two locks are
        // never nested here.
        synchronized (QPlayer.class) {
            // The slot is cleared only when it still holds this player, never when it holds a
            // newer one.
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    /**
     * The media info QQ Music answers QPlayAutoJNI.RequestMediaInfo with (what 101 of its handler);
     * the loop waiting for it goes on.
     */
    public void onMediaInfo(QPlayAutoArguments.ResponseMediaInfos info) {
        synchronized (mediaInfoLock) {
            mediaInfo = info;
            // notifyAll must be called while holding the monitor it wakes, hence inside the
            // synchronized block.
            mediaInfoLock.notifyAll();
        }
    }

    /**
     * Before a new song: drops the last song's media info and track.
     */
    void resetPlayback() {
        // The old answer is dropped so the wait for the new song needs a fresh onMediaInfo.
        synchronized (mediaInfoLock) {
            mediaInfo = null;
        }
        packetIndex = -1;
        skipPackets = 0;
        AudioTrack track = audioTrack;
        // The field is nulled before release, so other threads do not pick up a track that is
        // being released.
        audioTrack = null;
        if (track != null) {
            track.release();
        }
    }

    /**
     * A track of the song's format, playing: Bit 3 is 8 bit and Channel 16 mono, other values 16
     * bit and stereo (as QPlayPage reads them); no frequency means 44100 Hz.
     */
    void handleMediaInfo(QPlayAutoArguments.ResponseMediaInfos info) {
        // For example, Frequency 0 or below gives 44100, while 48000 stays 48000.
        int rate = info.Frequency > 0 ? info.Frequency : 44100;
        int channel = info.Channel == 16 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int encoding = info.Bit == 3 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        // AudioTrack.getMinBufferSize returns a negative error code for a format it does not take.
        int bufferSize = AudioTrack.getMinBufferSize(rate, channel, encoding);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channel, encoding, bufferSize,
                AudioTrack.MODE_STREAM);
        // The track is started before it is published, so isPlaying and pause see a playing track.
        track.play();
        audioTrack = track;
        MusicConfigs.writeLog("QPlayer", "song:" + info.SongID + ",rate:" + rate + ",bit:" + info.Bit + ",channel:" + info.Channel);
    }

    boolean shouldRequestPcmData(Queue<byte[]> queue) {
        // With 4 ahead, a queue of 0 to 3 packages asks for more, and 4 or more does not.
        return queue.size() < PACKAGES_AHEAD;
    }

    /**
     * With the queue empty, asks the phone once more for the package after the last received and
     * takes it if it came.
     */
    byte[] nextPcmData() {
        // The index is one past the last received, so 41 is asked for after 40.
        QPlayAutoJNI.RequestPCMData(currentSongId, QPlayAutoJNI.PCMPackageIndex + 1);
        return QPlayAutoJNI.PcmQueue.poll();
    }

    void notifyPlayState(int state, int reason, String songId) {
        Handler h = handler;
        if (h != null) {
            // state and reason go in arg1 and arg2, and the song id goes in obj.
            h.obtainMessage(11, state, reason, songId).sendToTarget();
        }
    }

    /**
     * Plays len bytes of data from off; linked to the car they go to the transport listener (first
     * marks the first package of a start) and the track gets as many zero bytes.
     */
    void playAudioTrack(byte[] data, int off, int len, String songId, boolean first) {
        // The copy is exactly len bytes; if off + len passes the end of data, the copy is padded
        // with zero bytes.
        byte[] pcm = Arrays.copyOfRange(data, off, off + len);
        MusicHelper.PCMTransportListener listener = transportListener;
        if (MusicConfigs.isConnectCar && listener != null) {
            listener.onTransport(pcm, first, songId);
            // The silence is the same length as the PCM, so the blocking stream write keeps the
            // loop paced while the car plays the data.
            pcm = new byte[len];
        }
        // audioTrack must be set by handleMediaInfo before this is called, or this line throws.
        audioTrack.write(pcm, 0, len);
    }
}

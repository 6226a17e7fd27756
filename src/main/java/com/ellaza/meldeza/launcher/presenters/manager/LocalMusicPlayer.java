/*
 * Passes AudioTrackBase's reports on to the page listener and turns play and mode actions into the
 * car's media-state codes through PCMManager. While Configs.isConnectCar is set, onPlaying cuts
 * each decoded chunk into packets with MusicPackagePlasticEngine and appends them to pcmQueue. The
 * first chunk of a stream puts a start marker in front of them. At end of stream or in onComplete,
 * endStream adds the tail and an end marker. A background loop from the thread pool drains the
 * queue to PCMManager, and cancelLocalMusicPcmThread empties the queue and resets the stream
 * state.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;

import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.common.util.MusicPackagePlasticEngine;
import com.ellaza.meldeza.launcher.common.util.ThreadPoolUtil;
import com.ellaza.meldeza.launcher.presenters.interfaces.LocalMusicPageListener;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.local.AudioTrackBase;
import com.meldeza.welink.music.local.bean.MP3StreamHeaderInfo;
import com.meldeza.welink.music.local.bean.MusicInfo;

import java.util.List;
import java.util.Vector;

/**
 * 本地音乐播放
 * <p/>
 * The local music page's player: the music module's AudioTrackBase plays the songs; this tells the
 * page how it goes and, while the car is connected, sends the decoded PCM to the car (music,
 * mark 1: a start marker, 8 KB packets, the tail and an end marker), the song's ID3 and progress,
 * and the play state and mode.
 */
public class LocalMusicPlayer implements MusicHelper.OnPlayStateChangeListener, MusicHelper.OnProgressListener {

    private static final String TAG = "LocalMusicPlayer";
    /**
     * Packet size in bytes handed to each new MusicPackagePlasticEngine; whatever is left at
     * stream end is fetched separately as the tail.
     */
    private static final int PACKAGE_SIZE = 8192;

    private static LocalMusicPlayer instance;

    private Context mContext;
    private AudioTrackBase audioTrackBase;
    private LocalMusicPageListener pageListener;

    private MusicPackagePlasticEngine plasticEngine;
    /**
     * True between the queued start marker and the queued end marker. It makes sure each stream
     * gets exactly one start marker from onPlaying and one tail and end marker from endStream.
     */
    private boolean streamStarted;
    /** PCM packets for the car with their marker (0 data, 1 start, 2 end). */
    private final Vector<Object[]> pcmQueue = new Vector<>();
    /**
     * Polls every 5 ms and drains every queued item, oldest first, so the start, data and end
     * markers reach the car in the order they were queued.
     */
    private final Runnable pcmThread = new Runnable() {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                while (!pcmQueue.isEmpty()) {
                    Object[] item = pcmQueue.remove(0);
                    // The stream header is read when each packet is sent, not when it was queued,
                    // so the format is whatever the player reports at that moment.
                    MP3StreamHeaderInfo header = audioTrackBase.getMP3StreamHeaderInfo();
                    PCMManager.getInstance(mContext).sendMusicPackageToCar((byte[]) item[0], header.sampleRate,
                            header.bitsPerSample, header.numChannels, (Integer) item[1]);
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    };
    /**
     * Keeps the loop from being submitted twice; cancelLocalMusicPcmThread clears it so the next
     * onPlaying submits it again.
     */
    private boolean pcmThreadStarted;

    private LocalMusicPlayer(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        audioTrackBase = AudioTrackBase.instance(mContext);
        // This object receives both the play-state and the progress reports that it forwards
        // below.
        audioTrackBase.setOnPlayStateChangeListener(this);
        audioTrackBase.setOnProgressListener(this);
    }

    public static synchronized LocalMusicPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new LocalMusicPlayer(context);
        }
        return instance;
    }

    public void setLocalMusicPageListener(LocalMusicPageListener listener) {
        this.pageListener = listener;
    }

    public void setList(List<MusicInfo> list) {
        audioTrackBase.setList(list);
    }

    public List<MusicInfo> getList() {
        return audioTrackBase.getList();
    }

    /**
     * 0 plays the current song from its start, 1 pauses, 2 goes on.
     */
    public void play(int action) {
        // The action goes to the player first. Then a pause tells the car 2 and a resume tells it
        // 1. Action 0 sends nothing to the car here.
        audioTrackBase.play(action);
        if (action == 1) {
            PCMManager.getInstance(mContext).notifyCarMediaState(2);
            onPlayState(LocalMusicPageListener.MSUIC_PAUSE);
        } else if (action == 2) {
            PCMManager.getInstance(mContext).notifyCarMediaState(1);
            onPlayState(LocalMusicPageListener.MSUIC_PLAY);
        }
    }

    public void start(int index) {
        audioTrackBase.start(index);
    }

    public void next(int index) {
        audioTrackBase.next(index, true);
    }

    public void pre(int index) {
        audioTrackBase.pre(index);
    }

    public boolean isPlaying() {
        return audioTrackBase.isPlaying();
    }

    /**
     * 4 in order, 5 random, 6 one song again, 7 the list again; the car is told its own code
     * (6, 4, 5, 3).
     */
    public void setPlayMode(int mode) {
        audioTrackBase.setPlayModel(mode);
        int carState;
        switch (mode) {
            case 4:
                carState = 6;
                break;
            case 5:
                carState = 4;
                break;
            case 6:
                carState = 5;
                break;
            // Mode 7 and any value not listed above fall through to car state 3.
            default:
                carState = 3;
                break;
        }
        PCMManager.getInstance(mContext).notifyCarMediaState(carState);
    }

    public int getPlayMode() {
        return audioTrackBase.getPlayMode();
    }

    public int getCurrentIndex() {
        return audioTrackBase.getCurrentIndex();
    }

    public int getCurrentPosition() {
        return audioTrackBase.getCurrentPosition();
    }

    public int getDuration() {
        return audioTrackBase.getDurition();
    }

    private MusicInfo current() {
        List<MusicInfo> list = audioTrackBase.getList();
        int index = audioTrackBase.getCurrentIndex();
        // A missing list or an index out of range gives null, which getSinger and getSong turn
        // into an empty string.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public String getSinger() {
        MusicInfo info = current();
        return info == null ? "" : info.getArtist();
    }

    public String getSong() {
        MusicInfo info = current();
        return info == null ? "" : info.getSong();
    }

    /**
     * The song, its singer, length and place in the list on the car's screen.
     */
    public void sendID3Info() {
        if (!Configs.isConnectCar) {
            return;
        }
        List<MusicInfo> list = audioTrackBase.getList();
        // The song count is 0 when there is no list; the current index is passed as a string.
        String id3 = ID3Manager.getID3Data("local", getSinger(), getSong(), "", null, null, getDuration(),
                list == null ? 0 : list.size(), String.valueOf(getCurrentIndex()), audioTrackBase.getPlayMode());
        ID3Manager.sendID3ToCar(mContext, id3, null);
    }

    public void sendID3Progress(int position) {
        if (!Configs.isConnectCar) {
            return;
        }
        ID3Manager.sendID3Progress(mContext, position, audioTrackBase.getPlayMode());
    }

    private void onPlayState(int state) {
        if (pageListener != null) {
            pageListener.onPlayState(state);
        }
    }

    // ---------------------------------------------------------------- the player's reports

    @Override
    public void onReadyPlayMusic(int index) {
        if (pageListener != null) {
            pageListener.onReadyPlayMusic(index);
        }
    }

    @Override
    public void onStartPlay() {
        // Each song start tells the car state 1, then sends the new song's ID3 so the car shows
        // it.
        PCMManager.getInstance(mContext).notifyCarMediaState(1);
        sendID3Info();
        if (pageListener != null) {
            pageListener.onStartPlay();
        }
    }

    @Override
    public void onError() {
        if (pageListener != null) {
            pageListener.onError();
        }
    }

    @Override
    public void onComplete(int index) {
        // Closes the car stream as well; if onPlaying already closed it on end of stream,
        // endStream's guard keeps the tail and end marker from being queued twice.
        endStream();
        if (pageListener != null) {
            pageListener.onUpdatePlayState();
        }
    }

    @Override
    public void onFocusPause() {
        onPlayState(LocalMusicPageListener.MSUIC_PAUSE);
    }

    @Override
    public void onFocusPlay() {
        onPlayState(LocalMusicPageListener.MSUIC_PLAY);
    }

    @Override
    public void onDestroy() {
        // When the player is destroyed, the sender loop is cancelled and packets still queued are
        // dropped.
        cancelLocalMusicPcmThread();
    }

    @Override
    public void onProgress(int duration, int progress) {
        if (pageListener != null) {
            pageListener.onProgress(duration, progress);
        }
    }

    /**
     * The decoded PCM goes to the car while it is connected.
     */
    @Override
    public void onPlaying(byte[] pcm, boolean eos) {
        if (!Configs.isConnectCar) {
            return;
        }
        startLocalMusicPcmThread();
        // On the first chunk of a stream, the old engine is destroyed and a new one is made, so
        // bytes left from the previous song do not start the new one. An empty start marker is
        // queued before any data.
        if (!streamStarted) {
            streamStarted = true;
            if (plasticEngine != null) {
                plasticEngine.destroy();
            }
            plasticEngine = new MusicPackagePlasticEngine(PACKAGE_SIZE);
            pcmQueue.add(new Object[]{new byte[0], 1});
        }
        // A null or empty chunk adds no packets, but end of stream is still handled below.
        if (pcm != null && pcm.length > 0) {
            List<MusicPackagePlasticEngine.PackageELF> packages = plasticEngine.plastic(pcm);
            if (packages != null) {
                for (MusicPackagePlasticEngine.PackageELF p : packages) {
                    pcmQueue.add(new Object[]{p.packageData, 0});
                }
            }
        }
        if (eos) {
            endStream();
        }
    }

    private void endStream() {
        if (!streamStarted) {
            return;
        }
        streamStarted = false;
        // The tail holds the leftover bytes that did not fill a packet; it goes out as data before
        // the empty end marker.
        MusicPackagePlasticEngine.PackageELF tail = plasticEngine.getTailPackageELF();
        if (tail != null && tail.packageData != null) {
            pcmQueue.add(new Object[]{tail.packageData, 0});
        }
        pcmQueue.add(new Object[]{new byte[0], 2});
    }

    /**
     * Synchronized so that chunks arriving at the same time submit the loop only once.
     */
    private synchronized void startLocalMusicPcmThread() {
        if (!pcmThreadStarted) {
            pcmThreadStarted = true;
            ThreadPoolUtil.getsInstance().execute(pcmThread);
        }
    }

    public synchronized void cancelLocalMusicPcmThread() {
        LogManager.d(TAG, "cancelLocalMusicPcmThread");
        // Clearing the queue and streamStarted means the next connected chunk starts a fresh
        // stream with its own start marker and a fresh loop.
        pcmThreadStarted = false;
        ThreadPoolUtil.getsInstance().cancel(pcmThread);
        pcmQueue.clear();
        streamStarted = false;
    }
}

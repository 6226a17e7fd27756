package com.ellaza.meldeza.launcher.views.view.qplaypage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.MusicPackagePlasticEngine;
import com.ellaza.meldeza.launcher.presenters.manager.PCMManager;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.xima.XMPlayer;
import com.meldeza.welink.music.xima.bean.XiMaMusicInfo;
import com.meldeza.welink.music.xima.stats.PlayStatsReporter;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The launcher's XiMa player: XMPlayer plays the tracks, and while the car is connected the PCM
 * it decodes goes to the car in music packages (sent one after the other on the XMLY PCM
 * thread). Play state changes are told to the XiMa page (55). A track that ends is followed by
 * the next in the play mode, its play record uploaded.
 */
public class XiMaPlayer implements MusicHelper.PCMTransportListener, MusicHelper.OnStateListener,
        MusicHelper.OnInformationListener {

    /**
     * Size of a music package to the car.
     */
    private static final int PACKAGE_SIZE = 8192;
    /**
     * Channels sent with the packages: the decoded tracks are stereo.
     */
    private static final int CHANNELS = 2;

    /**
     * One player for the app. onDestroy clears it under the class lock, so the next getInstance
     * builds a new one and registers its listeners again.
     */
    private static XiMaPlayer instance;

    private Context mContext;
    private XMPlayer mPlayer;
    private MusicPackagePlasticEngine mEngine;
    private ExecutorService mPcmThread;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private XiMaPlayer(Context context) {
        mContext = context;
        mPlayer = XMPlayer.getInstance(context);
        mPlayer.setPCMTransportListener(this);
        mPlayer.setOnStateListener(this);
        mPlayer.setOnInformationListener(this);
    }

    /**
     * Only the first context is kept. Later calls return the same player, whatever context they
     * pass, until onDestroy.
     */
    public static synchronized XiMaPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new XiMaPlayer(context);
        }
        return instance;
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    /**
     * Plays the current track (from where it paused).
     */
    public void play() {
        mPlayer.play();
    }

    public void play(int index) {
        mPlayer.play(index);
    }

    public void pause() {
        mPlayer.pause();
    }

    public void playNext() {
        mPlayer.playNext();
    }

    public void playPre() {
        mPlayer.playPre();
    }

    public void setMusicList(List<XiMaMusicInfo> list) {
        mPlayer.setMusicList(list);
    }

    /**
     * The tracks to play, null before any was given.
     */
    public List<XiMaMusicInfo> getMusicList() {
        List<XiMaMusicInfo> list = mPlayer.getMusicList();
        // An empty list is reported as null too, so callers test only for null.
        return list == null || list.isEmpty() ? null : list;
    }

    public int getDuration() {
        return mPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public void setOnProgressListener(MusicHelper.OnProgressListener listener) {
        mPlayer.setOnProgressListener(listener);
    }

    /**
     * PCM of the playing track: a header starts a new stream, the rest is cut into packages for
     * the car.
     */
    @Override
    public synchronized void onTransport(byte[] data, boolean isHeader, String... info) {
        // While not connected, PCM is dropped and the engine is left as it is.
        if (!Configs.isConnectCar) {
            return;
        }
        // A header, or the first PCM after cancelXMLYPcmThread cleared the engine, makes a fresh
        // engine, so packaging starts anew for the new stream.
        if (isHeader || mEngine == null) {
            if (mEngine != null) {
                mEngine.destroy();
            }
            mEngine = new MusicPackagePlasticEngine(PACKAGE_SIZE);
        }
        // A header may come without data; the engine is still reset above.
        if (data == null || data.length == 0) {
            return;
        }
        final List<MusicPackagePlasticEngine.PackageELF> packages = mEngine.plastic(data);
        if (packages == null || packages.isEmpty()) {
            return;
        }
        // Made on first use and again after cancelXMLYPcmThread, because a shut-down executor
        // takes no more tasks.
        if (mPcmThread == null) {
            mPcmThread = Executors.newSingleThreadExecutor();
        }
        // Read now, when the packages are cut, not when the queued task sends them.
        final int sampleRate = mPlayer.getSampleRateInHz();
        // One thread sends the batches in the order they were cut, across calls. Samples are 16
        // bits.
        mPcmThread.execute(new Runnable() {
            @Override
            public void run() {
                for (MusicPackagePlasticEngine.PackageELF elf : packages) {
                    PCMManager.getInstance(mContext).sendMusicPackageToCar(elf.packageData, sampleRate, 16, CHANNELS, elf.packageId);
                }
            }
        });
    }

    /**
     * Stops sending PCM to the car (the car has gone); packages not sent yet are dropped.
     */
    public synchronized void cancelXMLYPcmThread() {
        if (mPcmThread != null) {
            // Interrupts the batch being sent and drops queued ones. Both methods hold the lock,
            // so onTransport cannot queue on an executor being shut down.
            mPcmThread.shutdownNow();
            mPcmThread = null;
        }
        if (mEngine != null) {
            mEngine.destroy();
            mEngine = null;
        }
    }

    @Override
    public void onStarted() {
        notifyPage();
    }

    @Override
    public void onPaused() {
        notifyPage();
    }

    @Override
    public void onStopped() {
        notifyPage();
    }

    @Override
    public void onPrepardError() {
        notifyPage();
    }

    /**
     * 7: the track ended (on the player's thread). Its play record goes to the server, and the
     * next track of the play mode starts (the same one again in single loop).
     */
    @Override
    public void onNotify(int what) {
        // Every other notification is ignored.
        if (what != 7) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PlayStatsReporter.getInstance(mContext).reportPlayEnd();
                // Refreshed from the play mode at every track end (true only when it is 2), before
                // playNext runs.
                MusicConfigs.xiMaSinglePlayState = MusicConfigs.xiMaSignPlayMode == 2;
                mPlayer.playNext();
            }
        });
    }

    /**
     * The player reports from its own threads; the page hears it on the main thread.
     */
    private void notifyPage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity activity = MainActivity.getInstance();
                // Only the page at 10018 is told, and only while it is current; nothing is kept
                // for it later.
                if (activity != null && activity.getCurrentPagePosition() == 10018) {
                    activity.sendToPage(10018, 55, null);
                }
            }
        });
    }

    /**
     * PCM sending stops before the player is destroyed, and the instance is cleared last.
     */
    public void onDestroy() {
        cancelXMLYPcmThread();
        mPlayer.onDestroy();
        // The same lock as the static synchronized getInstance.
        synchronized (XiMaPlayer.class) {
            instance = null;
        }
    }
}

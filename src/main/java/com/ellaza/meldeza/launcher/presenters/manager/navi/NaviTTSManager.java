/*
 * Turns navigation speech into PCM packets for a connected car. Text from TTSManager arrives in
 * onPlayTTSText and is spoken by the TTS player. The player's audio chunks come back through
 * onPlayingData, where NaviPackagePlasticEngine cuts them into packages that are queued in mVector
 * with start, data and end markers. A sender thread submitted to ThreadPoolUtil drains that queue
 * into PCMManager for as long as Configs.isConnectCar holds. On a PAUSE or END status, the
 * callback thread flushes the tail package, queues the end marker and then blocks on mTTSObject
 * until notifyEngine releases it.
 */
package com.ellaza.meldeza.launcher.presenters.manager.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.iflytek.tts.TtsService.IWelinkTTSPlayer;
import com.iflytek.tts.TtsService.TTSPlayerImpl;
import com.iflytek.tts.TtsService.TTSUserListener;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.common.util.NaviPackagePlasticEngine;
import com.ellaza.meldeza.launcher.common.util.ThreadPoolUtil;
import com.ellaza.meldeza.launcher.common.util.navi.TaskManager;
import com.ellaza.meldeza.launcher.models.bean.PcmdataBean;
import com.ellaza.meldeza.launcher.presenters.manager.PCMManager;

import java.util.List;
import java.util.Vector;

public class NaviTTSManager implements TTSManager.TTSPlayerListener, TTSUserListener {

    private Context mContext;
    private IWelinkTTSPlayer ttsPlayer;

    private List<NaviPackagePlasticEngine.PackageELF> packageELFList;
    private NaviPackagePlasticEngine naviPackagePlasticEngine;
    /**
     * These marker codes are shared by mHandler and the queue; mHandler maps START, DATA, END and
     * WARNING to the final sendPackageToCar argument as 1, 0, 2 and 3.
     */
    private final int TTS_START = 1;
    private final int TTS_END = 2;
    private final int TTS_DATA = 3;
    private final int TTS_WARNING = 4;
    private Handler mHandler;
    //采样率
    private int rate;
    /**
     * rate, bit and channel are read once from the TTS stream header in the constructor and are
     * sent unchanged with every packet.
     */
    private int bit;
    private int channel;

    /**
     * The TTS callback appends to this queue, onForceStop clears it and the sender thread removes
     * from its head; Vector synchronizes each single call.
     */
    private Vector<PcmdataBean> mVector = new Vector<>();

    /**
     * waitTTSThread parks the END or PAUSE callback on this monitor, and notifyTTSThread wakes it.
     */
    private Object mTTSObject = new Object();

    /**
     * The field is volatile because startNaviPcmThread, cancelNaviPcmThread and the sender
     * thread's exit all write it, each from a different thread.
     */
    private volatile boolean mPcmThreadRunning;

    public NaviTTSManager(Context context) {
        this.mContext = context;

        Log.i("LLL", "NaviTTSManager---->init-->");
        // Registering here makes navigation prompts arrive in onPlayTTSText.
        TTSManager.setListener(this);

        TTSManager.TTSStreamHeaderInfo ttsInfo = TTSManager.getTTSStreamHeaderInfo();
        rate = ttsInfo.sampleRate;
        bit = ttsInfo.bitsPerSample;
        channel = ttsInfo.numChannels;

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case TTS_START:
                        Log.e("LLL", "TTS_STARTTTS_START--->");
                        LogManager.e("tts", "sendPcmToCar,TTS_START");
                        // START and END messages carry an empty payload; only DATA and WARNING
                        // send msg.obj, which must then be a byte array.
                        PCMManager.getInstance(MainActivity.getInstance()).sendPackageToCar(new byte[0], rate, bit, channel, 0, 1);
                        break;
                    case TTS_END:
                        Log.e("LLL", "TTS_END--->");
                        LogManager.e("tts", "sendPcmToCar,TTS_END");
                        PCMManager.getInstance(MainActivity.getInstance()).sendPackageToCar(new byte[0], rate, bit, channel, 0, 2);
                        // After the end marker is sent, notifyEngine releases any thread parked in
                        // waitTTSThread.
                        notifyEngine();
                        break;
                    case TTS_DATA:
                        LogManager.e("tts", "sendPcmToCar,TTS_DATA");
                        PCMManager.getInstance(MainActivity.getInstance()).sendPackageToCar((byte[]) msg.obj, rate, bit, channel, 0, 0);
                        Log.i("LLL", "onNewData--TTS_DATA-->");
                        break;
                    case TTS_WARNING:
                        LogManager.e("tts", "sendPcmToCar,TTS_WARNING");
                        PCMManager.getInstance(MainActivity.getInstance()).sendPackageToCar((byte[]) msg.obj, rate, bit, channel, 0, 3);
                        break;
                }
            }
        };

        ttsPlayer = new TTSPlayerImpl();
        ttsPlayer.init(4);
        ttsPlayer.setTTSUserListener(this);
        ttsPlayer.setOnlyOutPcm(true);
    }


    public void speakText(String tts) {
        if (ttsPlayer != null) ttsPlayer.playAndBlock(tts);
    }

    @Override
    public void onPlaySound(String s) {

    }

    @Override
    public void onPlayTTSText(String s) {
        LogManager.ds("navipcm", "--------- onPlayTTSText====" + s);
        Log.d("navipcm", "--------- onPlayTTSText====" + s);
        speakText(s);
    }

    @Override
    public int onPlaySoundInBackground(String s) {
        return 0;
    }

    /**
     * Sets whether the player supplies PCM and then wakes any thread parked in waitTTSThread,
     * after 100 ms on mHandler when enabling and at once when disabling.
     */
    public void outputPcmToCar(boolean isOutNavi) {
        if (ttsPlayer != null) {
            ttsPlayer.needPcmData(isOutNavi);
            if (isOutNavi) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyEngine();
                    }
                }, 100);
            } else {
                notifyEngine();
            }
        }
    }

    public void notifyEngine() {
        LogManager.ds("navipcm", "--------- notifyEngine====");
        // The wake-up runs as a TaskManager task, so the caller never takes mTTSObject itself.
        TaskManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                notifyTTSThread();
            }
        });
    }

    private void waitTTSThread() {
        LogManager.ds("navipcm", " waitTTSThread --> ");
        synchronized (mTTSObject) {
            try {
                // Parks until notifyAll; an interrupt is swallowed and just ends the wait, so the
                // callback resumes either way.
                mTTSObject.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    private void notifyTTSThread() {
        LogManager.i("navipcm", " notifyTTSThread --> ");
        synchronized (mTTSObject) {
            mTTSObject.notifyAll();
        }
    }

    /**
     * 数据加入发送队列
     */
    private void sendMessageToCar(byte[] pcm, int type) {
        // Packets produced while no car is connected are thrown away rather than held.
        if (!Configs.isConnectCar) {
            return;
        }
        PcmdataBean pcmdataBean = new PcmdataBean(pcm, type);
        mVector.add(pcmdataBean);
    }

    /**
     * 发送数据
     */
    private Thread navittsPcmThread = new Thread() {
        @Override
        public void run() {
            // The loop lives only while the connection flag is set; once it clears,
            // mPcmThreadRunning is reset so startNaviPcmThread can submit the thread again.
            while (Configs.isConnectCar) {
                while (mVector.size() != 0) {
                    if (!mVector.isEmpty()) {
                        PcmdataBean pcmdataBean = mVector.remove(0);
                        // Dispatch compares getPos() with the marker codes; a bean with any other
                        // value is removed without being sent.
                        if (pcmdataBean.getPos() == TTS_START) {
                            LogManager.e("tts", "sendPcmToCar,TTS_DATA,type:" + pcmdataBean.getType());
                            PCMManager.getInstance(mContext).sendPackageToCar(new byte[0], rate, bit, channel, 0, 1);
                        } else if (pcmdataBean.getPos() == TTS_DATA) {
                            LogManager.e("tts", "sendPcmToCar,TTS_DATA,type:" + pcmdataBean.getType());
                            PCMManager.getInstance(mContext).sendPackageToCar(pcmdataBean.getPcm(), rate, bit, channel, 0, 0);
                        } else if (pcmdataBean.getPos() == TTS_END) {
                            LogManager.e("tts", "sendPcmToCar,TTS_END,type:" + pcmdataBean.getType());
                            PCMManager.getInstance(mContext).sendPackageToCar(new byte[0], rate, bit, channel, 0, 2);
                        }
                        try {
                            // A 200 ms sleep follows each packet, so ten queued packages take
                            // about two seconds to reach the car; an empty queue is polled every
                            // millisecond.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mPcmThreadRunning = false;
        }
    };

    /**
     * A running flag guards against starting the sender twice. onPlayStatus can also create
     * the engine, so an existing engine is kept.
     */
    public void startNaviPcmThread() {
        if (mPcmThreadRunning) {
            return;
        }
        mPcmThreadRunning = true;
        if (naviPackagePlasticEngine == null) {
            naviPackagePlasticEngine = new NaviPackagePlasticEngine(1024 * 8);
        }
        ThreadPoolUtil.getsInstance().execute(navittsPcmThread);
    }

    /**
     * 关掉线程
     */
    public void cancelNaviPcmThread() {
        // Once the engine is destroyed, onPlayingData drops audio until a START status or
        // startNaviPcmThread creates a new one.
        if (naviPackagePlasticEngine != null) {
            naviPackagePlasticEngine.destroy();
            naviPackagePlasticEngine = null;
        }
        ThreadPoolUtil.getsInstance().cancel(navittsPcmThread);
        mPcmThreadRunning = false;
    }

    @Override
    public void onPlayingData(int i, byte[] bytes) {
        if (naviPackagePlasticEngine != null) {
            // Only non-empty chunks reach the engine, and each package it returns is queued as a
            // separate data packet.
            if (bytes != null && bytes.length > 0) {
                packageELFList = naviPackagePlasticEngine.plastic(bytes);
                if (packageELFList != null && packageELFList.size() > 0) {
                    for (NaviPackagePlasticEngine.PackageELF packageELF : packageELFList) {
                        sendMessageToCar(packageELF.packageData, TTS_DATA);
                    }
                }
            }
        }
    }

    @Override
    public void onForceStop() {
        // the engine cut its speaking: what the car has not got of it is dropped, and its end sent
        if (!mVector.isEmpty()) {
            mVector.clear();
            sendMessageToCar(new byte[0], TTS_END);
        }
    }

    @Override
    public void onPlayProgressChange(int i, int i1, int i2) {

    }

    @Override
    public void onPlayStatus(PlayStatus playStatus) {
        LogManager.d("navipcm", " Configs.isConnectCar = " + Configs.isConnectCar + ", naviPackagePlasticEngine = " + naviPackagePlasticEngine);
        switch (playStatus) {
            case RESUME:
            case START:
                if (Configs.isConnectCar) {
                    // An engine is created only if none exists, and the start marker enters the
                    // queue ahead of this utterance's data packets.
                    if (naviPackagePlasticEngine == null) {
                        naviPackagePlasticEngine = new NaviPackagePlasticEngine(1024 * 8);
                    }
                    sendMessageToCar(new byte[0], TTS_START);
                }
                break;

            case PAUSE:
            case END:
                if (Configs.isConnectCar) {
                    if (naviPackagePlasticEngine != null) {
                        // The engine's non-empty tail package is queued before the end marker, and
                        // the engine is then destroyed so the next START builds a new one.
                        NaviPackagePlasticEngine.PackageELF packageELF = naviPackagePlasticEngine.getTailPackageELF();
                        if (packageELF != null && packageELF.packageData != null && packageELF.packageData.length > 0) {
                            sendMessageToCar(packageELF.packageData, TTS_DATA);
                        }
                        naviPackagePlasticEngine.destroy();
                        naviPackagePlasticEngine = null;
                    }
                    sendMessageToCar(new byte[0], TTS_END);
                    // The status callback thread blocks here until notifyEngine runs, either
                    // through outputPcmToCar or through an END message on mHandler.
                    waitTTSThread();
                }
                break;
        }
    }


    public void enableSound(boolean enable) {
        if (ttsPlayer != null) {
            ttsPlayer.enableSound(enable);
        }
    }

}

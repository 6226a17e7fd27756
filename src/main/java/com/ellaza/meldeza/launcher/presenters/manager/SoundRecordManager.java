package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;
import android.location.Location;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.common.util.PhoneMicrophone;
import com.ellaza.meldeza.launcher.models.bean.PlayData;
import com.ellaza.meldeza.launcher.presenters.interfaces.OnAitalkListener;
import com.ellaza.meldeza.launcher.presenters.interfaces.OnAitalkTTSListener;
import com.ellaza.meldeza.launcher.presenters.interfaces.OnRecordListener;
import com.ellaza.meldeza.launcher.views.widget.SenderDialog;
import com.meldeza.android.welink.muapi.WLMuManager;

/**
 * 语音场景
 * <p/>
 * The voice assistant's scenes: the prompt of a scene spoken through the assistant's speech
 * (mark 4), what follows its end, and the recording of a WeChat voice reply from the phone's
 * microphone or, while the car records (USB), the car's. Scenes: 1 a WeChat location share, 4 an
 * answer, 8 "about to record", 10 "speak now" (then recording), 9 the result (then the reply
 * panel closes), 13 the location scene set by the dialog.
 */
public class SoundRecordManager implements OnAitalkTTSListener {

    private static final String TAG = "SoundRecordManager";

    private static SoundRecordManager instance;

    /** The WeChat location share is being spoken or answered. */
    public boolean isWXLocationScene = false;

    private int curScene;
    private int curSceneType;
    private PlayData playData;
    private Location location;
    private boolean usbRecord;
    private boolean awake;
    /** The speech is being stopped: its end is no scene's end. */
    private boolean stopping;

    private volatile boolean recording;
    private long recordStart;
    private final PhoneMicrophone phoneMicrophone = new PhoneMicrophone();
    /** The microphone's PCM, the car's or the phone's, into the reply panel. */
    private final OnRecordListener recordListener = new OnRecordListener() {
        @Override
        public void onReceiveRecordChange(byte[] buffer) {
            // Buffers that arrive after the recording ended are dropped.
            if (recording && buffer != null) {
                // Little-endian 16-bit: the low byte is masked to unsigned and the high byte keeps
                // its sign. Bytes 0x34, 0x12 give 0x1234, and 0x00, 0xFF give -256. An odd last
                // byte is ignored.
                short[] samples = new short[buffer.length / 2];
                for (int i = 0; i < samples.length; i++) {
                    samples[i] = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
                }
                SenderDialog.getInstance(MainActivity.getInstance()).putPCMData(samples);
            }
        }
    };

    public static synchronized SoundRecordManager getSoundRecordManager() {
        if (instance == null) {
            instance = new SoundRecordManager();
        }
        return instance;
    }

    private Context context() {
        // The activity when there is one, otherwise the application.
        return MainActivity.getInstance() != null ? MainActivity.getInstance() : MainApplication.getInstance();
    }

    // ---------------------------------------------------------------- scenes

    /**
     * Speaks the assistant's text.
     */
    public void play(String text, int scene) {
        playSceneData(text, null, scene);
    }

    /**
     * Speaks a scene's prompt; its end leads on as the scene wants.
     */
    public void playSceneData(String text, PlayData data, int sceneType) {
        // The scene type is set before speaking, since the end of this prompt leads on by it.
        curSceneType = sceneType;
        playData = data;
        LogManager.d(TAG, "playSceneData " + sceneType + ":" + text);
        WmAitalkManager.getInstance(context()).notifyStatus(OnAitalkListener.STATUS_START_PLAY, text);
        // This becomes AitalkManager's listener, so the caller of an earlier play stops hearing
        // its reports.
        AitalkManager.getInstance(context()).play(text, 4, this);
    }

    @Override
    public void onSoundChanged(int status) {
        if (status != STATUS_SOUND_END) {
            return;
        }
        // The end is told to the assistant even when the speech was stopped.
        WmAitalkManager.getInstance(context()).notifyStatus(OnAitalkListener.STATUS_END_PLAY, null);
        if (stopping) {
            // a prompt cut short (as by the tap that starts the recording) leads on to nothing
            return;
        }
        switch (curSceneType) {
            case 8:
                SenderDialog.getInstance(MainActivity.getInstance()).setRePlay();
                break;
            case 10:
                startRecording();
                break;
            case 9:
                SenderDialog.getInstance(MainActivity.getInstance()).stop();
                break;
            default:
                break;
        }
    }

    public void stopPlay() {
        if (AitalkManager.getInstance(context()).isPlaying()) {
            // An end reported from within stop() sees this flag and leads on to nothing.
            stopping = true;
            AitalkManager.getInstance(context()).stop();
            stopping = false;
        }
    }

    /**
     * Ends the WeChat location scene; the callback runs once it is quiet.
     */
    public void stopWXScenePlay(GuidanceCallback callback) {
        // Only the location scene's speech is stopped. Other speech goes on while the scene state
        // is still cleared.
        if (isWXLocationScene || curSceneType == 1) {
            stopPlay();
        }
        isWXLocationScene = false;
        curScene = 0;
        curSceneType = 0;
        playData = null;
        // The callback runs at once, after the stop.
        if (callback != null) {
            callback.guidanceDone();
        }
    }

    public void setCurScene(int scene) {
        curScene = scene;
    }


    public int getCurSceneType() {
        return curSceneType;
    }

    /**
     * Ends whatever the assistant does: speech, recording, scene.
     */
    public void dismiss() {
        stopPlay();
        // A recording still going is dropped, not sent.
        if (recording) {
            cancelRecording();
        }
        curScene = 0;
        curSceneType = 0;
        isWXLocationScene = false;
    }

    /**
     * Tells the sibling apps and the home page to mute ("startMute") or unmute ("cancelMute").
     */
    public void sendBroadCast(String action) {
        CommonUtil.sendCommandBroadCast(context(), "com.meldeza.action.SOUND_COMMAND_SEND", "WeLink", action, true);
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Whether the car's microphone records (true) or the phone's.
     */
    public void setParameters(boolean usbRecord) {
        this.usbRecord = usbRecord;
    }

    /**
     * Listens for the wake word.
     */
    public void awakeUp() {
        awake = true;
        LogManager.d(TAG, "awakeUp");
    }

    // ---------------------------------------------------------------- recording

    public boolean isRecording() {
        return recording;
    }

    /**
     * Records the voice reply: 16 kHz 16-bit mono into the reply panel.
     */
    public void startRecording() {
        if (recording) {
            return;
        }
        recording = true;
        recordStart = System.currentTimeMillis();
        SenderDialog.getInstance(MainActivity.getInstance()).updateRecordStatus(6);
        if (usbRecord) {
            // The car's microphone PCM reaches recordListener through MainActivity.
            MainActivity.getInstance().setWXRecordListener(recordListener);
            WLMuManager.getInstance(context()).startRecord();
        } else if (!phoneMicrophone.start(recordListener, "welinklauncher_wxRecord")) {
            recording = false;
        }
    }

    /**
     * Ends the recording and hands the reply (with its length in seconds) on to be sent.
     */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        // Rounded to the nearest second, and at least 1: 1499 ms gives 1, 1500 ms gives 2, 200 ms
        // gives 1.
        long seconds = Math.max(1, (System.currentTimeMillis() - recordStart + 500) / 1000);
        // The recording ends before the reply is sent, so no more PCM reaches the panel.
        cancelRecording();
        SenderDialog.getInstance(MainActivity.getInstance()).sendWXContext(seconds);
    }

    private void cancelRecording() {
        recording = false;
        // Without the activity, the car's recording is not stopped here.
        if (usbRecord && MainActivity.getInstance() != null) {
            MainActivity.getInstance().setWXRecordListener(null);
            WLMuManager.getInstance(context()).stopRecord();
        }
        // The phone's microphone is stopped whichever one recorded.
        phoneMicrophone.stop();
    }

    /**
     * The end of the WeChat location scene's speech.
     */
    public interface GuidanceCallback {
        void guidanceDone();
    }
}

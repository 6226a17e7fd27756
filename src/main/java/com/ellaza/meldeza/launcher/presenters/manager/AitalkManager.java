package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;
import android.media.AudioManager;

import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.presenters.interfaces.OnAitalkTTSListener;
import com.ellaza.meldeza.launcher.presenters.interfaces.OnTTSListener;

import java.util.ArrayList;

/**
 * 语音助手播报
 * <p/>
 * The speech output of the voice assistant and of the WeChat broadcast: one offline TTS engine
 * (TTSManager, tag 3) whose PCM goes to the car while it is connected, marked with the source it
 * speaks for (4 assistant, 2 WeChat, 6 background assistant, 5 news). It holds the audio focus
 * while it speaks and tells the one who asked for the speech when it begins and ends.
 */
public class AitalkManager implements OnTTSListener {

    /**
     * The singleton lives as long as the process, so it keeps the application context rather than
     * an activity that may be destroyed.
     */
    private static final String TAG = "AitalkManager";
    /** The voice of the engine. */
    private static final String SINGER = "xiaoyan";

    private static AitalkManager instance;

    private Context mContext;
    private TTSManager ttsManager;
    private AudioManager audioManager;
    private OnAitalkTTSListener mAitalkTTSListener;

    /**
     * What the assistant does when another app takes the audio: it stops speaking on a lasting
     * loss.
     */
    public AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogManager.d(TAG, "onAudioFocusChange:" + focusChange);
            // Only a lasting loss stops the speech. A transient loss, or being ducked, leaves the
            // utterance going.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                stop();
            }
        }
    };

    private AitalkManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        ttsManager = new TTSManager(this);
        ttsManager.init(mContext, SINGER);
    }

    public static synchronized AitalkManager getInstance(Context context) {
        if (instance == null) {
            instance = new AitalkManager(context);
        }
        return instance;
    }

    /**
     * Speaks the text for the source type (the PCM mark); listener hears its begin and end.
     */
    public void play(String text, int type, OnAitalkTTSListener listener) {
        // This replaces the listener of any earlier call, so only the latest caller hears later
        // begin and end reports, including those of speech it did not ask for.
        mAitalkTTSListener = listener;
        requestFocus();
        ttsManager.play(text, type);
    }

    /**
     * Speaks the text, then sends the voice (PCM of the given format) to the car after it.
     */
    public void play(String text, ArrayList<byte[]> voiceData, int sampleRate, int bitsPerSample, int numChannels,
                     int type, OnAitalkTTSListener listener) {
        mAitalkTTSListener = listener;
        requestFocus();
        ttsManager.setVoiceHeadInfo(sampleRate, bitsPerSample, numChannels);
        ttsManager.play(text, voiceData, type);
    }

    private void requestFocus() {
        if (audioManager != null) {
            // Other players lower their volume rather than stop. A loss of this transient focus
            // does not reach stop() unless it is reported as AUDIOFOCUS_LOSS.
            audioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }
    }

    private void abandonFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    @Override
    public void onSoundChanged(int status) {
        // Focus is kept while the engine still plays, such as text held by isFinish and spoken
        // after this end. It is given up only once nothing plays.
        if (status == STATUS_SOUND_END && !ttsManager.isPlaying()) {
            abandonFocus();
        }
        // The listener hears every status, not only the end.
        if (mAitalkTTSListener != null) {
            mAitalkTTSListener.onSoundChanged(status);
        }
    }

    public OnAitalkTTSListener getmAitalkTTSListener() {
        return mAitalkTTSListener;
    }

    public void setmAitalkTTSListener(OnAitalkTTSListener listener) {
        mAitalkTTSListener = listener;
    }

    /**
     * The car's play start (0) or end (1) of the speech it was sent.
     */
    public void onPlayStateChanged(int state) {
        ttsManager.onPlayStateChanged(state);
    }

    /**
     * The speech goes to the car (true) or is played on the phone.
     */
    public void onConnectStateChanged(boolean connected) {
        ttsManager.onConnectStateChanged(connected);
    }

    public void setmIsStartPlaying(boolean isPlaying) {
        ttsManager.setmIsPlaying(isPlaying);
    }

    public boolean isPlaying() {
        return ttsManager.isPlaying();
    }

    public void pause() {
        ttsManager.pausePlay();
    }

    public void resume() {
        ttsManager.resumePlay();
    }

    public void stop() {
        ttsManager.stop();
        // Focus is given up here as well as through the end status in onSoundChanged.
        abandonFocus();
    }

    /**
     * Drops the speech not yet sent to the car.
     */
    public void releaseTTSPcmData() {
        ttsManager.releaseTTSPcmData();
    }

    public void startTTSThread() {
        ttsManager.startTTSPcmThread();
    }

    public void cancelTTSThread() {
        ttsManager.cancelTTSPcmThread();
    }

    /**
     * Whether the text can be spoken now; if an utterance is still going, the text is kept for
     * the scene and spoken at its end.
     */
    public boolean isFinish(int scene, String text) {
        return ttsManager.isFinish(scene, text);
    }

    public void release() {
        stop();
        cancelTTSThread();
        mAitalkTTSListener = null;
        // The next getInstance builds a new manager, with a new engine initialised again.
        instance = null;
    }
}

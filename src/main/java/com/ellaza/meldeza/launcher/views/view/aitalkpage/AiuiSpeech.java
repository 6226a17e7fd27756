/*
 * Drives one voice SDK agent through a start and stop cycle; init must run first, because every
 * other method uses the agent it creates. startRecording wakes the agent and opens a PCM source,
 * and onReceiveRecordChange forwards each buffer while the recording flag is set. stopRecording
 * closes the source, ends writing and resets the wake-up. The flag makes repeated start or stop
 * calls return at once, and destroy ends a running session before releasing the agent.
 */
package com.ellaza.meldeza.launcher.views.view.aitalkpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.util.PhoneMicrophone;
import com.ellaza.meldeza.launcher.presenters.interfaces.OnRecordListener;
import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIConstant;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;
import com.meldeza.android.welink.muapi.WLMuManager;

/**
 * 语音识别
 * <p/>
 * The assistant's listening through the voice SDK's agent: while it records, the microphone's PCM
 * (16 kHz, 16-bit, mono) is written to the agent, from the car (told to record, its PCM through
 * MainActivity's record listener) when isUsbRecord is set, else from the phone. The agent's results,
 * read by AiuiResultAdapter, reach the listener on the main thread: the words heard as a part
 * result, then what they mean.
 */
public class AiuiSpeech implements IWelinkSpeech, AIUIListener, OnRecordListener {

    private Context mContext;
    private AIUIAgent agent;
    private ISpeechUserListener listener;
    private final AiuiResultAdapter adapter = new AiuiResultAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set through setParameters; startRecording and stopRecording both read it to choose between
     * the car and the phone as source.
     */
    private boolean usbRecord;
    /**
     * Volatile so that a thread delivering PCM buffers sees a change made by start or stop at
     * once.
     */
    private volatile boolean recording;
    private final PhoneMicrophone microphone = new PhoneMicrophone();

    @Override
    public void init(Context context) {
        mContext = context;
        agent = AIUIAgent.createAgent(context, "", this);
    }

    @Override
    public void awakeUp() {
        agent.sendMessage(new AIUIMessage(AIUIConstant.CMD_WAKEUP, null));
    }

    @Override
    public void cancalAwakeUp() {
        agent.sendMessage(new AIUIMessage(AIUIConstant.CMD_RESET_WAKEUP, null));
    }

    @Override
    public void setSpeechUserListener(ISpeechUserListener listener) {
        this.listener = listener;
    }

    @Override
    public void setParameters(String key, Object value) {
        if (PARAMETER_KEY_IS_USB_RECORD.equals(key)) {
            usbRecord = Boolean.TRUE.equals(value);
        }
    }

    @Override
    public void startRecording() {
        if (recording) {
            return;
        }
        // The agent is woken before audio flows, and the flag is set before the source starts, so
        // the first buffer is already accepted by onReceiveRecordChange.
        awakeUp();
        recording = true;
        if (usbRecord) {
            MainActivity.getInstance().setRecordListener(this);
            WLMuManager.getInstance(mContext).startRecord();
        } else if (!microphone.start(this, "welinklauncher_aitalkRecord")) {
            recording = false;
            if (listener != null) {
                listener.onError(ISpeechUserListener.EXCEPTIONERROR);
            }
            return;
        }
        state(ISpeechUserListener.STATUS_START_RECORD);
    }

    @Override
    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        if (usbRecord) {
            // The activity is checked here, so stopping still tells the car to stop recording when
            // the activity is gone.
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().setRecordListener(null);
            }
            WLMuManager.getInstance(mContext).stopRecord();
        }
        microphone.stop();
        // The flag was cleared first, so buffers still arriving are dropped instead of being
        // written after this end mark.
        agent.sendMessage(new AIUIMessage(AIUIConstant.CMD_STOP_WRITE, null));
        cancalAwakeUp();
        state(ISpeechUserListener.STATUS_STOP_RECORD);
    }

    /**
     * The microphone's PCM, the car's or the phone's.
     */
    @Override
    public void onReceiveRecordChange(byte[] buffer) {
        if (recording && buffer != null) {
            agent.sendMessage(new AIUIMessage(AIUIConstant.CMD_WRITE, buffer));
        }
    }

    @Override
    public void onEvent(final AIUIEvent event) {
        // SDK events are moved onto the main looper. The listener is read only when the runnable
        // runs, so events queued before destroy are dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (event.eventType == AIUIConstant.EVENT_ERROR) {
                    listener.onError(event.arg1);
                } else if (event.eventType == AIUIConstant.EVENT_STATE) {
                    // Any state other than working is reported as ready.
                    listener.onSpeechState(event.arg1 == AIUIConstant.STATE_WORKING
                            ? ISpeechUserListener.STATE_WORKING : ISpeechUserListener.STATE_READY);
                } else if (event.eventType == AIUIConstant.EVENT_RESULT) {
                    SpeechResult result = adapter.adapterSpeechData(event);
                    // A null from the result adapter means the event has nothing to report.
                    if (result == null) {
                        return;
                    }
                    // A part string is the words heard so far; only a result without one goes to
                    // onResult.
                    if (result.getPartString() != null) {
                        listener.onPartResult(result.getPartString());
                    } else {
                        listener.onResult(result);
                    }
                }
            }
        });
    }

    private void state(final int state) {
        if (listener != null) {
            listener.onSpeechState(state);
        }
    }

    @Override
    public void destroy() {
        // Recording stops first so stopRecording's messages still reach a live agent; clearing the
        // listener afterwards silences events already posted.
        stopRecording();
        agent.destroy();
        listener = null;
    }
}

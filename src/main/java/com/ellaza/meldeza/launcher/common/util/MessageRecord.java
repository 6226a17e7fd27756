/*
 * Records the microphone to an AMR-NB file on external storage through one shared MediaRecorder,
 * then checks that input is live by sampling the peak amplitude. startRecord builds and starts the
 * recorder and reports progress or failure to a single OnRecordListener. It then posts
 * DETECT_CODE_TIME to itself. handleMessage runs the sampling loop on the handler's thread and
 * closes the recorder if the samples never vary. close runs from stopRecord, release, onError and
 * a failed check. It cancels pending checks, frees the recorder and drops the listener.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * As a Handler, the instance binds to the Looper of the thread that first calls getInstance. That
 * thread must have a Looper, and the detection messages run on it.
 */
public class MessageRecord extends Handler implements MediaRecorder.OnErrorListener {

    private static final String AUDIO_PCM8_FILENAME = "record_convert.raw";

    private static final String AUDIO_PCM16_FILENAME = "record_temp.raw";

    private static final String AUDIO_AMR_FILENAME = "FinalAudio.amr";

    /**
     * Detection decides once mDetectTimes passes this value. Since each tick adds 100, that takes
     * 11 samples about 100 ms apart.
     */
    private static final int DETECT_LIMIT = 1000;

    private static final int DETECT_CODE_TIME = 160;

    private static final int DETECT_CODE_FAIL = 159;

    /**
     * Codes passed to unavailable: already recording, recorder failure or silent input, storage
     * not mounted, and microphone or output file not available.
     */
    private static final int E_STATE_RECODING = 1000;

    private static final int E_ERROR = 1001;

    private static final int E_NOSDCARD = 1002;

    private static final int E_NOPERMISSION = 1003;

    private MediaRecorder mMediaRecorder;

    private static MessageRecord sInstance = null;

    private int mDetectTimes = 0;

    /**
     * Distinct peak amplitudes seen during detection. More than one distinct value counts as live
     * input, so eleven equal readings, such as all zeros, fail the check.
     */
    private Set<Integer> mMaxAmplitudes = new HashSet<Integer>();

    private boolean mIsRecord = false;

    /**
     * Set when detection passes. It decides whether a later recorder error is reported as
     * unavailable(E_ERROR) or as onError().
     */
    private boolean mDetectConfirm = false;

    private OnRecordListener mOnRecordListener = null;

    private MessageRecord() {
    }

    public static MessageRecord getInstance() {
        if (sInstance == null) {
            synchronized (MessageRecord.class) {
                sInstance = new MessageRecord();
            }
        }
        return sInstance;
    }

    /**
     * These path getters return an empty string when external storage is not mounted.
     */
    public String getAMRFilePath() {
        return isSdcardExit() ? Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + AUDIO_AMR_FILENAME : "";
    }

    public String getAudioConvertFilePath() {
        return isSdcardExit() ? Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/" + AUDIO_PCM8_FILENAME : "";
    }

    public String getAudioTempFilePath() {
        return isSdcardExit() ? Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/" + AUDIO_PCM16_FILENAME : "";
    }

    private boolean isSdcardExit() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case DETECT_CODE_TIME:
                // Trace: the first tick sees 0, adds 100 and samples. The tick that sees 1000
                // still samples and moves the count to 1100. The next tick sees 1100 and decides,
                // and no further tick is posted either way.
                if (mDetectTimes > DETECT_LIMIT) {
                    mDetectConfirm = false;
                    if (mMaxAmplitudes.size() > 1) {
                        mDetectConfirm = true;
                    }

                    if (!mDetectConfirm) {
                        // On success nothing is posted, so the loop simply ends.
                        sendEmptyMessage(DETECT_CODE_FAIL);
                    }
                } else {
                    mDetectTimes += 100;
                    int amp = 0;

                    // A missing recorder counts as a reading of 0.
                    if (mMediaRecorder != null) {
                        amp = mMediaRecorder.getMaxAmplitude();
                    }

                    mMaxAmplitudes.add(amp);
                    sendEmptyMessageDelayed(DETECT_CODE_TIME, 100);
                }
                break;

            case DETECT_CODE_FAIL:
                mDetectConfirm = false;
                if (mOnRecordListener != null) {
                    mOnRecordListener.unavailable(E_ERROR);
                }
                close();
                break;
        }
    }

    /**
     * A call made while recording only reports E_STATE_RECODING to the earlier listener; the new
     * listener is not kept.
     */
    public void startRecord(OnRecordListener listener) {
        if (mIsRecord) {
            if (mOnRecordListener != null) {
                mOnRecordListener.unavailable(E_STATE_RECODING);
            }
            return;
        }
        mOnRecordListener = listener;
        String strFileName = null;
        boolean sdcardExit = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!sdcardExit) {
            if (mOnRecordListener != null) {
                mOnRecordListener.unavailable(E_NOSDCARD);
            }
            return;
        }

        // Output always goes to the same AMR file at the storage root. createMediaRecord deletes
        // any earlier recording there.
        strFileName = getAMRFilePath();

        try {
            createMediaRecord(strFileName);
        } catch (IllegalAccessException exception) {
            exception.printStackTrace();
            if (mOnRecordListener != null) {
                mOnRecordListener.unavailable(E_NOPERMISSION);
            }
            return;
        }
        try {
            // The error listener is set before prepare so that errors during the session reach
            // onError.
            mMediaRecorder.setOnErrorListener(this);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mIsRecord = true;
            mDetectConfirm = false;

            if (mOnRecordListener != null) {
                mOnRecordListener.onPrepared();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mOnRecordListener != null) {
                mOnRecordListener.unavailable(E_ERROR);
            }
            return;
        }

        // Checks that start actually created the output file. A missing file is reported as
        // E_NOPERMISSION.
        File f = new File(strFileName);
        if (!f.exists()) {
            if (mOnRecordListener != null) {
                mOnRecordListener.unavailable(E_NOPERMISSION);
            }
            return;
        }

        // 检测录音
        mMaxAmplitudes.clear();
        // Detection starts from an empty sample set and a zero count, and the first tick is posted
        // at once.
        mDetectTimes = 0;
        sendEmptyMessage(DETECT_CODE_TIME);
    }

    /**
     * Ignored unless recording. Before detection passes, an error is reported as
     * unavailable(E_ERROR); after it passes, as onError(). The recorder is closed in both cases.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (mIsRecord) {
            if (mOnRecordListener != null) {
                if (!mDetectConfirm) {
                    mOnRecordListener.unavailable(E_ERROR);
                } else {
                    mOnRecordListener.onError();
                }
            }
            close();
        }
    }


    public void stopRecord() {
        close();
    }

    /**
     * Setters run in the order MediaRecorder requires: source, output format, encoder settings,
     * then output file. Only a failure to set the microphone source becomes an
     * IllegalAccessException, which startRecord reports as E_NOPERMISSION.
     */
    private void createMediaRecord(String strFileName)
            throws IllegalAccessException {
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalAccessException("No Permission");
        }
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mMediaRecorder.setAudioChannels(1);// Sets the number of audio channels
        // for recording.
        mMediaRecorder.setAudioSamplingRate(8000);
        File file = new File(strFileName);
        if (file.exists()) {
            file.delete();
        }
        mMediaRecorder.setOutputFile(strFileName);
    }

    /**
     * Pending detection messages are removed first, so no tick runs against a released recorder.
     * Failures of stop, such as stop called before any audio was captured, and of release are only
     * printed. mIsRecord and the listener are reset only when a recorder exists.
     */
    private void close() {
        removeMessages(DETECT_CODE_TIME);
        removeMessages(DETECT_CODE_FAIL);
        if (mMediaRecorder != null) {
            mIsRecord = false;

            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                mMediaRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mMediaRecorder = null;
            mOnRecordListener = null;
        }
    }

    public void release() {
        close();
        // Dropping the singleton makes the next getInstance build a new instance.
        sInstance = null;
    }

    public interface OnRecordListener {
        void onPrepared();

        void onError();

        /**
         * Receives one of the E_ codes defined above.
         */
        void unavailable(int requetCode);
    }
}

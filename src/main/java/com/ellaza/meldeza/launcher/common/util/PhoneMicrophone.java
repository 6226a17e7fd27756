/*
 * Owns one AudioRecord and one reader thread for each start. start opens the microphone and spawns
 * a thread that copies every read into a new array for the listener. stop clears the volatile
 * flag, waits up to a second for the thread, then stops and releases the recorder. The listener
 * runs on the reader thread, not on the caller's. Each start needs a stop before the next start,
 * since the fields hold only one recorder and one thread.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ellaza.meldeza.launcher.presenters.interfaces.OnRecordListener;

/**
 * The phone's microphone: 16 kHz, 16-bit, mono PCM read on a thread of its own and handed on, as
 * the car's microphone hands on its PCM, to an OnRecordListener.
 */
public class PhoneMicrophone {

    private static final String TAG = "PhoneMicrophone";
    /**
     * At 2 bytes a sample, 16 000 samples a second is 32 000 bytes, so the 3200-byte floor below
     * is 100 ms of audio.
     */
    private static final int SAMPLE_RATE = 16000;

    /**
     * Volatile, so the reader thread sees the write made by stop without locking.
     */
    private volatile boolean recording;
    private AudioRecord audioRecord;
    private Thread recordThread;

    /**
     * Starts reading into the listener on a thread of that name; false when the microphone cannot
     * record.
     */
    public boolean start(final OnRecordListener listener, String threadName) {
        // The larger of the platform minimum and 3200 is used both as the recorder's buffer and as
        // the size of each read.
        final int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            LogManager.e(TAG, "start:" + e.getMessage());
            return false;
        }
        // Set before the thread starts, so its loop does not exit at once.
        recording = true;
        recordThread = new Thread(threadName) {
            @Override
            public void run() {
                byte[] buffer = new byte[size];
                while (recording) {
                    int n = audioRecord.read(buffer, 0, buffer.length);
                    // Checking recording again drops a read that finished after stop began; a
                    // negative error code is skipped and the loop reads again.
                    if (n > 0 && recording) {
                        // A new array each time, since buffer is reused by the next read.
                        byte[] pcm = new byte[n];
                        System.arraycopy(buffer, 0, pcm, 0, n);
                        listener.onReceiveRecordChange(pcm);
                    }
                }
            }
        };
        recordThread.start();
        return true;
    }

    public void stop() {
        recording = false;
        if (recordThread != null) {
            try {
                // The wait is capped at one second, so stop cannot hang on a blocked read.
                recordThread.join(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                LogManager.e(TAG, "stop:" + e.getMessage());
            }
            audioRecord.release();
            // Cleared, so a second stop skips the recorder.
            audioRecord = null;
        }
    }
}

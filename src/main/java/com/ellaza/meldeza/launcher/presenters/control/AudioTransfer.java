/*
 * Encodes raw PCM into an AMR file with Android's MediaCodec. The caller sets an
 * AudioTransferParams and calls prepare, which creates, configures and starts the encoder. Next
 * comes startTransfer, which blocks while it feeds the PCM chunks into input buffers, writes each
 * encoded frame after the "#!AMR\n" header, and then stops and releases the encoder. The codec
 * field is the shared state: prepare sets it, release clears it, and startTransfer returns at once
 * while it is null, so every transfer needs its own prepare. The outcome reaches
 * params.transferCallback as onSuccess or onFailed.
 */
package com.ellaza.meldeza.launcher.presenters.control;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.ellaza.meldeza.launcher.common.util.AppUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 音频转码
 * <p/>
 * Encodes the recorded PCM (8 kHz, 16-bit, mono: the recorder's down-sampled voice) with the
 * platform's encoder of encodeType (AMR-NB for "audio/3gpp") into the destination file, the AMR
 * file signature first, and tells the callback.
 */
public class AudioTransfer {

    private static final String TAG = "AudioTransfer";
    /** The choice of AudioTransferParams that encodes PCM to AMR. */
    public static final int PCM_TO_AMR = 2;
    /**
     * One channel at 8000 Hz, to match the PCM as recorded.
     */
    private static final int SAMPLE_RATE = 8000;
    /**
     * The encoder is asked for 12200 bit/s.
     */
    private static final int BIT_RATE = 12200;
    /**
     * Each dequeue waits at most 10 ms (10000 µs), so the loop keeps switching between feeding
     * input and draining output instead of blocking on either.
     */
    private static final long TIMEOUT_US = 10000;

    private AudioTransferParams params;
    private MediaCodec codec;

    public void setAudioTransferParams(AudioTransferParams params) {
        this.params = params;
    }

    /**
     * Sets the encoder up; on failure the callback hears of it and startTransfer does nothing.
     */
    public void prepare() {
        // Only PCM_TO_AMR is accepted; any other choice reports a failure and leaves codec null.
        if (params == null || params.choice != PCM_TO_AMR) {
            fail("unsupported transfer");
            return;
        }
        try {
            MediaFormat format = MediaFormat.createAudioFormat(params.encodeType, SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            // Set only when positive; otherwise the encoder keeps its default input buffer size.
            if (params.inputBufferSizeMax > 0) {
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, params.inputBufferSizeMax);
            }
            codec = MediaCodec.createEncoderByType(params.encodeType);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "prepare", e);
            // Cleared so that startTransfer does nothing after a failed prepare.
            codec = null;
            fail("prepare:" + e.getMessage());
        }
    }

    public void startTransfer() {
        if (codec == null) {
            return;
        }
        // PCM chunks held in memory take priority; sourcePath is read only when they are null.
        ArrayList<byte[]> chunks = params.chunkPCMDataContainer;
        if (chunks == null) {
            chunks = AppUtils.readFormFile(params.sourcePath);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(params.destination);
            // The header is written before any encoded frame.
            out.write("#!AMR\n".getBytes());
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int chunk = 0;
            int offset = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer in = codec.getInputBuffer(inIndex);
                        in.clear();
                        int size = 0;
                        // Fills one input buffer across chunk boundaries. For example, with 320
                        // bytes free and a 1000-byte chunk, three buffers take 320 each (offset
                        // 960), and the fourth takes the last 40 and then continues with the next
                        // chunk from offset 0.
                        while (chunk < chunks.size() && in.remaining() > 0) {
                            byte[] data = chunks.get(chunk);
                            int n = Math.min(in.remaining(), data.length - offset);
                            in.put(data, offset, n);
                            size += n;
                            offset += n;
                            if (offset >= data.length) {
                                chunk++;
                                offset = 0;
                            }
                        }
                        // The buffer that takes the last byte carries the end-of-stream flag. With
                        // no chunks at all, the first buffer is queued with size 0 and that flag.
                        inputDone = chunk >= chunks.size();
                        codec.queueInputBuffer(inIndex, 0, size, 0,
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    }
                }
                // A negative index, meaning no output is ready yet or the format or buffers
                // changed, is skipped and polled again on the next pass.
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    // Codec config data and empty buffers are not AMR frames, so they are not
                    // written.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer encoded = codec.getOutputBuffer(outIndex);
                        byte[] frame = new byte[info.size];
                        // Reading starts at info.offset and copies exactly info.size bytes into
                        // the frame.
                        encoded.position(info.offset);
                        encoded.get(frame);
                        out.write(frame);
                    }
                    // Every dequeued output buffer is given back, whether or not it was written,
                    // so the encoder keeps buffers to fill.
                    codec.releaseOutputBuffer(outIndex, false);
                    // The loop ends only when the encoder marks its last output with
                    // end-of-stream.
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            out.close();
            // Nulled so the finally block does not close the stream a second time.
            out = null;
            // The encoder is freed before onSuccess runs.
            release();
            if (params.transferCallback != null) {
                params.transferCallback.onSuccess(params);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startTransfer", e);
            // On an error the encoder is freed first, then onFailed receives the message prefixed
            // with "transfer:".
            release();
            fail("transfer:" + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void release() {
        if (codec != null) {
            try {
                // stop can throw when the codec is in an error state; catching that lets release
                // still run.
                codec.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop", e);
            }
            codec.release();
            // Cleared so a later startTransfer returns at once until prepare runs again.
            codec = null;
        }
    }

    private void fail(String err) {
        // Nothing is reported when there are no params or no callback.
        if (params != null && params.transferCallback != null) {
            params.transferCallback.onFailed(err);
        }
    }

    /**
     * What to encode and where: the PCM (chunkPCMDataContainer, or else the file sourcePath), the
     * destination file, the encoder's MIME type, its buffer limit, the kind of transfer (2 = PCM to
     * AMR) and who hears how it went.
     */
    public static class AudioTransferParams {
        public String sourcePath;
        public String destination;
        /**
         * A value of 0 or less leaves the encoder's default input size.
         */
        public int inputBufferSizeMax;
        public int outputBufferSizeMax;
        /**
         * The MIME type is used both for the format and to create the encoder; "audio/3gpp"
         * selects AMR-NB.
         */
        public String encodeType;
        public TransferThread.TransferCallback transferCallback;
        /**
         * Must equal PCM_TO_AMR, or prepare reports "unsupported transfer".
         */
        public int choice;
        public ArrayList<byte[]> chunkPCMDataContainer;

        @Override
        public String toString() {
            // Prints the number of chunks, not their bytes.
            return "AudioTransferParams{sourcePath=" + sourcePath + ", destination=" + destination
                    + ", inputBufferSizeMax=" + inputBufferSizeMax + ", outputBufferSizeMax=" + outputBufferSizeMax
                    + ", encodeType=" + encodeType + ", choice=" + choice
                    + ", chunks=" + (chunkPCMDataContainer == null ? 0 : chunkPCMDataContainer.size()) + "}";
        }
    }
}

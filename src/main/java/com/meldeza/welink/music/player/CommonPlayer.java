/*
 * Decodes one audio source on a worker thread and plays it. run() opens sourcePath with
 * MediaExtractor, reads the track format, feeds compressed samples through a MediaCodec decoder
 * and writes the PCM to a streaming AudioTrack, or hands it to the listener when
 * MusicConfigs.isConnectCar is set. Other threads steer that loop only through shared fields:
 * pause() and play() change the PlayerState value that waitIfPaused() blocks on, stop() sets
 * stopped, and seekTo() leaves a pending target that the loop applies between passes. run() reads
 * sourcePath once at its start, and the DecoderListener receives progress, start, pause, stop and
 * completion events and numbered errors.
 */
package com.meldeza.welink.music.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Process;
import android.text.TextUtils;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.player.api.DecoderListener;
import com.meldeza.welink.music.player.base.PlayerState;
import com.meldeza.welink.music.local.bean.MP3StreamHeaderInfo;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * function :通用播放器，支持mp3等格式playUrl音频本地文件的播放，
 * 内部采用MediaExtractor 和 MediaCodec将音频的编码数据解码后通过AudioTrack进行播放
 */
public class CommonPlayer implements Runnable {

    private final static String TAG_PLAYER = "CommonPlayer";
    private MediaExtractor extractor;
    private MediaCodec codec;
    private AudioTrack audioTrack;
    private MP3StreamHeaderInfo headerInfo = null;
    private DecoderListener listener = null;
    /**
     * Values used here: 1 while run() sets up, 3 once decoded audio flows, 2 while paused, 4 after
     * play(), stop() or the end of the stream; reset() replaces the whole object, which the
     * decoder thread sees through this volatile field.
     */
    private volatile PlayerState state = new PlayerState();
    private String sourcePath = "";
    private boolean stopped = false;
    /**
     * When true, the next chunk passed to onTransport carries the first flag; pause(), play(),
     * stop() and local playback set it back to true.
     */
    private boolean firstChunk = true;
    private boolean playStarted = false;
    /**
     * Set to false by a seek, which makes writeAudio() drop decoded chunks until skipCount reaches
     * 10.
     */
    private boolean throttle = true;
    private boolean seekPending = false;
    private boolean endOfStream = false;
    private long seekTimeMs = 0;
    private int skipCount = 0;

    public CommonPlayer(DecoderListener listener) {
        setListener(listener);
    }

    /**
     * Converts the millisecond target to microseconds, e.g. 5000 ms becomes 5,000,000 µs;
     * SEEK_TO_CLOSEST_SYNC lands on a sync sample, so playback may resume slightly away from the
     * target.
     */
    private void seekToPosition() {
        throttle = false;
        skipCount = 0;
        extractor.seekTo(seekTimeMs * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        seekTimeMs = 0;
    }

    public void setListener(DecoderListener listener) {
        this.listener = listener;
    }

    public MP3StreamHeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    /**
     * 设置下一个URL
     */
    public synchronized void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * Acts only while the state is 3, and the loop body runs at most once because it sets 2. The
     * decoder thread then blocks at its next waitIfPaused(), and the empty chunk plus reset
     * firstChunk make the next forwarded chunk carry the first flag.
     */
    public void pause() {
        playStarted = false;
        logInfo("pause,state:" + state.getState());
        while (state.getState() == 3) {
            state.setState(2);
            if (listener != null) {
                listener.onTransport(new byte[0], false, "");
                firstChunk = true;
            }
        }
    }

    public void play() {
        logInfo("play,state = " + state.getState());
        // Resumes only from 2 and moves to 4 rather than 3, so the next non-empty chunk in run()
        // finds playStarted false and state 4, switches to 3 and fires onStartPlay again.
        if (state.getState() == 2) {
            state.setState(4);
            firstChunk = true;
            wakeUp();
        }
    }

    /**
     * Clears the listener, state object, path and stream values, but the codec, extractor,
     * AudioTrack, stopped flag and any pending seek are left as they are; stop() runs first unless
     * the state is already 4.
     */
    public synchronized void reset() {
        if (state.getState() != 4) {
            logError("release,stop");
            stop();
        }
        listener = null;
        state = new PlayerState();
        sourcePath = "";

        //init streamInfo
        endOfStream = false;
        firstChunk = true;
        playStarted = false;
        mimeType = null;
        sampleRate = 0;
        channelCount = 0;
        bitrate = 0;
        sampleTimeUs = 0;
        durationUs = 0;

        headerInfo = null;

    }


    /**
     * Rebuilds the track with the sampleRate and channelCount chosen by run(); does nothing when
     * no track exists.
     */
    public void recreateAudioTrack() {
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
            int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelCount,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelCount, AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize, AudioTrack.MODE_STREAM);
            audioTrack.play();
        }
    }

    /**
     * 停止播放
     */
    public synchronized void stop() {
        logError("start stop");
        // stopped ends run()'s loop at its next check, and a thread blocked in waitIfPaused() is
        // woken first so it can reach that check. endOfStream is untouched, so run() ends with
        // onStop but no onComplete.
        playStarted = false;
        stopped = true;
        if (state.getState() == 2) {
            wakeUp();
        }
        state.setState(4);
        if (listener != null) {
            listener.onTransport(new byte[0], false, "");
            firstChunk = true;
        }
    }

    /**
     * notify() needs this instance's monitor, which every synchronized method here shares with
     * waitIfPaused().
     */
    public synchronized void wakeUp() {
        notify();
    }

    /**
     * Blocks the decoder thread only in state 2, after calling onPause, until play() or stop()
     * calls wakeUp(). After an interrupt it returns, and the next pass waits again if the state is
     * still 2.
     */
    public synchronized void waitIfPaused() {
        if (state.getState() != 2) {
            return;
        }
        try {
            logInfo("waitPlay,onPause.......");
            if (listener != null) {
                listener.onPause();
            }
            wait();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set by run() from the track format and cleared at the end of run() and in reset().
     */
    String mimeType = null;
    int sampleRate = 0, channelCount = 0, bitrate = 0;
    long sampleTimeUs = 0;
    long durationUs = 0;

    @Override
    public void run() {
        // The worker thread gets audio priority so decoding and AudioTrack writes keep pace with
        // playback.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        state.setState(1);
        try {
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
            // Any extractor from a previous run is released here, since run() leaves it open when
            // it ends.
            extractor = new MediaExtractor();
            logInfo("startCode:run,sourcePath:" + sourcePath);
            if (extractor == null) {
                if (listener != null) {
                    listener.onError(101, "extractor == null");
                }
                return;
            }
        } catch (Exception ex) {
            if (listener != null) {
                listener.onError(101, "extractor init error");
            }
            return;
        }

        try {
            // With an empty path no data source is set, so there are no tracks, format stays null
            // and error 101 follows.
            if (!TextUtils.isEmpty(sourcePath)) {
                extractor.setDataSource(sourcePath);
            }
        } catch (Exception ex) {
            if (listener != null) {
                listener.onError(101, "extractor.setDataSource:" + ex.getMessage());
            }
            return;
        }
        MediaFormat format = null;
        try {
            // The loop effectively checks track 0 only: a second pass finds format already set and
            // returns without calling the listener. A lone non-audio track leaves format set and
            // is rejected below with error 103.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                if (format != null) {
                    logError("format is not null!!!!!!");
                    return;
                }
                format = extractor.getTrackFormat(i);
                if (format == null) {
                    continue;
                }
                mimeType = format.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    break;
                }
            }
            if (format == null) {
                if (listener != null) {
                    listener.onError(101, "format == null");
                }
                return;
            }
            // getInteger and getLong throw when a key is absent, which leads to error 102; only
            // the bitrate has its own try, so a missing bitrate stays 0.
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            durationUs = format.getLong(MediaFormat.KEY_DURATION);
            bitrate = 0;
            try {
                bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // From here channelCount holds the AudioTrack channel configuration, not a count. Mono
            // at 24,000 bit/s becomes 44100 Hz with the stereo mask, mono at 128,000 bit/s becomes
            // the literal 2 at the file's rate, and any other count becomes the stereo mask.
            if (channelCount == 1) {
                if (bitrate != 0 && bitrate < 30 * 1000) {
                    sampleRate = 44100;
                    channelCount = AudioFormat.CHANNEL_OUT_STEREO;
                } else {
                    channelCount = 2;
                }
            } else {
                // NOTE: Force to be stereo
                channelCount = AudioFormat.CHANNEL_OUT_STEREO;
            }

            // The bitrate is stored as headerInfo.bitsPerSample.
            updateStreamInfo(sampleRate, bitrate, channelCount);
        } catch (Exception ex) {
            if (listener != null) {
                listener.onError(102, ex.getMessage());
            }
            return;
        }
        logInfo("Track info: mime:" + mimeType + " sampleRate:" + sampleRate + " channels:" + channelCount
                + " bitrate:" + bitrate + " duration:" + durationUs);

        // check we have audio content we know how to handle
        if (mimeType != null && !mimeType.startsWith("audio/")) {
            if (listener != null) {
                listener.onError(103, "!mime.startsWith(\"audio/\")");
            }
            return;
        }

        try {
            codec = MediaCodec.createDecoderByType(mimeType);
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(104, e.getMessage());
            }
            return;
        }
        if (codec == null) {
            if (listener != null) {
                listener.onError(104, "codec == null");
            }
            return;
        }

        // onStart fires before the codec is configured, so a listener can get onStart followed by
        // error 104.
        if (listener != null) {
            listener.onStart(mimeType, sampleRate, channelCount, durationUs);
        }

        try {
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (Exception ex) {
            if (listener != null) {
                listener.onError(104, ex.getMessage());
            }
            releaseCodecAndTrack();
            return;
        }

        try {
            // The minimum buffer for 16-bit PCM at the chosen rate and channel configuration keeps
            // latency low; write() blocks in MODE_STREAM until the data fits.
            int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelCount, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelCount, AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize, AudioTrack.MODE_STREAM);
            audioTrack.play();
        } catch (Exception ex) {
            if (listener != null) {
                listener.onError(104, ex.getMessage());
            }
            releaseCodecAndTrack();
            return;
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;
        logInfo("sawInputEOS:" + sawInputEOS + ",sawOutputEOS:" + sawOutputEOS);
        // Counts passes since the last output buffer that held data; ten in a row end the loop
        // with error 107, and each dequeue below waits up to 1000 µs.
        int deadCount = 0;
        while (!sawOutputEOS && deadCount < 10 && !stopped) {
            // Pausing and seeking are applied only here, between passes, so both run on the
            // decoder thread.
            waitIfPaused();
            applyPendingSeek();
            try {
                deadCount++;
                if (sawInputEOS) {
                } else {
                    int inputBufIndex = codec.dequeueInputBuffer(1000);
                    if (inputBufIndex >= 0)
                    {
                        // fill inputBuffers[inputBufIndex] with valid data
                        ByteBuffer dstBuf = codec.getInputBuffer(inputBufIndex);
                        // A negative size means the extractor has no more samples.
                        int sampleSize = extractor.readSampleData(dstBuf, 0);
                        boolean sawInputEOS_tmp = false;

                        if (sampleSize < 0) {
                            logError("saw input EOS. Stopping playback");
                            sawInputEOS_tmp = true;
                            // The end-of-stream buffer is queued empty with the last sample time,
                            // and advance() is skipped for it.
                            sampleSize = 0;
                        } else {
                            sampleTimeUs = extractor.getSampleTime();
                            // Progress is a whole percentage: a sample at 30,000,000 µs of
                            // 120,000,000 µs gives 25, reported with 30000 ms of 120000 ms.
                            int progress = durationUs == 0 ? 0 : (int) (sampleTimeUs * 100 / durationUs);
                            if (listener != null && !stopped) {
                                listener.onPlayUpdate(progress, sampleTimeUs / 1000, durationUs / 1000);
                            }
                        }
                        // 发送数据到编解码模块
                        codec.queueInputBuffer(inputBufIndex, 0, sampleSize, sampleTimeUs,
                                sawInputEOS_tmp ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        if (!sawInputEOS_tmp && (extractor != null)) {
                            // 跳到下一笔数据
                            extractor.advance();
                        }
                        // Once true, no more input is dequeued and later passes only drain output
                        // until the end-of-stream flag appears.
                        sawInputEOS = sawInputEOS_tmp;
                    } else {
                        logError("inputBufIndex " + inputBufIndex);
                    }
                }
                int outputBufIndex = codec.dequeueOutputBuffer(info, 1000);
                if (outputBufIndex >= 0) {
                    if (info.size > 0) {
                        deadCount = 0;
                    }
                    ByteBuffer buf = codec.getOutputBuffer(outputBufIndex);
                    // The data is copied out because the buffer returns to the codec in
                    // releaseOutputBuffer below.
                    final byte[] chunk = new byte[info.size];
                    buf.get(chunk); // Read the buffer all at once
                    buf.clear();

                    if (chunk.length > 0 && !stopped) {

                        // The first chunk after run() starts or after play() moves the state to 3
                        // and fires onStartPlay once.
                        if (!playStarted && (state.getState() == 1 ||
                                state.getState() == 4)) {
                            logInfo("events.onStartPlay()......");
                            // 第一次播放
                            state.setState(3);
                            playStarted = true;// 开始
                            if (listener != null) {
                                listener.onStartPlay();
                            }
                        }
                        // A failed write is only logged, and decoding continues with the next
                        // buffer.
                        try {
                            // 播放解码之后的音频数据
                            writeAudio(chunk, 0, chunk.length);
                        } catch (Exception ex) {
                            logError("msg:" + ex.getMessage());
                        }

                    }

                    // Every dequeued buffer is released, including empty ones, or the codec runs
                    // out of output buffers.
                    codec.releaseOutputBuffer(outputBufIndex, false);
                    // Output end-of-stream marks a natural finish; endOfStream later triggers
                    // onComplete, which a stop() never does.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        logError("saw output EOS.");
                        sawOutputEOS = true;
                        stopped = true;
                        endOfStream = true;
                        state.setState(4);
                    }
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    logError("output buffers have changed.");
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat oformat = codec.getOutputFormat();
                    logError("output format has changed to " + oformat);
                } else {
                    logError("dequeueOutputBuffer returned " + outputBufIndex);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError(107, "read data error:" + ex.getMessage());
                }
                // Any exception in a pass ends run() after error 107, with no onStop or
                // onComplete.
                releaseCodecAndTrack();
                return;

            }
        }
        logError("stopping...");
        // Every exit from the loop reaches this point, including stop() and the end of the stream.
        stopped = true;
        state.setState(4);
        // Hitting the dead-pass limit reports an error, releases the codec and AudioTrack and
        // returns before onStop.
        if (deadCount >= 10) {
            if (listener != null) {
                listener.onError(107, "重试超过次数...");
            }
            releaseCodecAndTrack();
            return;
        }
        // onStop fires before the codec and track are released; flush() drops unplayed audio so
        // release() does not wait on it.
        if (listener != null) {
            listener.onStop();
        }
        try {
            if (codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }
            if (audioTrack != null) {
                audioTrack.flush();
                audioTrack.release();
                audioTrack = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logError("error,codec.release()" + ex.getMessage());
        }

        // onComplete follows onStop only when the decoder emitted end of stream.
        if (endOfStream) {
            endOfStream = false;
            if (listener != null) {
                listener.onComplete();
            }
        }

        // The path survives only when MusicConfigs.xiMaSignPlayMode is 3; otherwise
        // setSourcePath() is needed before another run.
        if (MusicConfigs.xiMaSignPlayMode != 3) {
            sourcePath = "";
        }
        durationUs = 0;

        mimeType = null;
        sampleRate = 0;
        channelCount = 0;
        bitrate = 0;
        sampleTimeUs = 0;
        durationUs = 0;
        firstChunk = true;
        playStarted = false;
        endOfStream = false;
    }

    /**
     * Safe to call from any thread only in that it records the target; it takes effect at the
     * loop's next applyPendingSeek(), and a second call before then replaces the first.
     */
    public void seekTo(long timeMs) {
        seekTimeMs = timeMs;
        seekPending = true;
    }

    public void logError(String msg) {
        MusicConfigs.writeLoge(TAG_PLAYER, msg);
    }

    public PlayerState getState() {
        return state;
    }

    public void setVolume(float v) {
        if (audioTrack != null) {
            logInfo("setVolume");
            audioTrack.setVolume(v);
        }
    }

    /**
     * If seekToPosition() throws, seekPending stays true and the seek is tried again on the next
     * pass.
     */
    public void applyPendingSeek() {
        if (seekPending) {
            try {
                logInfo("start Seeking.......");
                seekToPosition();
                seekPending = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A failing codec.stop() is logged and release() still runs, so both native objects are freed
     * on error paths.
     */
    private void releaseCodecAndTrack() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            codec.release();
            codec = null;
        }
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * After a seek, the first ten chunks are dropped: chunks one to ten raise skipCount from 0 to
     * 10 and return, and the eleventh sees skipCount 10, restores throttle and is played.
     */
    private void writeAudio(byte[] data, final int offset, final int size) {
        if (!throttle) {
            // seek之后先丢弃前10块解码数据
            if (skipCount >= 10) {

            } else {
                skipCount++;
                return;
            }
        }
        throttle = true;
        skipCount = 0;

        if (audioTrack == null) {
            return;
        }
        // In car mode the real PCM goes to onTransport, flagged first only for the first chunk
        // since firstChunk was last reset.
        if (MusicConfigs.isConnectCar) {
            if (firstChunk) {
                if (listener != null) {
                    listener.onTransport(data, true, "");
                    firstChunk = false;
                }
            } else {
                if (listener != null) {
                    listener.onTransport(data, false, "");
                    firstChunk = false;
                }
            }

            // Silence of the same size is written locally so the blocking AudioTrack write still
            // paces decoding at playback speed.
            byte[] tempData = new byte[size];
            audioTrack.write(tempData, offset, size);
        } else {
            // Local playback re-arms firstChunk, so switching to car mode later starts with a
            // flagged chunk.
            firstChunk = true;
            audioTrack.write(data, offset, size);
        }
    }

    /**
     * The same header object is reused across runs and only its three fields are overwritten.
     */
    private void updateStreamInfo(int sampleRate, int bitsPerSample, int channels) {
        if (headerInfo == null) {
            headerInfo = new MP3StreamHeaderInfo();
        }
        headerInfo.bitsPerSample = bitsPerSample;
        headerInfo.numChannels = channels;
        headerInfo.sampleRate = sampleRate;

    }

    public void logInfo(String msg) {
        MusicConfigs.writeLog(TAG_PLAYER, msg);
    }
}

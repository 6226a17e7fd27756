/*
 * Process-wide static audio output for speech and prompt sounds. Raw 16 kHz mono 16-bit PCM goes
 * through a streaming AudioTrack, while sound files from absolute paths or the app assets go
 * through two MediaPlayers: a foreground one whose caller blocks until playback ends, and a
 * background one that prepares asynchronously and returns at once. init must run before any
 * playback, and cleanup stops everything and releases the players. Each playback first requests
 * audio focus through a counter, so overlapping sounds share one system focus grant. Text to speak
 * and the stream-data callback are handed to native methods.
 */
package com.ellaza.mapdal;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

import com.ellaza.mapdal.TTSManager.TTSStreamDataChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@Internal
public final class TTSPlayer {
    private static final String TAG = "[TTSPlayer]";
    /**
     * Monitor guarding mNotifyThread and mIsTTSPlayingCompleted; playSound waits on it, while the
     * foreground listeners, forceStop and notifyAudioThread notify it.
     */
    private static final Object mSynObject = new Object();
    private static boolean mInited = false;
    private static AudioTrack mAudioTrack = null;
    private static final int FREQUENCE = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int AUDIO_MODE = AudioTrack.MODE_STREAM;
    private static MediaPlayer mMediaPlayer = null;
    private static MediaPlayer mBackgroundMediaPlayer = null;
    private static OnAudioFocusChangeListener mOnAudioFocusChangeListener = null;
    private static AudioManager mAudioManager = null;
    private static int mBufferSize = 0;
    private static int mStreamType = AudioManager.STREAM_MUSIC;
    private static boolean mBackgroundSoundPrepared = false;
    /**
     * When false, playSound refuses to start a sound and does not wait; only notifyAudioThread and
     * init change it.
     */
    private static volatile boolean mNeedPlaySound = true;
    /**
     * False while a playSound caller is blocked on mSynObject; whoever wakes it sets it back to
     * true, so each playback is notified at most once.
     */
    private static volatile boolean mNotifyThread = true;
    private static volatile boolean mIsTTSPlayingCompleted = true;
    private static OnCompletionListener mOnCompletionListener = null;
    private static OnErrorListener mOnErrorListener = null;
    private static boolean mEnableRequestAudioFocus = true;
    /**
     * Number of focus grants not yet released. The system focus is abandoned only when this
     * returns to zero: two overlapping sounds count 1, 2, then 1 and 0 as they finish, abandoning
     * once.
     */
    private static int mAudioFocusCounter = 0;
    private static float mLeftVolume = 1.0f;
    private static float mRightVolume = 1.0f;
    /**
     * 0 stops all playback on focus loss and 1 halves the player volumes until focus returns; any
     * other value ignores focus changes.
     */
    private static int mFocusLossStrategy = 0;
    private static int mDurationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
    private static final String SUFFIX_PNG = ".png";
    private static final String SUFFIX_OGG = ".ogg";
    private static String mAppendTailText = null;
    /**
     * Set only by pausePlay, so resumePlay restarts only players it paused itself and not ones
     * that finished or never started.
     */
    private static boolean mMediaPlayerPaused = false;
    private static boolean mBackgroundPlayerPaused = false;

    protected static void setTTSStreamDataChangeListener(final TTSStreamDataChangeListener listener) {
        nativeSetTTSStreamDataChangeListener(listener);
    }

    public static void enableCallbackTTSStream(final boolean enabled) {
        nativeEnableCallbackTTSStream(enabled);
    }

    public static boolean isCallbackTTSStreamEnabled() {
        return nativeIsCallbackTTSStreamEnabled();
    }

    /**
     * Returns null instead of throwing, so getAssetFile can fall through to the next suffix.
     */
    private static AssetFileDescriptor openAssetFile(final AssetManager assetManager, final String file_name) {
        try {
            return assetManager.openFd(file_name);
        } catch (IOException ex) {
            return null;
        }
    }

    private static AssetFileDescriptor getAssetFile(final String filePath) {
        final AssetManager assetManager = NativeEnv.getContext().getAssets();
        AssetFileDescriptor assetFileDescriptor = null;
        // 传入Asset的路径，可能带格式（.png或.ogg），也可能不带格式
        // 带格式时，按原样打开
        // 不带格式时，在前面加上navicore/，后面先加.png再加.ogg后缀打开
        // 打不开，认为是真的找不到
        try {
            // A path with a suffix is opened as given. For example, "turn_left" tries
            // "navicore/turn_left.png" and then "navicore/turn_left.ogg". Only the first branch
            // can throw, and the exception is swallowed, so a null result always means not found.
            if (filePath.endsWith(SUFFIX_PNG) || filePath.endsWith(SUFFIX_OGG)) {
                assetFileDescriptor = assetManager.openFd(filePath);
            } else {
                final StringBuilder builder = new StringBuilder();
                builder.append("navicore");
                builder.append("/");
                builder.append(filePath);
                builder.append(SUFFIX_PNG);
                assetFileDescriptor = openAssetFile(assetManager, builder.toString());
                if (assetFileDescriptor == null) {
                    // Drops the ".png" just appended so the same prefix is reused for the ".ogg"
                    // attempt.
                    builder.setLength(builder.length() - SUFFIX_PNG.length());
                    assetFileDescriptor = openAssetFile(assetManager, builder.append(SUFFIX_OGG).toString());
                }
            }
        } catch (final IOException ex) {
        }
        return assetFileDescriptor;
    }

    public static void play(final byte[] buf) {
        // Does nothing before init; the buffer must be in the format the track was built with: 16
        // kHz, mono, 16-bit PCM.
        if (mInited) {
            final int focusResult = requestAudioFocus();
            // Focus granted here is released on every path.
            if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED && focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                try {
                    mAudioTrack.play();
                    mAudioTrack.write(buf, 0, buf.length);
                } catch (final IllegalStateException e) {
                } finally {
                    abandonAudioFocus();
                }
            } else if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                abandonAudioFocus();
            }
        }
    }

    /**
     * Wraps buff as the data chunk of a WAV file in the root directory, overwriting any earlier
     * file of the same name.
     */
    private static void writeFile(final byte buff[]) {
        final byte header[] = new byte[]
                {
                        // Begin WAV
                        // File Size
                        0x52, 0x49, 0x46, 0x46,
                        0x00, 0x00, 0x00, 0x00,
                        // WAV Fromat
                        0x57, 0x41, 0x56, 0x45,
                        // Begin Format
                        0x66, 0x6D, 0x74, 0x20,
                        0x10, 0x00, 0x00, 0x00,
                        // Format ID
                        0x01, 0x00,
                        // Channels
                        0x01, 0x00,
                        // Sample Rate
                        (byte) 0x80, 0x3E, 0x00, 0x00,
                        // Byte Rate
                        0x40, 0x1F, 0x00, 0x00,
                        // Block Align
                        0x04, 0x00,
                        // Bits Per Sample
                        0x10, 0x00,
                        // End Format
                        // Begin Data
                        0x64, 0x61, 0x74, 0x61,
                        0x00, 0x00, 0x00, 0x00
                        // End Data
                        // End WAV
                };
        final int datasize = buff.length;
        // The RIFF size counts everything after its first 8 bytes, meaning the remaining 36 header
        // bytes plus the data; 32000 bytes of PCM give 32036.
        final int filelength = datasize + 36;
        //写WAV格式
        header[4] = (byte) (filelength & 0xff);    //文件总长度与带标志的后面两个字节的总长度
        header[5] = (byte) ((filelength >> 8) & 0xff);
        header[6] = (byte) ((filelength >> 16) & 0xff);
        header[7] = (byte) ((filelength >> 24) & 0xff);
        header[40] = (byte) (datasize & 0xff);//数据的长度，后面是真实的PCM数据
        header[41] = (byte) ((datasize >> 8) & 0xff);
        header[42] = (byte) ((datasize >> 16) & 0xff);
        header[43] = (byte) ((datasize >> 24) & 0xff);
        final String filePath = NativeEnv.getRootDirectory() + "/welcome.wav";//create file
        final File f = new File(filePath);
        final FileOutputStream ous;
        try {
            ous = new FileOutputStream(f);
            ous.write(header);
            ous.write(buff);//此处传入文件buff
            ous.flush();
            ous.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 once preparation has started, otherwise one of the codes below. The sound itself
     * starts later in the onPrepared listener set in init, and focus is released by that player's
     * completion or error listener.
     */
    public static int playSoundInBackground(final String filePath) {
        /**<code>filePath</code> 不存在*/
        final int ERRNO_FILE_NOT_FOUND = 0x01;
        /**正在播放，或没有获得音频焦点*/
        final int ERRNO_TTS_IS_PLAYING = 0x02;
        /**播放器没初始化*/
        final int ERRNO_PLAYER_IS_NOT_INITED = 0x03;
        /**<code>filePath</code> 的文件类型不支持*/
        final int ERRNO_UNSUPPORTED_FILE_TYPE = 0x04;
        if (mInited) {
            final int focusResult = requestAudioFocus();
            // 还没播过，且上次播的已经播放完了
            if (!mBackgroundMediaPlayer.isPlaying() && !mBackgroundSoundPrepared && focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                try {
                    mBackgroundMediaPlayer.reset();
                    mBackgroundPlayerPaused = false;
                    mBackgroundMediaPlayer.setVolume(mLeftVolume, mRightVolume);
                    mBackgroundMediaPlayer.setAudioStreamType(mStreamType);
                    // An absolute path is read from the file system; anything else is looked up in
                    // the assets by getAssetFile.
                    if (filePath.startsWith("/")) {
                        final FileInputStream fileInputStream = new FileInputStream(filePath);
                        mBackgroundMediaPlayer.setDataSource(fileInputStream.getFD());
                        fileInputStream.close();
                    } else {
                        final AssetFileDescriptor afd = getAssetFile(filePath);
                        if (afd == null) {
                            throw new FileNotFoundException(filePath);
                        } else {
                            mBackgroundMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        }
                    }
                    // A force stop that arrives while the source is being set ends the call before
                    // preparing, still returning 0.
                    if (TTSManager.isForceStop()) {
                        return 0;
                    }
                    mBackgroundMediaPlayer.prepareAsync();
                    mBackgroundSoundPrepared = true;
                } catch (final FileNotFoundException ex) {
                    abandonAudioFocus();
                    return ERRNO_FILE_NOT_FOUND;
                } catch (final IllegalArgumentException e) {
                    abandonAudioFocus();
                    return ERRNO_FILE_NOT_FOUND;
                } catch (final IOException e) {
                    abandonAudioFocus();
                    return ERRNO_UNSUPPORTED_FILE_TYPE;
                }
            } else {
                if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    abandonAudioFocus();
                }
                return ERRNO_TTS_IS_PLAYING;
            }
        } else {
            return ERRNO_PLAYER_IS_NOT_INITED;
        }
        return 0;
    }

    /**
     * False only from just before the foreground player starts in playSound until its completion,
     * error, or a stop.
     */
    protected static boolean isTTSPlayingCompeleted() {
        return mIsTTSPlayingCompleted;
    }

    /**
     * Blocks the calling thread until the foreground sound ends: after start it waits until the
     * completion or error listener, forceStop or notifyAudioThread(false) sets mNotifyThread.
     */
    public static void playSound(final String filePath) {
        if (mInited) {
            final int focusResult = requestAudioFocus();
            // Refuses when not initialised by init, when sounds are turned off, or when focus is
            // denied, releasing any grant it did get.
            if (mMediaPlayer == null || !mNeedPlaySound || focusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    abandonAudioFocus();
                }
                return;
            }
            try {
                // reset returns the player to idle whatever the previous sound left it in, so a
                // new source can be set; the listeners and volume are reapplied each time.
                mMediaPlayer.reset();
                mMediaPlayerPaused = false;
                mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
                mMediaPlayer.setOnErrorListener(mOnErrorListener);
                mMediaPlayer.setAudioStreamType(mStreamType);
                mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
                if (filePath.startsWith("/")) {
                    final FileInputStream file = new FileInputStream(filePath);
                    mMediaPlayer.setDataSource(file.getFD());
                    file.close();
                } else {
                    final AssetFileDescriptor afd = getAssetFile(filePath);
                    if (afd == null) {
                        throw new FileNotFoundException(filePath);
                    } else {
                        mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    }
                }
                if (TTSManager.isForceStop()) {
                    return;
                }
                // prepare runs synchronously, so the force-stop check on both sides of it keeps a
                // sound cancelled in the meantime from starting.
                mMediaPlayer.prepare();
                if (TTSManager.isForceStop()) {
                    return;
                }
                // The flags are cleared before start. A completion that fires right after start
                // must find mNotifyThread false to notify; clearing them afterwards could lose
                // that signal and leave the wait below blocked for good.
                synchronized (mSynObject) {
                    mIsTTSPlayingCompleted = false;
                    mNotifyThread = false;
                }
                mMediaPlayer.start();

                synchronized (mSynObject) {
                    // Skips waiting if sounds were turned off in the meantime; the loop re-checks
                    // the flag after each wake-up.
                    if (mNeedPlaySound) {
                        while (!mNotifyThread) {
                            mSynObject.wait();
                        }
                    }
                }
            } catch (final InterruptedException ex) {
            } catch (final IOException ex) {
                abandonAudioFocus();
            }
        }

        // Reached after the wait ends, after an exception, or when not initialised; the early
        // returns above skip it.
        mIsTTSPlayingCompleted = true;
    }

    /**
     * A tail set by appendContentToTTSText is added to every text until it is reset to null.
     */
    public static void playTTSText(final String text) {
        if (mAppendTailText == null) {
            nativePlayTTSText(text);
        } else {
            nativePlayTTSText(text + mAppendTailText);
        }
    }

    /**
     * Moves the volume only one step towards the target per call: with the current level at 5 and
     * a target of 8, one call raises it to 6. Without a manager, getStreamVolume gives -1, so a
     * target of -1 also returns early.
     */
    protected static void setStreamVolume(final int volume) {
        final int currVolume = getStreamVolume();
        if (volume == currVolume) {
            return;
        }
        if (mAudioManager == null) {
            return;
        }
        int direction = 0;
        if (currVolume > volume) {
            direction = AudioManager.ADJUST_LOWER;
        } else if (currVolume < volume) {
            direction = AudioManager.ADJUST_RAISE;
        }
        mAudioManager.adjustStreamVolume(mStreamType, direction, AudioManager.FLAG_SHOW_UI);
    }

    protected static int getStreamVolume() {
        if (mAudioManager != null) {
            return mAudioManager.getStreamVolume(mStreamType);
        }
        return -1;
    }

    /**
     * Clamps each channel to 0..1, so (1.5, -0.2) becomes (1.0, 0.0). The stored values are also
     * used for the background player's next sound and for the focus strategy. Before init nothing
     * is stored.
     */
    protected static void setPlayerVolume(float leftVolume, float rightVolume) {
        if (mMediaPlayer != null) {
            leftVolume = leftVolume > 0.0f ? leftVolume : 0.0f;
            rightVolume = rightVolume > 0.0f ? rightVolume : 0.0f;
            mLeftVolume = leftVolume <= 1.0f ? leftVolume : 1.0f;
            mRightVolume = rightVolume <= 1.0f ? rightVolume : 1.0f;
            mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
        }
    }

    /**
     * The caller supplies an array of at least two elements; index 0 receives left and index 1
     * right.
     */
    protected static void getPlayerVolume(final float[] volume) {
        volume[0] = mLeftVolume;
        volume[1] = mRightVolume;
    }

    /**
     * Stops all three outputs, wakes any blocked playSound, and drops every focus grant at once
     * whatever the counter says.
     */
    protected static void forceStop() {
        if (mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            try {
                // flush discards PCM still queued in the track so it does not sound after the
                // stop.
                mAudioTrack.flush();
                mAudioTrack.stop();
            } catch (final IllegalStateException e) {
            }
        }
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (Exception ex) {
            }

            synchronized (mSynObject) {
                if (!mNotifyThread) {
                    mSynObject.notifyAll();
                    mNotifyThread = true;
                }
                mIsTTSPlayingCompleted = true;
            }
        }
        if (mBackgroundMediaPlayer != null) {
            try {
                if (mBackgroundMediaPlayer.isPlaying()) {
                    mBackgroundMediaPlayer.stop();
                }
            } catch (Exception ex) {
            }
        }

        abandonAllAudioFocus();
    }

    /**
     * Passing false stops the foreground sound and wakes its waiter; passing true only allows
     * later playSound calls again.
     */
    protected static void notifyAudioThread(final boolean isNeedPlaySound) {
        if (mInited) {
            mNeedPlaySound = isNeedPlaySound;
            if (!mNeedPlaySound) {
                synchronized (mSynObject) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    if (!mNotifyThread) {
                        mSynObject.notifyAll();
                        mNotifyThread = true;
                    }
                    mIsTTSPlayingCompleted = true;
                }
            }
        }
    }

    /**
     * With requests disabled, reports granted without counting, so the matching abandonAudioFocus
     * finds the counter at zero and does nothing.
     */
    private static int requestAudioFocus() {
        if (mEnableRequestAudioFocus) {
            final int requestResult = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, mStreamType, mDurationHint);
            if (requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocusCounter++;
            }
            return requestResult;
        } else {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

    }

    private static void abandonAudioFocus() {
        if (mAudioFocusCounter > 0) {
            mAudioFocusCounter--;
            if (mAudioFocusCounter == 0) {
                mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
            }
        }
    }

    /**
     * Ignores the counter's value, so one call ends focus however many sounds still hold it.
     */
    protected static void abandonAllAudioFocus() {
        if (mAudioFocusCounter > 0) {
            mAudioFocusCounter = 0;
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
    }

    /**
     * 追加内容字符串到TTS文本尾部
     *
     * @param content 追加内容字符串
     */
    protected static void appendContentToTTSText(final String content) {
        mAppendTailText = content;
    }

    protected static void setOnAudioFocusChangeListener(final OnAudioFocusChangeListener listener) {
        mOnAudioFocusChangeListener = listener;
    }

    /**
     * Strategy 1 halves the playing volume (0.8 becomes 0.4) but keeps mLeftVolume and
     * mRightVolume unchanged, so onFocusGain can restore them.
     */
    private static void onFocusLoss() {
        switch (mFocusLossStrategy) {
            case 0: {
                forceStop();
                break;
            }
            case 1: {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVolume(mLeftVolume / 2, mRightVolume / 2);
                }
                if (mBackgroundMediaPlayer != null) {
                    mBackgroundMediaPlayer.setVolume(mLeftVolume / 2, mRightVolume / 2);
                }
                break;
            }
        }
    }

    private static void onFocusGain() {
        switch (mFocusLossStrategy) {
            case 1: {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
                }
                if (mBackgroundMediaPlayer != null) {
                    mBackgroundMediaPlayer.setVolume(mLeftVolume, mRightVolume);
                }
                break;
            }
        }
    }

    /**
     * Runs once; later calls do nothing until cleanup clears mInited. The focus-loss strategy is
     * reset to 0 here.
     */
    protected static void init(final AudioManager am, final int aStreamType) {
        if (!mInited) {
            mAudioManager = am;
            mStreamType = aStreamType;
            mFocusLossStrategy = 0;
            // The buffer is three times the reported minimum, but at least 8000 bytes: a minimum
            // of 1280 gives 3840, so 8000 is used.
            mBufferSize = AudioTrack.getMinBufferSize(FREQUENCE, CHANNEL_CONFIG, AUDIO_ENCODING);// 这样方法返回一个值，用来判断硬件是否支持该参数配置
            try {
                // 实例化AudioTrack
                // MODE_STREAM 数据源源不断的流入进行播放
                mAudioTrack =
                        new AudioTrack(mStreamType, FREQUENCE, CHANNEL_CONFIG, AUDIO_ENCODING, Math.max(mBufferSize * 3, 8000), AUDIO_MODE);
            } catch (final Exception ex) {
            }
            mOnAudioFocusChangeListener = new OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Every kind of gain restores volume and every kind of loss goes through the
                    // strategy, so a duckable loss also stops playback under strategy 0.
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN: {
                            onFocusGain();
                            break;
                        }
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
                            onFocusGain();
                            break;
                        }
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: {
                            onFocusGain();
                            break;
                        }
                        case AudioManager.AUDIOFOCUS_LOSS: {
                            onFocusLoss();
                            break;
                        }
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                            onFocusLoss();
                            break;
                        }
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                            onFocusLoss();
                            break;
                        }
                    }

                }
            };
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(mStreamType);
            mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
            mOnCompletionListener = new OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    // Wakes the waiting playSound and releases the grant it took; the
                    // mNotifyThread check makes only the first of completion, error or stop
                    // notify.
                    synchronized (mSynObject) {
                        if (!mNotifyThread) {
                            mSynObject.notifyAll();
                            mNotifyThread = true;
                            mIsTTSPlayingCompleted = true;
                        }
                    }

                    abandonAudioFocus();
                }
            };
            mOnErrorListener = new OnErrorListener() {
                @Override
                public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                    synchronized (mSynObject) {
                        if (!mNotifyThread) {
                            mSynObject.notifyAll();
                            mNotifyThread = true;
                            mIsTTSPlayingCompleted = true;
                        }
                    }

                    abandonAudioFocus();

                    // Returning true marks the error as handled, so the player does not also call
                    // the completion listener.
                    return true;
                }
            };
            mBackgroundMediaPlayer = new MediaPlayer();
            mBackgroundMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer player) {
                    // A force stop pending while preparing clears the flag without starting the
                    // sound.
                    if (TTSManager.isForceStop()) {
                        mBackgroundSoundPrepared = false;
                        return;
                    }
                    player.start();
                    // Cleared only after start so the next playSoundInBackground can prepare a new
                    // sound. If a force stop is pending it is cleared without starting.
                    mBackgroundSoundPrepared = false;
                }
            });
            mBackgroundMediaPlayer.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                    abandonAudioFocus();
                    mBackgroundSoundPrepared = false;
                    return false;
                }
            });
            mBackgroundMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    abandonAudioFocus();
                }
            });

            // Resets the flags so a fresh start allows sounds with nothing waiting; mInited is set
            // last, after every player and listener exists.
            mNeedPlaySound = true;
            mNotifyThread = true;
            mInited = true;
        }
    }

    /**
     * Clears mInited first so later play calls bail out, then stops playback and releases focus
     * before releasing the players; init can rebuild them afterwards.
     */
    protected static void cleanup() {
        if (mInited) {
            mInited = false;

            forceStop();

            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                } catch (Exception ex) {
                }
            }
            if (mBackgroundMediaPlayer != null) {
                try {
                    mBackgroundMediaPlayer.release();
                    mBackgroundMediaPlayer = null;
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * 设置在失去音频焦点时的应对策略
     *
     * @param strategy 0强制停止播放，1降低音量
     */
    public static void setFocusLossStrategy(final int strategy) {
        // Not range-checked; any value other than 0 or 1 makes focus changes ignored.
        mFocusLossStrategy = strategy;
    }

    /**
     * A player in an illegal state is printed and reported as not playing.
     */
    protected static boolean isMediaPlaying() {
        boolean mediaState = false;
        boolean backState = false;
        try {
            if (mMediaPlayer != null) {
                mediaState = mMediaPlayer.isPlaying();
            }
            if (mBackgroundMediaPlayer != null) {
                backState = mBackgroundMediaPlayer.isPlaying();
            }
        } catch (final IllegalStateException e) {
            e.printStackTrace();
        }
        return mediaState || backState;
    }

    protected static void pausePlay() {
        try {
            // Only players that are playing right now are paused and marked for resumePlay.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mMediaPlayerPaused = true;
            }
            if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
                mBackgroundMediaPlayer.pause();
                mBackgroundPlayerPaused = true;
            }
        } catch (final IllegalStateException e) {
            e.printStackTrace();
        }
    }

    protected static void resumePlay() {
        try {
            // The pause mark is cleared before start, so even a failed restart is not retried.
            if (mMediaPlayer != null && mMediaPlayerPaused) {
                mMediaPlayerPaused = false;
                mMediaPlayer.start();
            }
            if (mBackgroundMediaPlayer != null && mBackgroundPlayerPaused) {
                mBackgroundPlayerPaused = false;
                mBackgroundMediaPlayer.start();
            }
        } catch (final IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否申请音频焦点，默认申请
     */
    public static void enableRequestAudioFocus(final boolean enable) {
        // Takes effect only after init; the setting is kept across cleanup and a later init.
        if (mInited) {
            mEnableRequestAudioFocus = enable;
        }
    }

    /**
     * 设置申请音频焦点的类型，默认为AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
     */
    public static void setDurationHint(final int durationHint) {
        // Takes effect only after init and is used by each later requestAudioFocus call.
        if (mInited) {
            mDurationHint = durationHint;
        }
    }

    private native static void nativeSetTTSStreamDataChangeListener(final TTSStreamDataChangeListener listener);

    private native static void nativeEnableCallbackTTSStream(final boolean enable);

    private native static boolean nativeIsCallbackTTSStreamEnabled();

    /**
     * Receives the text with any tail from appendContentToTTSText already added.
     */
    private native static void nativePlayTTSText(final String tts);
}

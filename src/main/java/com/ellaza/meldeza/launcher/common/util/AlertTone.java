/*
 * Plays a short alert sound. It prefers the bundled asset msg.wav and falls back to the device's
 * default notification ringtone when the asset cannot be opened. The constructor prepares one
 * MediaPlayer up front, so notificationV2 only has to start it. notification instead creates a
 * SoundPool on first use, loads the sound on every call and plays it from the load-complete
 * callback. release frees whichever of the two players exist.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import java.io.IOException;

public class AlertTone {
    private Context ctx = null;
    private SoundPool mSoundPool = null;
    /**
     * Sample id returned by SoundPool.load; -1 means nothing is loaded, and release sets it back
     * to -1.
     */
    private int mSoundId = -1;
    private MediaPlayer mMediaPlayer = null;
    private AssetFileDescriptor mAfd = null;

    /**
     * Set only when the asset cannot be opened; it stays null if there is no default notification
     * ringtone or the path lookup fails.
     */
    private String mSysTonePath = null;

    public AlertTone(Context context) {
        ctx = context;
        mMediaPlayer = new MediaPlayer();
        try {
            mAfd = ctx.getAssets().openFd("msg.wav");
        } catch (IOException e) {
            e.printStackTrace();
            // When this yields null or an empty path, neither branch below runs, and the player
            // stays reset with no data source.
            mSysTonePath = getRealPathFromURI(RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION));
        }
        try {
            // The player is freshly created here, so reset only puts it in the idle state before a
            // data source is set.
            mMediaPlayer.reset();
            if (mAfd != null){
                mMediaPlayer.setDataSource(mAfd.getFileDescriptor(), mAfd.getStartOffset(), mAfd.getLength());
                // The stream type is set before prepare because MediaPlayer applies it only while
                // it is still unprepared.
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare is synchronous, so the constructor blocks until the asset is ready; an
                // IOException leaves the player unprepared and is only printed.
                mMediaPlayer.prepare();
            }else if (!TextUtils.isEmpty(mSysTonePath)){
                mMediaPlayer.setDataSource(mSysTonePath);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.prepare();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void notificationV2() {
        if (mMediaPlayer != null) {
            // Each call restarts the single player that the constructor prepared; nothing is
            // reloaded here.
            mMediaPlayer.start();
        }
    }

    public void notification() {
        if (ctx == null)
            return;

        if (mSoundPool == null) {
            // Allows at most one playing stream; the pool is kept between calls until release
            // clears it.
            mSoundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
        }
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        try {
            AssetFileDescriptor afd = ctx.getAssets().openFd("msg.wav");
            // Loading is asynchronous, so the returned id cannot be played yet; playback is
            // deferred to the listener below.
            mSoundId = mSoundPool.load(afd, 1);
        } catch (Exception e) {
            e.printStackTrace();
            String uri = getRealPathFromURI(RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION));
            mSoundId = mSoundPool.load(uri, 1);
        }

        // The notification volume is read once per call, and the callback captures that value.
        final int currentVolume = am.getStreamVolume (AudioManager.STREAM_NOTIFICATION);

        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleID, int status) {
                soundPool.setVolume(mSoundId, currentVolume, currentVolume);
                // Plays at full left and right volume with priority 1, no looping and normal rate.
                soundPool.play(mSoundId, 1, 1, 1, 0, 1f);
            }
        });
    }

    /**
     * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
     * row; any failure, such as a null Uri or an empty cursor, is caught and gives null.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String result = null;
        CursorLoader cursorLoader = null;
        Cursor cursor = null;
        int column_index;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursorLoader = new CursorLoader(ctx, contentUri, proj, null, null, null);
            // loadInBackground runs the query on the calling thread, so this blocks until the
            // cursor returns.
            cursor = cursorLoader.loadInBackground();
            column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void release() {
        try {
            if (mSoundPool != null) {
                // Stops the stream before releasing the pool, then clears the id and the pool so
                // the next notification call builds a new pool.
                mSoundPool.stop(mSoundId);
                mSoundPool.release();
                mSoundId = -1;
                mSoundPool = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mMediaPlayer != null){
                // stop is called only while playing, and release runs in either case.
                if (mMediaPlayer.isPlaying()){
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Plays a voice message from a file on one MediaPlayer and reports progress to a single callback
 * as the STATUS_ constants. The player is created in the constructor and dropped in relesase. The
 * class is its own prepared, completion and error listener, and interrupt reuses the error path.
 * After relesase the player is null, so the null-guarded controls do nothing.
 */
package com.ellaza.meldeza.launcher.presenters.control;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

import com.ellaza.meldeza.launcher.common.util.LogManager;

import java.io.File;

public class MessagePlayerAction implements OnPreparedListener,
		OnCompletionListener, OnErrorListener {
	public final static int STATUS_START = 1;
	public final static int STATUS_COMPLETE = 0;
	public final static int STATUS_ERROR = -1;

	private MediaPlayer mMediaPlayer = null;
	/**
	 * Only one callback is held; addPlayerStatusCallback replaces any earlier one.
	 */
	private PlayerStatusCallback mCallback = null;

	public interface PlayerStatusCallback {
		/**
		 * onPlayerStatus(status)
		 * 
		 * @param status
		 *            #STATUS_COMPLETE ,
		 *            #STATUS_START ,
		 *            #STATUS_ERROR
		 */
		void onPlayerStatus(int status);
	}

	public MessagePlayerAction() {
		this.mMediaPlayer = new MediaPlayer();
	}

	public void addPlayerStatusCallback(PlayerStatusCallback callback) {
		this.mCallback = callback;
	}

	public void play(File file) {
		try {
			// reset returns the player to idle, so a new source can be set even while a previous
			// message is loaded or playing.
			this.mMediaPlayer.reset();
			this.mMediaPlayer.setDataSource(file.getPath());
			this.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Prepares synchronously, so this call blocks until the file is ready.
			this.mMediaPlayer.prepare();
			this.mMediaPlayer.setOnPreparedListener(this);
			this.mMediaPlayer.setOnCompletionListener(this);
			this.mMediaPlayer.setOnErrorListener(this);
			this.mMediaPlayer.start();

		} catch (Exception e) {
			// Any failure, including a missing file or a player that relesase has already nulled,
			// is reported as STATUS_ERROR.
			e.printStackTrace();
			if (this.mCallback != null)
				this.mCallback.onPlayerStatus(STATUS_ERROR);
		}
	}

	public void setVolume(float left, float right) {
		if (null != mMediaPlayer) {
			this.mMediaPlayer.setVolume(left, right);
		}
	}

	/**
	 * Resumes the current source only when it is not already playing.
	 */
	public void play() {
		if (null != mMediaPlayer && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
		}
	}

	public boolean isPlaying() {
		return mMediaPlayer == null ? false : mMediaPlayer.isPlaying();
	}

	public void pause() {
		if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public void stop() {
		if (null != mMediaPlayer) {
			// Errors that stop throws when the player is in a bad state are logged and swallowed.
			try {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
			} catch (Exception ex) {
				LogManager.e("tts", "Exception:MessagePlayerAction MediaPlayer stop Error");
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Stops playback, then pushes STATUS_ERROR through onError, so callers see an interruption the
	 * same way as a playback failure.
	 */
	public void interrupt() {
		stop();
		onError(mMediaPlayer, -1, -1);
	}

	/**
	 * Stops if needed, releases, then nulls the player; each step is guarded so that one failure
	 * does not skip the rest.
	 */
	public void relesase() {
		if (null != mMediaPlayer) {
			try {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				mMediaPlayer.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			mMediaPlayer = null;
		}
	}

	/*
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer
	 * , int, int)
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (this.mCallback != null) {
			this.mCallback.onPlayerStatus(STATUS_ERROR);
		}
		// Returning true marks the error as handled, so MediaPlayer does not follow it with
		// onCompletion.
		return true;
	}

	/*
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android
	 * .media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (this.mCallback != null) {
			this.mCallback.onPlayerStatus(STATUS_COMPLETE);
		}

	}

	/*
	 * @see
	 * android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media
	 * .MediaPlayer)
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (this.mCallback != null) {
			this.mCallback.onPlayerStatus(STATUS_START);
		}

	}

}

/*
 * Plays one sound at a time through a single MediaPlayer and reports the end of playback to an
 * optional listener. Each play call stops and releases the held player if it is playing, stores a
 * new player in the shared field and prepares it on a background thread. startIfCurrent then
 * starts that player only if no later call has replaced it. Completion and any failure to open or
 * prepare both reach the listener, and completion releases the player.
 */
package com.ellaza.android.control;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class MSoundManager {

	private MediaPlayer player = null;

	private OnSoundStateListener mOnSoundStateListener = null;

	public void setOnSoundStateListener(OnSoundStateListener listener) {
		mOnSoundStateListener = listener;
	}

	public MSoundManager(Context context) {
	}

	public synchronized void destroy() {
		try {
			// Clearing the listener before stopping means callbacks arriving afterwards find no
			// listener to notify.
			mOnSoundStateListener = null;
			if (player != null) {
				// A player still preparing sees the field cleared and releases itself.
				MediaPlayer p = player;
				player = null;
				p.stop();
				p.release();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A player that is not playing is dropped here without release; one still preparing is
	 * released later by startIfCurrent.
	 */
	public synchronized void stop() {
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
				player.release();
			}
			player = null;
		} catch (Exception e) {
		}
	}

	public synchronized void play(final String path) {

		try {
			if (player != null && player.isPlaying()) {
				player.stop();
				player.release();
			}
			player = null;
		} catch (Exception e) {
		}
		// Preparing and starting run on a new thread, so the caller returns before playback begins;
		// the player field is assigned here, before that thread starts.
		final MediaPlayer mp = new MediaPlayer();
		player = mp;
		final Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				FileInputStream fis = null;
				try {
					File file = new File(path);
					fis = new FileInputStream(file);
					// The stream is closed in finally after prepare, whether or not preparing
					// succeeded.
					mp.setDataSource(fis.getFD());
					mp.setOnCompletionListener(completeLis);
					mp.prepare();
					startIfCurrent(mp);
				} catch (Exception e) {
					// Failures report through the same callback as completion, so the listener
					// cannot tell the two apart.
					playSoundCallBack();
					e.printStackTrace();
				} finally {
					if (null != fis) {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
			}
		});
		th.start();

	}

	/**
	 * Plays only length bytes starting at offset; this method never closes fd, so the caller keeps
	 * ownership of it.
	 */
	public synchronized void play(final FileDescriptor fd, final long offset, final long length) {
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
				player.release();
			}
			player = null;
		} catch (Exception e) {
		}
		final MediaPlayer mp = new MediaPlayer();
		player = mp;
		final Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mp.setDataSource(fd, offset, length);
					mp.setOnCompletionListener(completeLis);
					mp.prepare();
					startIfCurrent(mp);
				} catch (Exception e) {
					playSoundCallBack();
					e.printStackTrace();
				}
			}
		});
		th.start();
	}

	/**
	 * Starts the prepared player unless a later play, stop or destroy has replaced it; a replaced
	 * player is released instead.
	 */
	private synchronized void startIfCurrent(MediaPlayer mp) {
		if (player != mp) {
			mp.release();
			return;
		}
		mp.start();
	}

	/**
	 * Shared by every player created here; after completion isPlaying is false, so stop would not
	 * release it, and it is released here instead.
	 */
	private MediaPlayer.OnCompletionListener completeLis = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			playSoundCallBack();
			mp.release();
		}
	};

	private void playSoundCallBack() {
		if (null != mOnSoundStateListener) {
			mOnSoundStateListener.playSoundCallBack();
		}
	}
}

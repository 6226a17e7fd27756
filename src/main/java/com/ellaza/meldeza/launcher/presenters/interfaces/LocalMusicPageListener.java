/*
 * Callback contract for a local music page: playback readiness, start, errors, progress, and play
 * state, with pause and play codes.
 */
package com.ellaza.meldeza.launcher.presenters.interfaces;

public interface LocalMusicPageListener {
	public static final int MSUIC_PAUSE = 0x01;
	public static final int MSUIC_PLAY = 0x02;
	public void onReadyPlayMusic(int position);

	public void onStartPlay();

	public void onError();

	public void onProgress(int max, int progress);
	
	public void onPlayState(int state);
	
	public void onUpdatePlayState();
}

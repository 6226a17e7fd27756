package com.ellaza.android.control;

/** Told when MSoundManager has finished (or failed) playing a sound. */
public interface OnSoundStateListener {

	/**
	 * Takes no arguments, so a finished sound and a failed one look the same here.
	 */
	void playSoundCallBack();
}

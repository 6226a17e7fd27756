/*
 * Declares the callbacks a TtsSynth run reports through, plus the result codes passed to onFinish;
 * Skeleton gives empty defaults so a handler overrides only the callbacks it needs.
 */
package com.velvalia.hcicloudsdk.common.tts;

import java.util.ArrayList;

public interface ITtsHandler {
	/**
	 * Result codes for onFinish: OK on completion, CANCELLED when the cancel flag was seen, ERROR
	 * after a failed call, EXCEPTION when the run threw.
	 */
	public static final int OK = 0;
	public static final int CANCELLED = 1;
	public static final int ERROR = 2;
	public static final int EXCEPTION = 3;
	
	void onAudioData(final TtsSynth sender, final byte[] pcm);
	void onError(final TtsSynth sender, final String op, final int code);
	void onFinish(final TtsSynth sender, final int result);
	void onSyllables(final TtsSynth sender, final String sentence, final ArrayList<TtsSynthSyllable> syllables);
	void onException(final TtsSynth sender, final Exception e);
	void onStart(final TtsSynth sender);
	
	static class Skeleton implements ITtsHandler {
		@Override public void onAudioData(TtsSynth sender, byte[] pcm) { }

		@Override public void onError(TtsSynth sender, String op, int code) { }

		@Override public void onFinish(TtsSynth sender, int result) { }

		@Override public void onException(TtsSynth sender, Exception e) {
			e.printStackTrace();
		}

		@Override public void onStart(TtsSynth sender) { }

		@Override public void onSyllables(TtsSynth sender, String sentence,	ArrayList<TtsSynthSyllable> syllables) { }
		
	}
}

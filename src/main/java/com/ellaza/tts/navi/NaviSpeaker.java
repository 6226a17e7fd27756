/*
 * Static pass-throughs to native speaker functions; each method only forwards its call, or the
 * text, and keeps no Java-side state.
 */
package com.ellaza.tts.navi;

public class NaviSpeaker {

	private static final String TAG = "[NaviSpeaker]";
	
	public static void forcePlay() {
		nativeForcePlay();
	}
	
	public static void stop() {
		nativeStop();
	}
	
	public static void enqueue(String text) {
		nativeEnqueue(text);
	}
	
	public static boolean isPlaying() {
		return nativeIsPlaying();
	}
	
	private static native void nativeForcePlay();
	private static native void nativeStop();
	private static native void nativeEnqueue(String text);
	private static native boolean nativeIsPlaying();
}

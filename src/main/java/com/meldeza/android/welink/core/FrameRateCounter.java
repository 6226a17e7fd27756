/*
 * Counts calls and reports the number made during each window of more than one second.
 */
package com.meldeza.android.welink.core;

public class FrameRateCounter {
	int frameCount = 0;
	long lastTimeMillis;
	public int sampleFps() {
		long curTimeMillis = System.currentTimeMillis();
		if(lastTimeMillis==0)lastTimeMillis=curTimeMillis;
		long difTimeMillis = curTimeMillis-lastTimeMillis;
		int ret = -1;
		// Returns -1 until a window closes; then it returns the calls made before this one, and
		// this call starts the next count.
		if(difTimeMillis>1000) {
			lastTimeMillis = curTimeMillis;
			ret = frameCount;
			frameCount = 0;
		}
		frameCount++;
		return ret;
	}
 
}

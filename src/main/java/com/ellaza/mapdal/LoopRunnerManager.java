package com.ellaza.mapdal;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the main looper again from inside a call on the main thread, so that native code waiting
 * for something keeps the main thread's messages flowing. A nested loop ends when quitLoop posts
 * its end, or when its time runs out.
 */
public final class LoopRunnerManager {

	private static final LoopRunnerManager sInstance = new LoopRunnerManager();

	/** Thrown by the posted end of a loop to leave the nested Looper.loop(). */
	private static final class QuitLoop extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final boolean quitted;

		QuitLoop(boolean quitted) {
			this.quitted = quitted;
		}
	}

	private Handler mHandler = null;

	private LoopRunnerManager() {
	}

	public static LoopRunnerManager getInstance() {
		return sInstance;
	}

	public void runLoop() {
		loop(0);
	}

	/**
	 * @return true when quitLoop ended the loop, false when the time ran out
	 */
	public boolean runLoopTimeout(int ms) {
		return loop(ms);
	}

	/**
	 * Ends the innermost running loop.
	 */
	public void quitLoop() {
		handler().post(new Runnable() {
			@Override
			public void run() {
				// The throw unwinds the nested Looper.loop() into loop(), which catches it; any
				// loop outside it keeps running.
				throw new QuitLoop(true);
			}
		});
	}

	private boolean loop(int ms) {
		Runnable timeout = null;
		// A time of 0 or less sets no timer, so only quitLoop ends the loop.
		if (ms > 0) {
			timeout = new Runnable() {
				@Override
				public void run() {
					throw new QuitLoop(false);
				}
			};
			handler().postDelayed(timeout, ms);
		}
		try {
			Looper.loop();
			// Reached only if the looper itself quits, which counts as a timeout.
			return false;
		} catch (QuitLoop e) {
			return e.quitted;
		} finally {
			if (timeout != null) {
				// Removing the timer keeps a spent timeout from ending a later or outer loop.
				handler().removeCallbacks(timeout);
			}
		}
	}

	/**
	 * Synchronised so that callers on several threads share one handler on the main looper.
	 */
	private synchronized Handler handler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		return mHandler;
	}
}

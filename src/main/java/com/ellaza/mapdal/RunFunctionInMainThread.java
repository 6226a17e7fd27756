package com.ellaza.mapdal;

import android.os.Message;

/**
 * Hands a function to the main thread through NativeEnv's handler and waits for its result. The
 * main thread sets the result, then sets mNotified and notifies under this object's lock.
 */
class RunFunctionInMainThread {

	/**
	 * Never cleared, so each instance serves a single call.
	 */
	volatile boolean mNotified = false;
	private final boolean mInJava;
	private volatile int mReturnValue = 0;

	RunFunctionInMainThread() {
		this(false);
	}

	/**
	 * @param inJava true for a Java task (RunInMainThread), false for a native function
	 */
	RunFunctionInMainThread(boolean inJava) {
		mInJava = inJava;
	}

	/**
	 * Runs a native function on the main thread; the message carries {args, this}.
	 */
	int sendToMainThread(long[] args) {
		Message msg = Message.obtain();
		msg.obj = new Object[] { args, this };
		NativeEnv.sendRunInMainThreadMessage(msg);
		return waitForResult();
	}

	/**
	 * Runs a Java task on the main thread; the message carries {task, param, this}.
	 */
	int sendToMainThread(NativeEnv.RunInMainThread task, Object param) {
		Message msg = Message.obtain();
		msg.obj = new Object[] { task, param, this };
		NativeEnv.sendRunInMainThreadMessageInJava(msg);
		return waitForResult();
	}

	void setReturnValue(int value) {
		mReturnValue = value;
	}

	private int waitForResult() {
		synchronized (this) {
			// Looping on the flag covers spurious wake-ups and a notify that came before the wait.
			while (!mNotified) {
				try {
					wait();
				} catch (InterruptedException e) {
					// An interrupted caller stops waiting and gets -1; the task may still run on
					// the main thread.
					return -1;
				}
			}
		}
		// Read only after mNotified is seen true; both are volatile, so the value the main thread
		// set first is visible.
		return mReturnValue;
	}
}

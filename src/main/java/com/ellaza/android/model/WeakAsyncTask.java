/*
 * Wraps AsyncTask so the task holds its target only through a WeakReference. Each lifecycle step
 * reads the reference first; if the target has been collected, the subclass hook is skipped, and
 * doInBackground returns null. Subclasses get the live target as an argument, so they have no need
 * to keep their own strong copy.
 */
package com.ellaza.android.model;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 操作不要涉及到target的 弱引用AsyncTask
 * 
 */
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
	protected WeakReference<WeakTarget> mTarget;

		public WeakAsyncTask(WeakTarget target) {
		mTarget = new WeakReference<WeakTarget>(target);
	}

	@Override
	protected final void onPreExecute() {
		WeakTarget target = mTarget.get();
		if (target != null) {
			onPreExecute(target);
		}
	}

	@Override
	protected final Result doInBackground(Params... params) {
		WeakTarget target = mTarget.get();
		if (target != null) {
			return doInBackground(target, params);
		} else {
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Result result) {
		WeakTarget target = mTarget.get();
		if (target != null) {
			onPostExecute(target, result);
		}
	}

	protected abstract Result doInBackground(WeakTarget target, Params... params);


	protected void onPreExecute(WeakTarget target) {
		
	}
	
	protected void onPostExecute(WeakTarget target, Result result) {
		
	}
}

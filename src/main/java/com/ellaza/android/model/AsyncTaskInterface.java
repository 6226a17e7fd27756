package com.ellaza.android.model;

/** The work of a background task and its end on the UI thread (see control.SystemInit). */
public interface AsyncTaskInterface {

	/**
	 * These are the signatures of AsyncTask<Void, ?, Boolean>'s doInBackground and onPostExecute.
	 */
	Boolean doInBackground(Void... params);

	void onPostExecute(Boolean result);
}

/*
 * Runs a background job as a WeakAsyncTask, forwarding doInBackground and onPostExecute to the
 * AsyncTaskInterface callback given to the constructor and passing its Boolean result through.
 */
package com.ellaza.android.control;

import com.ellaza.android.model.AsyncTaskInterface;
import com.ellaza.android.model.WeakAsyncTask;

public class SystemInit extends WeakAsyncTask<Void, Void, Boolean,AsyncTaskInterface> {

	protected String TAG = "SystemInit";
	public SystemInit(AsyncTaskInterface aCallback) {
		super(aCallback);
	}


	@Override
	protected Boolean doInBackground(AsyncTaskInterface aCallBack, Void... aParams) {
		return aCallBack.doInBackground(aParams);
	}

	@Override
	protected void onPostExecute(AsyncTaskInterface aMCallBack,Boolean result) {
		aMCallBack.onPostExecute(result);
	}
}

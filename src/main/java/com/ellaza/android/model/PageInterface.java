/*
 * Declares the callbacks a page receives: will/did appear and disappear pairs with a position,
 * Activity-style lifecycle, results and key events, filter data set per position, and provider
 * results inherited from OnProviderListener.
 */
package com.ellaza.android.model;

import android.content.Intent;
import android.location.Location;
import android.view.KeyEvent;

/** The calls a page gets from the page stack and its host. */
public interface PageInterface extends OnProviderListener {

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void viewWillAppear(int position);

	void viewDidAppear(int position);

	void viewWillDisappear(int position);

	void viewDidDisappear(int position);

	void onPause();

	void onDestroy();

	void onResume();

	void onRestart();

	boolean onKeyDown(int keyCode, KeyEvent event);

	FilterObj getFilterObj();

	void setFilterObj(int position, FilterObj obj);

	void onReceiveData(int requestCode, int resultCode, Object object);

	void cancelProgress();

	void onLocationChanged(Location location);

	int getMyViewPosition();
}

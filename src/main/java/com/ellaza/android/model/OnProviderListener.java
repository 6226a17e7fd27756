package com.ellaza.android.model;

/** Receives what a provider got from its server. */
public interface OnProviderListener {

	/**
	 * result carries the response code; ProviderResult treats 1 as success.
	 */
	void onProviderResponse(int requestCode, int resultCode, ProviderResult result);

	void onReadResponse(int requestCode, int size);
}

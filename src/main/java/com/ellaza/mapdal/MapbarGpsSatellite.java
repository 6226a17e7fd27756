/*
 * Keeps one satellite's prn, elevation, azimuth and snr exactly as the constructor gets them; with
 * no setters, an instance never changes afterwards.
 */
package com.ellaza.mapdal;

/**
 * One satellite as reported by an outside GPS source.
 */
public class MapbarGpsSatellite {
	private int mPrn;
	private float mElevation;
	private float mAzimuth;
	private float mSnr;

	/**
	 * Stores each value as given, with no range check or unit conversion.
	 */
	public MapbarGpsSatellite(int prn, float elevation, float azimuth, float snr) {
		mPrn = prn;
		mElevation = elevation;
		mAzimuth = azimuth;
		mSnr = snr;
	}

	public int getPrn() {
		return mPrn;
	}

	public float getElevation() {
		return mElevation;
	}

	public float getAzimuth() {
		return mAzimuth;
	}

	public float getSnr() {
		return mSnr;
	}
}

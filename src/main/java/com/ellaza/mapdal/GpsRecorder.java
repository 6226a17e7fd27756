/*
 * Records location fixes as comma-separated lines in a file under the native root directory, with
 * one file per open and close cycle, named with the open time in milliseconds. open creates the
 * file and writes the header, write appends one line per fix and flushes it, and close releases
 * the stream so the next open starts a new file.
 */
package com.ellaza.mapdal;

import android.location.Location;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class GpsRecorder {
	private static final String TAG    = "[GpsRecorder]"; //$NON-NLS-1$
	private static final String SUFFIX = ".orig";         //$NON-NLS-1$
	private static final String FORMAT = "time,longitude,latitude,hasAltitude,altitude,hasSpeed,speed,hasBearing,bearing,hasAccuracy,accuracy\n";
	
	private static FileOutputStream mOutputStream = null;
	private static File mFile = null;

	public static void open() {
		// A second open before close keeps writing to the current file.
		if(mFile != null){
			return;
		}
		
		mFile = new File(NativeEnv.getRootDirectory() + "/mapbar_" +
				System.currentTimeMillis() + SUFFIX);
		try {
			// I/O errors are ignored here and in write and close; a failed open leaves no stream,
			// so write then does nothing.
			mOutputStream = new FileOutputStream(mFile);
			mOutputStream.write(FORMAT.getBytes());
		} catch (final IOException e) {}
	}

	public static void write(final Location location) {
		if(location == null) {
			return;
		}
		
		if (mFile != null && mOutputStream != null) {
			final StringBuffer gpsInfo = new StringBuffer();
			// Fields follow the order of the FORMAT header, with booleans written as true or
			// false.
			gpsInfo.append(location.getTime() + "," + location.getLongitude() + "," + location.getLatitude() + ",");
			gpsInfo.append(location.hasAltitude() + "," + location.getAltitude() + ",");
			gpsInfo.append(location.hasSpeed() + "," + location.getSpeed() + ",");
			gpsInfo.append(location.hasBearing() + "," + location.getBearing() + ",");
			gpsInfo.append(location.hasAccuracy() + "," + location.getAccuracy());
			gpsInfo.append('\n');
			
			try {
				mOutputStream.write(gpsInfo.toString().getBytes());
				mOutputStream.flush();
			} catch (final IOException e) {}
		}
	}

	public static void close() {
		if (mFile != null && mOutputStream != null) {
						
			try {
				mOutputStream.close();
			} catch (final IOException e) {}
			
			mFile = null;
			mOutputStream = null;
		}
	}
}

/*
 * Records location fixes as CSV lines in a file under the native root directory, named from the
 * current time with an .orig suffix. open creates the file and writes the header once, write
 * appends one flushed line per fix, and close releases the stream so the next open starts a new
 * file.
 */
package com.ellaza.tts.mapdal;

import android.location.Location;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class GpsRecorder {
	
	private static final String TAG = "[GpsRecorder]";
	
	private static final String FORMAT = "time,longitude,latitude,hasAltitude,altitude,hasSpeed,speed,hasBearing,bearing,hasAccuracy,accuracy\n";
	private static File mFile;
	private static FileOutputStream mOutputStream;
	private static final String SUFFIX = ".orig";
	
	public static void open() {
		if (null == mFile) {
			mFile = new File(NativeEnv.getRootDirectory() + "/mapbar_" + System.currentTimeMillis() + SUFFIX);
			try {
				// If the stream cannot be opened, mFile stays set while the stream is null, so
				// write and close do nothing and open will not retry.
				mOutputStream = new FileOutputStream(mFile);
				mOutputStream.write(FORMAT.getBytes());
			} catch (IOException e) {
				// ignored
			}
		}
	}
	
	public static void write(Location location) {
		if (location == null)
			return;
		if ((null != mFile) && (null != mOutputStream)) {
			StringBuffer content = new StringBuffer();
			
			// Column order matches FORMAT; the has-flags print as true or false.
			content.append(location.getTime()).append(",")	
				.append(location.getLongitude()).append(",")
				.append(location.getLatitude()).append(",")
				.append(location.hasAltitude()).append(",")
				.append(location.getAltitude()).append(",")
				.append(location.hasSpeed()).append(",")
				.append(location.getSpeed()).append(",")
				.append(location.hasBearing()).append(",")
				.append(location.getBearing()).append(",")
				.append(location.hasAccuracy()).append(",")
				.append(location.getAccuracy()).append("\n");
			
			try {
				mOutputStream.write(content.toString().getBytes());
				mOutputStream.flush();
			} catch (IOException e) {
				// ignored
			}
		}
	}
	
	public static void close() {
		if ((null != mFile) && (null != mOutputStream)) {
			try {
				mOutputStream.close();
			} catch (IOException e) {
				// ignored
			}
			mFile = null;
			mOutputStream = null;
		}
	}
}

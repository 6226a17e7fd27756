package com.ellaza.meldeza.launcher.videorecord;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ellaza.meldeza.launcher.MainActivity;
import com.meldeza.android.welink.codecapi.WLCodecController;
import com.meldeza.android.welink.codecapi.WLCodecListener;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher's screen projection to the head unit: the encoder's frames go to WLMuManager, and
 * the head unit's touches ("motionevent ACTION X Y [X Y ...]") come back to the projected view and
 * its keys ("keyevent CODE ACTION") to the activity.
 */
public class VideoRecord implements WLCodecListener {

	private final Activity activity;
	private final WLCodecController codec;
	private final MultiTouch touches = new MultiTouch();

	public VideoRecord(Activity activity) {
		this.activity = activity;
		codec = new WLCodecController(activity, this);
	}

	/** Sizes the capture by the phone's screen; returns the video size chosen. */
	public int[] setWH(int longSide, int shortSide) {
		// MultiTouch and the encoder both need the phone's size; only the encoder's answer is
		// returned as the chosen video size.
		touches.setPhoneWH(longSide, shortSide);
		return codec.setPhoneWH(longSide, shortSide);
	}

	public void startVideo(int mode) {
		codec.start(mode);
	}

	public void stop() {
		codec.stop();
	}

	public void pause() {
		codec.pause();
	}

	public void resume() {
		codec.resume();
	}

	/** A picture shown on the car instead of the screen, or null to show the screen again. */
	public void setBitmapOnCar(Bitmap bitmap) {
		codec.setBitmapOnCar(bitmap);
	}

	/** The head unit is ready: data holds its screen size ({mWidth=.., mHeight=..}). */
	public void doOnHUReady(String data) {
		Map<String, String> values = new HashMap<>();
		// Braces and whitespace are stripped first, so "{mWidth=800, mHeight=480}" splits into
		// "mWidth=800" and "mHeight=480". A pair without exactly one "=" is skipped.
		for (String pair : data.replaceAll("[{}\\s]", "").split(",")) {
			String[] kv = pair.split("=");
			if (kv.length == 2) {
				values.put(kv[0], kv[1]);
			}
		}
		// Sizes change only when both keys arrive. A non-numeric value throws
		// NumberFormatException.
		if (values.containsKey("mWidth") && values.containsKey("mHeight")) {
			int width = Integer.parseInt(values.get("mWidth"));
			int height = Integer.parseInt(values.get("mHeight"));
			touches.setDeviceWH(width, height);
			codec.setVideoWH(width, height);
		}
	}

	public void doTouchEvent(String data) {
		String[] parts = data.trim().split("\\s+");
		if (parts.length >= 3 && "keyevent".equals(parts[0])) {
			// the car's keys go to the activity as the head unit's (the focused view on the car first)
			((MainActivity) activity).dispatchKeyEventFromHu(new KeyEvent(Integer.parseInt(parts[2]), Integer.parseInt(parts[1])));
		} else if (parts.length >= 4 && "motionevent".equals(parts[0])) {
			int action = Integer.parseInt(parts[1]);
			// Ids follow pair order: "motionevent 0 10 20 30 40" gives id 0 at (10,20) and id 1 at
			// (30,40). An unpaired trailing number is dropped.
			for (int i = 2, id = 0; i + 1 < parts.length; i += 2, id++) {
				touches.addPoint(id, action, Integer.parseInt(parts[i]), Integer.parseInt(parts[i + 1]));
			}
			MultiTouch.TouchPoint all = touches.getAll();
			// A single point uses the single-point overload; two or more use the array one.
			if (all.x.length == 1) {
				codec.onTouchEvent(action, all.x[0], all.y[0]);
			} else {
				codec.onTouchEvent(action, all.x, all.y);
			}
			// Points are cleared only after the up event is sent, so the next gesture starts
			// empty.
			if (action == MotionEvent.ACTION_UP) {
				touches.tp.clear();
			}
		}
	}

	@Override
	public void onCodecStatusCallBack(int status, Object detail) {
	}

	@Override
	public void onCallBack(int type, byte[] data) {
		WLMuManager.getInstance(activity).onCallBack(type, data);
	}

	@Override
	public void onScreenNoUpdate() {
		WLMuManager.getInstance(activity).onScreenNoUpdate();
	}
}

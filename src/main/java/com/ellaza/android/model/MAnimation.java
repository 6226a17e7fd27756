package com.ellaza.android.model;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The default page transitions: a forward page slides in from the right, a previous page slides
 * back in from the left.
 */
public class MAnimation {

	private static final long DURATION = 300;

	/**
	 * These values are fractions of the view's own width: 1f is one full width to the right. Each
	 * instance is shared by every transition that uses it.
	 */
	public static Animation push_left_in = slide(1f, 0f);
	public static Animation push_left_out = slide(0f, -1f);
	public static Animation push_right_in = slide(-1f, 0f);
	public static Animation push_right_out = slide(0f, 1f);

	private static Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		// The duration is in milliseconds: 300 ms.
		animation.setDuration(DURATION);
		return animation;
	}
}

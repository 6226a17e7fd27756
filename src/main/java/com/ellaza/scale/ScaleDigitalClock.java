/*
 * DigitalClock whose text size, set through either setter, goes through
 * ScaleCalculator.scaleTextSize. The constructors re-apply the current pixel size so the initial
 * size is scaled, and measuring is left entirely to the platform.
 */
package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.DigitalClock;

/**
 * 缩放过DigitalClock组件
 * 
 * 
 */
public class ScaleDigitalClock extends DigitalClock {

	public ScaleDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(getTextSize());
	}

	public ScaleDigitalClock(Context context) {
		super(context);
		setTextSize(getTextSize());
	}
	@Override
	public void setTextSize(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	/**
	 * Any unit is accepted and only the number is scaled; an exception from ScaleCalculator leaves
	 * the size unscaled.
	 */
	@Override
	public void setTextSize(int unit, float size) {
		try {
			size = ScaleCalculator.getInstance()
					.scaleTextSize(size);
		} catch (Exception e) {
		}
		super.setTextSize(unit, size);
	}
}

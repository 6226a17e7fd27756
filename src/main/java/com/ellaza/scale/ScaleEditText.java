/*
 * EditText that passes each text size through ScaleCalculator.scaleTextSize and measures from its
 * background via ScaleCalculator.measureBackground when that yields a size. Every constructor
 * re-applies getTextSize as pixels, so the inflated size is scaled once at creation.
 */
package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * 缩放过EditText组件
 * 
 * 
 */
public class ScaleEditText extends EditText {

	public ScaleEditText(Context context) {
		super(context);
		setTextSize(getTextSize());
	}

	public ScaleEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTextSize(getTextSize());
	}

	public ScaleEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(getTextSize());
	}
	/**
	 * The one-argument setter is forced to pixels, so a value read from getTextSize keeps its
	 * meaning before it is scaled.
	 */
	@Override
	public void setTextSize(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	/**
	 * Scaling failures are ignored and the size given is used unchanged.
	 */
	@Override
	public void setTextSize(int unit, float size) {
		try {
			size = ScaleCalculator.getInstance().scaleTextSize(size);
		} catch (Exception e) {
		}
		super.setTextSize(unit, size);
	}
	
	/**
	 * A non-null result fixes the width and height directly, skipping EditText's own measuring;
	 * null or any exception falls back to it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			int[] wh = ScaleCalculator.getInstance().measureBackground(getBackground(), widthMeasureSpec, heightMeasureSpec);
			if (wh != null) {
				super.setMeasuredDimension(wh[0], wh[1]);
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} catch (Exception e) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

/*
 * Button that routes every text size through ScaleCalculator.scaleTextSize and takes its measured
 * size from ScaleCalculator.measureBackground when one is returned. Each constructor re-applies
 * the current size in pixels, so the size from XML or the theme is scaled once at creation.
 */
package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * 缩放过Button组件
 * 
 * 
 */
public class ScaleButton extends Button {

	public ScaleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTextSize(getTextSize());
	}

	public ScaleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(getTextSize());
	}

	public ScaleButton(Context context) {
		super(context);
		setTextSize(getTextSize());
	}
	/**
	 * Changes the platform default unit: setTextSize(14) now means 14 px before scaling, not 14
	 * sp.
	 */
	@Override
	public void setTextSize(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	@Override
	public void setTextSize(int unit, float size) {
		try {
			size = ScaleCalculator.getInstance().scaleTextSize(size);
		} catch (Exception e) {
		}
		super.setTextSize(unit, size);
	}
	/**
	 * A non-null pair becomes the final width and height, bypassing Button's own measuring; null
	 * or any exception falls back to normal measuring.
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

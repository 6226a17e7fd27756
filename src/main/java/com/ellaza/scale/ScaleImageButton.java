/*
 * ImageButton measured by ScaleCalculator.measureBackgroundAndRes from its background, its image
 * and its padding. It does no text or inflate-time scaling.
 */
package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 缩放过ImageButton组件
 * 
 * 
 */
public class ScaleImageButton extends ImageButton {

	public ScaleImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScaleImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageButton(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Padding is packed as left, right, bottom, top; keep this order in step with
		// measureBackgroundAndRes.
		int[] padding = {getPaddingLeft(), getPaddingRight(), getPaddingBottom(), getPaddingTop()};
		try {
			// A non-null result becomes the final width and height; null or any exception falls
			// back to ImageButton's own measuring.
			int[] wh = ScaleCalculator.getInstance().measureBackgroundAndRes(getBackground(),
					getDrawable(), padding, widthMeasureSpec, heightMeasureSpec);
			if (wh != null) {
				setMeasuredDimension(wh[0], wh[1]);
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} catch (Exception e) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

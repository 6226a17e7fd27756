/*
 * FrameLayout that, once inflated from XML, asks ScaleCalculator to scale itself and its children,
 * and consults measureBackground on every measure pass.
 */
package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 缩放过FrameLayout组件
 * 
 * 
 */
public class ScaleFrameLayout extends FrameLayout {

	public ScaleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScaleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleFrameLayout(Context context) {
		super(context);
	}
	/**
	 * Runs after super.onFinishInflate, so the children declared in XML are already attached when
	 * scaleViewGroup is called. Failures are swallowed, leaving the inflated sizes in place.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局填充之后,立即缩放对应的View(所有子View也要缩放)
		try {
			ScaleCalculator.getInstance().scaleViewGroup(this);
		} catch (Exception e) {
		}
	}
	/**
	 * Unlike the widget classes, a non-null result is handed to super.onMeasure in place of the
	 * original measure specs rather than set as the final size, so FrameLayout still measures its
	 * children.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			int[] wh = ScaleCalculator.getInstance().measureBackground(getBackground(), widthMeasureSpec, heightMeasureSpec);
			if (wh != null) {
				super.onMeasure(wh[0], wh[1]);
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} catch (Exception e) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

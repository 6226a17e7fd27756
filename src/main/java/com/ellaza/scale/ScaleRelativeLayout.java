package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * An instance of ScaleRelativeLayout class can be used to initialize the size 
 * of relative layout and the size of the views which in the layout.<br>
 * 
 * @see  android.widget.RelativeLayout
 */
public class ScaleRelativeLayout extends RelativeLayout {
	
    /**
     * @see  android.widget.RelativeLayout
     */
	public ScaleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    /**
     * @see  android.widget.RelativeLayout
     */
	public ScaleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * @see  android.widget.RelativeLayout
     */
	public ScaleRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * Initial the size of Relative Layout when the layout loading finished.
	 * 
	 * @see android.widget.RelativeLayout#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Scaling failures are swallowed, leaving the inflated sizes.
		try {
			ScaleCalculator.getInstance().scaleViewGroup(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Calculate the dimension for Relative Layout.
	 * 
	 * @see	android.widget.RelativeLayout#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// The returned values replace the incoming measure specs, so RelativeLayout still lays
			// out its children against them.
			int[] wh = ScaleCalculator.getInstance().measureBackground(
					this.getBackground(), widthMeasureSpec, heightMeasureSpec);
			if(wh != null){
				super.onMeasure(wh[0], wh[1]);
			}else{
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} catch (Exception e) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

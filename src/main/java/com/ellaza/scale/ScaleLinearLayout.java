package com.ellaza.scale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * An instance of ScaleLinearLayout class can be used to initialize the size 
 * of layout and the size of the views which in the layout.<br>
 * 
 * @see  android.widget.LinearLayout
 */
@SuppressLint("NewApi")
public class ScaleLinearLayout extends LinearLayout {
	
    /**
     * @see  android.widget.LinearLayout
     */
	public ScaleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    /**
     * @see  android.widget.LinearLayout
     */
	public ScaleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * @see	android.widget.LinearLayout
     */
	public ScaleLinearLayout(Context context) {
		super(context);
	}

	/**
	 * Initial the size of Linear Layout when the layout loading finished.
	 * 
	 * @see  android.widget.LinearLayout#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Failures while scaling children are swallowed, which leaves the layout at its inflated
		// sizes.
		try {
			ScaleCalculator.getInstance().scaleViewGroup(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Calculate the dimension for Linear Layout.
	 * 
	 * @see	android.widget.LinearLayout#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		try {
			// Unlike the image view, the result here is fed back into super.onMeasure as new
			// measure specs, so children are still measured by LinearLayout.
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

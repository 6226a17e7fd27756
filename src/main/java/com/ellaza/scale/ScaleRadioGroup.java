package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * An instance of ScaleRadioGroup class can be used to initialize 
 * the size of radio group and the size of the views which in the layout.<br>
 * 
 * @see  android.widget.RadioGroup
 */
public class ScaleRadioGroup extends RadioGroup {

    /**
     * @see	android.widget.RadioGroup
     */
	public ScaleRadioGroup(Context context, AttributeSet attrs) {
		// There is no defStyle constructor.
		super(context, attrs);
	}

    /**
     * @see	android.widget.RadioGroup
     */
	public ScaleRadioGroup(Context context) {
		super(context);
	}

	/**
	 * Initial the size of Radio Group when the layout loading finished.
	 * 
     * @see	android.widget.RadioGroup#onFinishInflate()
     */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Scaling failures are swallowed, so children keep their inflated sizes.
		try {
			ScaleCalculator.getInstance().scaleViewGroup(this);
		} catch (Exception e) {
		}
	}

    /**
     * Calculate the dimension for Radio Group.
     * 
     * @see	android.widget.RadioGroup#onMeasure(int, int)
     */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// The result is passed back as measure specs, so RadioGroup still measures its
			// children.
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

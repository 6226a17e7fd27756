package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

/**
 * An instance of ScaleRadioButton class can be used to initialize 
 * the radio button in scale mode.<br>
 * 
 * @see  android.widget.RadioButton
 */
public class ScaleRadioButton extends RadioButton {

    /**
     * @see  android.widget.RadioButton
     */
	public ScaleRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Re-applies the inflated size so it passes through the scaling override. getTextSize is
		// in pixels, which is why the one-argument setter uses COMPLEX_UNIT_PX.
		this.setTextSize(this.getTextSize());
	}

    /**
     * @see  android.widget.RadioButton
     */
	public ScaleRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTextSize(this.getTextSize());
	}

    /**
     * @see  android.widget.RadioButton
     */
	public ScaleRadioButton(Context context) {
		super(context);
		this.setTextSize(this.getTextSize());
	}

    /**
     * @see	#setTextSize(int, float)
     */
	@Override
	public void setTextSize(float size) {
		// Callers of this overload give pixels, not sp as in the base class.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

    /**
     * Change the text size of this button to fit in scale mode.
     * 
     * @see android.widget.RadioButton#setTextSize(int, float)
     */
	@Override
	public void setTextSize(int unit, float size) {
		try {
			// If scaling fails, the size is applied unscaled.
			size = ScaleCalculator.getInstance().scaleTextSize(size);
		} catch (Exception e) {
		}
		super.setTextSize(unit, size);
	}

    /**
     * @see	android.widget.RadioButton#onMeasure(int, int)
     */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// The background size becomes the final measured size directly, bypassing the text
			// measurement.
			int[] wh = ScaleCalculator.getInstance().measureBackground(
					this.getBackground(), widthMeasureSpec, heightMeasureSpec);
				if(wh != null){
					super.setMeasuredDimension(wh[0], wh[1]);
				}else{
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} 
		catch (Exception e) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

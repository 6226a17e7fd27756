package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ToggleButton;

/**
 * An instance of ScaleToggleButton class can be used to initialize 
 * the toggle button in scale mode.<br>
 * 
 * @see  android.widget.ToggleButton
 */
public class ScaleToggleButton extends ToggleButton {

    /**
     * @see  android.widget.ToggleButton
     */
	public ScaleToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Passes the inflated pixel size back through the scaling setter. Every later call scales
		// whatever size it is given.
		this.setTextSize(this.getTextSize());
	}

	/**
     * @see  android.widget.ToggleButton
     */
	public ScaleToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTextSize(this.getTextSize());
	}

    /**
     * @see  android.widget.ToggleButton
     */
	public ScaleToggleButton(Context context) {
		super(context);
		this.setTextSize(this.getTextSize());
	}

    /**
     * @see	#setTextSize(int, float)
     */
	@Override
	public void setTextSize(float size) {
		// The size is read as pixels to match getTextSize.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

    /**
     * Change the text size of this button to fit in scale mode.
     * 
     * @see android.widget.ToggleButton#setTextSize(int, float)
     */
	@Override
	public void setTextSize(int unit, float size) {
		try {
			// The size is left unscaled when the calculator throws.
			size = ScaleCalculator.getInstance().scaleTextSize(size);
		} catch (Exception e) {
		}
		super.setTextSize(unit, size);
	}

	/**
	 * Measure the size of this view with using the background.
	 * 
     * @see	android.widget.ToggleButton#onMeasure(int, int)
     */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// The background's size becomes the measured size directly, ignoring text width;
			// without a usable background the result is null and normal ToggleButton measuring
			// applies.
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

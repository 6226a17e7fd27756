package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * An instance of ScaleTextView class can be used to initialize 
 * the text view in scale mode.<br>
 * 
 * @see  android.widget.TextView
 */
public class ScaleTextView extends TextView {

    /**
     * @see  android.widget.TextView
     */
	public ScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Feeds the inflated pixel size back through the scaling override once, at construction.
		this.setTextSize(this.getTextSize());
	}

    /**
     * @see  android.widget.TextView
     */
	public ScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTextSize(this.getTextSize());
	}

    /**
     * @see  android.widget.TextView
     */
	public ScaleTextView(Context context) {
		super(context);
		this.setTextSize(this.getTextSize());
	}

    /**
     * @see	#setTextSize(int, float)
     */
	@Override
	public void setTextSize(float size) {
		// The size is taken as pixels rather than sp.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

    /**
     * Change the text size of this text view to fit in scale mode.
     * 
     * @see android.widget.TextView#setTextSize(int, float)
     */
	@Override
	public void setTextSize(int unit, float size) {
		try {
			// If scaling fails, the size is applied unscaled. Every call scales again, so passing
			// back getTextSize scales twice.
			size = ScaleCalculator.getInstance().scaleTextSize(size);
		} catch (Exception e) {
		}
		super.setTextSize(unit, size);
	}
}

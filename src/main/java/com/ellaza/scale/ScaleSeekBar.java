package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * An instance of ScaleSeekBar class can be used to initialize 
 * the seek bar in scale mode.<br>
 * 
 * @see  android.widget.SeekBar
 */
public class ScaleSeekBar extends SeekBar {

    /**
     * @see  android.widget.SeekBar
     */
	public ScaleSeekBar(Context context, AttributeSet attrs, int defStyle) {
		// No scaling is applied here; all three constructors only delegate to SeekBar.
		super(context, attrs, defStyle);
	}

    /**
     * @see  android.widget.SeekBar
     */
	public ScaleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * @see  android.widget.SeekBar
     */
	public ScaleSeekBar(Context context) {
		super(context);
	}

}

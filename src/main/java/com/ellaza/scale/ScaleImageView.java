package com.ellaza.scale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An instance of ScaleImageView class can be used to initialize a view 
 * in scale mode.<br>
 * 
 * @see	android.graphics.drawable.Drawable
 */
@SuppressLint("NewApi")
public class ScaleImageView extends ImageView{

    /**
     * @see	android.widget.ImageView
     */
	public ScaleImageView(Context context) {
		super(context);
	}

	/**
     * @see	android.widget.ImageView
     */
	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
     * @see	android.widget.ImageView
     */
	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Calculate the dimension for background and drawable.
	 * 
	 * @see	android.widget.ImageView#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Padding is passed in the order left, right, bottom, top; the calculator reads it by
		// position, so the order must stay as is.
		int[] padding = new int[4];
		padding[0] = this.getPaddingLeft();
		padding[1] = this.getPaddingRight();
		padding[2] = this.getPaddingBottom();
		padding[3] = this.getPaddingTop();
		try {
			// The returned pair is treated as final width and height, so it is set directly rather
			// than passed on as measure specs.
			int[] wh = ScaleCalculator.getInstance().measureBackgroundAndRes(
					this.getBackground(), this.getDrawable(), padding, 
					widthMeasureSpec, heightMeasureSpec);
			if(wh != null){
				this.setMeasuredDimension(wh[0], wh[1]);
			}else{
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} catch (Exception e) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

/*
 * Draws a route traffic bar: a grey outlined box filled with coloured segments, one for each
 * section of a TmcSections object, stacked bottom-up in vertical mode or left to right in
 * horizontal mode. update stores the sections and the mode, then calls postInvalidate, which
 * requests a redraw and may be called off the UI thread. onDraw works only from that stored state.
 * Each section runs from the previous section's end to its own: a fraction of the bar length when
 * ends is non-empty, otherwise an absolute pixel value from pixels.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.navi.TmcSections;

public class CustomTmcView extends View{
	
	private TmcSections mTmcsection;
	private boolean isHorizontal = false;

	public CustomTmcView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomTmcView(Context context) {
		super(context);
	}
	
	public void update(TmcSections tmcsection) {
		update(tmcsection, false);
	}
	
	public void update(TmcSections tmcsection, boolean isHorizontal) {
		mTmcsection = tmcsection;
		this.isHorizontal = isHorizontal;
		postInvalidate();
	}
	
	@SuppressLint("DrawAllocation") @Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until update has supplied a non-null section set.
		if(mTmcsection == null) {
			return;
		}
		// In vertical mode the bar takes the middle 44% of the width; a width of 100 gives left 28
		// and right 72.
		int offset = getWidth() * 28 / 100;
		int left = offset;
		int right = getWidth() - offset;
		int top = 0;
		int bottom = getHeight();
		float lastPixel = 0;
		int x = getWidth() / 4;
		int width = getWidth();
		if(isHorizontal) {
			offset = 0;
			left = 0;
			int centerY = getHeight() / 2;
		}
		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(Color.parseColor("#636363"));
		mPaint.setAntiAlias(true);
		if(isHorizontal) {
			canvas.drawRect(new RectF(left, top, width, bottom), mPaint);
		} else {
			canvas.drawRect(new RectF(left, top, right, bottom), mPaint);
		}
		
		Paint tmcPaint = new Paint();
		tmcPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		for (int i = 0; i < mTmcsection.length; i++) {
			// Per the inline notes, state 1 is free-flowing (green), 2 is slow (yellow) and 3 is
			// congested (red); any other state is blue for no data.
			switch (mTmcsection.states[i]) {
	            case 1:     //畅通
	            	tmcPaint.setColor(Color.parseColor("#FF05C300"));
	            	break;
	            case 2:     //缓行
	            	tmcPaint.setColor(Color.parseColor("#FFFFD615"));
	            	break;
	            case 3:     //拥堵
	            	tmcPaint.setColor(Color.parseColor("#FFC83118"));
	                break;
	            default:    //无数据
	            	tmcPaint.setColor(Color.parseColor("#FF5454CE"));
	                break;        
			}
			if(isHorizontal) {
				float startX = 0;
				float endX = 0;
				int offset1 = 0;
				if(mTmcsection.ends.length != 0) {
					// Fractions are scaled by the full width; with width 200, a previous end of
					// 0.25 and this end 0.5, the segment runs from x 50 to 100.
					startX = lastPixel;
					endX = mTmcsection.ends[i];
					startX *= width;
					endX *= width;
				} else {
					startX = lastPixel;
					endX = mTmcsection.pixels[i];
				}
				canvas.drawRect(new RectF(startX, offset1, endX, bottom), tmcPaint);
			} else {
				float startY = 0;
				float endY = 0;
				if(mTmcsection.ends.length != 0) {
					endY = top;
					// Vertical fill grows upward from the bottom, mapping fraction f to bottom −
					// f·bottom; with height 300, ends 0.2 and a previous end of 0, the rect spans
					// y 240 to 300.
					startY = bottom - mTmcsection.ends[i] * bottom;
					endY = bottom - lastPixel * bottom;
				} else {
					startY = bottom - mTmcsection.pixels[i];
					endY = bottom - lastPixel;
				}
				canvas.drawRect(new RectF(left, startY, right, endY), tmcPaint);
			}
			
			// This section's end becomes the next section's start, so ends and pixels are read as
			// cumulative, ascending positions.
			if(mTmcsection.ends.length != 0) {
				lastPixel = mTmcsection.ends[i];
			} else {
				lastPixel = mTmcsection.pixels[i];
			}
		}
		
		// 没有交通数据，画直线
		if(mTmcsection.length <= 0) {
			// With length zero or less the loop draws nothing, and this fills the box in solid
			// blue, inset 1px from the outline on the long axis.
			tmcPaint.setColor(Color.parseColor("#FF00AAFF"));
			if(isHorizontal) {
				canvas.drawRect(new RectF(left + 1, top, width - 1, bottom), tmcPaint);
			} else {
				canvas.drawRect(new RectF(left, top + 1, right, bottom - 1), tmcPaint);
			}
		}
	}
}

/*
 * Draws a right-aligned map scale bar with a text label, and optionally a second imperial bar and
 * label beneath it. A caller passes the current zoom to updateScale. It picks a label and a table
 * value, converts the value to a pixel width using the renderer's map scale and the screen
 * density, and schedules a redraw. onDraw then draws the label and either a nine-patch image or a
 * stroked bracket. setMapView must be called first, or updateScale does nothing; until updateScale
 * has set a label, onDraw draws nothing.
 */
package com.ellaza.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.ellaza.mapdal.ResourceManager;

public class ScaleView extends View{
	private static final float TwoFt2Meter = 0.3048f*2f;//0.6096
	private static final float In2Cm	   = 2.54f;
	private static final float Miles2TwoKm = 0.805f;
	
	private static final String[] SCALE_DESCS = new String[] {
		"500km", "250km", "100km", "50km", "25km", "10km", "5km", "2.5km", 
		"1km", "500m", "250m", "100m", "50m", "25m", "10m", "5m", "1m", "0.5m" 
	};
	private static final String[] SCALE_DESCS_INCH = new String[] {
		"250mi", "125mi", "50mi", "25mi", "12.5mi", "5mi", "2.5mi", "1mi", 
		"0.5mi", "1000ft", "500ft", "200ft", "100ft", "50ft", "20ft", "10ft", "2ft", "1ft" 
	};
	/**
	 * Each entry is twice the metre length of the SCALE_DESCS label at the same index, e.g. 1000
	 * at index 9 for "500m"; updateScale halves the width it computes from these values.
	 */
	private static final int[] SCALE_VALUE = new int[] {
		1000*1000, 500*1000, 200*1000, 100*1000, 50*1000, 20*1000, 10*1000, 5*1000,
		2*1000, 1000, 500, 200,	100, 50, 20, 10, 2, 1 
	};
  
	private static final String[] SCALE_DESCS_N = new String[] {
		  "1048km", "524km", "262km", "130km", "65km", "32km", "16km", "8km","4km", "2km", "1km", "512m", "256m", "128m", "64m", "32m", "16m", "8m", "4m", "2m" 
	};
	/**
	 * Powers of two from 1048576 down to 2, matching SCALE_DESCS_N by index; updateScale clamps by
	 * SCALE_DESCS.length, so only indices 0 to 17 are reached.
	 */
	private static final int[] SCALE_VALUE_N = new int[] {
		  1048576, 524288, 262144, 131072, 65536, 32768, 16384, 8192,
		  4096, 2048, 1024, 512, 256, 128, 64, 32, 16, 8, 4, 2 
	};

	/**
	 * onDraw tests only center and left; any other value, right included, draws right-aligned
	 * text.
	 */
	public static class Align {
		static final int center 	= 0;
		static final int right	= 1;
		static final int left	= 2;
	}
	
	private MapView mMapView = null;
	private Paint mPaint = null;
	private NinePatch mNinePatch = null;
	private Context mContext = null;
	
	private int mScaleWidth = 0;
	private int mScaleWidthInch = 0;
	private int mScaleHeight = 6;
	private int mTextColor = 0xff000000;
	private String mText = null;
	private String mTextInch = null;
	private int mTextSize = 19;
	private int mScaleSpace = 8;
	private int mScaleBorderColor = Color.BLACK;
	private int mScaleColor = Color.WHITE;//-1
	private int mTextAlign = Align.center;
	private boolean mIsInchEnable = false;
	
	private MapRenderer mMapRenderer = null;
	private Vector2DF mZoomLevelRange = null;
	
	private Rect mClipRect = new Rect();
	private Rect mScaleRect = new Rect();
	private Rect mScaleLineRect = new Rect();
	
	/**
	 * Scratch points shared by drawScale and drawScaleDef, so the helpers create no new points on
	 * each call.
	 */
	private PointF mPoint1 = new PointF();
	private PointF mPoint2 = new PointF();
	private PointF mPoint3 = new PointF();
	private PointF mPoint4 = new PointF();
	
	public ScaleView(Context context) {
		super(context);
		init(context);
		mContext = context;
	}

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		mContext = context;
	}

	private void init(Context context) {
		mPaint = new Paint();
	}
	
	public void setMapView(MapView mapView) {
		mMapView = mapView;
	}
	 
	public void setScaleBorderColor(int color) {
		mScaleBorderColor = color;
	}

	public void setScaleColor(int color) {
		mScaleColor = color;
	}
	
	public void setTextAlign(int align) {
		mTextAlign = align;
	}
	
	public void enableInchScale(boolean enable) {
		mIsInchEnable = enable;
	}
	
	/**
	 * The decoded bitmap's nine-patch chunk is used as is; once set, onDraw draws this image
	 * instead of the stroked metric bar and draws no imperial bar.
	 */
	public void setScaleResource(int resId){
		Bitmap bitmap = BitmapFactory.decodeResource(ResourceManager.getResources(), resId);
		mNinePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
		
		invalidate();
	}
	
	public void updateScale(float zoom) {
		if (mMapView == null) {
			return;
		}
		// Keeps the zoom within 0..17 so the truncated index stays inside the 18-entry tables.
		if (zoom < 0) {
			zoom = 0;
		} else if (zoom >= SCALE_DESCS.length) {
			zoom = SCALE_DESCS.length - 1;
		}
		// Fetched once here, before getScaleDesc runs, because the three table helpers read the
		// zoom range from the renderer.
		if (mMapRenderer == null) {
			mMapRenderer = mMapView.getMapRenderer();
		}
		// Fractional zooms truncate, so 4.7 uses index 4.
		int intZoom = (int) zoom;
		mText = getScaleDesc(intZoom);
		mTextInch = getScaleDescInch(intZoom);

        // The view's context must be an Activity, or this cast throws.
        Display localDisplay = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        localDisplay.getMetrics(localDisplayMetrics);
        // densityDpi / 2.54 turns dots per inch into dots per centimetre, so the table value
        // divided by the map scale gives the bar length in pixels, which is then halved.
        float width = getScale(intZoom)/mMapRenderer.getTraditionalMapScale()*100*(localDisplayMetrics.densityDpi/ScaleView.In2Cm)/2;
                
        // Widths of 400 or more are ignored, leaving the previous width, or 0 if no width has been
        // accepted yet.
        if(width<400){
        	mScaleWidth = (int) width ;
        }
        // With mScaleWidth 200, the imperial width is 161 below index 8, 128 at index 8 (200 ×
        // 0.805 × 0.8 = 128.8), and 121 above it (200 × 0.6096 = 121.92).
        if(intZoom < 8) {
        	mScaleWidthInch = (int) (mScaleWidth*ScaleView.Miles2TwoKm);
        } else if(intZoom==8) {
        	mScaleWidthInch = (int) (mScaleWidth*ScaleView.Miles2TwoKm*0.8);
        } else {
        	mScaleWidthInch = (int) (mScaleWidth*ScaleView.TwoFt2Meter);
        }
		// postInvalidate queues the redraw, so updateScale may run off the UI thread.
		postInvalidate();
	}
	
	public void updateScaleTextColor(int color){
		mTextColor = color;
		invalidate();
	}
	
	/**
	 * The range is cached after the first call; an upper bound of exactly 14 or 17 selects the
	 * decimal tables, and any other bound selects the power-of-two tables.
	 */
	private String getScaleDesc(int zoom) {
		if (mZoomLevelRange == null) {
			mZoomLevelRange = mMapRenderer.getZoomLevelRange();
		}
		if (mZoomLevelRange.getY() == 14f || mZoomLevelRange.getY() == 17f) {
			return SCALE_DESCS[zoom];
		} else {
			return SCALE_DESCS_N[zoom];
		}
	}
	
	/**
	 * Outside the 14/17 case, this returns the metric SCALE_DESCS_N label, so both labels then
	 * read the same.
	 */
	private String getScaleDescInch(int zoom) {
		if (mZoomLevelRange == null) {
			mZoomLevelRange = mMapRenderer.getZoomLevelRange();
		}
		if (mZoomLevelRange.getY() == 14f || mZoomLevelRange.getY() == 17f) {
			return SCALE_DESCS_INCH[zoom];
		} else {
			return SCALE_DESCS_N[zoom];
		}
	}
	
	private int getScale(int zoom) {
		if (mZoomLevelRange == null) {
			mZoomLevelRange = mMapRenderer.getZoomLevelRange();
		}
		if (mZoomLevelRange.getY() == 14f || mZoomLevelRange.getY() == 17f) {
			return SCALE_VALUE[zoom];
		} else {
			return SCALE_VALUE_N[zoom];
		}
	}
	
	/**
	 * Sends background resources into the scale image, so they never become the view's own
	 * background.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setBackgroundResource(int resId) {
		setScaleResource(resId);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//draw text
		if (mText == null) {
			return;
		}
		mPaint.setAntiAlias(true);
		mPaint.setColor(mTextColor);
		mPaint.setTextSize(mTextSize);
		mPaint.setTypeface(Typeface.create((String)null,Typeface.BOLD));
			
		// The clip width stands in for the view width, so the bar's right edge sits at the
		// canvas's right edge.
		canvas.getClipBounds(mClipRect);
        int widthLogical = mClipRect.width() ;
        int right = widthLogical - mScaleWidth ;
        
        // With the defaults, the bar runs from y 27 to 33, just below the label baseline at 27.
        mScaleRect.set(right,
                mTextSize + mScaleSpace,
                right + mScaleWidth,
                mTextSize + mScaleSpace + mScaleHeight);
        
        if (mTextAlign == Align.center) {
        	mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mText, (mScaleRect.left + mScaleRect.right) / 2, mTextSize+0+8, mPaint);
            if(mIsInchEnable){
            	// The imperial baseline is bottom*2 - top + 18 = 57 with the defaults; x moves by
            	// half the width difference to centre the text over the imperial bar, which shares
            	// the metric bar's left edge.
            	canvas.drawText(mTextInch, (mScaleRect.left + mScaleRect.right+(mScaleWidthInch-mScaleWidth)) / 2, mScaleRect.bottom*2-mScaleRect.top+18, mPaint);
            }
        } else if (mTextAlign == Align.left) {
        	mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(mText, mScaleRect.left + 20, mTextSize+0+8, mPaint);
            if(mIsInchEnable){
            	canvas.drawText(mTextInch, mScaleRect.left + 20, mScaleRect.bottom*2-mScaleRect.top+18, mPaint);
            }
        } else {
        	mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mText, mScaleRect.right - 20, mTextSize+0+8, mPaint);
            if(mIsInchEnable){
                canvas.drawText(mTextInch, mScaleRect.right - 20+(mScaleWidthInch-mScaleWidth), mScaleRect.bottom*2-mScaleRect.top+18, mPaint);
            }
        }
        if (mNinePatch != null) {
        	mNinePatch.draw(canvas, mScaleRect);
        } else {        	
        	/* draw scale */
        	mPaint.setShadowLayer(0, 0, 0, Color.WHITE);
        	//scale line1
        	mPaint.setColor(mScaleBorderColor);
            // The border colour is drawn first with stroke 7 and ticks of 8, then the fill colour
            // goes over it with stroke 5, inset by 1, so the border shows around the fill.
            drawScale(canvas, mScaleRect, 8, 7f);
            if(mIsInchEnable){
	            // The imperial bracket begins at the metric bar's bottom, and its width changes by
	            // the imperial–metric width difference.
	            mScaleLineRect.set(mScaleRect.left, mScaleRect.bottom,
	            		mScaleRect.right +(mScaleWidthInch-mScaleWidth),mScaleRect.bottom*2-mScaleRect.top-5);
	            drawScaleDef(canvas, mScaleLineRect, 8, 7f);
            }
            
            //scale line2
        	mPaint.setColor(mScaleColor);
            mScaleLineRect.set(mScaleRect.left, mScaleRect.top + 1,
                    mScaleRect.right - 1, mScaleRect.bottom);
            drawScale(canvas, mScaleLineRect, 7, 5f);
            if(mIsInchEnable){
	            mScaleLineRect.set(mScaleRect.left, mScaleRect.bottom,
	            		mScaleRect.right +(mScaleWidthInch-mScaleWidth)- 1,mScaleRect.bottom*2-mScaleRect.top);
	            drawScaleDef(canvas, mScaleLineRect, 8, 5f);
            }
        }
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Draws a left tick, a bottom line and a right tick. Right points are inset by half the stroke
	 * so the line ends at rect.right, and the ticks reach half a stroke further down to fill the
	 * corners.
	 */
	private void drawScale(Canvas canvas, Rect rect, int height, float line_width) {
		mPoint1.set(rect.left, rect.top);
		mPoint2.set(rect.left, rect.top + height);
		mPoint3.set(rect.right - line_width / 2, rect.top + height);
		mPoint4.set(rect.right - line_width / 2, rect.top);
		mPaint.setStrokeWidth((int) line_width);
		canvas.drawLine(mPoint1.x, mPoint1.y, mPoint2.x, mPoint2.y + line_width / 2, mPaint);
		canvas.drawLine(mPoint2.x, mPoint2.y, mPoint3.x, mPoint3.y, mPaint);
		canvas.drawLine(mPoint3.x, mPoint3.y + line_width / 2, mPoint4.x, mPoint4.y, mPaint);
	}
	/**
	 * Draws only the two end ticks with no connecting line, using the same inset and corner
	 * extension as drawScale.
	 */
	private void drawScaleDef(Canvas canvas, Rect rect, int height, float line_width) {
		mPoint1.set(rect.left, rect.top);
		mPoint2.set(rect.left, rect.top + height);
		mPoint3.set(rect.right - line_width / 2, rect.top + height);
		mPoint4.set(rect.right - line_width / 2, rect.top);
		mPaint.setStrokeWidth((int) line_width);
		canvas.drawLine(mPoint1.x, mPoint1.y, mPoint2.x, mPoint2.y + line_width / 2, mPaint);
		canvas.drawLine(mPoint3.x, mPoint3.y + line_width / 2, mPoint4.x, mPoint4.y, mPaint);
	}
}

/*
 * Gives MaskedImage an oval mask: a bitmap the size of the view with a filled, anti-aliased black
 * oval inscribed in it, which becomes a circle when the view is square.
 */
package com.ellaza.meldeza.launcher.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {

	private static final String TAG = "CircularImage";

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Bitmap createMask() {
		try {
			// The size is read when the mask is built. A zero width or height makes createBitmap
			// throw, which is caught so the method returns null, and running out of memory also
			// returns null after requesting GC.
			Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(mask);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);

			float x = getWidth();
			float y = getHeight();

			RectF logoRect = new RectF(0, 0, x, y);
			canvas.drawOval(logoRect, paint);
			return mask;
		} catch (Exception e) {
		}catch (OutOfMemoryError outMem) {
			System.gc();
		}
		return null;
	}

}

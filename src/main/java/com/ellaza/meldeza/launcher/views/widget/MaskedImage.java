/*
 * Draws the ImageView's normal image into an offscreen layer, then blends a mask bitmap from the
 * subclass over it with DST_IN. Only the image pixels under opaque mask pixels survive. The mask
 * is built lazily in onDraw and cached until onSizeChanged drops it.
 */
package com.ellaza.meldeza.launcher.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image only where the mask of the subclass is opaque (createMask, a
 * bitmap of the view's size). The mask is made again when the size changes.
 */
public abstract class MaskedImage extends ImageView {

    /**
     * DST_IN keeps the pixels already in the layer and scales them by the mask's alpha, so a
     * transparent mask pixel erases the image there.
     */
    private static final PorterDuffXfermode MASK_MODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Bitmap mask;
    private Paint paint;

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract Bitmap createMask();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the cache makes the next onDraw call createMask again, so the mask is built for
        // the new width and height.
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Returning before createMask means no mask is ever requested while the view has no size
        // or no image.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mask == null) {
            mask = createMask();
        }
        // A subclass may return null; the image is then drawn unmasked, and createMask is tried
        // again on every draw because mask stays null.
        if (mask == null) {
            super.onDraw(canvas);
            return;
        }
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        // The layer confines DST_IN to what this view draws into it, so content drawn beneath by
        // the parent is not cut by the mask.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        paint.setXfermode(MASK_MODE);
        canvas.drawBitmap(mask, 0, 0, paint);
        // The paint is kept between draws, so its xfermode is cleared after each use.
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
    }
}

/*
 * Draws a thin progress bar along the bottom edge of its bounds: first a full-width strip in
 * unloadColor, then a strip from the left edge whose length is proportional to a 0–100 progress
 * value, in loadedColor. Heights and colours are read from resources in the constructor. The text
 * paint is used only to fill these rectangles; no text is drawn. Callers set progress through
 * updataProgress and must trigger the redraw themselves.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.download;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextPaint;

import com.meldeza.welink.launcher.R;

/**
 * 类描述：进度条
 */

public class DownloadProgressDrawable extends Drawable {
    private Context mContext;
    private Resources resources;
    private Rect bound;
    private int unloadColor;
    private int loadedColor;
    private int progressHeight;
    private TextPaint textPaint;
    private int textSize;
    private int textColor;
    /**
     * Read as a percentage of the bounds width.
     */
    private int progress;
    private boolean isLandscape;

    public DownloadProgressDrawable(Context context){
        mContext=context;
        resources = context.getResources();
        initResources();
    }

    private void initResources() {
        unloadColor = resources.getColor(R.color.transparent);
        progressHeight = resources.getDimensionPixelOffset(R.dimen.space_2);
        textSize = resources.getDimensionPixelSize(R.dimen.space_9);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        refreshResources();
    }

    private void refreshResources() {
        textColor = resources.getColor(R.color.FC5);
        loadedColor = resources.getColor(R.color.FC5);
    }

    @Override
    public void draw(Canvas canvas) {
        // Bounds are read again on every draw, so a resize is picked up without extra calls.
        bound = getBounds();
        //画总进度
        drawTotalProgress(canvas);
        //画当前进度
        drawCurrentProgress(canvas);


    }

    /**
     * 绘制总进度背景
     * @param canvas
     */
    private void drawTotalProgress(Canvas canvas) {
        textPaint.setColor(unloadColor);
        // The strip is progressHeight pixels tall and sits flush with the bottom of the bounds.
        canvas.drawRect(bound.left, bound.bottom - progressHeight, bound.right, bound.bottom, textPaint);
    }

    /**
     * 绘制当前进度
     * @param canvas
     */
    private void drawCurrentProgress(Canvas canvas) {
        // Multiplies before dividing so integer division keeps small values: a width of 300 with
        // progress 45 gives 300 * 45 / 100 = 135 pixels.
        int rightBounds = bound.width() * progress / 100;
        textPaint.setColor(loadedColor);
        canvas.drawRect(bound.left, bound.bottom - progressHeight, bound.left + rightBounds, bound.bottom, textPaint);
    }
    /**
     * Only stores the value; nothing here invalidates the drawable, so the change shows on the
     * next draw.
     */
    public void updataProgress(int progress) {
        this.progress = progress;
    }
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}

/*
 * Draws the theme's list divider under each visible RecyclerView row. The constructor reads the
 * divider once from the android.R.attr.listDivider theme attribute. On each draw pass, it places
 * the divider under every attached child, stretched across the parent's width inside its left and
 * right padding.
 */
package com.ellaza.meldeza.launcher.weather.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目分割线
 */

public class WeatherFavItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public WeatherFavItemDecoration(Context context) {
        final TypedArray typedArray = context.obtainStyledAttributes(new int[]{
                android.R.attr.listDivider
        });
        mDivider = typedArray.getDrawable(0);
        // The TypedArray is recycled right after reading; the drawable it returned is kept.
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawHorizontalLine(c, parent, state);
    }

    /**
     * Only children currently attached are drawn, so each visible row gets its divider on every
     * pass.
     */
    private void drawHorizontalLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View mChildView = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mChildView.getLayoutParams();
            // Starts below the child's bottom margin and is as tall as the divider's intrinsic
            // height.
            final int top = mChildView.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }


}

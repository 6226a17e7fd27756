/*
 * Reserves space after each RecyclerView row and paints the divider drawable into it.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider of a given drawable and thickness (px) after every row: under rows of a vertical list
 * (orientation 1), right of columns of a horizontal one (0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Drawable mDivider;
    private int mOrientation;
    private int mHeight;

    public DividerItemDecoration(Context context, int orientation, Drawable divider, int height) {
        mOrientation = orientation;
        mDivider = divider;
        mHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL is handled as horizontal; the space is reserved even
        // when the drawable is null.
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, mHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == VERTICAL) {
                // Example: in a vertical list, a child with bottom 120 and mHeight 2 gets the
                // divider from y 120 to 122, spanning the parent's width inside its left and right
                // padding.
                int top = child.getBottom();
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeight);
            } else {
                // In a horizontal list the divider sits just right of the child, spanning the
                // parent's height inside its top and bottom padding.
                int left = child.getRight();
                mDivider.setBounds(left, parent.getPaddingTop(), left + mHeight, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}

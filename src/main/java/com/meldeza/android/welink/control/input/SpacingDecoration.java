/*
 * Supplies a RecyclerView item decoration that gives every child the same fixed margins on all
 * four sides. The four margins are read in pixels from dimension resources once, in the
 * constructor. onDrawOver draws nothing and only logs each attached child's width and height on
 * every draw pass.
 */
package com.meldeza.android.welink.control.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private int paddingColumn;
    private int paddingRow;
    private int paddingLeft;
    private int paddingRight;

    public SpacingDecoration(Context context) {
        this.context = context;

        // Values are fixed at construction, so a later configuration change needs a new
        // decoration. getDimensionPixelSize rounds each dimension to whole pixels.
        paddingColumn = getDimensionPixel(R.dimen.recycle_top);
        paddingRow = getDimensionPixel(R.dimen.recycle_bottom);
        paddingLeft = getDimensionPixel(R.dimen.recycle_left);
        paddingRight = getDimensionPixel(R.dimen.recycle_right);

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for(int i=0; i<childCount; i++){
            View child = parent.getChildAt(i);
            Logger2.debug("item", "width = "+child.getWidth()+"  heigh = "+ child.getHeight());
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same offsets, so two adjacent rows are separated by bottom plus top:
        // with 4px top and 6px bottom, the gap is 10px.
        outRect.top = paddingColumn;
        outRect.bottom = paddingRow;
        outRect.left = paddingLeft;
        outRect.right = paddingRight;
    }

    public int getDimensionPixel(int dimen){
        return context.getResources().getDimensionPixelSize(dimen);
    }
}

/*
 * Adds a horizontal gap of horSpace to the right of every list item except the one at adapter
 * position 5.
 */
package com.ellaza.meldeza.launcher.weather.views.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 天气列表的分割线
 */

public class WeatherIndexItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Only horSpace is applied; verSpace is stored by the constructor.
     */
    private int verSpace, horSpace;

    public WeatherIndexItemDecoration(int hor, int ver) {
        horSpace = hor;
        verSpace = ver;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildPosition returns the adapter position, so the gap is skipped for the sixth item
        // whatever row it is drawn in.
        final int itemPosition = parent.getChildPosition(view);
        if (5 != itemPosition) {
            outRect.right = horSpace;
        }
    }
}

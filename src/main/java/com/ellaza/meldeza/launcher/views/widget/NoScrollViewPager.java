package com.ellaza.meldeza.launcher.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager that the user cannot swipe: pages change only through setCurrentItem, and touches go to
 * the page's own views.
 */
public class NoScrollViewPager extends LazyViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every touch to the page's child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consuming touches means drags never move pages; setCurrentItem still changes them.
        return false;
    }
}

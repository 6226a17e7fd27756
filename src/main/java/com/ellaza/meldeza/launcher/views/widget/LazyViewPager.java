/*
 * Wraps ViewPager so callers pass a listener of the nested interface, which
 * setOnPageChangeListener forwards to by a support listener added in its place. Both constructors
 * keep one page on each side of the current one.
 */
package com.ellaza.meldeza.launcher.views.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager with a page listener of its own type, set with setOnPageChangeListener, that keeps no
 * more neighbours than the pager needs (offscreen limit 1).
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
        setOffscreenPageLimit(1);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(1);
    }

    /**
     * Replaces the listener set before (null removes it).
     */
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // Removes every page listener, including any added with addOnPageChangeListener elsewhere,
        // so only one listener stays after each call.
        clearOnPageChangeListeners();
        if (listener == null) {
            return;
        }
        // Forwards each of the three callbacks to the given listener unchanged.
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Has the same three methods as the support listener, so one object can be handed to either
     * kind of pager.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}

package com.ellaza.meldeza.launcher.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.scale.ScaleTextView;

/**
 * Toast inside a page's layout: shows a message for two seconds, then hides again. A new message
 * replaces the one showing and restarts the time.
 */
public class ToastView extends ScaleTextView {

    private static final int SHOW_TIME = 2000;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public ToastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToastView(Context context) {
        super(context);
    }

    public void showToast(String text) {
        // The pending hide is cancelled first, so a new message gets the full two seconds rather
        // than vanishing on the old timer.
        removeCallbacks(hide);
        setText(text);
        setVisibility(View.VISIBLE);
        // Raises it above siblings that were added after it in the same parent.
        bringToFront();
        postDelayed(hide, SHOW_TIME);
    }
}

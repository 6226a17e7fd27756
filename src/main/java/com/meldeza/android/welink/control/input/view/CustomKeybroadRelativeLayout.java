/*
 * A RelativeLayout that can report a child's screen position and natural size, and that logs
 * key-down events before passing them on to the standard handling.
 */
package com.meldeza.android.welink.control.input.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.meldeza.android.welink.control.input.KeyboardInputController;
import com.meldeza.android.welink.control.input.Logger2;

public class CustomKeybroadRelativeLayout extends RelativeLayout {

    boolean handled = false;

    public CustomKeybroadRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomKeybroadRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomKeybroadRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Returns {x, y, width, height}. x and y come from getLocationOnScreen, while width and height
     * come from a fresh UNSPECIFIED measure, so they are the view's preferred size rather than its
     * laid-out size, and the call remeasures the view.
     */
    public int[] getLocation(View sc) {
        int[] location = new int[4];
        int[] v = new int[2];
        sc.getLocationOnScreen(v);
        location[0] = v[0];
        location[1] = v[1];
        sc.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        location[2] = sc.getMeasuredWidth();
        location[3] = sc.getMeasuredHeight();
        return location;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Logger2.isEnabled()) {
            Logger2.logKeyEvent("onKeyDown() ---> keyCode = [" + keyCode + "], event = [" + event + "]");
        }
        // back key
        if (keyCode == 4) {
            // The isViewShowing result is discarded, and every key, the back key included,
            // continues to RelativeLayout.onKeyDown.
            KeyboardInputController.getInstance(getContext()).isViewShowing();
        }
        return super.onKeyDown(keyCode, event);
    }
}

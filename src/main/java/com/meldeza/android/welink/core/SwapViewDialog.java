package com.meldeza.android.welink.core;

import android.app.Activity;
import android.app.Presentation;
import android.os.SystemClock;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The presentation on the car's virtual display. Swapping moves the app's view (swapView, set by
 * WLCodecController.setSwapView; else the link view) out of its parent on the phone into this
 * presentation, so the encoder records it; swapping back returns it. Touches and keys from the
 * head unit, in car-screen coordinates (width x height), are injected into the presentation.
 * CarScreenRecorder and RecordController name the same actions differently; both sets are here.
 */
public class SwapViewDialog extends Presentation {

    /**
     * These are static, so they are shared by every instance until reset.
     */
    public static View swapView;
    public static ViewGroup swapParent;

    private View mirrorView;
    private int width;
    private int height;
    private FrameLayout frame;
    /** The view shown on the car display, null while swapped back. */
    private View swapped;
    private ViewGroup home;
    private int homeIndex;
    private ViewGroup.LayoutParams homeParams;
    private long downTime;

    public SwapViewDialog(Activity activity, Display display, View mirrorView, int width, int height) {
        super(activity, display);
        this.mirrorView = mirrorView;
        this.width = width;
        this.height = height;
        frame = new FrameLayout(getContext());
        setContentView(frame);
        // the head unit's back key goes to the projected view; it does not end the presentation
        setCancelable(false);
    }

    public void showSwapView() {
        View view = swapView != null ? swapView : mirrorView;
        // With nothing to show, or a view already swapped, this does nothing.
        if (view == null || swapped != null) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // the view focused in it (a dialog, which takes the back key) keeps its focus on the car
        View focused = view.findFocus();
        // A detached swapView goes back to swapParent. A detached mirror view has no home and is
        // not put back.
        home = parent != null ? parent : (view == swapView ? swapParent : null);
        homeParams = view.getLayoutParams();
        if (parent != null) {
            homeIndex = parent.indexOfChild(view);
            parent.removeView(view);
        } else {
            // With no old parent, the view goes back at the end of swapParent.
            homeIndex = home != null ? home.getChildCount() : 0;
        }
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (focused != null) {
            focused.requestFocus();
        }
        swapped = view;
    }

    public void hideSwapView() {
        if (swapped == null) {
            return;
        }
        View view = swapped;
        // This is cleared first, so showSwapView works again even if re-adding throws.
        swapped = null;
        frame.removeView(view);
        if (home != null) {
            // The home may have lost children meanwhile. For example, index 5 in a group of 3
            // becomes 3.
            int index = Math.min(homeIndex, home.getChildCount());
            // The original layout params are kept so the view lays out as it did on the phone.
            if (homeParams != null) {
                home.addView(view, index, homeParams);
            } else {
                home.addView(view, index);
            }
        }
    }

    public void dismissSwapView() {
        hideSwapView();
        dismiss();
    }

    public boolean isSwapViewStatus() {
        return swapped != null;
    }

    /**
     * A key from the head unit.
     */
    public void forwardEvent(int keyCode, int action) {
        long now = SystemClock.uptimeMillis();
        // Each call is one event with repeat count 0; the head unit sends down and up separately.
        getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(now, now, action, keyCode, 0));
    }

    /**
     * A touch of one finger at (x, y) on the car screen.
     */
    public void forwardEvent(int action, int x, int y) {
        forwardEvent(action, new int[] { x }, new int[] { y });
    }

    /**
     * A touch of several fingers, one coordinate pair each.
     */
    public void forwardEvent(int action, int[] xs, int[] ys) {
        View target = getWindow().getDecorView();
        // Car coordinates are scaled to the window. For example, car 800x480 and window 1600x960
        // give a scale of 2, so (100, 50) becomes (200, 100). A zero size on either side leaves
        // coordinates unscaled.
        float scaleX = width > 0 && target.getWidth() > 0 ? target.getWidth() / (float) width : 1f;
        float scaleY = height > 0 && target.getHeight() > 0 ? target.getHeight() / (float) height : 1f;
        // Coordinates beyond the shorter array are ignored.
        int count = Math.min(xs.length, ys.length);
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow array order, so each finger must keep its place across events.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i] * scaleX;
            coords[i].y = ys[i] * scaleY;
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        long now = SystemClock.uptimeMillis();
        // Only the first finger's ACTION_DOWN sets downTime; ACTION_POINTER_DOWN and moves reuse
        // it. Before any down, downTime is 0.
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        target.dispatchTouchEvent(event);
        // dispatchTouchEvent has returned, so the event goes back to the pool.
        event.recycle();
    }

    public void swapView() {
        showSwapView();
    }

    public void swapBack() {
        hideSwapView();
    }

    public void release() {
        dismissSwapView();
    }

    public boolean isSwapped() {
        return isSwapViewStatus();
    }

    public void sendKeyEvent(int keyCode, int action) {
        forwardEvent(keyCode, action);
    }

    public void sendTouchEvent(int action, int x, int y) {
        forwardEvent(action, x, y);
    }

    public void sendMultiTouchEvent(int action, int[] xs, int[] ys) {
        forwardEvent(action, xs, ys);
    }
}

/*
 * Uses reflection on a Toast's private fields to put arbitrary views on screen as windows. The
 * constructor creates one Toast, and init reads its inner mTN object, makes sure mTN has a
 * WindowManager in mWM, and looks up its show and hide methods. addView, updateView and removeView
 * then call that WindowManager directly. showView instead hands the view to mTN as mNextView and
 * invokes show, and hideView invokes hide. Every method catches and prints its exceptions, so
 * failures are never reported to the caller.
 */
package com.ellaza.meldeza.launcher.views.view.aitalkpage;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MiExToast {
    private static final String TAG = "ExToast";
    private Context mContext;
    private Toast toast;
    private Object mTN;
    private Method show;
    private Method hide;
    /**
     * Points at mTN's own mParams object, since Field.get returns the reference, so writes here
     * change the toast's internal layout params. It is null until addView or showView runs, so
     * updateView must come after one of them.
     */
    private android.view.WindowManager.LayoutParams params;
    private Handler handler = new Handler();

    public MiExToast(Context context) {
        this.mContext = context;
        if (toast == null) {
            toast = new Toast(this.mContext);
            init();
        }
    }

    /**
     * If any lookup fails, the rest is skipped, leaving mTN, show or hide null; later calls then
     * fail inside their own try blocks.
     */
    private void init() {
        try {
            Field tnFiled = toast.getClass().getDeclaredField("mTN");
            tnFiled.setAccessible(true);
            mTN = tnFiled.get(toast);
            Field tnWMField = mTN.getClass().getDeclaredField("mWM");
            tnWMField.setAccessible(true);
            // newer systems no longer set the window manager of a toast
            if (tnWMField.get(mTN) == null) {
                tnWMField.set(mTN, mContext.getSystemService(Context.WINDOW_SERVICE));
            }
            show = mTN.getClass().getMethod("show");
            hide = mTN.getClass().getMethod("hide");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addView(View v, WindowManager.LayoutParams layoutParams) {
        try {
            Field tnParamsField = mTN.getClass().getDeclaredField("mParams");
            tnParamsField.setAccessible(true);
            params = (android.view.WindowManager.LayoutParams) tnParamsField.get(mTN);
            // Copies everything but type, so the window keeps the type already in mParams, unlike
            // updateView and showView, which copy it.
            params.flags = layoutParams.flags;
            params.width = layoutParams.width;
            params.height = layoutParams.height;
            params.x = layoutParams.x;
            params.y = layoutParams.y;
            params.gravity = layoutParams.gravity;
            params.format = layoutParams.format;
            params.screenOrientation = layoutParams.screenOrientation;
            Field tnWMField = mTN.getClass().getDeclaredField("mWM");
            tnWMField.setAccessible(true);
            WindowManager mWM = (WindowManager) tnWMField.get(mTN);
            mWM.addView(v, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses params from the last addView or showView and overwrites all copied fields, including
     * type, then relays out the view, which must already be attached to that WindowManager.
     */
    public void updateView(View v, WindowManager.LayoutParams layoutParams) {
        try {
            params.type = layoutParams.type;
            params.flags = layoutParams.flags;
            params.width = layoutParams.width;
            params.height = layoutParams.height;
            params.x = layoutParams.x;
            params.y = layoutParams.y;
            params.gravity = layoutParams.gravity;
            params.format = layoutParams.format;
            params.screenOrientation = layoutParams.screenOrientation;

            Field tnWMField = mTN.getClass().getDeclaredField("mWM");
            tnWMField.setAccessible(true);
            WindowManager mWM = (WindowManager) tnWMField.get(mTN);
            mWM.updateViewLayout(v, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing a view that is not attached to this WindowManager throws, and the exception is only
     * printed.
     */
    public void removeView(View v) {
        try {
            Field tnWMField = mTN.getClass().getDeclaredField("mWM");
            tnWMField.setAccessible(true);
            WindowManager mWM = (WindowManager) tnWMField.get(mTN);
            mWM.removeView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showView(View v, WindowManager.LayoutParams layoutParams) {
        // 显示View
        try {
            Field tnParamsField = mTN.getClass().getDeclaredField("mParams");
            tnParamsField.setAccessible(true);
            params = (android.view.WindowManager.LayoutParams) tnParamsField
                    .get(mTN);
            params.type = layoutParams.type;
            // Caller flags are ignored here: the window is always non-focusable and laid out in
            // screen coordinates.
            params.flags = android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            params.width = layoutParams.width;
            params.height = layoutParams.height;
            params.x = layoutParams.x;
            params.y = layoutParams.y;
            params.gravity = layoutParams.gravity;
            params.format = layoutParams.format;
            params.screenOrientation = layoutParams.screenOrientation;

            Field tnNextViewField = mTN.getClass().getDeclaredField("mNextView");
            tnNextViewField.setAccessible(true);
            tnNextViewField.set(mTN, v);

            show.invoke(mTN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideView() {
        try {
            // hide is null if init failed, in which case this call throws and the exception is
            // only printed.
            hide.invoke(mTN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

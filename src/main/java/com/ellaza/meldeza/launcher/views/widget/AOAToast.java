/*
 * Builds a toast as a plain view and shows it on the main thread: makeText makes a white TextView
 * on a dark background, and show finds the dialog container, adds the view to it and schedules
 * mHide. The static sShowing holds the toast on screen, so a new show hides the previous one
 * first, and hide clears it again. Calls from other threads are re-posted to the main thread, so
 * sShowing and the container are only touched there.
 */
package com.ellaza.meldeza.launcher.views.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.meldeza.welink.launcher.R;

/**
 * <pre>
 * Toast的封装
 * 用View实现的Toast，与AOADialog一样加在应用窗口的对话框容器中，因此投射到车机的画面里也能看到：
 *      show： 把Toast的View加入容器，到时后删除
 * 同一时间只显示一个，新的Toast替换正在显示的
 * </pre>
 */
public class AOAToast {

    /**
     * Display times in milliseconds for Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
     */
    private static final int SHORT_DELAY = 2000;
    private static final int LONG_DELAY = 3500;

    /**
     * The toast now on screen, or null; read and written on the main thread only.
     */
    private static AOAToast sShowing;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private Context mContext;
    private View mView;
    private int mDuration = Toast.LENGTH_SHORT;
    private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int mXOffset;
    /**
     * Default distance in pixels from the bottom of the container.
     */
    private int mYOffset = 120;
    private FrameLayout mFrameLayout;

    /**
     * Each toast has its own runnable, so removeCallbacks cancels only this toast's timer.
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public AOAToast(Context context) {
        mContext = context;
    }

    public static AOAToast makeText(Context context, CharSequence text, int duration) {
        AOAToast toast = new AOAToast(context);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        textView.setBackgroundColor(Color.parseColor("#CC333333"));
        textView.setPadding(30, 16, 30, 16);
        textView.setGravity(Gravity.CENTER);
        toast.setView(textView);
        toast.setDuration(duration);
        return toast;
    }

    public static AOAToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public void setView(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        mGravity = gravity;
        mXOffset = xOffset;
        mYOffset = yOffset;
    }

    /**
     * Toast.LENGTH_SHORT, Toast.LENGTH_LONG, or a time in ms.
     */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    /**
     * Shows the toast on the main thread in the dialog container (the activity's, else the
     * application's); nothing shows when there is neither.
     */
    public void show() {
        // Off the main thread the call is posted to the main looper and runs again there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        if (mView == null) {
            return;
        }
        if (sShowing != null && sShowing != this) {
            sShowing.hide();
        }
        // The container is looked up once and kept for later shows of the same toast.
        if (mFrameLayout == null) {
            if (mContext instanceof MainActivity) {
                mFrameLayout = (FrameLayout) ((MainActivity) mContext).findViewById(R.id.flyt_dialog);
            } else if (MainApplication.getInstance() != null) {
                mFrameLayout = MainApplication.getInstance().getFrameLayout();
            }
        }
        if (mFrameLayout == null) {
            return;
        }
        // Showing again while already shown restarts the timer: a short toast shown at 0 ms and
        // again at 1500 ms hides at 3500 ms.
        sHandler.removeCallbacks(mHide);
        // A view already in a container is not added a second time.
        if (mView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, mGravity);
            params.leftMargin = mXOffset;
            params.bottomMargin = mYOffset;
            mFrameLayout.addView(mView, params);
        }
        mView.bringToFront();
        sShowing = this;
        // Toast.LENGTH_SHORT is 0 and LENGTH_LONG is 1, so those two values map to 2000 and 3500
        // ms; any other value is taken as milliseconds, e.g. 5000 stays 5000.
        int delay = mDuration == Toast.LENGTH_LONG ? LONG_DELAY
                : mDuration == Toast.LENGTH_SHORT ? SHORT_DELAY : mDuration;
        sHandler.postDelayed(mHide, delay);
    }

    public void cancel() {
        hide();
    }

    /**
     * Hiding twice does nothing more, as the second call finds the view without a parent.
     */
    private void hide() {
        sHandler.removeCallbacks(mHide);
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // Cleared only while this toast is still the one shown, so an older toast never clears a
        // newer one.
        if (sShowing == this) {
            sShowing = null;
        }
    }
}

package com.ellaza.meldeza.launcher.views.view.permission;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellaza.android.control.AppActivity;
import com.meldeza.welink.launcher.R;

/**
 * Tells the driver, on the car's screen, that the phone asks for a permission and is to be
 * answered there. Drawn over the activity's content in the dialog frame; touches do not pass
 * through it.
 */
public class PermissionsLimitView {

    private AppActivity mActivity;
    private View mView;
    private TextView mTips;

    public PermissionsLimitView(AppActivity activity) {
        mActivity = activity;
        mView = View.inflate(activity, R.layout.layout_permission_tips, null);
        mTips = (TextView) mView.findViewById(R.id.permission_tips_text);
        // Without setClickable(true), taps on the tips would reach the page views beneath it.
        mView.setClickable(true);
    }

    /**
     * The permission asked for by its request code: 101 the ones the app starts with, 102 the
     * microphone, 105 the location, others the phone's contacts and calls.
     */
    private static String tipsOf(int requestCode) {
        switch (requestCode) {
            case 101:
                return "请在手机上授予定位、存储和电话权限";
            case 102:
                return "请在手机上授予录音权限";
            case 105:
                return "请在手机上授予定位权限";
            default:
                return "请在手机上授予通话记录和联系人权限";
        }
    }

    public void showPermissonTips(int requestCode) {
        mTips.setText(tipsOf(requestCode));
        // The view is added only once, because addView on a view that already has a parent throws.
        // A repeat call only changes the text and raises the view.
        if (mView.getParent() == null) {
            FrameLayout frame = (FrameLayout) mActivity.findViewById(R.id.flyt_dialog);
            // If the layout has no dialog frame, the text is set but nothing is shown, and
            // isShowPermissonTips stays false.
            if (frame == null) {
                return;
            }
            frame.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Raises the tips above children added to the frame after it.
        mView.bringToFront();
    }

    /**
     * Being attached to a parent is what counts as shown.
     */
    public boolean isShowPermissonTips() {
        return mView.getParent() != null;
    }

    public void dissPermissonTips() {
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    /**
     * Does nothing while the tips are detached.
     */
    public void bringToFornt() {
        if (isShowPermissonTips()) {
            mView.bringToFront();
        }
    }
}

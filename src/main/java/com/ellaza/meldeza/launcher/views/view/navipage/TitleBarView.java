/*
 * Builds a title bar from an inflated layout and forwards clicks on its two sides to one
 * TitleBarClickListener. Each side's image and title share a listener method, so the left image
 * and left title both call leftClick and the right ones call rightClick. The middle title gets no
 * click listener. Buttons are shown or hidden by drawable id, and the three texts are set
 * together.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.scale.ScaleLinearLayout;
import com.meldeza.welink.launcher.R;

/**
 * 标题栏: an image button on each side and three titles (left, middle, right); a click on a side
 * goes to the TitleBarClickListener.
 */
public class TitleBarView extends ScaleLinearLayout implements View.OnClickListener {

    private ImageView mLeftButton;
    private ImageView mRightButton;
    private TextView mLeftTitle;
    private TextView mMiddleTitle;
    private TextView mRightTitle;
    private TitleBarClickListener mListener;

    public TitleBarView(Context context) {
        super(context);
        init(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called from both constructors; the layout is inflated without a parent and then added here
     * at full width and its own height.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.navi_title_bar_layout, null);
        mLeftButton = (ImageView) view.findViewById(R.id.title_left_btn);
        mRightButton = (ImageView) view.findViewById(R.id.title_right_btn);
        mLeftTitle = (TextView) view.findViewById(R.id.title_left_text);
        mMiddleTitle = (TextView) view.findViewById(R.id.title_middle_text);
        mRightTitle = (TextView) view.findViewById(R.id.title_right_text);
        mLeftButton.setOnClickListener(this);
        mLeftTitle.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        mRightTitle.setOnClickListener(this);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Drawable ids of the two buttons; -1 hides that button.
     */
    public void setLeftAndRightImageButton(int leftDrawable, int rightDrawable) {
        setButton(mLeftButton, leftDrawable);
        setButton(mRightButton, rightDrawable);
    }

    private void setButton(ImageView button, int drawable) {
        // Any value other than -1 is taken as a drawable id, and visibility is set back to VISIBLE
        // since an earlier -1 may have hidden the button.
        if (drawable == -1) {
            button.setVisibility(View.GONE);
        } else {
            button.setImageResource(drawable);
            button.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftMiddleRightTitle(String left, String middle, String right) {
        mLeftTitle.setText(left);
        mMiddleTitle.setText(middle);
        mRightTitle.setText(right);
    }

    public void setTitleBarClickListener(TitleBarClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are dropped.
        if (mListener == null) {
            return;
        }
        if (v == mLeftButton || v == mLeftTitle) {
            mListener.leftClick();
        } else {
            mListener.rightClick();
        }
    }

    public interface TitleBarClickListener {
        void rightClick();

        void leftClick();
    }
}

package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleTextView;
import com.meldeza.welink.launcher.R;

/**
 * Progress overlay inside a page (the navi progress dialog's look): a spinner and what is being
 * waited for. Shown and hidden through its visibility.
 */
public class ProgressDailogView extends ScaleLinearLayout {

    private ScaleTextView mDes;

    public ProgressDailogView(Context context) {
        super(context);
        // Both constructors build the content, so the view works from code and from XML.
        init(context);
    }

    public ProgressDailogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a root; the fill params are given in addView.
        View view = LayoutInflater.from(context).inflate(R.layout.navi_progress_dailog, null);
        mDes = (ScaleTextView) view.findViewById(R.id.dialog_content_tv);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Touches on the overlay do not reach the page below it.
        setClickable(true);
    }

    /**
     * Only changes the text; showing or hiding stays with the caller's visibility calls.
     */
    public void setDes(String des) {
        mDes.setText(des);
    }
}

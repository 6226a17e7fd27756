/*
 * Feedback dialog that extends AOADialog; its constructor only passes the context to AOADialog.
 */
package com.ellaza.meldeza.launcher.views.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 反馈dialog
 */
public class FeedBackDialog extends AOADialog {
	private Context mContext = null;
	private ImageView dialog_img;
	private ProgressBar feedback_load_img;
	private TextView mTip;

	public FeedBackDialog(Context context) {
		super(context);
	}
}

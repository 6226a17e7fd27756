/*
 * Shows a transparent loading dialog built from R.layout.dialog_loading, whose tip text can be
 * changed through setTip. It ignores outside touches and appears only over a MainActivity that is
 * not finishing.
 */
package com.ellaza.meldeza.launcher.views.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.MainActivity;
import com.meldeza.welink.launcher.R;

/**
 * 加载提示框
 */
public class LoadingDialog extends BaseLoadingDialog {
	private TextView mTip;
	private Context mContext = null;

	public LoadingDialog(Context context) {
		super(context, R.style.Theme_Loading);
		setBackgroundColor(Color.TRANSPARENT);
		mContext = context;
		setContentView(R.layout.dialog_loading);
		// Looked up after setContentView, which must come first or findViewById returns null.
		mTip = (TextView) findViewById(R.id.loading_tip);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 设置提示内容
	 * 
	 * @param content
	 *            提示内容
	 */
	public void setTip(String content) {
		mTip.setText(content);
	}

	@Override
	public void show() {
		// For any other context, or a finishing activity, show does nothing.
		if ((mContext instanceof MainActivity) && ((MainActivity) mContext).isFinishing() == false) {
			super.show();
		}
	}
}

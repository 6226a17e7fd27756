/*
 * A rounded tag label: padded text over a shape-drawable background whose fill colour can be
 * changed at runtime.
 */
package com.ellaza.meldeza.launcher.weather.views.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.meldeza.welink.launcher.R;

public class TagView extends TextView {
	public TagView(Context context) {
		this(context, null);
	}

	public TagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setPadding((int) CommonUtil.dp2px(10), (int) CommonUtil.dp2px(2),
				(int) CommonUtil.dp2px(10), (int) CommonUtil.dp2px(2));
		// setColor casts this background to GradientDrawable, so the drawable must stay a shape
		// drawable.
		setBackground(getResources().getDrawable(R.drawable.shape_weather_tag));
	}

	public void setColor(int color) {
		GradientDrawable d = (GradientDrawable) getBackground();
		d.setColor(color);
		setBackground(d);
	}

	public void setInfo(CharSequence info) {
		setText(info);
		// Every setInfo call also resets the size; the pixel value from dp2px(5) is passed in
		// setTextSize's default scaled-pixel unit.
		setTextSize(CommonUtil.dp2px(5));
	}

}

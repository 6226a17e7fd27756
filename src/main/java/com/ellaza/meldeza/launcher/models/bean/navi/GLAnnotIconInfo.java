/*
 * Plain field holder for an icon's binding id, pivot points, label text and label color, with no
 * behavior.
 */
package com.ellaza.meldeza.launcher.models.bean.navi;

import android.graphics.PointF;

/**
 * 不规则路线图标信息
 */
public class GLAnnotIconInfo {

	public int iconId;			// 图标绑定Id
	public PointF iconPvoit;	// 图标轴点
	public PointF tipPvoit;		// 文字轴点
	public String iconText;		// 图标文字
	public int iconTextColor;	// 图标文字色值
	public PointF iconTextPvoit;
}

/*
 * Static shortcuts that resolve dimension, color, drawable and string resource ids through the
 * Resources of MainApplication.getInstance(), fetched on each call. This lets code without its own
 * Context, such as DatastoreController's dialog messages, turn ids into values.
 */
package com.ellaza.meldeza.launcher.presenters.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.ellaza.meldeza.launcher.MainApplication;

public class LayouteUtils {
	
	private static Context context;
	private LayouteUtils(){
		context = MainApplication.getInstance();
	}
	
	/**
	 * 根据dimens的资源id获取px
	 * 
	 */
	public static int getPxByDimens(int dimensId) {
		return MainApplication.getInstance().getResources()
				.getDimensionPixelSize(dimensId);
	}
	
	/**
	 * 根据dimens的资源id获取px
	 * 
	 */
	public static int getPxByDimens(Resources res, int dimensId) {
		return res.getDimensionPixelSize(dimensId);
	}

	/**
	 * Uses the theme-less Resources.getColor(int), so theme attributes in the color are not
	 * applied.
	 */
	public static int getColorById(int colodId) {
		return MainApplication.getInstance().getResources().getColor(colodId);
	}
	
	/**
	 * 根据Resources的id获取Drawable
	 */
	public static Drawable getDrawable(int resId) {
		return MainApplication.getInstance().getResources().getDrawable(resId);
	}
	
	public static String getString(int resId) {
		return MainApplication.getInstance().getResources().getString(resId);
	}
}

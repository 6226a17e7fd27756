package com.ellaza.scale;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * An instance of ScalePopupWindow class can be used to initialize 
 * the popup window in scale mode.<br>
 * 
 * @see  android.widget.PopupWindow
 */
public class ScalePopupWindow extends PopupWindow {

	/**
     * @see  android.widget.PopupWindow
     */
	public ScalePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		// Only this constructor scales; the single-argument one leaves the size untouched.
		initLayout(0, 0, width, height);
	}

	/**
     * @see  android.widget.PopupWindow
     */
	public ScalePopupWindow(View contentView) {
		super(contentView);
	}

    /**
     * Update the size for this window.
     * @see android.widget.PopupWindow#update(int, int)
     */
	@Override
	public void update(int width, int height) {
		// A shown window keeps its position, read from its decor view as the base method does.
		WindowManager.LayoutParams params = isShowing() ? (WindowManager.LayoutParams) getContentView().getRootView().getLayoutParams() : null;
		initLayout(params == null ? 0 : params.x, params == null ? 0 : params.y, width, height);
	}

    /**
     * @see #update(int, int)
     * 
     * @see android.widget.PopupWindow#update(int, int, int, int)
     */
	@Override
	public void update(int x, int y, int width, int height) {
		initLayout(x, y, width, height);
	}
	
	/**
	 * The additional initialization for this window.
	 * The window is placed at (x, y) with the scaled width and height.
	 */
	private void initLayout(int x, int y, int width, int height){
		try {
			// If scaling fails the window keeps its unscaled size.
			update(x, y, ScaleCalculator.getInstance().scaleWidthOrHeight(width), 
					ScaleCalculator.getInstance().scaleWidthOrHeight(height), false);
		} catch (Exception e) {
		}
	}
}

/*
 * Imitates a dialog by adding two views to a shared FrameLayout instead of opening a window: a
 * full-size translucent background and, above it, the content view set through setContentView. The
 * container is the MainActivity's flyt_Menudialog frame or, for other contexts, the application's
 * frame layout. When neither exists the background is never built, so show and dismiss do nothing.
 * The content view's key listener handles back-key cancellation and the background's click handles
 * outside-touch cancellation. Both go through cancel, so the OnCancelListener runs before the
 * views are removed.
 */
package com.ellaza.meldeza.launcher.views.widget;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.StringUtil;
import com.meldeza.welink.launcher.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MenuDialog {

	private Context mContext;
	private View mBgView;
	private View mDialogView;
	/** 是否可取消 */
	private boolean isCancelable = true;
	/** 是否可点击外部取消 */
	private boolean isCancelableOnTouchOutSide;
	private boolean isShowing;// 是否正在显示
	/**
	 * Time of the last show, used to leave keys that arrive within 200 ms of it unhandled.
	 */
	private long mCurrentTime;
	private OnCancelListener mOnCancelListener;
	private FrameLayout mFrameLayout;

	public MenuDialog(Context context) {
		this(context, 0);
	}

	public MenuDialog(Context context, int theme) {
		mContext = context;
		if (mContext instanceof MainActivity) {
			mFrameLayout = (FrameLayout) ((MainActivity) mContext).findViewById(R.id.flyt_Menudialog);
		} else {
			mFrameLayout = MainApplication.getInstance().getFrameLayout();
		}
		// Leaving mBgView null here keeps isViewNull true, which turns every later show and
		// dismiss into a no-op.
		if (mFrameLayout == null) {
			return;
		}
		initBgView(context);
	}

	private void initBgView(Context context) {
		mBgView = new LinearLayout(context);
		mBgView.setBackgroundColor(Color.parseColor("#CC000000"));// 默认半透明黑色
		mBgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isCancelableOnTouchOutSide) {
					return;
				}
				cancel();
			}
		});
		// Fills the container so that any touch outside the content view lands on this background.
		LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mBgView.setLayoutParams(bgParams);
	}

	public void setBackgroundColor(int color) {
		if (mBgView != null) {
			mBgView.setBackgroundColor(color);
		}
	}

	private void cancel() {
		if (mOnCancelListener != null) {
			mOnCancelListener.onCancel();
		}
		dismiss();
	}

	public void dismiss() {
		if (mFrameLayout == null) {
			return;
		}

		if (isViewNull()) {
			return;
		}
		isShowing = false;

		mFrameLayout.removeView(mBgView);
		mFrameLayout.removeView(mDialogView);
	}

	public void show() {
		if (isShowing) {
			return;
		}
		if (mFrameLayout == null) {
			return;
		}
		// 判空
		if (isViewNull()) {
			return;
		}
		isShowing = true;
		// The background is added first so the content view sits above it and receives touches in
		// its own area.
		mFrameLayout.addView(mBgView);
		mFrameLayout.addView(mDialogView);
		mCurrentTime = System.currentTimeMillis();
	}

	/**
	 * 设置触摸外层时是否可取消
	 */
	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		isCancelableOnTouchOutSide = canceledOnTouchOutside;
	}

	/***
	 * 设置是否可取消对话框
	 */
	public void setCancelable(boolean cancelable) {
		isCancelable = cancelable;
	}

	/**
	 * 设置要显示的布局视图
	 * 
	 * @param view
	 *            视图
	 */
	public void setContentView(View view) {
		// Content cannot be swapped while the menu is shown, and a null view is ignored.
		if (isShowing || view == null) {
			return;
		}
		mDialogView = view;
		initListener();
	}

	public void setContentView(int layoutId) {
		if (isShowing || layoutId < 0) {
			return;
		}
		// Inflating with no parent discards the root's layout_width and layout_height, so they are
		// read back from the layout XML below.
		View view = LayoutInflater.from(mContext).inflate(layoutId, null);
		XmlResourceParser xmlResourceParser = mContext.getResources().getLayout(layoutId);
		String layoutWidth = "";
		String layoutHeight = "";
		try {
			int eventType;
			eventType = xmlResourceParser.getEventType();
			// 只读取根标签的宽高
			parse:
			while (eventType != XmlResourceParser.END_DOCUMENT) {
				// The loop stops at the first start tag that has a name, which is the root
				// element, so sizes of nested views are never read.
				switch (eventType) {
				case XmlResourceParser.START_TAG:
					if (!TextUtils.isEmpty(xmlResourceParser.getName())) {
						layoutWidth = "";
						layoutHeight = "";
						for (int i = 0; i < xmlResourceParser.getAttributeCount(); i++) {
							String str = xmlResourceParser.getAttributeName(i);
							String value = xmlResourceParser.getAttributeValue(i);
							if ("layout_width".equals(str)) {
								layoutWidth = value;
							}
							if ("layout_height".equals(str)) {
								layoutHeight = value;
							}
						}
						break parse;
					}
					break;
				}
				eventType = xmlResourceParser.next();
			}
		} catch (XmlPullParserException e) {
			// A parse failure leaves both strings empty, so both sizes fall back to wrap_content.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// -2 and -1 are the values of WRAP_CONTENT and MATCH_PARENT; any value not recognised
		// below stays wrap_content.
		int width = -2;
		switch (layoutWidth) {
		case "-1":
		case "match_parent":
			width = -1;
			break;
		case "-2":
		case "wrap_content":
			break;
		default:
			// Any other value, such as a dimension, goes through StringUtil.getFloatFromString and
			// is converted from dp to pixels. A null result keeps wrap_content.
			Float floatFromString = StringUtil.getFloatFromString(layoutWidth);
			if(floatFromString!=null){
				width = CommonUtil.dip2px(mContext, floatFromString);
			}
			break;
		}
		int height = -2;
		switch (layoutHeight) {
		case "-1":
		case "match_parent":
			height = -1;
			break;
		case "-2":
		case "wrap_content":
			break;
		default:
			Float floatFromString = StringUtil.getFloatFromString(layoutHeight);
			if(floatFromString!=null){
				height = CommonUtil.dip2px(mContext, floatFromString);
			}
			break;
		}
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		layoutParams.gravity = Gravity.CENTER; 
		view.setLayoutParams(layoutParams);

		// Delegates to the View overload so the listeners are attached in one place.
		setContentView(view);
	}

	private void initListener() {
		// Consuming every touch stops taps on the content from reaching the background, where they
		// would cancel the menu, or the views beneath it.
		mDialogView.setOnTouchListener(new View.OnTouchListener() {// 防止触摸事件触及下一层的点击事件
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}

				});
		mDialogView.setOnKeyListener(new View.OnKeyListener() {// 防止点击事件触及下一层的点击事件，特殊处理
			@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// The hook sees every key before the timing and cancel checks below.
					onKeyDown(v, keyCode, event);
					// Keys within 200 ms of show are returned unhandled before the cancelable
					// check, so even a non-cancelable menu lets them through.
					if (System.currentTimeMillis() - mCurrentTime < 200) {
						return false;
					} else if (!isCancelable) {
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						cancel();
						return true;
					}
						return false;
					}
		});
		mDialogView.setFocusable(true);
		mDialogView.setFocusableInTouchMode(true);
		// The content view must hold focus for its key listener to receive key events.
		mDialogView.requestFocus();
	}

	/**
	 * Empty here; a subclass can override it to observe keys on the content view.
	 */
	public void onKeyDown(View v, int keyCode, KeyEvent event) {} //按键事件 子类扩展

	/** 是否是空值 */
	private boolean isViewNull() {
		return (mBgView == null || mDialogView == null);
	}

	public void setLayoutParams(ViewGroup.LayoutParams params) {
		if (mDialogView != null) {
			mDialogView.setLayoutParams(params);
		}
	}

	/**
	 * Requires a content view, since mDialogView is null before setContentView.
	 */
	public ViewGroup.LayoutParams getParams() {
		return mDialogView.getLayoutParams();
	}

	public View findViewById(int params) {
		// Negative ids return null without touching the content view; other ids still need a
		// content view to be set.
		if (params < 0) {
			return null;
		}
		return mDialogView.findViewById(params);
	}

	public void setOnCancelListener(OnCancelListener listener) {
		this.mOnCancelListener = listener;
	}

	public boolean isShowing() {
		return isShowing;
	}

	public interface OnCancelListener {
		/** 回调 */
		void onCancel();
	}

}

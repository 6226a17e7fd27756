/*
 * Call setContentView before show: show does nothing until both the background and content views
 * exist, and nothing at all when the constructor found no container FrameLayout. A background tap
 * cancels when setCanceledOnTouchOutside(true) was set, and the back key cancels more than 200 ms
 * after show while the dialog is cancelable; both paths call the OnCancelListener and then
 * dismiss. The int overload of setContentView sizes the content from the root tag's layout_width
 * and layout_height, converting numeric values from dp to pixels.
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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <pre>
 * Dialog的封装
 * 用View实现的对话框：
 *      show： 直接把对话框及其半透明背景布局添加到容器中
 *      dismiss： 直接从容器中删除对话框及其背景布局
 * 布局的宽高取自布局文件根节点的layout_width和layout_height
 * </pre>
 * */
public class AOADialog {
	/**
	 * Keeps show from adding the views twice and blocks setContentView while shown.
	 */
	private boolean isShowing; // 是否显示?default is false
	private View mBgView, mDialogView; // 最终的需要添加到View上的View
	private FrameLayout mFrameLayout; // 添加背景View的容器
	private Context mContext; // 上下文context
	private boolean isCancelableOnTouchOutSide; // 是否触摸外部就取消？default is false
	private OnCancelListener mOnCancelListener; // 取消回调事件
	private boolean isCancelable = true; // 是否可以取消，如触摸事件、返回事件
	private long mCurrentTime; // 显示dialog时获得的系统时间，随后少于200毫秒的按键事件不处理

	public AOADialog(Context context) {
		this(context, 0);
	}

	/**
	 * A MainActivity context supplies its flyt_dialog view, any other context the application's
	 * frame layout; if neither exists the background is never built, so later show and dismiss
	 * calls return early.
	 */
	public AOADialog(Context context, int styleResId) {
		mContext = context;
		if (mContext instanceof MainActivity) {
			mFrameLayout = (FrameLayout) ((MainActivity) mContext)
					.findViewById(R.id.flyt_dialog);
		} else {
			mFrameLayout = MainApplication.getInstance().getFrameLayout();
		}
		if (mFrameLayout == null) {
			return;
		}
		initBgView(context);
	}

	/**
	 * *
	 * <pre>
	 * 初始化背景布局
	 *      1.背景布局：整个屏幕，背景颜色为半透明
	 *      2.点击背景时，如允许触摸外部取消，则取消对话框
	 * </pre>
	 * 
	 * @param context
	 */
	private void initBgView(Context context) {
		mBgView = new LinearLayout(context);
		// ARGB with alpha 0xCC, about 80% opaque black.
		mBgView.setBackgroundColor(Color.parseColor("#CC000000"));
		mBgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isCancelableOnTouchOutSide)
					return;
				cancel();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mBgView.setLayoutParams(params);
	}

	/**
	 * 告诉背景View 的颜色值
	 * 
	 * @param color
	 */
	public void setBackgroundColor(int color) {
		if (mBgView != null)
			mBgView.setBackgroundColor(color);
	}

	/**
	 * The listener runs before the views are removed, so isShowing() is still true inside it.
	 */
	private void cancel() {
		if (mOnCancelListener != null)
			mOnCancelListener.onCancel();
		dismiss();
	}

	public void dismiss() {
		if (mFrameLayout == null||isViewNull())
			return;
		isShowing = false;
		mFrameLayout.removeView(mBgView);
		mFrameLayout.removeView(mDialogView);
	}

	/**
	 * The background is added first so the dialog sits above it; the timestamp opens the 200 ms
	 * window in which keys are left unhandled.
	 */
	public void show() {
		if (isShowing || mFrameLayout == null||isViewNull())
			return;
		isShowing = true;
		mFrameLayout.addView(mBgView);
		mFrameLayout.addView(mDialogView);
		mCurrentTime = System.currentTimeMillis();
	}

	public void setCanceledOnTouchOutside(boolean flag) {
		this.isCancelableOnTouchOutSide = flag;
	}

	public void setCancelable(boolean flag) {
		this.isCancelable = flag;
	}

	public void setContentView(View view) {
		if (isShowing || view == null)
			return;
		mDialogView = view;
		initListener();
	}

	public void setContentView(int layoutId) {
		if (isShowing || layoutId < 0)
			return;
		// Inflating with a null parent drops the root's layout_width and layout_height, so they
		// are read from the layout XML below instead.
		View view = LayoutInflater.from(mContext).inflate(layoutId, null);
		XmlResourceParser xmlResource = mContext.getResources()
				.getLayout(layoutId);
		String width = "", height = "";
		try {
			int eventType = xmlResource.getEventType();
			// Only the first start tag, the layout root, is examined before the loop breaks.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG
						&& !TextUtils.isEmpty(xmlResource.getName())) {
					for (int i = 0; i < xmlResource.getAttributeCount(); i++) {
						String attributeName = xmlResource.getAttributeName(i);
						String attributeValue = xmlResource
								.getAttributeValue(i);
						if ("layout_width".equals(attributeName))
							width = attributeValue;
						if ("layout_height".equals(attributeName))
							height = attributeValue;
					}
					break;
				}
				eventType = xmlResource.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int dialogWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		int diaHegiht = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The keyword and numeric forms of match_parent and wrap_content are both accepted; any
		// other value goes through StringUtil.getFloatFromString and, if that yields 300, becomes
		// CommonUtil.dip2px(mContext, 300), while a null result keeps WRAP_CONTENT. Height follows
		// the same rules.
		switch (width) {
		case "match_parent":
		case "-1":
			dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			break;
		case "wrap_content":
		case "-2":
			dialogWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
			break;
		default:
			Float w = StringUtil.getFloatFromString(width);
			if (w != null)
				dialogWidth = CommonUtil.dip2px(mContext, w);
			break;
		}

		switch (height) {
		case "match_parent":
		case "-1":
			diaHegiht = ViewGroup.LayoutParams.MATCH_PARENT;
			break;
		case "wrap_content":
		case "-2":
			diaHegiht = ViewGroup.LayoutParams.WRAP_CONTENT;
			break;
		default:
			Float h = StringUtil.getFloatFromString(height);
			if (h != null)
				diaHegiht = CommonUtil.dip2px(mContext, h);
			break;
		}
		FrameLayout.LayoutParams lfp = new FrameLayout.LayoutParams(
				dialogWidth, diaHegiht);
		lfp.gravity = Gravity.CENTER;
		view.setLayoutParams(lfp);
		// Hands off to the View overload, which attaches the touch and key listeners.
		setContentView(view);
	}

	private void initListener() {
		// Consuming every touch keeps taps on the dialog from reaching the background view, which
		// could otherwise cancel it.
		mDialogView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The onKeyDown hook sees every key first; keys within 200 ms of show then pass on
		// unhandled, a non-cancelable dialog swallows the rest, and only back cancels, so a back
		// press 150 ms after show does nothing here.
		mDialogView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				onKeyDown(v, keyCode, event);
				long now = System.currentTimeMillis();
				if (now - mCurrentTime < 200)
					return false;
				if (!isCancelable)
					return true;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					cancel();
					return true;
				}
				return false;
			}
		});
		// The content view needs focus for its OnKeyListener to receive keys.
		mDialogView.setFocusable(true);
		mDialogView.setFocusableInTouchMode(true);
		mDialogView.requestFocus();
	}
	
	private boolean isViewNull(){
		return mBgView==null||mDialogView==null;
	}

	/**
	 * Empty hook for subclasses, called for every key before any filtering.
	 */
	public void onKeyDown(View v,int keyCode,KeyEvent event){};
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		if (mDialogView != null)
			mDialogView.setLayoutParams(params);
	}

	/**
	 * Throws NullPointerException before a content view is set.
	 */
	public ViewGroup.LayoutParams getParams() {
		return mDialogView.getLayoutParams();
	}

	/**
	 * Negative ids return null; any other id needs a content view set first.
	 */
	public View findViewById(int viewId) {
		if (viewId < 0)
			return null;
		return mDialogView.findViewById(viewId);
	}

	public void setOnCancelListener(OnCancelListener listener) {
		this.mOnCancelListener = listener;
	}

	public static interface OnCancelListener {
		/** 当对话框被取消时，将会调用；如果对话框不可取消，将不会调用 */
		void onCancel();
	}
	public boolean isShowing(){
		return isShowing;
	}
}

/*
 * Shows a modal loading overlay without a separate window by adding two views to a host
 * FrameLayout: a full-size translucent backdrop, and the content view on top of it. The host frame
 * is found in the MainActivity layout, or else taken from the application, and when there is none
 * every later call does nothing. Call setContentView before show, because show and dismiss do
 * nothing until both views exist. show adds the pair and isShowing stops a second add, dismiss
 * removes the pair, and cancel (a backdrop tap or the back key) notifies the listener and then
 * dismisses.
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

/**
 * declare 自定义loading
 */
public class BaseLoadingDialog {
    /**
     * Backdrop behind the content, built in the constructor only when a host frame exists; because
     * it has a click listener it is clickable, so it consumes taps that would otherwise reach
     * views underneath.
     */
    private View mBgView; // 截取屏幕事件
    private View mDialogView; //dialog 主体view
    private boolean isCancelable = true;
    private Context mContext;
    private boolean isShowing;//判断自定义loading对话框是否已经显示
    private OnCancelListener mOnCancelListener;
    private boolean isCancelableOnTouchOutSide;
    private FrameLayout mFrameLayout;
    /**
     * Set by show and read by the key listener, which ignores key events that arrive less than 200
     * ms after the dialog appeared.
     */
    private long mCurrentTime;//当前对话框出现的时间
    public BaseLoadingDialog(Context context) {
        this(context,0);
    }
    public BaseLoadingDialog(Context context, int theme) {
        mContext = context;
        // An activity context uses the frame from its own layout; any other context falls back to
        // the frame held by the application.
        if (context instanceof MainActivity) {
            mFrameLayout = (FrameLayout) ((MainActivity) context).findViewById(R.id.flyt_loadingdialog);
        }else {
            mFrameLayout= MainApplication.getInstance().getFrameLayout();
        }
        if (mFrameLayout == null) {
            return;
        }
        initBgView(context);

    }
    private void initBgView(Context context) {
        mBgView = new LinearLayout(context);
        // ARGB black with alpha 0xCC, so the screen behind stays partly visible.
        mBgView.setBackgroundColor(Color.parseColor("#CC000000"));
        mBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag defaults to false, so taps outside only close the dialog after
                // setCanceledOnTouchOutside(true).
                if (!isCancelableOnTouchOutSide) {
                    return;
                }
                cancel();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBgView.setLayoutParams(params);
    }

    /**
     * Only the backdrop is recoloured; this does nothing if the constructor returned early with no
     * host frame.
     */
    public void setBackgroundColor(int color){
        if (mBgView!=null){
            mBgView.setBackgroundColor(color);
        }
    }
    /**
     * The listener runs while the views are still attached, and dismiss follows.
     */
    private void cancel() {
        if (mOnCancelListener!=null){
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
        isShowing=false;
        mFrameLayout.removeView(mBgView);
        mFrameLayout.removeView(mDialogView);
    }

    public void show() {
        // Adding a view that already has a parent throws, so a second show while showing must
        // return early.
        if (isShowing){
            return;
        }
        if (mFrameLayout == null) {
            return;
        }
        if (isViewNull()) {
            return;
        }
        isShowing=true;
        // The backdrop is added first so the content view draws above it.
        mFrameLayout.addView(mBgView);
        mFrameLayout.addView(mDialogView);
        mCurrentTime=System.currentTimeMillis();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        isCancelableOnTouchOutSide = cancel;
    }

    /**
     * Only the key listener reads this flag; taps on the backdrop are governed by
     * setCanceledOnTouchOutside instead.
     */
    public void setCancelable(boolean flag) {
        this.isCancelable = flag;
    }

    /**
     * Ignored while showing, so the attached view is never swapped out; a null view is also
     * ignored.
     */
    public void setContentView(View view) {
        if (isShowing){
            return;
        }
        if (view == null) {
            return;
        }
        mDialogView = view;
        initListener();
    }

    /**
     * Inflating with a null parent drops the root's layout_width and layout_height, so the method
     * reads them back from the layout XML. For example, "match_parent" or "-1" gives MATCH_PARENT,
     * "wrap_content" or "-2" gives WRAP_CONTENT, a number is treated as dp and converted to
     * pixels, and anything else falls back to WRAP_CONTENT.
     */
    public void setContentView(int layoutId) {
        if (isShowing){
            return;
        }
        if (layoutId < 0) {
            return;
        }
        View rootView = LayoutInflater.from(mContext).inflate(layoutId, null);
        XmlResourceParser parser = mContext.getResources().getLayout(layoutId);
        int curEventType = 0;
        String xmlWidth = "";
        String xmlHeight = "";
        try {
            curEventType = parser.getEventType();// 获得当前节点的类型
            while (curEventType != XmlResourceParser.END_DOCUMENT) {
                String tagName = parser.getName();
                switch (curEventType) {
                    case XmlResourceParser.START_TAG:
                        if (!TextUtils.isEmpty(tagName)) {
                            // Reset for each tag so that only the attributes of the tag being read
                            // are kept.
                            xmlWidth = "";
                            xmlHeight = "";
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attrName = parser.getAttributeName(i);
                                String attrValue = parser.getAttributeValue(i);
                                if ("layout_width".equals(attrName)) {
                                    xmlWidth = attrValue;
                                }
                                if ("layout_height".equals(attrName)) {
                                    xmlHeight = attrValue;
                                }
                            }
                            // Forcing END_DOCUMENT and skipping parser.next() ends the loop after
                            // the first named start tag, which is the layout root.
                            curEventType = XmlResourceParser.END_DOCUMENT;
                            continue;
                        }
                        break;
                    case XmlResourceParser.END_TAG:
                        break;
                }
                curEventType = parser.next();// 如果xml没有遍历完，会自动跳到下一个节点
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int width = 0, height = 0;
        switch (xmlWidth) {
            case "-1":
            case "match_parent":
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case "wrap_content":
            case "-2":
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            default:
                Float widthFloat = StringUtil.getFloatFromString(xmlWidth);
                if (widthFloat != null) {
                    width = CommonUtil.dip2px(mContext, widthFloat);
                }else {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                break;
        }
        switch (xmlHeight) {
            case "-1":
            case "match_parent":
                height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case "wrap_content":
            case "-2":
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            default:
                Float heightFloat = StringUtil.getFloatFromString(xmlHeight);
                if (heightFloat != null) {
                    height = CommonUtil.dip2px(mContext, heightFloat);
                }else {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                break;
        }
        // The content is centred in the host frame at the size read from the XML.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        rootView.setLayoutParams(params);
        // Hands off to the View overload, which stores the view and wires up its listeners.
        setContentView(rootView);
    }

    /**
     * The content consumes every touch so nothing passes through to the backdrop. Every key event
     * goes first to the onKeyDown hook. After that, events within 200 ms of show are passed on,
     * every key is consumed when the dialog is not cancelable, and back cancels. For example, back
     * pressed 150 ms after show is returned unhandled.
     */
    private void initListener() {
        mDialogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //break事件传递
                return true;
            }
        });
        mDialogView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                onKeyDown(view,keyCode,keyEvent);
                if (System.currentTimeMillis()-mCurrentTime<200){
                    return false;
                }
                if (!isCancelable) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancel();
                    return true;
                }
                return false;
            }
        });
        // The view takes focus so that key events are delivered to its OnKeyListener.
        mDialogView.setFocusable(true);
        mDialogView.setFocusableInTouchMode(true);
        mDialogView.requestFocus();
    }

    private boolean isViewNull() {
        return mBgView == null || mDialogView == null;
    }
    /**
     * Empty hook for subclasses. It receives every key event on the content view, both down and up
     * actions, before the cancel rules apply.
     */
    public void onKeyDown(View view,int keyCode, KeyEvent keyEvent){

    }
    /**
     * 设置Layout参数
     *
     * @param params
     */
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (mDialogView != null) {
            mDialogView.setLayoutParams(params);
        }
    }
    /**
     * Needs a content view first, because mDialogView is dereferenced without a check.
     */
    public ViewGroup.LayoutParams getParams() {
        return mDialogView.getLayoutParams();
    }
    /**
     * Searches only the content view; a negative id returns null.
     */
    public View findViewById(int id){
        if (id<0){
            return null;
        }
        return mDialogView.findViewById(id);
    }


    /**
     * 设置取消监听
     *
     * @param onCancelListener
     */
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Called only through cancel, from a backdrop tap or the back key; a direct dismiss() does not
     * call it.
     */
    public interface OnCancelListener {
        void onCancel();
    }
}

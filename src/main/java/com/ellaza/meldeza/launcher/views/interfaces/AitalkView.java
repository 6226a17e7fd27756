/*
 * Abstract view that supplies its own layout parameters and handles key-down events, reporting the
 * result as a boolean.
 */
package com.ellaza.meldeza.launcher.views.interfaces;

import android.view.KeyEvent;
import android.view.ViewGroup;

/**
 * Class description:悬浮窗语音助手
 */
public abstract class AitalkView {

    public abstract ViewGroup.LayoutParams getWmParams();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

}

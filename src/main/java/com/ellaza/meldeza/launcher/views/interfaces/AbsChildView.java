/*
 * Abstract contract for one tab's child view: initView builds only the widgets, loadingPageData
 * fills them, and destroy releases them.
 */
package com.ellaza.meldeza.launcher.views.interfaces;

import android.view.View;

/**
 * 定制页面子View  一个页面多个Tab可以使用此控件
 *
 */
public abstract class AbsChildView {

    /**
     * 初始化View(只初始化控件)
     */
    public abstract View initView();

    /**
     * 初始化数据
     */
    public abstract void loadingPageData();

    public abstract void destroy();

}

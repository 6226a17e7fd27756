/*
 * Base for pages with a single view. The constructor saves the context and calls initView at once,
 * caching the result for getBaseView. As a result, a subclass's initView runs before that
 * subclass's fields are initialized or its constructor body runs. The other hooks are empty
 * defaults.
 */
package com.ellaza.meldeza.launcher.views.interfaces;

import android.content.Context;
import android.view.View;

/**
 * 公共接口基类 页面同级Page,只有一个View
 */
public abstract class BasePageView {

    public Context mContext;
    private View mView;

    public BasePageView(Context context) {
        mContext = context;
        mView = initView(); // 在构造方法中调用初始化view
    }

    /**
     * 返回View
     */
    public View getBaseView() {
        return mView;
    }

    /**
     * 初始化View
     */
    public abstract View initView();

    /**
     * 初始化数据(仅为异步耗时数据，同步实时数据在onResume()中)
     */
    public void loadingPageData() {
    }

    /**
     * 初始化其他组件信息
     */
    public void init() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
    }

}

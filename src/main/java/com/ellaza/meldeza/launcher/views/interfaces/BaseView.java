/*
 * Base for main-page layouts that combine several views, scaled through ScaleLinearLayout and
 * typed as MapObserver. Both constructors store NaviManager.getNaviManager() before calling
 * initView, so subclasses can use mNaviManager while building their children; initView still runs
 * before subclass field initializers. mBasePage stays null until setBasePage is called.
 */
package com.ellaza.meldeza.launcher.views.interfaces;

import android.content.Context;
import android.util.AttributeSet;

import com.ellaza.android.model.BasePage;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.meldeza.launcher.presenters.interfaces.navi.MapObserver;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;

/**
 * 公共接口基类 主页面多个View组合
 */
public abstract class BaseView extends ScaleLinearLayout implements MapObserver {

    public NaviManager mNaviManager;
    public BasePage mBasePage;

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNaviManager = NaviManager.getNaviManager();
        initView(context);
    }

    public BaseView(Context context) {
        super(context);
        mNaviManager = NaviManager.getNaviManager();
        initView(context);
    }

    public void setBasePage(BasePage mBasePage){
        this.mBasePage = mBasePage;
    }

    public abstract void initView(Context context);

}

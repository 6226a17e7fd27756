package com.ellaza.meldeza.launcher.views.view.messagepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.meldeza.launcher.views.interfaces.AbsChildView;
import com.meldeza.welink.launcher.R;

/**
 * 卡片1: not logged in and no car connected: WeChat logs in once the phone is linked to the car.
 */
public class ChildLinkableView extends AbsChildView {

    private Context mContext;

    public ChildLinkableView(Context context) {
        mContext = context;
    }

    @Override
    public View initView() {
        // A new view on every call, and nothing is kept, so destroy() has nothing to drop.
        return LayoutInflater.from(mContext).inflate(R.layout.child_linkable_view, null);
    }

    @Override
    public void loadingPageData() {
    }

    @Override
    public void destroy() {
    }
}

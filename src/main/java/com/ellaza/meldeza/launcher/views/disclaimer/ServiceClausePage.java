/*
 * Shows the service terms page from its own layout, choosing the night or day background by
 * CommonUtil.isNight() when the view is built. Taps on the back image are forwarded to the
 * listener's onBack.
 */
package com.ellaza.meldeza.launcher.views.disclaimer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.views.interfaces.BasePageView;
import com.meldeza.welink.launcher.R;

@SuppressLint("NewApi")
public class ServiceClausePage extends BasePageView implements View.OnClickListener {

    private onClick mClick;

    public ServiceClausePage(Context context, onClick listener) {
        super(context);
        // Set after the base constructor has called initView, so initView must not use it; only
        // click handling reads it.
        this.mClick = listener;
    }

    @Override
    public View initView() {
        View mPage = View.inflate(mContext, R.layout.layout_service_clause, null);
        mPage.findViewById(R.id.img_pageback).setOnClickListener(this);
        // The background is picked once at build time and is not re-evaluated on resume.
        if(CommonUtil.isNight()){
            mPage.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_night));
        }else{
            mPage.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_day));
        }
        return mPage;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pageback:
                mClick.onBack();
                break;

            default:
                break;
        }

    }

    public interface onClick {
        void onBack();
    }
}

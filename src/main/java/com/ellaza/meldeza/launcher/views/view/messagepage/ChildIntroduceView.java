package com.ellaza.meldeza.launcher.views.view.messagepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.meldeza.launcher.views.interfaces.AbsChildView;
import com.meldeza.welink.launcher.R;

/**
 * 卡片2: logged in with no message yet: how messages are read aloud and answered by voice.
 */
public class ChildIntroduceView extends AbsChildView {

    private Context mContext;
    private View mView;

    public ChildIntroduceView(Context context) {
        mContext = context;
    }

    @Override
    public View initView() {
        // Each call inflates a new view. The field holds it only until destroy().
        mView = LayoutInflater.from(mContext).inflate(R.layout.child_introduce_view, null);
        return mView;
    }

    @Override
    public void loadingPageData() {
    }

    @Override
    public void destroy() {
        mView = null;
    }
}

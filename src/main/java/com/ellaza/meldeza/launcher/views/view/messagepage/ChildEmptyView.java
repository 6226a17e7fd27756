package com.ellaza.meldeza.launcher.views.view.messagepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.presenters.manager.PlatformManager;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.views.interfaces.AbsChildView;
import com.meldeza.welink.launcher.R;

/**
 * 卡片0: not logged in while the car is connected: asks to log in with the QR code; its button
 * starts the login (network first).
 */
public class ChildEmptyView extends AbsChildView {

    private Context mContext;

    public ChildEmptyView(Context context) {
        mContext = context;
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.child_empty_view, null);
        view.findViewById(R.id.child_empty_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isNetworkAvailable(mContext)) {
                    PopDialogManager.getInstance(mContext).addDialogID(2);
                    return;
                }
                PlatformManager.getInstance(mContext).login();
            }
        });
        return view;
    }

    @Override
    public void loadingPageData() {
    }

    @Override
    public void destroy() {
    }
}

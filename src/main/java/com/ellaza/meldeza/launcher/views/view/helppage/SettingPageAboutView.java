package com.ellaza.meldeza.launcher.views.view.helppage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.common.service.UpdateService;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.presenters.manager.UpdateProcessManager;
import com.ellaza.meldeza.launcher.views.interfaces.BasePageView;
import com.meldeza.welink.launcher.R;

/**
 * 关于: the app's version and its update. The check is the update service's (started for the
 * about page, isMain false); its result comes back as page message 502 and the download's progress
 * through UpdateProcessManager to this view's listener. The offers to download and install are the
 * service's dialogs.
 */
public class SettingPageAboutView extends BasePageView implements View.OnClickListener {

    private TextView mVersion, mUpdateInfo, mProgressTip;
    private ProgressBar mProgress;

    private final OnPhoneUpdateListener mUpdateListener = new OnPhoneUpdateListener() {
        @Override
        public void onGetMessage(int state, String tip, int percent) {
            showProgress(state, tip, percent);
        }
    };

    public SettingPageAboutView(Context context) {
        super(context);
        // Registered once, when the view is built, so the update service's progress reaches this
        // view's listener.
        UpdateProcessManager.getInstance(context).setPhoneUpdateListener(mUpdateListener);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.layout_help_about, null);
        mVersion = (TextView) view.findViewById(R.id.about_version);
        mUpdateInfo = (TextView) view.findViewById(R.id.about_update_info);
        mProgressTip = (TextView) view.findViewById(R.id.about_progress_tip);
        mProgress = (ProgressBar) view.findViewById(R.id.about_progress);
        view.findViewById(R.id.about_check).setOnClickListener(this);
        mVersion.setText("版本：" + getVersionName());
        // The view starts with the progress hidden.
        showProgress(0, null, -1);
        return view;
    }

    private String getVersionName() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // A null versionName shows as "版本：".
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * state 1 shows the tip and the percent, 0 hides the progress.
     */
    public void showProgress(int state, String tip, int percent) {
        if (state == 1) {
            mProgress.setVisibility(View.VISIBLE);
            mProgressTip.setVisibility(View.VISIBLE);
            // A negative percent shows as 0: percent -1 with tip "下载" shows "下载 0%". A null tip
            // gives " 0%".
            mProgress.setProgress(Math.max(0, percent));
            mProgressTip.setText((tip == null ? "" : tip) + " " + Math.max(0, percent) + "%");
        } else {
            mProgress.setVisibility(View.GONE);
            mProgressTip.setVisibility(View.GONE);
        }
    }

    /**
     * The update service's answer: a newer version exists or not.
     */
    public void showCheckResult(boolean newer) {
        mUpdateInfo.setText(newer ? "发现新版本" : "已是最新版本");
    }

    /**
     * Asks the update service to look for a newer version now.
     */
    public void checkUpdate() {
        StatisticsManager.onEvent_View_OnClick(mContext, "Help_About_Update");
        // This text stays until showCheckResult is called with message 502.
        mUpdateInfo.setText("正在检查更新…");
        Intent intent = new Intent(mContext, UpdateService.class);
        // isMain false starts the check for the about page; its result comes back as page message
        // 502.
        intent.putExtra("isMain", false);
        mContext.startService(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.about_check) {
            checkUpdate();
        }
    }

    /**
     * Progress of the app update, from the update service.
     */
    public interface OnPhoneUpdateListener {
        /**
         * state 0 hides the progress, 1 shows tip and percent.
         */
        void onGetMessage(int state, String tip, int percent);
    }
}

package com.ellaza.meldeza.launcher.views.view.helppage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.presenters.manager.UpdateProcessManager;
import com.ellaza.meldeza.launcher.views.interfaces.BasePageView;
import com.meldeza.welink.launcher.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 关于: the app's version and its update: a check at the update server, and the download and
 * install of a newer version with its progress. The update service's own progress (told through
 * UpdateProcessManager) shows here too.
 */
public class SettingPageAboutView extends BasePageView implements View.OnClickListener {

    private static final String UPDATE_URL = "https://update.example/welink/update/check";

    private TextView mVersion, mUpdateInfo, mProgressTip;
    private View mUpdateGo;
    private ProgressBar mProgress;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String mApkUrl;
    private boolean mDownloading;

    private final OnPhoneUpdateListener mUpdateListener = new OnPhoneUpdateListener() {
        @Override
        public void onGetMessage(int state, String tip, int percent) {
            showProgress(state, tip, percent);
        }
    };

    public SettingPageAboutView(Context context) {
        super(context);
        UpdateProcessManager.getInstance(context).setPhoneUpdateListener(mUpdateListener);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.layout_help_about, null);
        mVersion = (TextView) view.findViewById(R.id.about_version);
        mUpdateInfo = (TextView) view.findViewById(R.id.about_update_info);
        mProgressTip = (TextView) view.findViewById(R.id.about_progress_tip);
        mUpdateGo = view.findViewById(R.id.about_update_go);
        mProgress = (ProgressBar) view.findViewById(R.id.about_progress);
        view.findViewById(R.id.about_check).setOnClickListener(this);
        mUpdateGo.setOnClickListener(this);
        mVersion.setText("版本：" + getVersionName());
        mUpdateGo.setVisibility(View.GONE);
        showProgress(0, null, -1);
        return view;
    }

    private PackageInfo packageInfo() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * state 1 shows the tip and the percent, 0 hides the progress.
     */
    public void showProgress(int state, String tip, int percent) {
        if (state == 1) {
            mProgress.setVisibility(View.VISIBLE);
            mProgressTip.setVisibility(View.VISIBLE);
            mProgress.setProgress(Math.max(0, percent));
            mProgressTip.setText((tip == null ? "" : tip) + " " + Math.max(0, percent) + "%");
        } else {
            mProgress.setVisibility(View.GONE);
            mProgressTip.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the update server whether a newer version of the app exists.
     */
    public void checkUpdate() {
        mUpdateInfo.setText("正在检查更新…");
        mUpdateGo.setVisibility(View.GONE);
        final String url = UPDATE_URL + "?package=" + mContext.getPackageName() + "&versionCode=" + getVersionCode();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text;
                String apkUrl = null;
                try {
                    JSONObject json = new JSONObject(new String(get(url, null), "UTF-8"));
                    if (json.optInt("code") != 1) {
                        text = "检查更新失败";
                    } else if (json.optBoolean("hasUpdate")) {
                        text = "发现新版本 " + json.optString("versionName") + "\n" + json.optString("desc");
                        apkUrl = json.optString("url");
                    } else {
                        text = "已是最新版本";
                    }
                } catch (Exception e) {
                    LogManager.e("update", "check: " + e);
                    text = "网络异常，请稍后再试";
                }
                final String shown = text;
                final String found = apkUrl;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mUpdateInfo.setText(shown);
                        mApkUrl = found;
                        mUpdateGo.setVisibility(found == null ? View.GONE : View.VISIBLE);
                    }
                });
            }
        }).start();
    }

    /**
     * Downloads the new version with its progress, then hands it to the installer.
     */
    private void downloadUpdate() {
        if (mApkUrl == null || mDownloading) {
            return;
        }
        mDownloading = true;
        final String url = mApkUrl;
        final File apk = new File(mContext.getCacheDir(), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    byte[] data = get(url, new Progress() {
                        @Override
                        public void onProgress(final int percent) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress(1, "正在下载", percent);
                                }
                            });
                        }
                    });
                    FileOutputStream out = new FileOutputStream(apk);
                    out.write(data);
                    out.close();
                    ok = true;
                } catch (Exception e) {
                    LogManager.e("update", "download: " + e);
                }
                final boolean done = ok;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDownloading = false;
                        showProgress(0, null, -1);
                        if (done) {
                            mUpdateInfo.setText("下载完成");
                            CommonUtil.installApk(mContext, apk.getPath());
                        } else {
                            mUpdateInfo.setText("下载失败，请稍后再试");
                        }
                    }
                });
            }
        }).start();
    }

    private interface Progress {
        void onProgress(int percent);
    }

    private static byte[] get(String url, Progress progress) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != 200) {
                throw new Exception("http " + connection.getResponseCode());
            }
            int length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                if (progress != null && length > 0) {
                    progress.onProgress((int) (out.size() * 100L / length));
                }
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_check:
                checkUpdate();
                break;
            case R.id.about_update_go:
                downloadUpdate();
                break;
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

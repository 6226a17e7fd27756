/*
 * Singleton that shows a permission tips view and resets app brightness when the tips appear.
 * showPermissonTips sets Configs.isShowRequestPermission and posts message 1 to a main-looper
 * handler with a 200 ms delay. The handler then shows the tips and calls stopBrightnessTask.
 * dismissPermissionTips removes any pending message, clears the flag and hides the view. The
 * AppActivity passed on the first getInstance call is the one kept.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.android.control.AppActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.views.view.permission.PermissionsLimitView;

public class PermissionLimitViewManager {

    private static volatile PermissionLimitViewManager singleton;
    private PermissionsLimitView mPermissionsLimitView;
    private AppActivity mAppActivity;
    /**
     * Bound to the main looper, so the view is touched on the UI thread whatever thread calls
     * showPermissonTips.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int requestCode = msg.arg1;
                    //显示权限提示
                    mPermissionsLimitView.showPermissonTips(requestCode);
                    //申请权限时停止自动亮度调节
                    stopBrightnessTask();
                    break;
            }
        }
    };

    private PermissionLimitViewManager(AppActivity appActivity) {
        mPermissionsLimitView = new PermissionsLimitView(appActivity);
        mAppActivity = appActivity;
    }

    public static PermissionLimitViewManager getInstance(AppActivity appActivity) {
        if (singleton == null) {
            synchronized (PermissionLimitViewManager.class) {
                if (singleton == null) {
                    singleton = new PermissionLimitViewManager(appActivity);
                }
            }
        }
        return singleton;
    }

    public void showPermissonTips(int requestCode) {

        boolean show = mPermissionsLimitView.isShowPermissonTips();
        LogManager.e("permissions", "showPermissonTips:" + show + ",requestCode:" + requestCode);
        // Nothing is posted while the view already reports the tips as shown; the flag is set at
        // once, before the delayed show.
        if (!show) {
            Configs.isShowRequestPermission = true;
            Message message = handler.obtainMessage();
            message.what = 1;
            message.arg1 = requestCode;
            handler.sendMessageDelayed(message, 200);
        }
    }

    public void dismissPermissionTips() {
        // Removing message 1 keeps a tip that is still queued from appearing after dismissal.
        handler.removeMessages(1);
        Configs.isShowRequestPermission = false;
        mPermissionsLimitView.dissPermissonTips();
    }

    public void bringToFornt() {
        if (mPermissionsLimitView != null) {
            mPermissionsLimitView.bringToFornt();
        }
    }

    /***
     * 连接车机时将应用亮度恢复为自动亮度或系统亮度
     */
    public void stopBrightnessTask() {
        // Acts only while connected to the car: -1 is passed when automatic brightness is on,
        // otherwise the current system brightness value.
        if (Configs.isConnectCar) {
            boolean isAuto = CommonUtil.isAutoBrightness(mAppActivity);
            if(isAuto){
                CommonUtil.changeAppBrightness(mAppActivity, -1);
            }else {
                int systemBrightness = CommonUtil.getSystemBrightness(mAppActivity);
                CommonUtil.changeAppBrightness(mAppActivity, systemBrightness);
            }

        }
    }

}

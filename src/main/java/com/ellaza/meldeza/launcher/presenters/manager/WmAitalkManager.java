package com.ellaza.meldeza.launcher.presenters.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.view.KeyEvent;

import com.ellaza.meldeza.launcher.common.constants.AitalkConstants;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.presenters.interfaces.OnAitalkListener;

import java.util.List;
import java.util.Random;

/**
 * 语音助手窗口
 * <p/>
 * The voice assistant's session over the launcher (Configs.isShowAitalkView while it is open): it
 * opens with a greeting, ends by the user, a key or the car, and passes the assistant's states
 * (OnAitalkListener codes) to whoever listens, such as the WeChat location dialog.
 */
public class WmAitalkManager {

    private static final String TAG = "WmAitalkManager";

    private static WmAitalkManager instance;

    private Context mContext;
    private OnAitalkListener onAitalkListener;
    private final Random random = new Random();

    private WmAitalkManager(Context context) {
        mContext = context;
    }

    public static synchronized WmAitalkManager getInstance(Context context) {
        if (instance == null) {
            instance = new WmAitalkManager(context);
        }
        return instance;
    }

    public void setAitalkListener(OnAitalkListener listener) {
        this.onAitalkListener = listener;
    }

    /**
     * Tells the listener of a state of the assistant.
     */
    public void notifyStatus(int status, Object content) {
        if (onAitalkListener != null) {
            onAitalkListener.onRecordChanged(status, content);
        }
    }

    /**
     * Opens the assistant: it greets and waits for the user.
     */
    public void startAitalkService() {
        if (Configs.isShowAitalkView) {
            return;
        }
        Configs.isShowAitalkView = true;
        String[] answers = AitalkConstants.GUIDE_ANSWER_AITALK;
        String greeting = answers[random.nextInt(answers.length)];
        LogManager.d(TAG, "startAitalkService:" + greeting);
        SoundRecordManager.getSoundRecordManager().play(greeting, 4);
    }

    /**
     * Closes the assistant (the reason, 0 = the system's keys, is only logged).
     */
    public void onClose(int reason) {
        LogManager.d(TAG, "onClose:" + reason);
        dismiss();
    }

    public void dismiss() {
        boolean wasShown = Configs.isShowAitalkView;
        Configs.isShowAitalkView = false;
        SoundRecordManager.getSoundRecordManager().stopPlay();
        if (wasShown) {
            notifyStatus(OnAitalkListener.STATUS_CLOSE_LOCATIONVIEW, null);
        }
    }

    /**
     * Back closes an open assistant.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && Configs.isShowAitalkView) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Whether the package's app is the one in front.
     */
    public boolean checkCurrentActivity(String packageName, boolean isProcess) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(packageName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public void destroy() {
        dismiss();
        onAitalkListener = null;
        instance = null;
    }
}

/*
 * Bridges the launcher UI and an update service through a pair of Messengers. The connection
 * registers the client by sending what 0 with replyTo set to mClientMessenger; all service replies
 * arrive in that handler. Reply what 0 carries an update offer, which configures
 * PopDialogManager's texts and button listener and then adds a dialog ID that depends on the offer
 * type. Button choices go back to the service as what 2, carrying the received bundle plus a "btn"
 * value. Reply what 1 reports progress to the phone-update listener, what 2 is forwarded to
 * MainActivity.sendToPage, and what 3 shows a toast.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.views.view.helppage.SettingPageAboutView;

/**
 * Talks to an update service over Messenger. The context passed on first use must be a
 * MainActivity; a later MainActivity context replaces it, and other contexts are ignored.
 */
public class UpdateProcessManager {
    /**
     * Created lazily with double-checked locking in getInstance; every caller shares this one
     * instance.
     */
    private static UpdateProcessManager sInstance;
    private MainActivity mMainActivity;
    public Messenger mServiceMessenger;
    private SettingPageAboutView.OnPhoneUpdateListener mPhoneUpdateListener;

    private UpdateProcessManager(Context context) {
        // The cast throws ClassCastException if the first context is not a MainActivity.
        mMainActivity = (MainActivity) context;
    }

    /**
     * After creating the instance, this replaces mMainActivity whenever the given context is a
     * MainActivity, so dialogs and toasts use the most recent activity.
     */
    public static UpdateProcessManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UpdateProcessManager.class) {
                if (sInstance == null) {
                    sInstance = new UpdateProcessManager(context);
                }
            }
        }
        if (context instanceof MainActivity) {
            sInstance.mMainActivity = (MainActivity) context;
        }
        return sInstance;
    }


    /**
     * On connect, this stores the service's Messenger and registers the client by sending what 0
     * with replyTo. onServiceDisconnected does nothing, so mServiceMessenger keeps its last value.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mServiceMessenger = new Messenger(service);
            Message obtain = Message.obtain();
            obtain.what = 0;
            obtain.replyTo = mClientMessenger;
            try {
                mServiceMessenger.send(obtain);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    public void setPhoneUpdateListener(SettingPageAboutView.OnPhoneUpdateListener phoneUpdateListener) {
        mPhoneUpdateListener = phoneUpdateListener;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the instance, which is
     * the thread of the first getInstance call; replies are handled there.
     */
    public Messenger mClientMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // The reply's what code selects the action; codes other than 0 to 3 are ignored.
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // Dialog texts are set before the type switch. The version is shown behind
                        // a fixed label, and desc is used as the content.
                        int type = bundle.getInt("type");
                        String desc = bundle.getString("desc");
                        String version = bundle.getString("version");
                        PopDialogManager.getInstance(mMainActivity).setLauncherUpdateVersion("最新版本：" + version);
                        PopDialogManager.getInstance(mMainActivity).setLauncherUpdateContent(desc);
                        // Type 1 has two actions. On confirm, it installs the APK at "path",
                        // reports btn 1 and resets the phone listener; on cancel, it only resets
                        // the listener. Types 2 and 4 report btn 1 or btn 0 for either choice.
                        // Type 3 sets only the content and shows its dialog, with no listener and
                        // no reply. Any other type sets the texts but shows nothing.
                        switch (type) {
                            case 1:
                                PopDialogManager.getInstance(mMainActivity).setOnShowUpdateListener(new UpdateManager.OnShowUpdateListener() {
                                    @Override
                                    public void onPositive() {
                                        String path = bundle.getString("path");
                                        CommonUtil.installApk(mMainActivity, path);
                                        Message obtain = Message.obtain();
                                        obtain.what = 2;
                                        obtain.replyTo = mClientMessenger;
                                        // The reply reuses the received bundle, so the service
                                        // gets every original key plus btn. For example, type,
                                        // desc, version and path come back together with btn = 1.
                                        bundle.putInt("btn", 1);
                                        obtain.setData(bundle);
                                        try {
                                            mServiceMessenger.send(obtain);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();

                                        }
                                        if (mPhoneUpdateListener != null) {
                                            mPhoneUpdateListener.onGetMessage(0, null, -1);
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                        if (mPhoneUpdateListener != null) {
                                            mPhoneUpdateListener.onGetMessage(0, null, -1);
                                        }
                                    }
                                });
                                PopDialogManager.getInstance(mMainActivity).addDialogID(56);
                                break;
                            case 2:
                                PopDialogManager.getInstance(mMainActivity).setOnShowUpdateListener(new UpdateManager.OnShowUpdateListener() {
                                    @Override
                                    public void onPositive() {
                                        Message obtain = Message.obtain();
                                        obtain.what = 2;
                                        obtain.replyTo = mClientMessenger;
                                        bundle.putInt("btn", 1);
                                        obtain.setData(bundle);
                                        try {
                                            mServiceMessenger.send(obtain);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();

                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                        Message obtain = Message.obtain();
                                        obtain.what = 2;
                                        obtain.replyTo = mClientMessenger;
                                        bundle.putInt("btn", 0);
                                        obtain.setData(bundle);
                                        try {
                                            mServiceMessenger.send(obtain);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();

                                        }
                                    }
                                });
                                PopDialogManager.getInstance(mMainActivity).addDialogID(55);
                                break;
                            case 3:
                                PopDialogManager.getInstance(mMainActivity).setLauncherUpdateContent(desc);
                                PopDialogManager.getInstance(mMainActivity).addDialogID(57);
                                break;
                            case 4:
                                PopDialogManager.getInstance(mMainActivity).setOnShowUpdateListener(new UpdateManager.OnShowUpdateListener() {
                                    @Override
                                    public void onPositive() {
                                        Message obtain = Message.obtain();
                                        obtain.what = 2;
                                        obtain.replyTo = mClientMessenger;
                                        bundle.putInt("btn", 1);
                                        obtain.setData(bundle);
                                        try {
                                            mServiceMessenger.send(obtain);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                        Message obtain = Message.obtain();
                                        obtain.what = 2;
                                        obtain.replyTo = mClientMessenger;
                                        bundle.putInt("btn", 0);
                                        obtain.setData(bundle);
                                        try {
                                            mServiceMessenger.send(obtain);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                PopDialogManager.getInstance(mMainActivity).addDialogID(58);
                                break;
                        }
                    }
                    break;

                // arg1 == 1 carries a loading tip and a percent for the phone listener. Any other
                // arg1 sends (0, null, -1), the same reset used after a type-1 choice. Nothing
                // happens if no listener is set.
                case 1:
                    if (mPhoneUpdateListener != null) {
                        if (msg.arg1 == 1) {
                            Bundle data = msg.getData();
                            String tip = data.getString("showLoading");
                            int percent = data.getInt("percent");
                            mPhoneUpdateListener.onGetMessage(1, tip, percent);
                        } else {
                            mPhoneUpdateListener.onGetMessage(0, null, -1);
                        }
                    }
                    break;
                case 2:
                    // arg1 from the service is passed through unchanged.
                    mMainActivity.sendToPage(10023, 502, msg.arg1);

                    break;
                case 3:
                    // Shows the service's desc text as a toast; a message without data is ignored.
                    Bundle data = msg.getData();
                    if (data != null) {
                        String desc = data.getString("desc");
                        CommonUtil.showToast(mMainActivity, desc);
                    }
                    break;
            }

        }
    });
}

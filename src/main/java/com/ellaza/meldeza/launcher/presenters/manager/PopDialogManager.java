/*
 * Keeps one shared dialog window and a queue of integer dialog IDs, and shows one dialog at a time
 * from the head of that queue. Callers enqueue IDs with addDialogID or insertDialogID.
 * refreshDialog copies the head into currdialogID and dispatches to a show method, which rebuilds
 * popDialog's content and sizes it through setDialogSize according to dialogType. Close paths of
 * queued dialogs call removeDialogID, which drops the head and, with the app in the foreground and
 * nothing on screen, opens the next entry. Countdown labels run on Timers that post to the main
 * thread or on Handlers, and a separate set of fields drives the shared-location message dialog,
 * its spoken prompt, its recording animations and its teardown through locationDismiss.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ellaza.android.control.AppActivity;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleButton;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.AppUtils;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.common.util.StringUtil;
import com.ellaza.meldeza.launcher.common.util.SystemUtil;
import com.ellaza.meldeza.launcher.models.bean.ActionBean;
import com.ellaza.meldeza.launcher.models.bean.PlayData;
import com.ellaza.meldeza.launcher.models.bean.Poi;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.presenters.control.VoiceBroadcast;
import com.ellaza.meldeza.launcher.presenters.interfaces.OnAitalkListener;
import com.ellaza.meldeza.launcher.presenters.manager.navi.OutCallNaviManager;
import com.ellaza.meldeza.launcher.views.view.messagepage.ChildMessageView;
import com.ellaza.meldeza.launcher.views.widget.AOADialog;
import com.ellaza.meldeza.launcher.views.widget.AOADialog.OnCancelListener;
import com.ellaza.meldeza.launcher.views.widget.CircularImageV2;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.view.MyNetworkImageView;
import com.meldeza.welink.launcher.R;
import com.meldeza.welink.message.models.bean.WeChatMessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 弹框管理：维护弹框ID队列并依次显示
 */
public class PopDialogManager {
    /**
     * 对话框状态
     */
    public enum DialogType {
        /**
         * 默认
         */
        NONE,
        /**
         * 网络设置提醒
         */
        NetDialog,
        /**
         * 提示蓝牙自动启动
         */
        BluetoothDialog,
        /**
         * 路线提示相关Dialog
         */
        NavDialog,
        /**
         * 群组导航相关的Dialog
         */
        GroupNavDialog,
        /**
         * Type set by the resource-ID overload of showOneButtonDialog; setDialogSize and
         * updateDialog both give it 60 percent of the screen width and height.
         */
        OneButtonDialog,
        /**
         * 活动详情页面Dialog
         */
        ActionXianQingDialog,
        /**
         * 网络变化Dialog
         */
        NET_CHANGE,
        /**
         * 只有知道按钮
         */
        KNOW,
        /**
         * 警告Dialog
         */
        WARN
    }

    /**
     * Created by the first getInstance call and never reassigned in this class, so the Context
     * given to that first call is kept for the whole process and later Context arguments are
     * ignored.
     */
    private static PopDialogManager instance;

    /**
     * Cast to MainActivity throughout (window size, lifecycle checks, page switching), so the
     * first getInstance caller must pass that activity; any other Context makes setDialogSize and
     * the other casts throw ClassCastException.
     */
    private Context mContext;
    /**
     * The single window reused by the dialogs here. Each show method replaces its content view
     * through setDialogSize and rewires its listeners, so opening a new dialog discards the
     * previous content. showBluetoothDialog always builds a new one, and dismissPermissionDialog
     * sets it to null so the next show call creates a fresh instance.
     */
    private AOADialog popDialog;
    /**
     * Seconds left on the countdown shared by the icon overload of showOneButtonDialog, which
     * starts it at 3, and showVoiceWakeupTips, which starts it at 5; both count it down on the
     * main thread.
     */
    private int count = 3;// 倒计时秒数
    /**
     * ID that refreshDialog last read from the queue head, or -1 when the dialog on screen was not
     * opened from the queue. removeDialogID drops the head only when this is not -1, so a dialog
     * shown outside the queue does not consume another entry when it closes.
     */
    private int currdialogID = -1;
    /**
     * Pending dialog IDs in display order; index 0 is the one showing or the next to show.
     * addDialogID refuses duplicates and keeps IDs 50 to 58 as a block at the tail, while
     * insertDialogID does neither.
     */
    private ArrayList<Integer> dialogarr = new ArrayList<Integer>();
    /**
     * Ticks the one-button countdown and the refused-connection countdown; both show methods
     * cancel and drop any previous instance first, so ticks meant for an older dialog never reach
     * the new labels.
     */
    private Timer timer;// 定时器
    /**
     * Ticks the navigation countdowns started by navtTimer; showNavTwoButtonDialog cancels it
     * before building new content, and that dialog's close paths cancel it for the IDs that start
     * one.
     */
    private Timer navTimer;// 定时器

    /* 微信位置分享 */
    private int mTimeLimit = 0;// 计时器计时时间
    /**
     * Handler shared by the group-navigation countdown (message 76768) and the location-message
     * countdown (message 76767); mTimeLimit holds the seconds left for whichever one is running,
     * and removing all its callbacks stops both.
     */
    private Handler mTimer = null;
    /**
     * Source ID of the location message on screen, null when none. An ID starting with "@@"
     * selects the group layout, group navigation and group wording, and the ID also keys
     * mRecordFlag.
     */
    private String mWXLocationShowingId = null;
    /**
     * Set true only when showWXLocationDialog takes the spoken-prompt path; locationDismiss,
     * locationDismissWhenStateChanged and onDestroyWXLocation clear it.
     */
    boolean mIsShowingLocation = false;
    private ChildMessageView.MsgDeleteCallback mMsgDeleteCallback = null;
    private WeChatMessageBean mWeMessage = null;
    /**
     * Set true only by event 12 of onAitalkListener; events 0, 3, 5, 7 and 13 and locationDismiss
     * set it back to false.
     */
    public boolean mWechatVRLocationStart;
    /**
     * Used only by onDestroy, which cancels notification 100 through it.
     */
    private NotificationManager manager = null;
    private ContactInfo mContactInfo = null;

    /**
     * Listener passed to the navigation dialogs that refreshDialog opens (IDs 25 to 33, 36, 37, 42
     * to 46 and 65), so callers set it with setNavDialogDialogListener before queueing one of
     * those IDs.
     */
    private OnDialogListener navlistener;
    /**
     * Called by navtTimer when the countdown of dialog 26 or 42 reaches zero; only the
     * three-argument setNavDialogDialogListener assigns it.
     */
    private MainActivity.NavOkClickListener navOkclicklistener;
    /**
     * Click handler attached to the route-detail row that dialog 25 reveals; both setters replace
     * it, and showcallPhoneDialog passes null.
     */
    private View.OnClickListener navclicklistener;
    public Resources res;
    /**
     * Seconds left on the navigation countdown; showNavTwoButtonDialog sets it per dialog ID, or
     * setNaviTime supplies it for the next dialog 26 or 42.
     */
    private int navCount;
    private int commonCount;
    /**
     * One-shot flag from setNaviTime: the next dialog 26 or 42 uses navCount, naviokStr and
     * navicancleStr instead of its 3-second default, then clears the flag.
     */
    private boolean isResetTime;
    private String naviokStr;
    private String navicancleStr;
    /**
     * Content view of the route display dialog, kept so other code can reach its widgets through
     * getRouteView.
     */
    private View routeview;

    /** 队列中更新相关弹框的数量 */
    private int updateDialogCount = 0;
    /**
     * Picks the size used by setDialogSize(View) and updateDialog, so a show method that depends
     * on a type sets it before calling setDialogSize. Close paths of several dialogs reset it to
     * NONE, and closeNetWorkDialog and dismissNetChangeDialog read it to decide whether to act.
     */
    private DialogType dialogType = DialogType.NONE;
    private String mCarUpdateVersion;
    private String mCarUpdateContent;
    private String mLauncherUpdateVersion;
    private String mLauncherUpdateContent;
    private UpdateManager.OnShowUpdateListener mOnShowUpdateListener;
    /**
     * Ticks the countdown of showHintDialog; cancelled and dropped at the start of each call so
     * only the newest hint dialog counts down.
     */
    private Timer updateTimer;
    private int updateCount;
    /**
     * Receiver registered elsewhere and handed in through setReceiver; it is unregistered from
     * LocalBroadcastManager when the warn dialog is cancelled or when dialog 64's listener reports
     * onCancel.
     */
    private BroadcastReceiver broadcastReceiver;

    /*
     * 用于控制权限弹窗是否显示，默认为FALSE
     */
    boolean isShowPermissionDialog = false;

    /**
     * Ticks the voice-wakeup countdown; both methods that use the voice-wakeup layout cancel and
     * drop it before reuse.
     */
    private Timer aitalkTime;// 定时器
    private WebView web_view;
    /**
     * Action entries read from the application by webViewLoadUrl; position, set by setActionId,
     * selects the entry whose URL is loaded and must be a valid index into the list.
     */
    private ArrayList<ActionBean> list;
    private int position;
    private onClearWeatherFav onClearWeatherFav;

    /**
     * Caches the resources and the notification service from the first context. The mResume field
     * initializer creates a Handler without an explicit Looper while this constructor runs, so the
     * first getInstance call must come from a thread that has a Looper, normally the main thread.
     */
    private PopDialogManager(Context context) {
        mContext = context;
        res = mContext.getResources();
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Lazily builds the single instance with a check before and inside the class lock, so
     * concurrent first calls still create only one; after that the context argument has no effect.
     */
    public static PopDialogManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PopDialogManager.class) {
                if (instance == null) {
                    instance = new PopDialogManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 显示一个按钮Dialog（取消功能必须放在取消按钮中完成）
     * 
     * @param iconRedID
     *            图标资源ID
     * @param content
     *            显示内容
     * @param nagetive
     *            按钮文字
     * @param listener
     *            监听
     * @param showAppstore
     *            是否显示应用商店入口
     */
    public void showOneButtonDialog(int iconRedID, final String content, String nagetive,
            final OnDialogListener listener, final boolean showAppstore) {
        // Any exception while building or showing is swallowed by the empty catch, so a failure
        // leaves nothing new on screen and the queue head unremoved.
        try {
            if (popDialog == null) {
                popDialog = new AOADialog(mContext, R.style.MyDialog);
            }
            // Stops a countdown left from an earlier one-button or refused-connection dialog so
            // its ticks cannot relabel or close this one.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            // The cast requires mContext to be MainActivity, although LayoutInflater itself only
            // needs a Context.
            LayoutInflater mInflater = LayoutInflater.from((MainActivity) mContext);
            View view = mInflater.inflate(R.layout.one_dialog, null);
            setDialogSize(view);
            ImageView ivTitle = (ImageView) view.findViewById(R.id.one_tv_title);
            // Callers pass -1 for no icon; any value of 0 or below hides the icon view instead of
            // loading a resource.
            if (iconRedID > 0) {
                ivTitle.setBackgroundResource(iconRedID);
            } else {
                ivTitle.setVisibility(View.GONE);
            }
            TextView tvDesc = (TextView) view.findViewById(R.id.one_tv_desc);
            TextView appstoreView = (TextView) view.findViewById(R.id.appstore_dialog);

            // The network-problem icon gets centred text; other icons keep the layout's gravity.
            if (iconRedID == R.drawable.popdialog_net_program) {
                tvDesc.setGravity(Gravity.CENTER);
            }

            // The store entry appears only for the store icon with showAppstore true; the
            // description then shifts left with a fixed 100-pixel left margin to make room for it.
            if ((iconRedID == R.drawable.popdialog_appstore) && showAppstore) {
                appstoreView.setVisibility(View.VISIBLE);
                LayoutParams layoutParams = (LayoutParams) tvDesc.getLayoutParams();
                layoutParams.gravity = Gravity.LEFT;
                layoutParams.setMargins(100, 0, 0, 0);
                tvDesc.setLayoutParams(layoutParams);
                appstoreView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent _intent = new Intent(Intent.ACTION_VIEW);
                        // Opens a fixed web address through ACTION_VIEW and leaves the dialog
                        // open.
                        _intent.setData(Uri.parse("http://appstore.example/launcher"));
                        mContext.startActivity(_intent);

                    }
                });
            }
            tvDesc.setText(content);
            final TextView tvCancel = (TextView) view.findViewById(R.id.one_btn_cancel);
            // Closing by button: dismiss, stop the countdown, report onCancel, then pop the queue
            // so the next queued dialog can open. This dialog never calls the listener's onOk.
            tvCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (listener != null) {
                        listener.onCancel();
                    }
                    removeDialogID();
                }
            });
            // The back key closes it through this listener with the same steps as the button, so
            // either path pops the queue once.
            popDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel() {
                    popDialog.dismiss();
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (listener != null) {
                        listener.onCancel();
                    }
                    removeDialogID();
                }
            });

            // Touching outside does not close it, so only the button, the back key or the
            // countdown end it.
            popDialog.setCanceledOnTouchOutside(false);
            popDialog.setCancelable(true); // back键能否取消dialog

            popDialog.show();

            // These icons and -1 get a plain button; every other icon gets a 3-second countdown
            // that closes the dialog by itself.
            if (iconRedID == -1 || iconRedID == R.drawable.popdialog_weixin
                    || iconRedID == R.drawable.popdialog_appstore
                    || iconRedID == R.drawable.setting_connect_img) {
                tvCancel.setText(nagetive);
            } else {
                tvCancel.setText(nagetive + "(3s)");
                count = 3;
                // The Handler binds to the calling thread's Looper, so this method must run on the
                // main thread for the label and dismiss calls to be legal. Trace: the label starts
                // at "(3s)"; tick 1 sets count to 2 and shows "(2s)", tick 2 shows "(1s)", and
                // tick 3 reaches 0 and closes the dialog about three seconds after it appeared.
                final Handler handler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            count--;
                            if (count <= 0) {
                                // When the activity is already destroyed the dismiss is skipped,
                                // but the timer is still stopped and the queue still popped so
                                // later IDs are not held back.
                                if (!((MainActivity) mContext).getAppIsDestroy()) {
                                    popDialog.dismiss();
                                }
                                timer.cancel();
                                removeDialogID();
                            } else
                                tvCancel.setText(nagetive + "(" + count + "s)");
                        }
                    };

                };
                // Daemon timer whose thread must not touch views, so each tick only posts message
                // 1 to the main-thread handler above; the first tick comes after one second, then
                // one every second.
                timer = new Timer(true);
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                };
                timer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示两个按钮的Dialog
     * 
     * @param content
     *            显示内容
     * @param positive
     *            确定按钮文字
     * @param nagetive
     *            取消按钮文字
     */
    public void showTwoButtonDialog(int iconRecID, final String content, String positive,
            String nagetive, final OnDialogListener listener) {
        // Created with theme 0 here, unlike most other show methods, which pass R.style.MyDialog;
        // an existing window keeps whatever theme it was built with.
        if (popDialog == null) {
            popDialog = new AOADialog(mContext, 0);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.confirm_dialog, null);
        setDialogSize(view);
        ScaleImageView imageView = (ScaleImageView) view.findViewById(R.id.confirm_dialog_icon);
        TextView tv_title = (TextView) view.findViewById(R.id.recor_dialog_txt);
        // -1 replaces the icon with a fixed text title; any other value is loaded as the icon
        // background.
        if (iconRecID == -1) {
            imageView.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText("麦克风开启提示");
        } else {
            imageView.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.GONE);
            imageView.setBackgroundResource(iconRecID);

        }

        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        tvDesc.setText(content);

        // The cancel button dismisses, reports onCancel and pops the queue.
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        btnCancel.setText(nagetive);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                removeDialogID();
            }
        });

        TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
        btnOk.setText(positive);
        // The OK button dismisses and reports onOk but does not pop the queue; callers such as
        // showNetWorkDialog, showcallPhoneDialog and showLoginTimeoutDialog call removeDialogID in
        // their onOk.
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        // The cancel listener reports onCancel and pops the queue without calling dismiss itself.
        popDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel() {

                if (listener != null) {
                    listener.onCancel();
                }
                // 移除dialog ID
                removeDialogID();
            }
        });
        popDialog.setCanceledOnTouchOutside(true);
        popDialog.setCancelable(false); // back键能否取消dialog

        popDialog.show();

    }

    /**
     * Network prompt for queue ID 2. OK opens the system settings and pops the queue itself,
     * because the OK button of showTwoButtonDialog does not; the cancel button already pops it, so
     * onCancel only resets dialogType.
     */
    public void showNetWorkDialog() {
        showTwoButtonDialog(R.drawable.popdialog_net_program, res.getString(R.string.dialog_set_neirong), res
                .getString(R.string.dialog_to_set), res.getString(R.string.dialog_cancle),
                new OnDialogListener() {

                    @Override
                    public void onOk() {
                        dialogType = DialogType.NONE;
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        mContext.startActivity(intent);
                        // 移除弹框
                        removeDialogID();

                    }

                    @Override
                    public void onCancel() {
                        dialogType = DialogType.NONE;
                        // 取消 不进行操作
                    }
                });

    }

    /**
     * Works as a toggle: when any dialog is showing it dismisses it, pops the queue and returns
     * without the exit prompt; otherwise it builds the exit confirmation.
     */
    public void showExitDialog() {
        if (popDialog != null && popDialog.isShowing()) {
            popDialog.dismiss();
            removeDialogID();
            dialogType = DialogType.NONE;
        } else {

            if (popDialog == null) {
                popDialog = new AOADialog(mContext, 0);
            }

            // Reset before setDialogSize so the exit prompt gets the NONE size, 70 percent of the
            // longer screen side by 75 percent of the shorter.
            dialogType = DialogType.NONE;
            View view = LayoutInflater.from(mContext).inflate(R.layout.confirm_dialog, null);
            setDialogSize(view);
            ScaleImageView imageView = (ScaleImageView) view.findViewById(R.id.confirm_dialog_icon);
            imageView.setVisibility(View.GONE);
            TextView tv_title = (TextView) view.findViewById(R.id.recor_dialog_txt);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(R.string.dialog_exit_title);
            tv_title.setTextSize(CommonUtil.dp2px(23.0F));
            TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            tvDesc.setText(R.string.dialog_exit_content);
            tvDesc.setTextSize(CommonUtil.dp2px(22.0F));
            TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
            btnCancel.setText(R.string.cancel);
            btnCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                    removeDialogID();
                    dialogType = DialogType.NONE;
                }
            });

            TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
            btnOk.setText(R.string.confirm);
            // Confirm finishes the activity first, then dismisses and pops the queue.
            btnOk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((MainActivity) mContext).finish();
                    popDialog.dismiss();
                    // 移除dialog ID
                    removeDialogID();
                }
            });

            popDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel() {

                    popDialog.dismiss();
                    // 移除dialog ID
                    removeDialogID();
                    dialogType = DialogType.NONE;
                }
            });
            popDialog.setCanceledOnTouchOutside(true);
            popDialog.setCancelable(true); // back键能否取消dialog
            // 显示
            popDialog.show();
        }
    }

    /**
     * 蓝牙打开Dialog
     * 
     * @param themeRedID
     * @param layoutRedID
     * @param content
     * @param bluetoothCar
     * @param carTxT
     * @param bluetoothPhone
     * @param phoneText
     * @param nagetive
     * @param listener
     */
    public void showBluetoothDialog(int themeRedID, int layoutRedID, String content, int bluetoothCar, String carTxT, int bluetoothPhone,
            String phoneText, String nagetive, final OnDialogListener listener) {
        try {
            // Always builds a new window with the given theme and assigns it to popDialog, even
            // when one already exists.
            popDialog = new AOADialog((MainActivity) mContext, themeRedID);
            // 更改Dialog状态
            dialogType = DialogType.BluetoothDialog;
            // dialogType was set to BluetoothDialog just above, so setDialogSize gives this dialog
            // the full screen width and 90 percent of the height.
            View view = LayoutInflater.from(mContext).inflate(layoutRedID, null);
            setDialogSize(view);
            // 显示内容
            TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            TextView bluetoothPhoneView = (TextView) view.findViewById(R.id.id_bluetooth_mobile);
            TextView bluetoothCarView = (TextView) view.findViewById(R.id.id_bluetooth_car);
            // 小人图
            ImageView carImg = (ImageView) view.findViewById(R.id.id_dialog_bluetooth_w);
            // 手机图
            ImageView phoneImg = (ImageView) view.findViewById(R.id.id_dialog_bluetooth_h);
            Button btnObj = (Button) view.findViewById(R.id.btn_ok);
            tvDesc.setText(content);

            // 颜色展示
            SpannableString spString = new SpannableString(carTxT);
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(mContext, R.style.style0);
            // Styles the first 8 characters; carTxT and phoneText need at least 8 characters,
            // because a shorter string makes setSpan throw and the catch below then drops the
            // dialog.
            spString.setSpan(textAppearanceSpan, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bluetoothCarView.setText(spString, TextView.BufferType.SPANNABLE);

            SpannableString spString2 = new SpannableString(phoneText);
            TextAppearanceSpan textAppearanceSpan2 = new TextAppearanceSpan(mContext, R.style.style0);
            spString2.setSpan(textAppearanceSpan2, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bluetoothPhoneView.setText(spString2, TextView.BufferType.SPANNABLE);
            carImg.setImageResource(bluetoothCar);
            phoneImg.setImageResource(bluetoothPhone);
            btnObj.setText(nagetive);
            // The button resets the type, reports onOk and pops the queue.
            btnObj.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                    dialogType = DialogType.NONE;
                    if (listener != null) {
                        listener.onOk();
                    }
                    removeDialogID();
                }
            });

            // The back key resets the type and reports onCancel.
            popDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel() {

                    popDialog.dismiss();
                    // 恢复Dialog状态
                    dialogType = DialogType.NONE;
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            popDialog.setCanceledOnTouchOutside(false);
            popDialog.setCancelable(true); // back键能否取消dialog

            popDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Support-hotline prompt for queue ID 4.
     */
    public void showcallPhoneDialog() {
        showTwoButtonDialog(R.drawable.popdialog_call, "客服热线 4000000000", "拨打", "取消", new OnDialogListener() {

            @Override
            public void onOk() {
                // Pops this dialog's ID first so that a follow-up dialog queued below can come
                // next.
                removeDialogID();

                // Three routes: place the call through the connected head unit when it supports
                // calls; when connected without that support, queue confirmation dialog 65, whose
                // OK dials; when not connected, dial on the phone at once.
                if (WLMuManager.getInstance(mContext).isHuSupportCall()) {
                    sendDataToCarManager.getInstance(mContext).sendToCarTelphone(mContext, "4000000000");
                } else {
                    if (Configs.isConnectCar) {
                        // The two-argument setter replaces navlistener and clears
                        // navclicklistener; dialog 65, opened by refreshDialog, uses this
                        // listener, whose onOk dials and pops the queue.
                        PopDialogManager.getInstance(mContext).setNavDialogDialogListener(new OnDialogListener() {
                            @Override
                            public void onOk() {
                                CommonUtil.makeCall(mContext, "4000000000");
                                removeDialogID();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, null);
                        PopDialogManager.getInstance(mContext).addDialogID(65);
                    } else {
                        CommonUtil.makeCall(mContext, "4000000000");
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * 微信登录超时弹窗
     */
    public void showLoginTimeoutDialog() {
        // Login-timeout prompt for queue ID 18; both outcomes first clear the pending voice
        // broadcasts.
        showTwoButtonDialog(R.drawable.popdialog_weixin, res.getString(R.string.login_timeout_content), res
                .getString(R.string.login_timeout_positive), res.getString(R.string.login_timeout_negative),
                new OnDialogListener() {

                    @Override
                    public void onCancel() {
                        VoiceBroadcast.getInstance(mContext).clear();
                        PlatformManager.getInstance(mContext).release();
                        Configs.isShowWXSendView = false;
                    }

                    @Override
                    public void onOk() {
                        VoiceBroadcast.getInstance(mContext).clear();
                        // When not connected an alert asks to connect first, and the login below
                        // is not retried.
                        if (!Configs.isConnectCar) {
                            ((MainActivity) mContext).showAlert("主人，请互联后再尝试重新登录吧！");
                        }
                        removeDialogID();
                        // Without network the network prompt is shown directly, outside the queue,
                        // rather than queued as ID 2.
                        if (!CommonUtil.isNetworkAvailable(mContext)) {
                            showNetWorkDialog();
                        } else {
                            PlatformManager.getInstance(mContext).release();
                            Configs.isShowWXSendView = false;
                            if (Configs.isConnectCar) {
                                PlatformManager.getInstance(mContext).login();
                            }
                        }
                    }
                });

    }

    /**
     * 消息删除确认
     */
    public void showMessageDeleteTips() {
        // Delete confirmation for queue ID 38; its outcome goes to the callback set by
        // setMessageDeleteCallback.
        if (popDialog == null) {
            popDialog = new AOADialog((MainActivity) mContext, R.style.MyDialog);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.wechat_confirm_dialog, null,
                false);

        ScaleImageView tv_icon = (ScaleImageView) view.findViewById(R.id.confirm_dialog_icon);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        TextView leftBtn = (TextView) view.findViewById(R.id.btn_cancel);
        TextView rightBtn = (TextView) view.findViewById(R.id.btn_ok);
        tv_icon.setBackgroundResource(R.drawable.popdialog_weixin_message);
        tv_desc.setText(res.getString(R.string.msg_delete_title));
        leftBtn.setText(res.getString(R.string.msg_delete_positive));
        rightBtn.setText(res.getString(R.string.msg_delete_negative));

        // The btn_cancel view, labelled with msg_delete_positive, runs delete, and btn_ok runs
        // cancel; the callback is cleared after one use so a second tap cannot fire it again.
        view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMsgDeleteCallback != null) {
                    mMsgDeleteCallback.delete();
                    mMsgDeleteCallback = null;
                }
                popDialog.dismiss();
                removeDialogID();
            }
        });

        view.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsgDeleteCallback != null) {
                    mMsgDeleteCallback.cancel();
                    mMsgDeleteCallback = null;
                }
                popDialog.dismiss();
                removeDialogID();
            }
        });

        // Sizing comes after the listeners are wired; setDialogSize also installs the view as the
        // window's content.
        setDialogSize(view);
        popDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel() {
                popDialog.dismiss();
                // 移除dialog ID
                removeDialogID();
            }
        });
        popDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel() {
            }
        });
        popDialog.show();
    }

    /**
     * 群导航弹出提示
     * 
     * @param content
     */
    public void showStartGroupNaviTips(String content) {
        // Countdown prompt for group navigation, used by queue IDs 40 and 41 with different
        // wording.
        if (popDialog == null) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }
        // Five seconds; the button labelled to go now counts down and starts group navigation when
        // it ends.
        mTimeLimit = 5;
        View view = LayoutInflater.from(mContext).inflate(R.layout.confirm_dialog_nav_group, null);
        final TextView negativeButton = (TextView) view.findViewById(R.id.group_navi_negative);
        negativeButton.setText("立即前往(" + mTimeLimit + "s)");
        TextView positiveButton = (TextView) view.findViewById(R.id.group_navi_positive);
        TextView tv_content = (TextView) view.findViewById(R.id.group_navi_content);
        tv_content.setText(content);
        setDialogSize(view);
        popDialog.setCanceledOnTouchOutside(false);
        popDialog.setCancelable(true);

        popDialog.show();
        // Clears every pending message on the shared mTimer, a running location countdown
        // included, before replacing it.
        if (mTimer != null) {
            mTimer.removeCallbacksAndMessages(null);
        }
        // Trace from 5: ticks 1 to 4 lower it to 4, 3, 2 and 1 and re-post; tick 5 sees 1, closes
        // the dialog, pops the queue and starts group navigation, about five seconds after show.
        mTimer = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                if (msg.what == 76768) {
                    if (mTimeLimit > 1) {
                        mTimeLimit--;
                        negativeButton.setText("立即前往(" + mTimeLimit + "s)");
                        sendEmptyMessageDelayed(76768, 1000);
                    } else {
                        mTimeLimit = 0;
                        popDialog.dismiss();
                        removeDialogID();
                        startGroupNavi();
                    }
                }
            }
        };
        mTimer.sendEmptyMessageDelayed(76768, 1000);
        // The back key stops the countdown, closes and pops the queue without starting navigation.
        popDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel() {
                if (mTimer != null) {
                    mTimer.removeCallbacksAndMessages(null);
                }
                popDialog.dismiss();
                // 移除dialog ID
                removeDialogID();
            }
        });
        // This button only stops the countdown and closes; navigation starts only through the
        // other button or the timeout.
        positiveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTimer != null) {
                    mTimer.removeCallbacksAndMessages(null);
                }
                popDialog.dismiss();
                // 移除dialog ID
                removeDialogID();

            }
        });
        negativeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTimer != null) {
                    mTimer.removeCallbacksAndMessages(null);
                }
                popDialog.dismiss();
                // 移除dialog ID
                removeDialogID();
                startGroupNavi();
            }
        });
    }

    /**
     * 新建导航的Dialog
     * 
     * @param positive
     *            确定按钮文字
     * @param nagetive
     *            取消按钮文字
     * @param listener
     */
    public void showNavTwoButtonDialog(final int dialogID, String title, final String content, final String positive,
            final String nagetive, final OnDialogListener listener) {
        // Builds the navigation prompts for queue IDs 25 to 31, 33, 42 to 46 and 65; the switch
        // after show picks the countdown, if any, for each ID.
        try {

            if (popDialog == null) {
                popDialog = new AOADialog(mContext, R.style.MyDialog);
            }
            // Stops a countdown left from an earlier navigation prompt so its ticks cannot close
            // this one.
            if (navTimer != null) {
                navTimer.cancel();
                navTimer = null;
            }
            // Set before setDialogSize so the prompt gets the NavDialog size, 77 percent of the
            // width by 80 percent of the height.
            dialogType = DialogType.NavDialog;
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            View view;
            // ID 65 uses the call-confirmation layout; the other IDs share the navigation layout.
            if (dialogID == 65) {
                view = mInflater.inflate(R.layout.confirm_call, null);
            } else {
                view = mInflater.inflate(R.layout.confirm_dialog_nav, null);
            }
            setDialogSize(view);
            TextView pop_title = (TextView) view.findViewById(R.id.nav_title);
            pop_title.setText(title);

            TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            tvDesc.setText(content);

            final TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                    // 恢复Dialog状态
                    dialogType = DialogType.NONE;
                    // Only the IDs that start a countdown here (25, 26, 33, 42 and 65) cancel the
                    // timer on this button.
                    if (dialogID == 26 || dialogID == 25 || dialogID == 33 || dialogID == 65) {

                        if (navTimer != null) {
                            navTimer.cancel();
                        }
                    } else if (dialogID == 42) {
                        if (navTimer != null) {
                            navTimer.cancel();
                        }

                    }
                    if (listener != null) {
                        listener.onCancel();
                    }
                    removeDialogID();
                }
            });

            final TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
            btnOk.setText(positive);
            // OK stops the countdown and pops the queue before it reports onOk.
            btnOk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                    // 恢复Dialog状态
                    dialogType = DialogType.NONE;
                    if (navTimer != null) {
                        navTimer.cancel();
                    }
                    // 移除dialog ID
                    removeDialogID();
                    if (listener != null) {
                        listener.onOk();
                    }

                }
            });

            popDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel() {
                    popDialog.dismiss();
                    // 恢复Dialog状态
                    dialogType = DialogType.NONE;
                    if (navTimer != null) {
                        navTimer.cancel();
                    }
                    if (listener != null) {
                        listener.onCancel();
                    }

                    // 移除dialog ID
                    removeDialogID();
                }
            });

            popDialog.setCanceledOnTouchOutside(false);
            popDialog.setCancelable(true); // back键能否取消dialog

            popDialog.show();
            // Countdowns start only after show. Each tick lowers navCount before redrawing, so a
            // label set to "(8s)" then shows 7, 6 and so on down to 1, and the dialog closes on
            // the eighth tick.
            switch (dialogID) {
            // Route-optimization prompt: reveals the route-detail row with navclicklistener and
            // counts 8 seconds on the cancel button; on timeout navtTimer closes it without
            // calling okToNav.
            case 25:
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.newTmcRouteDetail);
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout.setOnClickListener(navclicklistener);

                btnCancel.setText(nagetive + "(8s)");
                navCount = 8;
                navtTimer(dialogID, nagetive, btnCancel);
                break;
            case 26:
            case 42:
                // A pending setNaviTime call swaps the roles: the OK button counts down from the
                // stored navCount with navicancleStr while the cancel button shows naviokStr; the
                // flag is cleared so only this one dialog uses the override.
                if (isResetTime) {
                    btnOk.setText(navicancleStr + "(" + navCount + "s)");
                    btnCancel.setText(naviokStr);
                    navtTimer(dialogID, navicancleStr, btnOk);
                    isResetTime = false;
                } else {
                    // Default: 3 seconds on the OK button; when they run out navtTimer calls
                    // navOkclicklistener.okToNav, so the timeout acts like OK but goes through
                    // okToNav instead of the listener's onOk.
                    btnOk.setText(positive + "(3s)");
                    navCount = 3;
                    btnCancel.setText(nagetive);
                    navtTimer(dialogID, positive, btnOk);
                }
                break;
            // Plain prompts without a countdown; they close only through a button or the back key.
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                btnCancel.setText(nagetive);
                break;
            case 33:
                // Walking-guidance prompt counts 60 seconds on the cancel button; on timeout it
                // closes without calling any listener.
                btnCancel.setText(nagetive + "(60s)");
                navCount = 60;
                navtTimer(dialogID, nagetive, btnCancel);
                break;
            // Offline-data and continue-navigation prompts also run without a countdown.
            case 43:
            case 44:
            case 45:
            case 46:
                btnCancel.setText(nagetive);
                break;
            case 65:
                // Call confirmation counts 10 seconds on the cancel button, so without a choice
                // the dialog closes and no call is placed.
                btnCancel.setText(nagetive + "(10s)");
                btnOk.setText(positive);
                navCount = 10;
                navtTimer(dialogID, nagetive, btnCancel);
                break;
            default:
                break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Wake-word tip for queue ID 39, with a countdown on its single button.
     */
    private void showVoiceWakeupTips() {
        if (popDialog == null) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }
        if (aitalkTime != null) {
            aitalkTime.cancel();
            aitalkTime = null;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.confirm_dialog_voice_wakeup, null);
        setDialogSize(view);
        final TextView txtWakeUp = (TextView) view.findViewById(R.id.voice_wakeup_content);
        // The wake word comes from AppUtils each time the tip is built.
        String s = "您可以说 “你好，" + AppUtils.getWakeUpWord() + "” 全程语音唤醒哦！";
        txtWakeUp.setText(s);
        final TextView txtKnow = (TextView) view.findViewById(R.id.voice_wakeup_know);
        popDialog.setCanceledOnTouchOutside(false);
        popDialog.setCancelable(true);
        popDialog.show();
        popDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                if (aitalkTime != null) {
                    aitalkTime.cancel();
                }
                popDialog.dismiss();
                // 移除dialog ID
                removeDialogID();
            }
        });
        txtKnow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (aitalkTime != null) {
                    aitalkTime.cancel();
                }
                popDialog.dismiss();
                // 移除dialog ID
                removeDialogID();
            }
        });
        // okString is a format string with one integer placeholder that receives the seconds left.
        final String okString = mContext.getResources().getString(R.string.dialog_confirm_time);

        // Trace: the label starts at 5; ticks 1 to 5 redraw 5, 4, 3, 2, 1 and then lower count;
        // tick 6 sees 0 and closes, about six seconds after show, because here the label is
        // redrawn before the decrement.
        count = 5;
        txtKnow.setText(String.format(okString, count));
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (count <= 0) {
                        // With the activity destroyed the dismiss is skipped, but the timer is
                        // cancelled and the queue popped.
                        if (!((MainActivity) mContext).getAppIsDestroy()) {
                            popDialog.dismiss();
                        }
                        aitalkTime.cancel();
                        // 移除dialog ID
                        removeDialogID();
                    } else {
                        txtKnow.setText(String.format(okString, count));
                    }
                    count--;
                }
            };
        };
        aitalkTime = new Timer(true);
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        aitalkTime.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次
    }

    /**
     * Route display settings dialog for queue ID 32, sized as NavDialog.
     */
    public void showNavRouteDispalyDialog(int dialogID, String title, String content, final String positive,
            final String nagetive, final OnDialogListener listener) {
        if (popDialog == null) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }

        dialogType = DialogType.NavDialog;
        // Kept in routeview so getRouteView returns this content while the dialog is up and after
        // it closes.
        routeview = LayoutInflater.from(mContext).inflate(R.layout.navi_route_select_seting_layout, null);
        setDialogSize(routeview);
        TextView btnCancel = (TextView) routeview.findViewById(R.id.cancle);
        btnCancel.setText(nagetive);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popDialog.dismiss();
                // 恢复Dialog状态
                dialogType = DialogType.NONE;
                if (listener != null) {
                    listener.onCancel();
                }
                removeDialogID();
            }
        });

        final TextView btnOk = (TextView) routeview.findViewById(R.id.commitButton);
        btnOk.setText(positive);
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popDialog.dismiss();
                // 恢复Dialog状态
                dialogType = DialogType.NONE;
                if (listener != null) {
                    listener.onOk();
                }
                // 移除dialog ID
                removeDialogID();
            }
        });

        popDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel() {
                popDialog.dismiss();
                // 恢复Dialog状态
                dialogType = DialogType.NONE;
                if (listener != null) {
                    listener.onCancel();
                }
                // 移除dialog ID
                removeDialogID();
            }
        });
        popDialog.setCanceledOnTouchOutside(false);
        popDialog.setCancelable(true); // back键能否取消dialog
        popDialog.show();
    }

    /**
     * One-button dialog on the voice-wakeup layout, used by queue ID 63; no countdown runs, and
     * any old wakeup timer is stopped first.
     */
    public void showOneButtonDialog(final String content, String title, String nagetive) {

        if (popDialog == null) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }
        if (aitalkTime != null) {
            aitalkTime.cancel();
            aitalkTime = null;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.confirm_dialog_voice_wakeup, null);
        setDialogSize(view);
        TextView titleText = (TextView) view.findViewById(R.id.voice_wakeup_title);
        titleText.setText(title);
        // The view with the know ID receives the button text and the content view the message;
        // only that button and the back key close the dialog.
        final TextView txtWakeUp = (TextView) view.findViewById(R.id.voice_wakeup_know);
        txtWakeUp.setText(nagetive);
        TextView txtKnow = (TextView) view.findViewById(R.id.voice_wakeup_content);
        txtKnow.setText(content);

        popDialog.setCanceledOnTouchOutside(false);
        popDialog.setCancelable(true);
        popDialog.show();
        popDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                if (aitalkTime != null) {
                    aitalkTime.cancel();
                }
                popDialog.dismiss();
                // 移除dialog ID
                removeDialogID();
            }
        });
        txtWakeUp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (aitalkTime != null) {
                    aitalkTime.cancel();
                }
                popDialog.dismiss();
                // 移除dialog ID
                removeDialogID();
            }
        });

    }

    /**
     * 单按钮
     * 
     * @param contentID
     *            内容
     * @param titledID
     *            标题
     * @param nagetiveID
     *            按钮
     */
    public void showOneButtonDialog(final int contentID, int titledID, int nagetiveID) {

        // Resource-ID variant used by queue IDs 47 and 48; dialogType is set to OneButtonDialog
        // before sizing, so it takes 60 percent of each screen side, and both close paths reset
        // the type and pop the queue.
        try {

            if (popDialog == null) {
                popDialog = new AOADialog((MainActivity) mContext, R.style.MyDialog);
            }

            View view = LayoutInflater.from((MainActivity) mContext).inflate(R.layout.layout_qrcode_dialog,
                    null);

            dialogType = DialogType.OneButtonDialog;
            setDialogSize(view);
            TextView textTitle = (TextView) view.findViewById(R.id.qrcode_dialog_title);
            textTitle.setText(titledID);

            TextView tvDesc = (TextView) view.findViewById(R.id.qrcode_dialog_content);
            tvDesc.setText(contentID);

            final TextView btnCancel = (TextView) view.findViewById(R.id.btn_ok);
            btnCancel.setText(nagetiveID);
            btnCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                    dialogType = DialogType.NONE;
                    removeDialogID();
                }
            });

            popDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel() {

                    popDialog.dismiss();
                    dialogType = DialogType.NONE;
                    removeDialogID();
                }
            });
            popDialog.setCanceledOnTouchOutside(false);
            popDialog.setCancelable(true); // back键能否取消dialog

            popDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the web view and loads the URL of the action at position; for a logged-in user the
     * load ID is appended as a uid parameter with "&", which assumes the stored URL already
     * carries a query string. A null list loads nothing.
     */
    private void webViewLoadUrl(WebView view) {
        view.setVisibility(View.VISIBLE);
        view.clearView();
        list = MainApplication.getInstance().getActionBeanArrayList();
        if (list != null) {
            if (Configs.isLogin) {
                view.loadUrl(list.get(position).getUrl() + "&uid=" + SystemUtil.getLoadId(mContext));
            } else {
                view.loadUrl(list.get(position).getUrl());
            }
        }
    }

    /**
     * 显示缺少权限Dialog
     * 
     * @param dialogID
     * @param permission
     * @param permissionlisten
     */
    public void showPermissionDialog(int dialogID, String permission, final OnDialogListener permissionlisten) {
        // 默认Title显示
        String pop_title = checkTitle(dialogID);
        // 默认确定、退出显示
        String cancelTxt = checkCancelText(dialogID);

        // 如果其他弹框正在显示，则先消除
        if (popDialog != null && popDialog.isShowing()) {
            // A dialog already on screen is dismissed without popping its queue entry, so its ID
            // stays at the head.
            popDialog.dismiss();
        }

        try {
            if (popDialog == null) {
                popDialog = new AOADialog(mContext, R.style.MyDialog);
            }
            // Sized as NavDialog, 77 by 80 percent.
            dialogType = DialogType.NavDialog;
            View view = LayoutInflater.from(mContext).inflate(R.layout.confirm_dialog_permission, null);
            setDialogSize(view);
            TextView pop_title_text = (TextView) view.findViewById(R.id.nav_title);
            pop_title_text.setText(pop_title);

            // checkTitle returns an empty string for IDs other than 106, which hides the title
            // view.
            if (pop_title == null || pop_title.equals("")) {
                pop_title_text.setVisibility(View.GONE);
            } else {
                pop_title_text.setVisibility(View.VISIBLE);
            }

            List<TextView> tvDescs = new ArrayList<TextView>();
            tvDescs.add((TextView) view.findViewById(R.id.tv_desc));
            tvDescs.add((TextView) view.findViewById(R.id.tv_desc_two));
            tvDescs.add((TextView) view.findViewById(R.id.tv_desc_three));
            tvDescs.add((TextView) view.findViewById(R.id.tv_desc_four));

            // Trace: "A!--permission--!B" splits into two parts that fill the first two text
            // views, and the loop below hides views three and four. Five or more parts fill all
            // four views and the rest are dropped. A null permission string throws here, and the
            // catch drops the dialog.
            String[] str = permission.split(PERMISSION_SPLIT);
            for (int i = 0; i < str.length; i++) {
                if (i > 3) {
                    break;
                }
                tvDescs.get(i).setText(str[i]);
            }

            // Starts at the number of parts, so with four or more parts nothing is hidden.
            for (int i = str.length; i < tvDescs.size(); i++) {
                tvDescs.get(i).setVisibility(View.GONE);
            }

            final TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(cancelTxt);
            btnCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                    isShowPermissionDialog = false;

                    // 恢复Dialog状态
                    dialogType = DialogType.NONE;
                    if (permissionlisten != null) {
                        permissionlisten.onCancel();
                    }
                    removeDialogID();
                }
            });

            final TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setText(res.getString(R.string.dialog_to_set));
            // OK clears both permission flags and pops the queue before it reports onOk.
            btnOk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                    Configs.isShowRequestPermissionDialog=false;
                    isShowPermissionDialog = false;
                    // 恢复Dialog状态
                    dialogType = DialogType.NONE;
                    // 移除dialog ID
                    removeDialogID();
                    if (permissionlisten != null) {
                        permissionlisten.onOk();
                    }

                }
            });

            popDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel() {
                    popDialog.dismiss();
                    Configs.isShowRequestPermissionDialog=false;
                    isShowPermissionDialog = false;
                    // 恢复Dialog状态
                    dialogType = DialogType.NONE;
                    if (permissionlisten != null) {
                        permissionlisten.onCancel();
                    }
                    // 移除dialog ID
                    removeDialogID();
                }
            });

            popDialog.setCanceledOnTouchOutside(false);
            popDialog.setCancelable(true); // back键能否取消dialog

            // The flags are raised only after show succeeds, so a failure caught below leaves them
            // unchanged.
            popDialog.show();
            Configs.isShowRequestPermissionDialog=true;
            isShowPermissionDialog = true;
        } catch (Exception e) {
        }
    }

    /**
     * 消除缺少权限Dialog
     */
    public void dismissPermissionDialog() {
        // Acts only while the permission dialog is marked as showing; it also sets popDialog to
        // null so the next show method builds a new window.
        if (popDialog != null && isShowPermissionDialog) {
            popDialog.dismiss();
            popDialog = null;
            isShowPermissionDialog = false;
            removeDialogID();
            Configs.isShowRequestPermissionDialog = false;
        }
    }

    /**
     * 获取Title
     * 
     * @param dialogID
     * @return
     */
    private String checkTitle(int dialogID) {
        // Title by dialog ID; only 106 has one, and the rest get an empty string.
        String pop_title = "";
        switch (dialogID) {
        case 106:
            // 权限提示
            pop_title = res.getString(R.string.str_permission_tips);
            break;
        default:
            break;
        }
        return pop_title;
    }

    /**
     * 获取取消按钮显示
     * 
     * @param dialogID
     * @return
     */
    private String checkCancelText(int dialogID) {
        // Cancel label by dialog ID; 106 uses the plain cancel string and the others the default
        // one.
        String cancelText = res.getString(R.string.dialog_cancle);
        switch (dialogID) {
        case 106:
            cancelText = res.getString(R.string.cancel);
            break;
        default:
            break;
        }
        return cancelText;
    }

    /**
     * Separator between lines in the permission text given to showPermissionDialog; String.split
     * reads it as a regular expression, and it contains no characters with special meaning there.
     */
    public static final String PERMISSION_SPLIT = "!--permission--!";
    /**
     * Shared by the map image and both buttons of the location dialog; each reads the message bean
     * from the clicked view's tag.
     */
    View.OnClickListener locationClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Zeroed first so a later onResumeWXLocation does not restart the countdown for a
            // message already handled.
            mTimeLimit = 0;
            WeChatMessageBean obj = (WeChatMessageBean) v.getTag();
            switch (v.getId()) {
            case R.id.action_location_positive:// 导航
            case R.id.location_map_img:
                StatisticsManager.onEvent_View_OnClick(mContext, "Navigation_SayLater");
                StatisticsManager.onEvent_ModuleTime(mContext, "ModuleTime_Voice", false,
                        System.currentTimeMillis());
                Poi poi = new Poi();
                if (obj != null) {

                    String dest = obj.getDestination();
                    if (!TextUtils.isEmpty(dest)) {
                        // Every colon in the stored destination becomes a comma for the Poi; for
                        // example "31.2:121.5" becomes "31.2,121.5".
                        poi.setNaviLocation(dest.replace(":", ","));
                    }
                }
                // Without a tagged bean the Poi gets a fixed placeholder name and address and no
                // navigation point.
                String name = obj == null ? "好友共享位置" : obj.getLocationName();
                String address = obj == null ? "好友共享位置" : obj.getLocationAddress();
                poi.setName(name);
                poi.setAddress(address);
                // A group source starts group navigation with that group's contact info; otherwise
                // navigation starts from the Poi for the current page index.
                if (mWXLocationShowingId != null && !TextUtils.isEmpty(mWXLocationShowingId)
                        && mWXLocationShowingId.startsWith("@@")) {
                    ContactInfo contactInfo = PlatformManager.getInstance(mContext).getUserInfoByUserName(
                            mWXLocationShowingId);
                    // 启动导航了
                    OutCallNaviManager.wxGroupNavi(mContext, poi, contactInfo);
                    StatisticsManager.onEvent_View_OnClick(mContext, "Navigation_GoNow");
                } else {
                    // 启动导航了
                    OutCallNaviManager.goNaviByPoiMsgLocation(mContext, poi,
                            ((MainActivity) mContext).getCurrentPageIndex());
                }
                popDialog.dismiss();
                break;
            case R.id.action_location_nagetive:// 稍后再说
                popDialog.dismiss();
                StatisticsManager.onEvent_View_OnClick(mContext, "Navigation_SayLater");
                StatisticsManager.onEvent_ModuleTime(mContext, "ModuleTime_Voice", false,
                        System.currentTimeMillis());
                break;
            }
            // Runs after either button or the map image: clears the record flag for this source,
            // passes 4 to interruptPcmProtocol and tears the dialog down, deleting the message.
            mRecordFlag.put(mWXLocationShowingId, false);
            PCMManager.getInstance(mContext).interruptPcmProtocol(4);
            locationDismiss(true, false);
        };
    };
    /**
     * Per-source record flag read by getCurrentLocationRecordFlag; a missing entry reads as false.
     */
    private Map<String, Boolean> mRecordFlag = new HashMap<String, Boolean>(1);

    /** 微信分享录制对话 */
    OnAitalkListener onAitalkListener = new OnAitalkListener() {
        // Voice-engine events while a location dialog is up; each handled code stops the current
        // animation on the status image, and all but 9 and 13 then start another frame animation.
        // Code 9 also closes the dialog and tears down with delete.
        @Override
        public void onRecordChanged(int what, Object extra) {
            // Looked up in whatever content popDialog holds now; when that content has no status
            // image the view is null and both animation helpers do nothing.
            ImageView iv_read = null;
            if (popDialog != null) {
                iv_read = (ImageView) popDialog.findViewById(R.id.voice_guide_status);
            }
            switch (what) {
            case 0:
                mWechatVRLocationStart = false;
                // Code 0 is the only event that sets the current source's record flag to true.
                mRecordFlag.put(mWXLocationShowingId, true);
                animationStop(iv_read);
                animationStart(iv_read, R.drawable.audio_recording_location_frame);
                break;
            case 3:
            case 5:
                mWechatVRLocationStart = false;
                animationStop(iv_read);
                animationStart(iv_read, R.drawable.audio_recognition_frame);
                break;
            case 7:
                mWechatVRLocationStart = false;
                animationStop(iv_read);
                animationStart(iv_read, R.drawable.audio_recording_location_frame);
                break;
            case 9:
                mRecordFlag.put(mWXLocationShowingId, false);
                animationStop(iv_read);
                if (popDialog != null && popDialog.isShowing()) {
                    popDialog.dismiss();
                    locationDismiss(true, false);
                }
                break;
            case 12:
                mWechatVRLocationStart = true;
                animationStop(iv_read);
                animationStart(iv_read, R.drawable.audio_location_broadcast_frame);
                break;
            case 13:
                mWechatVRLocationStart = false;
                animationStop(iv_read);
                break;
            default:
                break;
            }

        }
    };

    /**
     * 显示地理位置分享语音消息
     * 
     * @param bean
     *            位置消息
     */
    @SuppressWarnings("deprecation")
    private void showWXLocationDialog(WeChatMessageBean bean) {
        // A null bean shows nothing.
        if (bean == null) {
            return;
        }
        // Set before the layout is chosen so the group check, the record flag and locationDismiss
        // all refer to this message.
        mWXLocationShowingId = bean.getSourceId();
        if (popDialog == null) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }

        // Group sources select the group layout and the GroupNavDialog size, which setDialogSize
        // turns to landscape.
        boolean isGroup = !TextUtils.isEmpty(mWXLocationShowingId) && mWXLocationShowingId.startsWith("@@");
        View view = LayoutInflater.from(mContext).inflate(
                isGroup ? R.layout.dialog_location_group : R.layout.dialog_location, null, false);
        dialogType = isGroup ? DialogType.GroupNavDialog : DialogType.NONE;
        setDialogSize(view);
        CircularImageV2 iv_source_avatar = (CircularImageV2) view.findViewById(R.id.location_source_avatar);
        TextView tv_source_username = (TextView) view.findViewById(R.id.location_source_username);
        ImageView iv_read = (ImageView) view.findViewById(R.id.voice_guide_status);
        TextView tv_source_description = (TextView) view.findViewById(R.id.location_source_description);
        TextView tv_location_detail = (TextView) view.findViewById(R.id.location_detail);
        MyNetworkImageView iv_location = (MyNetworkImageView) view.findViewById(R.id.location_map_img);
        Button negativeBtn = (Button) view.findViewById(R.id.action_location_nagetive);
        Button positiveBtn = (Button) view.findViewById(R.id.action_location_positive);

        String userHead = null;
        String from = bean.getSource();
        String fromGroup = bean.getSourceGroup();
        // A message from a group shows the group name and a sender name shortened to 20 bytes; a
        // direct message shows the full sender name and the raw content.
        if (!TextUtils.isEmpty(fromGroup)) {
            tv_source_description.setVisibility(View.VISIBLE);
            tv_source_description.setText("来自微信群: " + fromGroup);

            String shorName = StringUtil.subStringByBytes(from, 20);

            if (!TextUtils.isEmpty(shorName)) {
                tv_source_username.setText(shorName);
            }
            tv_location_detail.setText(((!TextUtils.isEmpty(mWXLocationShowingId) && mWXLocationShowingId.startsWith("@@")
                    ? "群好友" : "好友")
                    + shorName
                    + "分享位置：" + bean.getContent() + "，是否立即前往？前往将自动进入群组模式，实时分享您的位置哦！"));
        } else if (!TextUtils.isEmpty(from)) {
            tv_source_username.setText(from);
            tv_location_detail.setText(bean.getContent());
        }

        // The avatar comes from the platform's in-memory contact first and falls back to the
        // contact database; with neither, the view keeps its default image and info stays null.
        ContactInfo info = PlatformManager.getInstance(mContext).getUserInfoByUserName(bean.getSourceId());
        if (info != null) {
            userHead = info.getHeadImgUrl();
            iv_source_avatar.setImageUrl(userHead);
        } else {
            info = PlatformManager.getInstance(mContext).getDatabaseManager().getContactDatabase().getByUsername(
                    bean.getSourceId());
            if (info != null) {
                userHead = info.getHeadImgUrl();
                iv_source_avatar.setImageUrl(userHead);
            }
        }

        iv_location.setDefaultImageResId(R.drawable.location_default_loading);
        iv_location.setImageUrl(bean.getExtra());

        // Shown before the voice decision, so the silent path still displays the dialog.
        popDialog.show();
        // The spoken prompt is skipped when the contact is muted, when navigation is running with
        // location-message disturb enabled, or when the audio record permission is missing and USB
        // recording is off.
        boolean MsgdisturbEnable = UserMsg.getLocationMsgDisturbEnable();
        boolean isOpen = true; // 麦克风是否开启
        if (info != null && info.isMuted()) { // 是否是静音分享
            isOpen = false;
        } else if (OutCallNaviManager.isNaving() && MsgdisturbEnable) { // 是否在导航禁止播报
            isOpen = false;
        } else if (!XPermissionManager.getInstance((AppActivity) mContext).checkPermissions(
                new String[] { Manifest.permission.RECORD_AUDIO }) && !Configs.isUSBRecordState) {
            // 没有麦克风权限
            isOpen = false;
        }
        // Voice path: registers onAitalkListener, builds a Poi and the spoken text, broadcasts
        // startMute, reports mute state 1 and plays the prompt in scene 13; no countdown runs on
        // this path.
        if (isOpen) {
            WmAitalkManager.getInstance(mContext).setAitalkListener(onAitalkListener);
            mIsShowingLocation = true;
            negativeBtn.setText(res.getString(R.string.location_negative));
            iv_read.setVisibility(View.VISIBLE);
            Poi poi = new Poi();
            String dest = bean.getDestination();
            if (!TextUtils.isEmpty(dest)) {
                poi.setNaviLocation(dest.replace(":", ","));
            }
            poi.setName(bean.getLocationName());
            poi.setAddress(bean.getLocationAddress());
            PlayData playData = new PlayData();
            playData.setPoi(poi);
            playData.setContactInfo(info);
            StringBuilder sb = new StringBuilder();
            sb.append("微信");
            if (!TextUtils.isEmpty(fromGroup)) {
                playData.setNaviType(6);
                // Group names longer than 10 characters are cut to their first 10 plus a trailing
                // 等, so a 12-character name loses its last two; group messages also set navi type
                // 6.
                fromGroup = fromGroup.length() > 10 ? fromGroup.substring(0, 10) + "等" : fromGroup;
                sb.append(fromGroup);
                sb.append("好友");
                sb.append(from);
            } else {
                sb.append("好友");
                sb.append(from);
            }
            sb.append("发来一条位置分享消息,");
            sb.append(bean.getContent());
            sb.append(",");
            sb.append("需要为您导航到该地吗，不需要请说取消");
            SoundRecordManager.getSoundRecordManager().sendBroadCast("startMute");
            PCMManager.getInstance(mContext).notifyCarChangeMuteState(1);
            SoundRecordManager.getSoundRecordManager().setCurScene(13);
            SoundRecordManager.getSoundRecordManager().isWXLocationScene = true;
            SoundRecordManager.getSoundRecordManager().playSceneData(sb.toString(), playData, 1);
            StatisticsManager.onEvent_ModuleTime(mContext, "ModuleTime_Voice", true,
                    System.currentTimeMillis());

            animationStop(iv_read);

            animationStart(iv_read, R.drawable.audio_location_broadcast_frame);
            ((MainActivity) mContext).sendToPage(1, 117, null);
        } else {
            // Silent path: a countdown on the later button closes the dialog. A positive
            // mTimeLimit left from an interrupted countdown is kept, so the dialog resumes at,
            // say, 4 seconds instead of 10.
            if (mTimeLimit <= 0) {
                mTimeLimit = 10;
            }
            negativeBtn.setText("稍后再说(" + mTimeLimit + "s)");
            iv_read.setVisibility(View.GONE);
            if (mTimer != null) {
                mTimer.removeCallbacksAndMessages(null);
            }
            // Trace from 10: nine ticks lower it to 1 and redraw; the tenth sees 1, zeroes it,
            // closes and tears down with delete, about ten seconds after show.
            mTimer = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    super.handleMessage(msg);
                    if (msg.what == 76767) {
                        if (mTimeLimit > 1) {
                            mTimeLimit--;
                            Button view = (Button) popDialog.findViewById(R.id.action_location_nagetive);
                            if (view != null) {
                                view.setText("稍后再说(" + mTimeLimit + "s)");
                            }
                            sendEmptyMessageDelayed(76767, 1000);
                        } else {
                            mTimeLimit = 0;
                            popDialog.dismiss();
                            locationDismiss(true, false);
                        }
                    }
                }
            };
            // 10秒计时
            mTimer.sendEmptyMessageDelayed(76767, 1000);
        }
        popDialog.setCancelable(true);

        popDialog.setCanceledOnTouchOutside(false);

        // The back key zeroes the countdown and tears down with delete; this listener does not
        // call dismiss itself.
        popDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel() {
                mTimeLimit = 0;
                locationDismiss(true, false);
                StatisticsManager.onEvent_ModuleTime(mContext, "ModuleTime_Voice", false,
                        System.currentTimeMillis());
            }
        });
        // Each clickable view carries the bean, because locationClickListener reads it from the
        // tag.
        iv_location.setTag(bean);
        positiveBtn.setTag(bean);
        negativeBtn.setTag(bean);

        iv_location.setOnClickListener(locationClickListener);
        positiveBtn.setOnClickListener(locationClickListener);

        negativeBtn.setOnClickListener(locationClickListener);
    }

    /**
     * 卸载应用提示
     */
    public void showUnInstallAppDialog(final String packageName, int app) {
        // Store-download prompt shown outside the queue.
        boolean isHaveDialog = false;
        if (popDialog != null && popDialog.isShowing()) {
            popDialog.dismiss();
            isHaveDialog = true;
        }
        // Marks the dialog on screen as not queued, so closing it with its cancel button does not
        // pop the queue; a queued dialog dismissed just above stays at the head and refreshDialog
        // shows it again.
        currdialogID = -1;
        showTwoButtonDialog(R.drawable.popdialog_xiazai, res.getString(app), "去下载", "稍后再说",
                new OnDialogListener() {

                    @Override
                    public void onOk() {
                        // 去下载appstore
                        if (!AppUtils.isAppInstalled(mContext, "com.meldeza.welink.appstore")) {

                            // The prompt was dismissed just before onOk, so queueing ID 16 at the
                            // front lets refreshDialog open the store notice next while in the
                            // foreground.
                            getInstance(mContext).insertDialogID(0, 16);
                        } else {
                            Uri uri = Uri.parse("meldeza.appstore:");
                            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.putExtra("package_name", packageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            mContext.startActivity(intent);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        // 原来有弹框显示，则继续显示
        if (isHaveDialog) {
            // With currdialogID at -1 this does not pop; it refreshes only when no dialog is on
            // screen.
            removeDialogID();
        }
    }

    /**
     * Empty or null values are ignored, so the last non-empty car version stays for update dialog
     * 52.
     */
    public void setCarUpdateVersion(String version) {
        if (!TextUtils.isEmpty(version)) {
            this.mCarUpdateVersion = version;
        }
    }

    public void setCarUpdateContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            this.mCarUpdateContent = content;
        }
    }

    /**
     * Empty or null values are ignored, so the last non-empty version stays for update dialogs 55
     * to 57.
     */
    public void setLauncherUpdateVersion(String version) {
        if (!TextUtils.isEmpty(version)) {
            this.mLauncherUpdateVersion = version;
        }
    }

    public void setLauncherUpdateContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            this.mLauncherUpdateContent = content;
        }
    }

    /**
     * Receives onPositive or onNegative from update dialogs 55 and 56 and from network-change
     * dialog 58.
     */
    public void setOnShowUpdateListener(UpdateManager.OnShowUpdateListener updateListener) {
        this.mOnShowUpdateListener = updateListener;
    }

    /**
     * Warning dialog for queue IDs 60, 62 and 64, sized with the WARN type, 80 by 75 percent.
     */
    private void showWarnDialog(String title, String msg, String negative, String positive,
            final OnDialogListener listener) {

        if (popDialog == null) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_warn, null);
        setDialogSize(view, DialogType.WARN);

        ScaleTextView tvTitle = (ScaleTextView) view.findViewById(R.id.tv_title);
        ScaleTextView tvMsg = (ScaleTextView) view.findViewById(R.id.tv_content);
        ScaleButton positiveBtn = (ScaleButton) view.findViewById(R.id.btn_positive);
        ScaleButton negativeBtn = (ScaleButton) view.findViewById(R.id.btn_negative);

        tvTitle.setText(title);
        tvMsg.setText(msg);

        // Empty labels leave the layout's own button text.
        if (!TextUtils.isEmpty(negative)) { // 取消按钮显示
            negativeBtn.setText(negative);
        }

        if (!TextUtils.isEmpty(positive)) { // 确定按钮显示
            positiveBtn.setText(positive);
        }

        // The positive button reports onCancel and the negative one onOk; dialog 60 passes its
        // confirm text as negative, so its confirm arrives through onOk.
        positiveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
                popDialog.dismiss();
                // 移除dialog ID
                removeDialogID();
            }
        });
        negativeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOk();
                }

                popDialog.dismiss();
                // 移除dialog ID
                removeDialogID();

            }
        });

        // The back key reports onCancel, unregisters any receiver from setReceiver and pops the
        // queue.
        popDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
                popDialog.dismiss();
                if (broadcastReceiver != null) {
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
                    broadcastReceiver = null;
                }
                // 移除dialog ID
                removeDialogID();
            }
        });

        popDialog.setCanceledOnTouchOutside(false);
        popDialog.show();
    }

    /**
     * 显示升级提示页面
     * 
     * @param title
     *            主标题
     * @param version
     *            版本号
     * @param content
     *            内容
     * @param pos
     *            确定按钮文字
     * @param neg
     *            取消按钮文字，为空时只显示知道按钮
     * @param showHint
     *            是否显示流量提示
     * @param listener
     *            监听
     */
    private void showUpdateDialog(String title, String version, String content, String pos, String neg, boolean showHint, final OnDialogListener listener) {

        // Update dialog for queue IDs 52, 55, 56 and 57.
        if (popDialog == null) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
        // Sized as NONE whatever dialogType holds.
        setDialogSize(view, DialogType.NONE);

        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_update_title);
        TextView tvContent = (TextView) view.findViewById(R.id.dialog_update_content);
        // Long release notes scroll inside the text view.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView hint = (TextView) view.findViewById(R.id.dialog_update_hint);
        Button negative = (Button) view.findViewById(R.id.dialog_update_negative);
        Button positive = (Button) view.findViewById(R.id.dialog_update_positive);
        Button update_know = (Button) view.findViewById(R.id.dialog_car_update_know);
        LinearLayout updateButtons = (LinearLayout) view.findViewById(R.id.dialog_car_update_buttons);
        TextView tvVersion = (TextView) view.findViewById(R.id.dialog_update_version);

        tvTitle.setText(title);
        tvVersion.setText(version);
        tvContent.setText(content);

        // 可知道按钮
        if (TextUtils.isEmpty(neg)) {
            // Without a negative label a single button shows pos; both it and the back key report
            // onOk, so the listener cannot tell them apart.
            updateButtons.setVisibility(View.GONE);
            hint.setVisibility(View.GONE);
            update_know.setVisibility(View.VISIBLE);
            update_know.setText(pos);
            update_know.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOk();
                    }
                    popDialog.dismiss();
                    // 移除dialog ID
                    removeDialogID();
                }
            });
            popDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onOk();
                    }
                    popDialog.dismiss();
                    // 移除dialog ID
                    removeDialogID();
                }
            });
        } else {
            updateButtons.setVisibility(View.VISIBLE);
            hint.setVisibility(View.INVISIBLE);
            update_know.setVisibility(View.GONE);
            // The data-cost hint appears only when showHint is true and the current network type
            // is not Wi-Fi.
            if (showHint) {
                hint.setVisibility(CommonUtil.getNetWorkType(mContext) == ConnectivityManager.TYPE_WIFI ? View.INVISIBLE
                        : View.VISIBLE);
            } else {
                hint.setVisibility(View.INVISIBLE);
            }
            negative.setText(neg);
            negative.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    popDialog.dismiss();
                    // 移除dialog ID
                    removeDialogID();
                }
            });

            positive.setText(pos);
            positive.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOk();
                    }
                    popDialog.dismiss();
                    // 移除dialog ID
                    removeDialogID();

                }
            });
            popDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    popDialog.dismiss();
                    // 移除dialog ID
                    removeDialogID();
                }
            });
        }

        popDialog.setCanceledOnTouchOutside(false);

        popDialog.show();
    }

    /**
     * Network-change dialog for queue ID 58, sized as NET_CHANGE (45 percent of each side); it
     * does not change dialogType.
     */
    private void showNetChangeDialog(String msg, final OnDialogListener listener) {
        if (popDialog == null) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_net_change, null);
        setDialogSize(view, DialogType.NET_CHANGE);

        TextView tvNet = (TextView) view.findViewById(R.id.dialog_net_change_content);
        Button btnWifi = (Button) view.findViewById(R.id.dialog_net_change_positive);
        Button btnMobile = (Button) view.findViewById(R.id.dialog_net_change_negative);

        tvNet.setText(msg);

        // The Wi-Fi button and the back key report onCancel; the mobile-data button reports onOk.
        btnWifi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onCancel();
                }
                popDialog.dismiss();
                // 移除dialog ID
                removeDialogID();
            }
        });
        btnMobile.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOk();
                }

                popDialog.dismiss();
                // 移除dialog ID
                removeDialogID();

            }
        });

        popDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
                popDialog.dismiss();
                // 移除dialog ID
                removeDialogID();
            }
        });

        popDialog.setCanceledOnTouchOutside(false);
        popDialog.show();
    }

    /**
     * JavaScript bridge for a web page in the dialog. WebView calls the annotated method on a
     * background thread, so it only posts to the Handler, which touches the dialog on the thread
     * that created this object.
     */
    private class WeLinkLSInterface {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Acts only when a dialog is still showing: closes it, pops the queue, raises the
                // application flag and opens page 10013.
                if (msg.what == 1) {
                    if (popDialog != null && popDialog.isShowing()) {
                        popDialog.dismiss();
                        // 移除dialog ID
                        removeDialogID();
                        MainApplication.isActionToLoad = true; // 为跳转到登录页面
                        ((MainActivity) mContext).showPage(1, 10013, null, true, null, null);
                    }
                }
            }
        };

        /**
         * The annotation exposes this method to script in pages loaded with this object added.
         */
        @JavascriptInterface
        // 监听网页从未登录页面跳转到登录页面
        public void welinkShoundLoginAction() {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Hint dialog for queue IDs 53 and 54, sized as KNOW; a showCount of 0 or less gives a plain
     * button, a positive value an auto-closing countdown.
     */
    private void showHintDialog(String title, String content, final String btnStr, int showCount, final OnDialogListener listener) {

        if (popDialog == null) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_hint, null);
        setDialogSize(view, DialogType.KNOW);
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_update_hint_title);
        TextView tvContent = (TextView) view.findViewById(R.id.dialog_update_hint_content);
        final Button btnNegative = (Button) view.findViewById(R.id.dialog_update_hint_positive);

        tvTitle.setText(title);
        tvContent.setText(content);

        if (showCount <= 0) {
            btnNegative.setText(btnStr);
        } else {
            updateCount = showCount;
            btnNegative.setText(btnStr + "(" + showCount + "s)");
        }

        btnNegative.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (updateTimer != null) {
                    updateTimer.cancel();
                }
                if (listener != null) {
                    listener.onCancel();
                }
                popDialog.dismiss();
                // 移除dialog ID
                removeDialogID();
            }
        });

        popDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel() {

                if (updateTimer != null) {
                    updateTimer.cancel();
                }
                if (listener != null) {
                    listener.onCancel();
                }
                popDialog.dismiss();
                // 移除dialog ID
                removeDialogID();
            }
        });
        popDialog.setCanceledOnTouchOutside(false);
        popDialog.setCancelable(true);
        popDialog.show();

        // Trace for 5: each tick runs on the UI thread, lowers updateCount and redraws 4, 3, 2, 1;
        // the fifth tick reaches 0, closes and pops the queue without calling the listener.
        if (showCount > 0) {
            updateTimer = new Timer(true);
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    ((MainActivity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            updateCount--;
                            if (updateCount <= 0) {
                                popDialog.dismiss();
                                // 移除dialog ID
                                removeDialogID();
                                updateTimer.cancel();
                            } else {
                                btnNegative.setText(btnStr + "(" + updateCount + "s)");
                            }
                        }
                    });

                }
            };
            updateTimer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次
        }
    }

    /** 关闭网络变化的弹框显示 */
    public boolean dismissNetChangeDialog() {
        // Closes and pops only when dialogType is NET_CHANGE, and returns whether it did.
        if (popDialog != null && popDialog.isShowing() && dialogType == DialogType.NET_CHANGE) {
            popDialog.dismiss();
            removeDialogID();
            return true;
        } else {
            return false;
        }

    }

    /**
     * Refused-connection dialog for queue ID 59 with a countdown of time seconds on its button.
     */
    public void showAOARefusedDialog(String title, String content, final String btnStr, final OnDialogListener listener, int time) {
        if (popDialog == null) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.one_btn_dialog, null);
        setDialogSize(view);
        ScaleTextView tv_title = (ScaleTextView) view.findViewById(R.id.one_tv_title);
        ScaleTextView tvDesc = (ScaleTextView) view.findViewById(R.id.one_tv_desc);
        final ScaleTextView tvCancel = (ScaleTextView) view.findViewById(R.id.one_btn_cancel);
        tv_title.setText(title);
        tvDesc.setText(content);
        // With time at 0 or less no timer starts and the label shows that value.
        commonCount = time;
        tvCancel.setText(btnStr + "(" + commonCount + "s)");
        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                }
                if (listener != null) {
                    listener.onOk();
                }
                popDialog.dismiss();
                // 移除dialog ID
                removeDialogID();
            }
        });
        if (time > 0) {

            timer = new Timer(true);
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    // The task runs on the timer thread and only the label update is posted to the
                    // UI thread. Trace for 10: ticks 1 to 9 show 9 down to 1; tick 10 reaches 0,
                    // closes, pops the queue and ends the process with System.exit(0).
                    commonCount--;
                    if (commonCount <= 0) {

                        timer.cancel();
                        popDialog.dismiss();
                        // 移除dialog ID
                        removeDialogID();
                        System.exit(0);

                    } else {
                        ((MainActivity) mContext).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                tvCancel.setText(btnStr + "(" + commonCount + "s)");
                            }
                        });
                    }
                }
            };
            timer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次
        }
        popDialog.setCanceledOnTouchOutside(false);
        popDialog.setCancelable(true);
        popDialog.show();

    }

    /** 显示微信位置分享发送语音 */
    public void showLocationDialog(WeChatMessageBean message) {
        // Stores the message for showWXLocationDialog and puts ID 17 at the queue front, which
        // replaces a dialog on screen while the app is in the foreground.
        this.mWeMessage = message;
        insertDialogID(0, 17);
    }

    /** 消除微信位置分享提示框 */
    public void dismissLocationDialog() {
        // Tears down with delete when any dialog is showing, zeroing the countdown first so it
        // does not resume later.
        if (popDialog != null && popDialog.isShowing()) {
            popDialog.dismiss();
            // 恢复计数器
            mTimeLimit = 0;
            locationDismiss(true, false);
        }
    }

    /**
     * False when no location message is shown or its source has no flag yet.
     */
    public boolean getCurrentLocationRecordFlag() {
        if (TextUtils.isEmpty(mWXLocationShowingId)) {
            return false;
        }
        Boolean flag = mRecordFlag.get(mWXLocationShowingId);
        return flag != null && flag;
    }

    /**
     * Tears down the location-dialog state. delete removes the stored message from the voice queue
     * and the message database once playback stops; duizhi only matters in the branch below where
     * the app cannot resume at once.
     */
    private void locationDismiss(final boolean delete, final boolean duizhi) {
        mIsShowingLocation = false;
        mWechatVRLocationStart = false;
        if (mTimer != null) {
            mTimer.removeMessages(76767);
        }
        mWXLocationShowingId = null;
        // 当前为位置分享场景，通知中控模块数据信息
        PCMManager.getInstance(mContext).notifyCarChangeMuteState(2);
        // Pops ID 17 so the next queued dialog can show.
        removeDialogID();
        SoundRecordManager.getSoundRecordManager().sendBroadCast("cancelMute");
        ((MainActivity) mContext).sendToPage(1, 118, null);
        // The rest runs in the callback, after scene playback has stopped.
        SoundRecordManager.getSoundRecordManager().stopWXScenePlay(new SoundRecordManager.GuidanceCallback() {

            @Override
            public void guidanceDone() {
                if (mWeMessage != null && delete) {

                    // 删除VUI doc数据
                    VoiceBroadcast.getInstance(mContext).deleteLocationByMsgId(mWeMessage.getId());
                    boolean result = PlatformManager.getInstance(mContext).getDatabaseManager().getMessageDatabase().delete(
                            mWeMessage.getId());

                    if (!result) {
                        LogManager.e("tts", "database delete failure : " + String.valueOf(mWeMessage));
                    }
                }
                boolean flag = VoiceBroadcast.getInstance(mContext).isLiveIn();
                boolean breakIn = VoiceBroadcast.getInstance(mContext).isBreakIn();
                // Sends the page switch only when no other location message is pending, the app is
                // in the foreground and no live or break-in broadcast is active.
                if (!VoiceBroadcast.getInstance(mContext).isLocationIn() && ((MainActivity)mContext).isAppLifForeground()) {
                    if (!flag && !breakIn) {
                        ((MainActivity) mContext).sendToPage(8, 25, Integer.valueOf(31));
                    }
                }

                // Resume delay: 500 ms when connected to the car, 50 ms otherwise, posted through
                // mResume.
                int delayed;
                if (Configs.isConnectCar) {
                    delayed = 500;
                } else {
                    delayed = 50;
                }
                // Resumes at once only when the app and head unit are in the foreground and none
                // of the phone, standby, door-switch or RVC states is set; with a live or break-in
                // broadcast active the resume is delayed instead.
                if (((MainActivity) mContext).isAppLifForeground() && Configs.isHuForeground && !Configs.isTelphoneState &&
                        !Configs.isStandbyState && !Configs.isSwitchDoorState && !Configs.isRVCState) {
                    LogManager.e("locationDismiss  guidanceDone22222222");
                    if (!flag && !breakIn) {
                        VoiceBroadcast.getInstance(mContext).resume();
                    } else {
                        mResume.sendEmptyMessageDelayed(0, delayed);
                    }
                } else {
                    // Otherwise the pending location is restored and broadcasting resumes only
                    // when duizhi is true.
                    LogManager.e("locationDismiss  guidanceDone1111111");
                    // 恢复位置信息
                    VoiceBroadcast.getInstance(mContext).restoreLocationIfExist();
                    if (duizhi) {
                        if (!flag && !breakIn) {
                            VoiceBroadcast.getInstance(mContext).resume();
                        } else {
                            mResume.sendEmptyMessageDelayed(0, delayed);
                        }
                    }
                }
            }
        });
    }

    /**
     * 新建路线的定时操作
     * 
     * @param indext
     * @param nagetive
     * @param btnCancel
     */
    private void navtTimer(final int indext, final String nagetive, final TextView btnCancel) {

        // Counts navCount down on the main thread from navTimer ticks; the caller sets navCount
        // and the starting label first. The given button shows nagetive with the seconds left, and
        // only IDs 26 and 42 call okToNav on timeout.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    navCount--;
                    if (navCount <= 0) {
                        if (!((MainActivity) mContext).getAppIsDestroy()) {
                            popDialog.dismiss();
                        }
                        // For IDs 26 and 42 navOkclicklistener must have been set, since it is
                        // called right below.
                        navTimer.cancel();
                        removeDialogID();
                        if (indext == 26) {
                            navOkclicklistener.okToNav();
                        } else if (indext == 42) {
                            navOkclicklistener.okToNav();
                        }

                    } else {
                        btnCancel.setText(nagetive + "(" + navCount + "s)");
                    }
                }
            }
        };
        navTimer = new Timer(true);
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        navTimer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次
    }

    /**
     * Stops the location dialog and keeps its message; duizhi true lets locationDismiss resume
     * broadcasting even when the app cannot resume at once.
     */
    public void onStopWXLocation() {
        LogManager.e("tts", "onStopWXLocation()");
        if (mTimer != null && mTimer.hasMessages(76767)) {
            mTimer.removeMessages(76767);
        }
        if (isWXLocationShowing()) {
            VoiceBroadcast.getInstance(mContext).resetBroadcastingFlag();
            popDialog.dismiss();
            locationDismiss(false, true);
        }
    }

    /** 连接状态改变时结束微信位置播报，但不删除位置信息 */
    public void onStopWXLocationWhenConnectStateChanged() {
        // Same stop as onStopWXLocation, but through the lighter teardown that never resumes
        // broadcasting.
        LogManager.e("tts", "onStopWXLocationWhenConnectStateChanged()");
        if (mTimer != null && mTimer.hasMessages(76767)) {
            mTimer.removeMessages(76767);
        }
        if (isWXLocationShowing()) {
            VoiceBroadcast.getInstance(mContext).resetBroadcastingFlag();
            popDialog.dismiss();
            locationDismissWhenStateChanged(false, true);
        }
    }

    /**
     * Lighter teardown: skips the mute-state report and the mWechatVRLocationStart reset, and
     * after playback stops it only deletes (when delete is true) and restores the pending
     * location.
     */
    private void locationDismissWhenStateChanged(final boolean delete, boolean duizhi) {
        mIsShowingLocation = false;
        if (mTimer != null) {
            mTimer.removeMessages(76767);
        }
        mWXLocationShowingId = null;
        removeDialogID();
        SoundRecordManager.getSoundRecordManager().sendBroadCast("cancelMute");
        ((MainActivity) mContext).sendToPage(1, 118, null);
        SoundRecordManager.getSoundRecordManager().stopWXScenePlay(new SoundRecordManager.GuidanceCallback() {

            @Override
            public void guidanceDone() {
                if (mWeMessage != null && delete) {
                    // 删除VUI数据
                    VoiceBroadcast.getInstance(mContext).deleteLocationByMsgId(mWeMessage.getId());

                    boolean result = PlatformManager.getInstance(mContext).getDatabaseManager().getMessageDatabase().delete(
                            mWeMessage.getId());
                    if (!result) {
                        LogManager.e("tts", "database delete failure : " + String.valueOf(mWeMessage));
                    }
                }
                // 恢复位置信息
                VoiceBroadcast.getInstance(mContext).restoreLocationIfExist();
            }
        });
    }

    /**
     * Resumes the voice broadcast after the delay posted by locationDismiss; onDestroyWXLocation
     * clears its pending messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler mResume = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            VoiceBroadcast.getInstance(mContext).resume();
        }
    };

    /**
     * Drops the location state and pending timer and resume messages without closing the dialog;
     * mTimer becomes null, so onResumeWXLocation then takes its no-timer branch.
     */
    public void onDestroyWXLocation() {
        mIsShowingLocation = false;
        mTimeLimit = 0;
        if (mTimer != null) {
            mTimer.removeCallbacksAndMessages(null);
            mTimer = null;
        }
        mResume.removeCallbacksAndMessages(null);
        mWeMessage = null;
        mWXLocationShowingId = null;
    }

    /**
     * True while the silent-path countdown of a shown location dialog has a tick pending.
     */
    public boolean isWXLocationShowingTiming() {
        if (popDialog != null && popDialog.isShowing() && mTimer != null && mTimer.hasMessages(76767)) {
            return true;
        }
        return false;
    }

    /** 是否正在显示微信位置分享消息 */
    public boolean isWXLocationShowing() {
        // Requires a source ID and a stored message as well as a showing window, because popDialog
        // may be showing another dialog.
        if (popDialog != null && mWXLocationShowingId != null && mWeMessage != null) {
            return popDialog.isShowing();
        }
        return false;
    }

    /** 恢复微信位置消息的计时或播报 */
    public void onResumeWXLocation() {
        // A paused countdown (seconds left, timer present, no tick pending) resumes: with the
        // dialog still showing the next tick is posted, otherwise the pending message is broadcast
        // again. Without a countdown a pending location is shown only when
        // AppUtils.isCarLifeForeground is true.
        LogManager.e("tts", "onResumeWXLocation");
        if (mTimeLimit > 0 && mTimer != null) {
            if (!mTimer.hasMessages(76767)) {
                VoiceBroadcast.getInstance(mContext).showTimerLocationIfExist();
                if (!isWXLocationShowing()) {
                    LogManager.e("tts", "call startBroadcast()");
                    VoiceBroadcast.getInstance(mContext).startBroadcast();
                } else {
                    mTimer.sendEmptyMessageDelayed(76767, 1000);
                }
            }
        } else {
            if (!AppUtils.isCarLifeForeground()) {
                return;
            }
            VoiceBroadcast.getInstance(mContext).showLocationIfExist();
        }
    }

    /**
     * 按当前对话框类型设置内容大小
     * 
     * @param view
     */
    private void setDialogSize(View view) {
        // Uses the current dialogType, so callers set the type first.
        setDialogSize(view, dialogType);
    }

    /**
     * Trace on a 1280 by 720 screen: NONE gives 896 by 540, NavDialog 985 by 576, and the default
     * branch 1024 by 612. The larger side always becomes the width, so sizes stay landscape even
     * on a portrait screen. popDialog must exist, because the view is installed as its content
     * here.
     */
    private void setDialogSize(View view, DialogType type) {
        Display display = ((MainActivity) mContext).getWindowManager().getDefaultDisplay(); // 获取屏幕宽高
        Point point = new Point();

        display.getSize(point);
        int fwidth = 0;
        int fheight = 0;

        switch (type) {
        case NONE:
            if (point.x > point.y) {
                fwidth = (int) (point.x * 0.70);
                fheight = (int) (point.y * 0.75);
            } else {
                fwidth = (int) (point.y * 0.70);
                fheight = (int) (point.x * 0.75);
            }
            break;
        case BluetoothDialog:
            fwidth = (int) (point.x);
            fheight = (int) (point.y * 0.90);
            break;
        case OneButtonDialog:
            fwidth = (int) (point.x * 0.60);
            fheight = (int) (point.y * 0.60);
            break;
        case NavDialog:
            fwidth = (int) (point.x * 0.77);
            fheight = (int) (point.y * 0.80);
            break;
        case NET_CHANGE:
            /** 网络变化 */
        case KNOW:
            /** 只有知道按钮 */
            fwidth = (int) (point.x * 0.45);
            fheight = (int) (point.y * 0.45);
            break;
        case WARN:
            fwidth = (int) (point.x * 0.80);
            fheight = (int) (point.y * 0.75);
            break;
        case ActionXianQingDialog:
            fwidth = point.x;
            fheight = point.y;
            break;
        // Group uses 95 percent with the sides crossed: 684 by 1216 on a 1280 by 720 screen, which
        // the check below swaps to 1216 by 684.
        case GroupNavDialog:
            fwidth = (int) (point.y * 0.95);
            fheight = (int) (point.x * 0.95);
            break;
        // NetDialog and any type without a case get 80 percent of the longer side by 85 percent of
        // the shorter.
        default:
            if (point.x > point.y) {
                fwidth = (int) (point.x * 0.80);
                fheight = (int) (point.y * 0.85);
            } else {
                fwidth = (int) (point.y * 0.80);
                fheight = (int) (point.x * 0.85);
            }
            break;
        }

        FrameLayout.LayoutParams contentLayoutParams = null;
        if (fwidth > fheight) {
            contentLayoutParams = new FrameLayout.LayoutParams(fwidth, fheight);
        } else {
            contentLayoutParams = new FrameLayout.LayoutParams(fheight, fwidth);
        }
        contentLayoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(contentLayoutParams);
        popDialog.setContentView(view);
    }

    /**
     * Re-applies the size after a screen change: dismisses, recomputes from the display with its
     * own percentages (85 percent for types not listed), swaps so width is the larger side and
     * shows again. Does nothing when no dialog is showing.
     */
    public void updateDialog() {
        if (isShowing()) {
            popDialog.dismiss();

            ViewGroup.LayoutParams params = popDialog.getParams();

            Display display = ((MainActivity) mContext).getWindowManager().getDefaultDisplay(); // 获取屏幕宽高
            if (dialogType == DialogType.BluetoothDialog) {

                params.width = display.getWidth();
                params.height = (int) (display.getHeight() * 0.9);

            } else if (dialogType == DialogType.NavDialog) {
                params.width = (int) (display.getWidth() * 0.77);
                params.height = (int) (display.getHeight() * 0.80);

            } else if (dialogType == DialogType.OneButtonDialog) {

                params.width = (int) (display.getWidth() * 0.6);
                params.height = (int) (display.getHeight() * 0.6);

            } else if (dialogType == DialogType.ActionXianQingDialog) {
                params.width = display.getWidth();
                params.height = display.getHeight();
            } else {
                params.width = (int) (display.getWidth() * 0.85);
                params.height = (int) (display.getHeight() * 0.85);
            }
            if (params.height > params.width) {
                int temp = params.width;
                params.width = params.height;
                params.height = temp;
            }
            popDialog.setLayoutParams(params);

            popDialog.show();

        }
    }

    /**
     * Callback for dialog 38; that dialog clears it after one of its buttons uses it.
     */
    public void setMessageDeleteCallback(ChildMessageView.MsgDeleteCallback msgDeleteCallback) {
        this.mMsgDeleteCallback = msgDeleteCallback;
    }

    /**
     * Replaces navlistener and navclicklistener and leaves navOkclicklistener as it was.
     */
    public void setNavDialogDialogListener(OnDialogListener listener, View.OnClickListener clicklistener) {
        navlistener = listener;
        navclicklistener = clicklistener;
    }

    /**
     * Also sets the listener that navtTimer calls when dialog 26 or 42 times out.
     */
    public void setNavDialogDialogListener(OnDialogListener listener, View.OnClickListener clicklistener, MainActivity.NavOkClickListener
            okClickListener) {
        navlistener = listener;
        navclicklistener = clicklistener;
        navOkclicklistener = okClickListener;
    }

    /**
     * One-shot override for the next dialog 26 or 42: countdown seconds and swapped labels,
     * consumed by showNavTwoButtonDialog.
     */
    public void setNaviTime(int timecount, String okstr, String nagetive) {
        isResetTime = true;
        navCount = timecount;
        naviokStr = okstr;
        navicancleStr = nagetive;

    }

    /**
     * 设置群导航来源信息的方法
     * 
     * @param contactInfo
     *            来源路线信息
     */
    public void setGroupNaviContactInfo(ContactInfo contactInfo) {
        // Stored for startGroupNavi, which the group-navigation prompt calls on its go button or
        // timeout.
        this.mContactInfo = contactInfo;
    }

    public View getRouteView() {
        return routeview;
    }

    /**
     * 获取位置点分享来源ID
     * 
     * @return
     */
    public String getLocationDialogSourceId() {
        return mWXLocationShowingId;
    }

    /**
     * Same result as isShowing.
     */
    public boolean DialogIsShowing() {

        return popDialog != null && popDialog.isShowing();
    }

    /**
     * 是否有Dialog显示
     * 
     * @return
     */
    public boolean isShowing() {
        return popDialog != null && popDialog.isShowing();
    }

    public void setActionId(int pos) {
        position = pos;

    }

    /**
     * Closes without popping the queue, so a queued dialog closed here stays at the head.
     */
    public void dialogDismiss() {

        if (popDialog != null) {
            popDialog.dismiss();
        }

    }

    /**
     * Starts group navigation with no destination and the contact from setGroupNaviContactInfo,
     * then switches channel by view position 10004.
     */
    public void startGroupNavi() {
        OutCallNaviManager.wxGroupNavi(mContext, null, mContactInfo);
        ((MainActivity) mContext).sendMuChannelByViewPos(10004);
    }

    /**
     * The view's drawable, when present, must be an AnimationDrawable or the cast throws.
     */
    private void animationStop(ImageView view) {
        if (view != null) {
            Drawable drawable = view.getDrawable();
            if (drawable != null) {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    /**
     * Loads a fresh AnimationDrawable, sets it as the view's background and starts it.
     */
    private void animationStart(ImageView view, int resId) {
        if (view != null) {
            AnimationDrawable drawable = (AnimationDrawable) res.getDrawable(resId);
            if (drawable != null) {
                view.setBackground(drawable);
                drawable.start();
            }
        }
    }

    /**
     * 关闭网络提示
     */
    public void closeNetWorkDialog() {
        // Acts only while dialogType is NetDialog, which refreshDialog sets for ID 2 and the
        // network prompt's own buttons reset.
        if (dialogType == PopDialogManager.DialogType.NetDialog) {
            popDialog.dismiss();
            removeDialogID();
        }

    }

    /** 设置弹框取消时需注销的广播接收者 */
    public void setReceiver(BroadcastReceiver receiver) {
        // Stored until the warn dialog or dialog 64's cancel unregisters it.
        this.broadcastReceiver = receiver;
    }

    /**
     * 添加一个Dialog ID
     */
    public void addDialogID(int dialogID) {
        // Trace: with queue [52, 55] and updateDialogCount 2, new ID 25 leaves size minus count at
        // 0 and goes to index 1, giving [52, 25, 55] so the showing head stays first. With [25,
        // 52, 55], new ID 26 goes before the update block: [25, 26, 52, 55]. IDs already queued
        // are not added again, and an update ID is counted only when the queue is non-empty.
        if (dialogarr != null) {
            if (!dialogarr.contains(dialogID)) {
                if ((dialogarr.size() > 0)
                        && ((dialogID == 50) || (dialogID == 51)
                                || (dialogID == 52) || (dialogID == 53)
                                || (dialogID == 54) || (dialogID == 55) || (dialogID == 56)
                                || (dialogID == 57) || (dialogID == 58))) {
                    // 更新相关的弹框放在队列末尾并计数
                    updateDialogCount++;
                    dialogarr.add(dialogID);
                } else {
                    if (updateDialogCount > 0) {
                        if ((dialogarr.size() - updateDialogCount) == 0) {
                            // 队列中只有更新ID
                            dialogarr.add(1, dialogID);
                        } else {
                            // 插入到更新相关的弹框之前
                            dialogarr.add(dialogarr.size() - updateDialogCount, dialogID);
                        }
                    } else {
                        dialogarr.add(dialogID);
                    }

                }
            }
        }
        // 是否正在显示语音助手
        if (Configs.isShowAitalkView) {
            return;
        }
        // An ID queued while the voice assistant view is up waits for a later refresh; otherwise
        // the head is shown when no dialog is on screen.
        if (popDialog == null) {
            refreshDialog();
        } else if (popDialog != null && !popDialog.isShowing()) {
            refreshDialog();
        }
    }

    /**
     * Listener told when the user confirms dialog 60.
     */
    public void setOnClearWeatherListener(onClearWeatherFav onClearWeatherFav) {
        this.onClearWeatherFav = onClearWeatherFav;
    }

    /**
     * 移除队首的Dialog ID，应用在前台且无弹框显示时显示下一个(如果存在)
     */
    public void removeDialogID() {
        // Pops the head only when currdialogID came from the queue. In the background it stops
        // after popping, and the next dialog opens on a later call that refreshes.
        if (dialogarr != null && dialogarr.size() >= 1) {
            if (currdialogID != -1) {
                dialogarr.remove(0);
            }
            if (!((MainActivity) mContext).isAppLifForeground()) {
                return;
            }
            if (popDialog != null && !popDialog.isShowing()) {
                refreshDialog();
            }

        }
    }

    /**
     * @param location
     *            位置
     * @param dialogID
     *            dialogID
     */
    public void insertDialogID(int location, int dialogID) {
        // Unlike addDialogID this allows duplicates and ignores the update-ID block. A location
        // beyond the end appends; in the foreground, location 0 with a dialog on screen dismisses
        // it and shows the new head, leaving the old ID next in line.
        if (dialogarr == null) {
            dialogarr = new ArrayList<Integer>();
        }
        if (dialogarr.size() == 0) {
            dialogarr.add(dialogID);
        } else if (location <= dialogarr.size() - 1) {
            dialogarr.add(location, dialogID);
        } else {
            dialogarr.add(dialogID);
        }

        if (!((MainActivity) mContext).isAppLifForeground()) {
            return;
        }

        if (popDialog == null) {
            refreshDialog();
        } else if (!popDialog.isShowing()) {
            refreshDialog();
        } else if (location == 0) {
            popDialog.dismiss();
            refreshDialog();
        }
    }

    /**
     * Shows nothing until Configs.isHideDisclaimer is true, or while a dialog is on screen; queued
     * IDs wait.
     */
    public void refreshDialog() {
        if (!Configs.isHideDisclaimer) {
            return;
        }
        if (isShowing()) {
            return;
        }
        if (dialogarr != null && dialogarr.size() > 0) {
            // Recording the head lets removeDialogID pop exactly this entry when the dialog
            // closes.
            currdialogID = dialogarr.get(0);
            switch (currdialogID) {
            // Sets NetDialog so closeNetWorkDialog can find the prompt; it also gives the prompt
            // the default size.
            case 2:
                dialogType = DialogType.NetDialog;
                showNetWorkDialog(); // 显示网络提示
                break;
            case 4:
                showcallPhoneDialog();
                break;
            case 5:
                showOneButtonDialog(R.drawable.popdialog_copy, this.mContext.getString(R.string.net_copy_txt), this.mContext.getString(R.string.know_txt),
                        null,
                        false);
                break;
            case 6:
                showOneButtonDialog(R.drawable.popdialog_copy, "QQ群号:已复制到剪贴板,马上加入吧!", "知道了", null, false);
                break;
            case 7:
                showOneButtonDialog(R.drawable.popdialog_copy, "微信公众号:已复制到剪贴板,马上加入吧!", "知道了", null,
                        false);
                break;
            // Closing this notice starts another app's launcher activity as a new task.
            case 11:

                showOneButtonDialog(R.drawable.popdialog_weixin, "主人，您的微信没有登录，请马上登录吧", "知道了", new OnDialogListener() {

                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onCancel() {
                        Intent intent = new Intent();
                        intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }, false);

                break;
            case 12:
                showOneButtonDialog(R.drawable.popdialog_weixin, "主人，您没有安装微信，无法回复消息哦。", "知道了", null, false);
                break;
            case 13:

                showOneButtonDialog(R.drawable.popdialog_weixin, "主人，找不到这位好友哦，请确认一下登录的微信账号是否正确。", "知道了", null, false);
                break;
            case 14:// 蓝牙提示
                showOneButtonDialog(R.drawable.popdialog_bluetooth_program, res.getString(R.string.dialog_bluetooth_ok), res
                        .getString(R.string.dialog_bluetooth_know),
                        null, false);
                break;
            case 15:// 未打开汽车蓝牙、移动蓝牙，请打开
                showBluetoothDialog(R.style.MyDialog, R.layout.confirm_bluetooth_dialog, res
                        .getString(R.string.dialog_bluetooth_fail), R.drawable.dialog_bluetooth_w, res
                                .getString(R.string.open_carbluetooth), R.drawable.dialog_bluetooth_h,
                        res.getString(R.string.open_mobilebluetooth), res
                                .getString(R.string.dialog_bluetooth_know),
                        new OnDialogListener() {

                            @Override
                            public void onOk() {
                                popDialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

                break;
            case 16:
                showOneButtonDialog(R.drawable.popdialog_appstore, res.getString(R.string.dialog_appstore), "知道了", null, true);
                break;
            // Shows the message stored by showLocationDialog.
            case 17:
                showWXLocationDialog(mWeMessage);
                break;
            case 18:
                // 微信登录超时
                showLoginTimeoutDialog();
                break;
            case 19:
                showOneButtonDialog(R.drawable.popdialog_weixin_message, res.getString(R.string.msg_send_faiulre), res
                        .getString(R.string.dialog_ok),
                        new OnDialogListener() {

                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        }, true);
                break;
            case 21:
                showOneButtonDialog(R.drawable.popdialog_weixin, res.getString(R.string.contact_error), res.getString(R.string.dialog_ok),
                        new OnDialogListener() {

                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {

                            }

                        }, true);
                break;

            case 22:
                showOneButtonDialog(R.drawable.popdialog_weixin, res.getString(R.string.contact_error2), res.getString(R.string.dialog_ok),
                        new OnDialogListener() {

                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {

                            }

                        }, true);
                break;
            case 23:
                showOneButtonDialog(R.drawable.popdialog_weixin, res.getString(R.string.login_init_error),
                        res.getString(R.string.dialog_ok), new OnDialogListener() {

                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {

                            }

                        }, true);
                break;
            case 24:
                showOneButtonDialog(R.drawable.popdialog_net_program, "主人，网络不好，请您稍后再试哦。", "知道了", null, false);
                break;
            case 25:// 优化路线
                showNavTwoButtonDialog(currdialogID, "优化路线",
                        "检测到有新的优化路线，您要使用该路线进行导航吗？",
                        "同意", "取消", navlistener);
                break;
            case 26:// 存在线路
                // Default text used when Configs holds none; the default is written back to
                // Configs.
                if (Configs.NAV_ROUTE_EXIST_CONTENT == null || Configs.NAV_ROUTE_EXIST_CONTENT.equals("")) {
                    Configs.NAV_ROUTE_EXIST_CONTENT = "主人，正在导航中，是否立即结束并启动新的路线规划？";
                }
                showNavTwoButtonDialog(currdialogID, "路线提示", Configs.NAV_ROUTE_EXIST_CONTENT,
                        "同意", "取消", navlistener);
                break;
            case 27:// 未打开定位开关
                showNavTwoButtonDialog(currdialogID, "打开定位开关", "GPS未开启，无法导航，请在设置中打开", "设置", "取消", navlistener);
                break;
            case 28:// 退出导航
                showNavTwoButtonDialog(currdialogID, "提示", "是否退出导航?", "退出", "取消", navlistener);

                break;
            case 29:// 结束导航
                showNavTwoButtonDialog(currdialogID, "提示", "是否结束本次导航?", "结束导航",
                        "取消", navlistener);
                break;
            case 30:// 删除城市
                showNavTwoButtonDialog(currdialogID, null, Configs.NAV_DELETECITY_TIP_CONTENT,
                        "删除", "取消", navlistener);
                break;
            case 31:// 手机网络下载提示
                showNavTwoButtonDialog(currdialogID, null, "您好，当前的联网方式为手机网络，继续下载将产生流量费用。", "继续下载",
                        "取消下载", navlistener);
                break;
            case 32:// 路线显示/设置
                showNavRouteDispalyDialog(currdialogID, null, null, "同意", "取消", navlistener);
                break;
            case 33:// 步行引导
                showNavTwoButtonDialog(currdialogID, "步行导航", "已到达目的地附近，您要使用步行引导么？", "使用", "取消", navlistener);
                break;
            case 36:// 存在路线提示
                showTwoButtonDialog(R.drawable.popdialog_weixin_message, Configs.NAV_ROUTE_EXIS, "坚持退出", "继续查看", navlistener);
                break;
            case 37:// 提示语
                showOneButtonDialog(-1, Configs.NAV_DELETECITY_TIP_CONTENT, "我知道了", navlistener, false);
                break;
            case 38:// 删除消息提示
                showMessageDeleteTips();
                break;
            case 39:// 语音唤醒提示
                showVoiceWakeupTips();
                break;
            case 40:// 群导航提示
                showStartGroupNaviTips("进入后可查看好友实时位置，同时您的位置也将分享给该群组好友，请确定是否继续");
                break;
            case 41:// 群导航提示
                showStartGroupNaviTips("主人，已在群组导航中，是否立即前往，退出当前群组并加入新群组？进入后可查看好友实时位置，同时分享您的位置哦");
                break;
            case 42:// 存在路线提示
                if (Configs.NAV_ROUTE_EXIST_CONTENT == null || Configs.NAV_ROUTE_EXIST_CONTENT.equals("")) {
                    Configs.NAV_ROUTE_EXIST_CONTENT = "主人，正在导航中，此操作将结束导航，是否继续？";
                }
                showNavTwoButtonDialog(currdialogID, "路线提示", Configs.NAV_ROUTE_EXIST_CONTENT,
                        "继续", "取消", navlistener);
                break;
            case 43:
                showNavTwoButtonDialog(currdialogID, null,
                        "主人，小的将为您把已下载的数据全部更新。"
                        , "全部更新", "稍后再说", navlistener);
                break;
            case 44:
                showNavTwoButtonDialog(currdialogID, null,
                        "主人，检测到有新数据了，请先更新已下载数据。"
                        , "马上更新", "稍后再说", navlistener);
                break;
            case 45:// 继续上次的导航
                // The last destination is shown as company or home when its name matches the saved
                // favorite's name; getLastHistoryDes must not return null here.
                String lastdes = OutCallNaviManager.getLastHistoryDes().getName();
                PoiFavorite comFav = UserMsg.getComAddress();
                PoiFavorite homeFav = UserMsg.getHomeAddress();

                if (lastdes != null && comFav != null && comFav.name.equals(lastdes)) {
                    showNavTwoButtonDialog(currdialogID, "主人，是否继续上次的导航", "目的地 ："
                            + "公司", "继续导航", "取消导航", navlistener);
                } else if (lastdes != null && homeFav != null
                        && homeFav.name.equals(lastdes)) {
                    showNavTwoButtonDialog(currdialogID, "主人，是否继续上次的导航", "目的地 ："
                            + "家", "继续导航", "取消导航", navlistener);
                } else {
                    showNavTwoButtonDialog(currdialogID, "主人，是否继续上次的导航", "目的地 ："
                            + lastdes, "继续导航", "取消导航", navlistener);
                }
                break;
            case 46:// 离线地图下载提示
                showNavTwoButtonDialog(currdialogID, "主人，无离线数据"
                        , "请下载当前城市的离线地图数据", "马上下载", "暂不下载", navlistener);
                break;
            case 47:
                showOneButtonDialog(R.string.dialog_qplay_no_copyright, R.string.dialog_qplay_title_copyright, R.string.dialog_confirm);
                break;
            case 48:
                showOneButtonDialog(R.string.dialog_qplay_purchase, R.string.dialog_qplay_title_purchase, R.string.dialog_confirm);
                break;
            // Each update case lowers updateDialogCount as its ID reaches the head, undoing the
            // count that addDialogID raised.
            case 52:
                updateDialogCount--;
                showUpdateDialog(mContext.getString(R.string.title_car_downloading), mCarUpdateVersion,
                        mCarUpdateContent, mContext.getString(R.string.dialog_ok), null, true, null);
                break;
            case 53:
                updateDialogCount--;
                showHintDialog(mContext.getString(R.string.title_car_has_new_apk), mContext.getString(R.string.content_car_has_new_apk),
                        mContext.getString(R.string.dialog_ok), 5, null);
                break;
            case 54:
                updateDialogCount--;
                showHintDialog(mContext.getString(R.string.title_car_no_space), mContext.getString(R.string.content_car_no_space),
                        mContext.getString(R.string.dialog_ok), 0, null);
                break;
            case 55:
                updateDialogCount--;
                showUpdateDialog(mContext.getString(R.string.title_phone_update), mLauncherUpdateVersion,
                        mLauncherUpdateContent, mContext.getString(R.string.btn_update), mContext.getString(R.string.btn_after), true, new OnDialogListener() {

                            @Override
                            public void onOk() {
                                if (mOnShowUpdateListener != null) {
                                    mOnShowUpdateListener.onPositive();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (mOnShowUpdateListener != null) {
                                    mOnShowUpdateListener.onNegative();
                                }
                            }
                        });
                break;
            case 56:
                updateDialogCount--;
                showUpdateDialog(mContext.getString(R.string.title_update_phone_apk), mLauncherUpdateVersion,
                        mLauncherUpdateContent, mContext.getString(R.string.btn_install), mContext.getString(R.string.btn_after), false, new OnDialogListener() {

                            @Override
                            public void onOk() {
                                if (mOnShowUpdateListener != null) {
                                    mOnShowUpdateListener.onPositive();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (mOnShowUpdateListener != null) {
                                    mOnShowUpdateListener.onNegative();
                                }
                            }
                        });
                break;
            case 57:
                updateDialogCount--;
                showUpdateDialog(mContext.getString(R.string.title_phone_downloading), mLauncherUpdateVersion,
                        mLauncherUpdateContent, mContext.getString(R.string.dialog_ok), null, true, null);
                break;
            case 58:
                updateDialogCount--;
                showNetChangeDialog(mContext.getString(R.string.content_net_change), new OnDialogListener() {

                    @Override
                    public void onOk() {
                        if (mOnShowUpdateListener != null) {
                            mOnShowUpdateListener.onPositive();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (mOnShowUpdateListener != null) {
                            mOnShowUpdateListener.onNegative();
                        }
                    }

                });
                break;
            // Both the button and the countdown end the process through System.exit(0).
            case 59:
                showAOARefusedDialog("互联未成功", "若想使用趣驾WeLink，请重新插拔USB线，并在所需环节，进行确认操作哦！", "知道了", new OnDialogListener() {

                    @Override
                    public void onOk() {
                        System.exit(0);
                    }

                    @Override
                    public void onCancel() {
                    }
                }, 10);
                break;
            // The confirm button reaches onClearWeatherFav through onOk.
            case 60:
                // 天气快捷方式清除提示
                showWarnDialog(mContext.getString(R.string.weather_dialog_warn_title), mContext.getString(R.string.weather_dialog_warn_content),
                        mContext.getString(R.string.weather_dialog_warn_positive), null, new OnDialogListener() {

                            @Override
                            public void onOk() {
                                if (onClearWeatherFav != null) {
                                    onClearWeatherFav.onClickOk();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            case 61:
                // 提示没有下载离线地图
                showOneButtonDialog(-1, mContext.getString(R.string.go_download_reminder), mContext.getString(R.string.dialog_confirm), null, true);
                break;
            // The string "62" is both the preference key for the message and the action of the
            // local broadcast sent on confirm.
            case 62:
                final String key = String.valueOf(62);
                showWarnDialog("提示", MyPreferenceManager.getInstance(mContext).getString(key, "确定？"), null, null, new OnDialogListener() {

                    @Override
                    public void onOk() {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(key));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case 63:
                final String key63 = String.valueOf(63);
                showOneButtonDialog(MyPreferenceManager.getInstance(mContext).getString(key63, "确定？"), "提示", "确定");
                break;
            // Keyed like 62; cancelling also unregisters the receiver from setReceiver.
            case 64:
                final String key64 = String.valueOf(64);
                showWarnDialog("提示", MyPreferenceManager.getInstance(mContext).getString(key64, "确定使用手机流量下载？"), null, null, new OnDialogListener() {
                    @Override
                    public void onCancel() {
                        if (broadcastReceiver != null) {
                            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
                            broadcastReceiver = null;
                        }
                    }

                    @Override
                    public void onOk() {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(key64));
                    }
                });
                break;
            // Queued by showcallPhoneDialog; navlistener's onOk places the call.
            case 65:
                showNavTwoButtonDialog(currdialogID, "提示", "受限制本次通话可能需在手机上确认。\n为保证驾驶安全，请停车后在进行此操作。", "确认", "取消", navlistener);
                break;
            // Microphone prompt: -1 selects the text title, and OK opens settings and pops the
            // queue itself.
            case 66:

                showTwoButtonDialog(-1, mContext.getString(R.string.set_voice_txt), mContext.getString(R.string.voic_set_txt), mContext
                        .getString(R.string.voie_cancle_txt), new OnDialogListener() {

                            @Override
                            public void onOk() {
                                CommonUtil.openSettingsPage(mContext);
                                removeDialogID();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            // IDs without a case, such as 50 and 51, show nothing.
            default:
                break;
            }
        }
    }

    /**
     * Clears the location state and cancels notification 100; the queue and popDialog are left as
     * they are.
     */
    public void onDestroy() {
        onDestroyWXLocation();
        if (manager != null) {
            manager.cancel(100);
        }
    }

    /**
     * Callback for the confirm action of dialog 60, set through setOnClearWeatherListener.
     */
    public interface onClearWeatherFav {
        void onClickOk();
    }

}

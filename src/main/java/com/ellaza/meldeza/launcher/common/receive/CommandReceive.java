/*
 * Turns system broadcasts into page messages and shared Configs flags for the MainActivity passed
 * to the constructor. Because it takes that argument, it must be registered from code rather than
 * from the manifest. Connectivity, battery and headset changes each become a fixed set of
 * sendToPage calls, mostly to pages 1 and 10019. Screen and unlock events update
 * Configs.isForeground and Configs.Time_Last_Pause, which other code also reads, and shutdown
 * closes the car link. A JSON command asking for the link state gets a result broadcast, and the
 * command extra of any other action is passed on to MainActivity.onCommandReceive.
 */
package com.ellaza.meldeza.launcher.common.receive;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Handler;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.presenters.manager.SoundRecordManager;
import com.ellaza.meldeza.launcher.presenters.manager.WmAitalkManager;
import com.ellaza.meldeza.launcher.presenters.manager.sendDataToCarManager;
import com.meldeza.android.welink.muapi.WLMuManager;

import org.json.JSONObject;

public class CommandReceive extends BroadcastReceiver
{
    /**
     * Cleared by the first battery broadcast this instance sees, so only that one is delayed; a
     * newly built receiver delays again.
     */
    private boolean   isFirstPower                 = true;

    /**
     * Name of the ACTION_CLOSE_SYSTEM_DIALOGS extra whose value is compared against the reason
     * strings below.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    private static final String SYSTEM_DIALOG_REASON_LOCK   = "lock";

    private static final String SYSTEM_DIALOG_REASON_HOME_KEY         = "homekey";

    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

    /**
     * Every page message and forwarded command from this receiver goes through this activity, so
     * it must outlive the registration.
     */
    private MainActivity mActivity;

    public CommandReceive(MainActivity activity)
    {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // Wifi and mobile states are both read on each connectivity change, and the branches below
        // choose between them.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A missing NetworkInfo counts as DISCONNECTED, so a device with no mobile radio falls
            // through to the wifi-only checks.
            State wifiState = wifiInfo == null ? State.DISCONNECTED : wifiInfo.getState();
            State gpsState = mobileInfo == null ? State.DISCONNECTED : mobileInfo.getState();
            // Mobile is up and wifi is not; the messages match the wifi branch below except 215 in
            // place of 214.
            if (wifiState != null && gpsState != null && State.CONNECTED != wifiState && State.CONNECTED == gpsState)
            {
                mActivity.sendToPage(1, 215, null);
                mActivity.sendToPage(10019, 215, null);
                mActivity.sendToPage(1, 12, null);
                mActivity.sendToPage(10018, 64, null);
                mActivity.sendToPage(10019, 64, null);
                // Both connected branches close the network dialog and notify page 10016, while
                // the branch with nothing connected queues dialog 2 instead.
                PopDialogManager.getInstance(mActivity).closeNetWorkDialog();
                mActivity.sendToPage(10016, 34, null);
                mActivity.sendToPage(1, 51, Integer.valueOf(1));
            }
            else if (wifiState != null && gpsState != null && State.CONNECTED != wifiState && State.CONNECTED != gpsState)
            {
                // Neither network is connected.
                mActivity.sendToPage(1, 216, null);
                mActivity.sendToPage(10019, 216, null);
                mActivity.sendToPage(1, 11, null);
                mActivity.sendToPage(10018, 65, null);

                PopDialogManager.getInstance(mActivity).addDialogID(2);
            }
            else if (wifiState != null && State.CONNECTED == wifiState)
            {
                // Reached whenever wifi is connected, even if mobile is up too, because the
                // branches above require wifi not to be connected.
                mActivity.sendToPage(1, 214, null);
                mActivity.sendToPage(10019, 214, null);
                mActivity.sendToPage(1, 12, null);
                mActivity.sendToPage(10018, 64, null);
                mActivity.sendToPage(10019, 64, null);
                PopDialogManager.getInstance(mActivity).closeNetWorkDialog();
                mActivity.sendToPage(10016, 34, null);
                mActivity.sendToPage(1, 51, Integer.valueOf(1));
            }
        }
        else if (action.equals(Intent.ACTION_SCREEN_OFF))
        {
            LogManager.e("onReceive(),ACTION_SCREEN_OFF");
            // Zero means no pause time is recorded (see ACTION_USER_PRESENT), so the flag is left
            // alone. Otherwise a gap over 1500 ms in either direction clears it: with a pause at
            // 10000 and the screen turning off at 12000 the gap is 2000, so isForeground becomes
            // false; at 11000 it stays.
            if (Configs.Time_Last_Pause != 0
                    && (System.currentTimeMillis() - Configs.Time_Last_Pause > 1500 || Configs.Time_Last_Pause
                            - System.currentTimeMillis() > 1500))
            {
                Configs.isForeground = false;
            }

            if (!Configs.isConnectCar)
            { // 用于车联状态下不去做语音结束处理
                SoundRecordManager.getSoundRecordManager().dismiss();
            }
        }
        else if (action.equals(Intent.ACTION_SCREEN_ON))
        {
            LogManager.e("onReceive(),ACTION_SCREEN_ON");
        }
        else if (action.equals(Intent.ACTION_USER_PRESENT))
        {
            LogManager.e("onReceive(),ACTION_USER_PRESENT");
            // Resetting to 0 turns off the screen-off check above until a new pause time is
            // recorded.
            Configs.Time_Last_Pause = 0;
            Configs.isForeground = true;
        }
        else if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN"))
        {
            // The car link is told to exit before WLMuManager is destroyed, so the exit call still
            // has a live manager.
            sendDataToCarManager.getInstance(context).toExitWelink(false);
            WLMuManager.getInstance(mActivity).destroy();
        }
        else if (action.equals("com.meldeza.action.COMMAND_SEND"))
        {
            String strCommand = intent.getStringExtra("com.meldeza.extra.COMMAND_DATA");
            if (TextUtils.isEmpty(strCommand))
            {
                return;
            }

            try
            {
                // Expects the shape {"command":{"method":...}}, the same shape
                // GeneralReceive.constructData builds.
                JSONObject jsonParent = new JSONObject(strCommand);
                if (!jsonParent.isNull("command"))
                {
                    JSONObject jsonCommand = jsonParent.getJSONObject("command");
                    if (!jsonCommand.isNull("method"))
                    {
                        String strFun = jsonCommand.getString("method");
                        // The match ignores case, and getWeLinkState is the only method answered
                        // here; the reply carries the current Configs.isConnectCar.
                        if (strFun.equalsIgnoreCase("getWeLinkState"))
                        {
                            CommonUtil.sendCommandBroadCast(context, "com.meldeza.action.COMMAND_RESULT",
                                    "WeLink", "onWeLinkState", Configs.isConnectCar);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Malformed JSON, or a "command" value that is not an object, drops the broadcast
                // with no reply.
                return;
            }

        }
        else if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED"))
        {
            if (isFirstPower)
            {
                isFirstPower = false;
                // The Handler posts to the looper of the thread running onReceive, so the first
                // delivery runs 3000 ms later on that thread.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The whole battery intent goes to the pages, which read the levels from
                        // its extras themselves.
                        mActivity.sendToPage(1, 200, intent);
                        mActivity.sendToPage(10019, 200, intent);
                    }
                }, 3000);
            }
            else
            {
                mActivity.sendToPage(1, 200, intent);
                mActivity.sendToPage(10019, 200, intent);
            }
        }
        else if (action.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"))
        {
            // A missing extra defaults to 0, which equals BluetoothProfile.STATE_DISCONNECTED, so
            // it is reported as a disconnect; other states, such as connecting, send nothing.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
            if (BluetoothProfile.STATE_CONNECTED == state)
            {
                mActivity.sendToPage(1, 206, null);
                mActivity.sendToPage(10019, 206, null);
            }
            else if (BluetoothProfile.STATE_DISCONNECTED == state)
            {
                mActivity.sendToPage(1, 207, null);
                mActivity.sendToPage(10019, 207, null);
            }
        }
        else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
            // Home key and recent apps close the Aitalk view only when Configs.isShowAitalkView is
            // set; lock and assist reasons do nothing.
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                //短按Home键
                if(Configs.isShowAitalkView)
                WmAitalkManager.getInstance(context).onClose(0);
            }
            else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                // 长按Home键 或者 最近任务
                if(Configs.isShowAitalkView)
                WmAitalkManager.getInstance(context).onClose(0);
            }
            else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                //锁屏
            }
            else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                // 长按Home键
            }
        }
        else
        {
            // Every other registered action ends up here; the extra may be null and is passed on
            // unchecked, with true as the flag, where GeneralReceive passes false.
            String strCommand = intent.getStringExtra("com.meldeza.extra.COMMAND_DATA");
            mActivity.onCommandReceive(strCommand, true);
        }
    }

}

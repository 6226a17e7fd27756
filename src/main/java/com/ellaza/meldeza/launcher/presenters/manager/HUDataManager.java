/*
 * Turns JSON command messages from the car head unit into launcher actions. The constructor takes
 * a context that must be a MainActivity and registers BtPhoneManager's phone receiver; onDestroy
 * releases it. onDateReceive reads the root "command" object and branches on its "method" string,
 * usually reading fields from "extData". Each branch either sets static flags in Configs or calls
 * singleton managers (voice broadcast, dialogs, platform login), and several do both. Standby,
 * door and reversing-camera messages first set their Configs flag and then call parseStandBy or
 * parseRVCOpenDoor to pause or resume voice output. A Bluetooth state message schedules a connect
 * attempt one minute later on a pool thread, and listener reports the results back to the car.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.common.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.common.util.QPlayUtil;
import com.ellaza.meldeza.launcher.common.util.ThreadPoolUtil;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.presenters.control.VoiceBroadcast;
import com.ellaza.meldeza.launcher.views.view.settingpage.SettingPage;
import com.ellaza.meldeza.launcher.views.view.settingpage.SettingPageMessageView;
import com.ellaza.meldeza.launcher.views.widget.AOAToast;
import com.ellaza.meldeza.launcher.views.widget.SenderDialog;
import com.meldeza.android.welink.bluetooth.v2.BluetoothManager;
import com.meldeza.android.welink.bluetooth.v2.WLBluetoothMuListener;
import com.meldeza.welink.launcher.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车机指令处理
 * <p/>
 *
 * @intro: 处理车机发过来的指令
 */
public class HUDataManager {

    /**
     * Created and registered in the constructor and unregistered in onDestroy. Its isBtPhone field
     * decides whether onStateChanged clears the telephone flag.
     */
    private BtPhoneManager btPhoneManager;
    /**
     * Set from the constructor's context by a cast, so any context that is not a MainActivity
     * throws ClassCastException there.
     */
    private MainActivity mainActivity;
    /**
     * Created on a pool thread the first time an onHuBTState connect is attempted, then reused for
     * later connects. onDestroy unregisters its receivers only if it was ever created.
     */
    private BluetoothManager mBluetoothManager = null;

    /**
     * Handed to BluetoothManager when mBluetoothManager is created. It passes states 1 and 2 to
     * the car unchanged through sendDataToCarManager and ignores 0 and every other value.
     */
    private WLBluetoothMuListener listener = new WLBluetoothMuListener() {
        @Override
        public void onStateBTChanged(int state) {
            switch (state) {
                case 0:
                    break;
                case 1:
                    sendDataToCarManager.getInstance(mainActivity).onBluetoothState(state);
                    break;
                case 2:
                    sendDataToCarManager.getInstance(mainActivity).onBluetoothState(state);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registers the phone receiver right away, so every instance needs a matching onDestroy call
     * to unregister it.
     */
    public HUDataManager(Context mContext) {
        mainActivity = (MainActivity) mContext;
        btPhoneManager = new BtPhoneManager(mainActivity);
        btPhoneManager.registerPhoneReceiver();
    }

    /**
     * 处理车机发来的数据
     */
    public void onDateReceive(String data) {
        // Expects input shaped like {"command":{"method":...,"extData":{...}}}. A missing
        // "command" or "method" throws JSONException, which the outer catch prints, and the
        // message has no effect.
        LogManager.e("onDataReceive:" + data);
        try {
            JSONObject rootObj = new JSONObject(data);
            JSONObject command = rootObj.getJSONObject("command");
            // Effectively final alias of command, so the delayed onHuBTState task can still read
            // it after this method has returned.
            final JSONObject finalObj = command;

            String method = command.getString("method");
            // Each method name matches at most one branch. An unknown name runs no branch and is
            // ignored.
            if (method.equals("onHuChannel")) {
                //车机通道信号 'The channel signal sent by the car'
                if (Configs.isDisclaimerShowing) {
                    // While the disclaimer is showing, channel signals are dropped. The
                    // front/back, audio, mini-map and hardware-key branches use the same guard.
                    return;
                }
                String pressDownKey;
                JSONObject extData = command.getJSONObject("extData");
                if (extData.has("pressDownKey")) {
                    pressDownKey = extData.getString("pressDownKey");
                    // For a numeric key such as "3", showPageByMuChannel(3) is called. A
                    // non-numeric value throws NumberFormatException, which the outer catch
                    // prints, and the page stays as it is.
                    int key = Integer.parseInt(pressDownKey);
                    mainActivity.showPageByMuChannel(key);
                }
            } else if (method.equals("ToMuLinkStateMsg")) {
                //连接状态 'Connection status information'
            } else if (method.equals("onLocationChanged")) {
                //经纬度变化 'Changes in longitude and latitude'
                if (command.has("extData")) {
                    JSONObject extData = command.getJSONObject("extData");
                }
            } else if (method.equals("onLocationFile")) {
                //定位文件
                //判断文件大小和车机发过来的是否一样
                if (!XPermissionManager.getInstance(mainActivity).checkPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION})) {
                    // Without fine-location permission, nothing is sent back to the car for this
                    // file.
                    return;
                }
                JSONObject extData = command.getJSONObject("extData");
                if (extData != null) {
                    // isNull is true both when the key is absent and when it holds JSON null, so
                    // either case skips the check and sends no reply.
                    if (!extData.isNull("filePath")) {
                        String filePath = extData.getString("filePath");
                        File file = new File(filePath);
                        // If the file is not on this device, no reply is sent, so the car gets
                        // neither "true" nor "false".
                        if (!file.exists()) {
                            return;
                        }
                        if (!extData.isNull("fileSize")) {
                            long fileSize = extData.getLong("fileSize");
                            // Compares the local file length with the size the car reported. For
                            // example, if the car reports 2048 and the file has 2000 bytes, the
                            // reply is "false"; if both are 2048, it is "true". When fileSize is
                            // absent, no reply is sent.
                            if (file.length() != fileSize) {
                                //停止删除
                                sendDataToCarManager.getInstance(mainActivity).toDeleteLocation("false");
                            } else {
                                //可以删除
                                sendDataToCarManager.getInstance(mainActivity).toDeleteLocation("true");
                            }
                        }
                    }
                }
            } else if (method.equals("onWeChatResponse")) {
                //微信授权 'WeChat authorization'
                if (command.has("extData")) {
                    JSONObject extData = command.getJSONObject("extData");
                    int code;
                    if (extData.has("code")) {
                        code = extData.getInt("code");
                        // Code 1 clears the WeChat send-view flag, releases the voice broadcast
                        // and logs out. Code 5 logs in. Any other code is ignored.
                        switch (code) {
                            case 1:
                                Configs.isShowWXSendView = false;
                                VoiceBroadcast.getInstance(mainActivity).release();
                                PlatformManager.getInstance(mainActivity).logout();
                                break;
                            case 5:
                                PlatformManager.getInstance(mainActivity).login();
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (method.equals("onHuAppFront")) {
                //车机前后台状态
                if (Configs.isDisclaimerShowing) {
                    return;
                }
                if (command.has("extData")) {
                    JSONObject extData = command.getJSONObject("extData");
                    if (extData.has("state")) {
                        boolean hasFocus = extData.getBoolean("state");
                        // The flag is stored before branching, so the calls that follow already
                        // see the new foreground state. In both branches, code 61 is then sent to
                        // OutRecordingManager.
                        Configs.isHuForeground = hasFocus;
                        if (!hasFocus) {
                            SenderDialog.getInstance(mainActivity).stop();
                            boolean wxLocationShowingTiming = PopDialogManager.getInstance(mainActivity).isWXLocationShowingTiming();
                            LogManager.e("wxLocationShowingTiming:" + wxLocationShowingTiming);
                            // The location broadcast is stopped and "cancelMute" is sent only when
                            // the WeChat location popup is not in its timing phase. The sender
                            // dialog is stopped in every case.
                            if (!wxLocationShowingTiming) {
                                VoiceBroadcast.getInstance(mainActivity).restoreLocationIfExist();
                                //停止位置广播
                                PopDialogManager.getInstance(mainActivity).onStopWXLocation();
                                SoundRecordManager.getSoundRecordManager().sendBroadCast("cancelMute");
                            }
                            //如果 屏幕显示着 aitalk语音面板  就关闭
                            if (Configs.isShowAitalkView && !Configs.isMIniMap) {
                                WmAitalkManager.getInstance(mainActivity).dismiss();
                            }
                        } else {
                            // Coming to the foreground always clears the mini-map flag before the
                            // WeChat location resumes.
                            Configs.isMIniMap = false;
                            PopDialogManager.getInstance(mainActivity).onResumeWXLocation();
                        }
                        //车机焦点变化
                        OutRecordingManager.sendDataToNews(mainActivity, 61, null);
                    }
                }
            } else if (method.equals("onControlMobileAudio")) {
                //车机控制手机音频
                if (Configs.isDisclaimerShowing) {
                    return;
                }
                if (command.has("extData")) {
                    JSONObject extData = command.getJSONObject("extData");
                    if (extData.has("audioState")) {
                        int audioState = extData.getInt("audioState");
                        // audioState goes to QPlayUtil unchanged. This class does not check its
                        // range.
                        QPlayUtil.onControlMusic(mainActivity, audioState);
                    }
                }
            } else if (method.equals("onHuMiniNaviChange")) {
                //车机小地图状态
                if (Configs.isDisclaimerShowing) {
                    return;
                }
                if (command.has("extData")) {
                    JSONObject extData = command.getJSONObject("extData");
                    if (extData.has("naviState")) {
                        int naviState = extData.getInt("naviState");
                        // naviState goes to MainActivity unchanged.
                        mainActivity.controlMiniMapCommand(naviState);
                    }
                }
            } else if (method.equals("onHuHardwareKey")) {
                //热键
                if (Configs.isDisclaimerShowing) {
                    return;
                }
                if (command.has("extData")) {
                    JSONObject extData = command.getJSONObject("extData");
                    if (extData.has("keyState")) {
                        int keyState = extData.getInt("keyState");
                        // keyState 1 closes the voice panel if it is showing. keyState 2 tries to
                        // open the voice assistant. Other values are ignored.
                        switch (keyState) {
                            case 1:
                                //关闭语音面板
                                if (Configs.isShowAitalkView) {
                                    WmAitalkManager.getInstance(mainActivity).dismiss();
                                }
                                break;
                            case 2:
                                //wlink2按键 'WeLink 2 button'
                                //当前为RVC状态不响应RVC          Current is RVC, will not response
                                //当前为开门状态不响应 WeLink 2   Current is open door, will not response
                                //当前为拨打电话状态不响应 Welink2  Current is phone call, will not response
                                //当前为待机状态不响应 WeLink2    Current is standby state, will not response
                                //当前为收发微信的情况下，不支持语音输入

                                if (Configs.isRVCState) {
                                    // The blocking checks run in order: reversing camera, door,
                                    // phone call, standby. Only the first flag that is set shows
                                    // its toast before returning, so with reversing camera and
                                    // door both set, only the reversing-camera toast appears.
                                    AOAToast.makeText(mainActivity,
                                            mainActivity.getResources().getString(R.string.welink_mix_rvc_str),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (Configs.isSwitchDoorState) {
                                    AOAToast.makeText(mainActivity,
                                            mainActivity.getResources().getString(R.string.welink_mix_open_door_str),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (Configs.isTelphoneState) {
                                    AOAToast.makeText(mainActivity,
                                            mainActivity.getResources().getString(R.string.welink_mix_telphone_str),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (Configs.isStandbyState) {
                                    AOAToast.makeText(mainActivity,
                                            mainActivity.getResources().getString(R.string.welink_mix_standby_str),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // These refusals are silent, with no toast: the voice panel or
                                // WeChat send view is already up, a WeChat location scene is
                                // active, or the scene type is 1.
                                if (Configs.isShowAitalkView || Configs.isShowWXSendView ||
                                        SoundRecordManager.getSoundRecordManager().isWXLocationScene ||
                                        SoundRecordManager.getSoundRecordManager().getCurSceneType() == 1) {
                                    return;
                                }
                                // skipAitalk runs only after every check above passes and the app
                                // is in the foreground.
                                if (!mainActivity.isAppLifForeground()) {
                                    return;
                                }
                                mainActivity.skipAitalk();
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (method.equals("onHuBTPhone")) {
                //第三方电话模块
                if (command.has("extData")) {
                    JSONObject extData = command.getJSONObject("extData");
                    int key;
                    if (extData.has("btPhoneState")) {
                        key = extData.getInt("btPhoneState");
                        //发给第三方电话模块
                        if (btPhoneManager != null) {
                            // btPhoneState goes to the phone module unchanged.
                            btPhoneManager.onControlPhoneState(key);
                        }
                    }
                }
            } else if (method.equals("onHuBTState")) {
                //车机蓝牙连接状态，等待一分钟后连接。
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finalObj.has("extData")) {
                            try {
                                JSONObject extData = finalObj.getJSONObject("extData");
                                if (extData.has("btState")) {
                                    //蓝牙连接状态
                                    boolean btState = extData.getBoolean("btState");
                                    if (extData.has("btMacName")) {
                                        //蓝牙Mac地址
                                        final String macAddress = extData.getString("btMacName");
                                        // Connects only when btState is true and the address
                                        // passes checkBtAddr. A false btState or a missing
                                        // btMacName does nothing.
                                        if (btState
                                                && checkBtAddr(macAddress)) {
                                            // The connect call runs on a pool thread rather than
                                            // on the main looper that ran the delay.
                                            ThreadPoolUtil.getsInstance().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mBluetoothManager == null)
                                                        mBluetoothManager = new BluetoothManager(mainActivity, listener);
                                                    try {
                                                        // If connect throws IllegalArgumentException, it is
                                                        // caught and discarded, so the attempt ends with no
                                                        // log output.
                                                        mBluetoothManager.connect(macAddress, mainActivity, "android", 0);
                                                    } catch (IllegalArgumentException pe) {
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // Only this catch covers the delayed task, because it runs after
                                // the outer try has already finished.
                                e.printStackTrace();
                            }
                        }
                    }
                }, 1000 * 60);
            } else if (method.equals("onHuStandbyState")) {
                //车机待机状态
                if (command.has("extData")) {
                    JSONObject extData = command.getJSONObject("extData");
                    if (extData.has("standbyState")) {
                        // 'Standby status: 1，Standby'
                        int standbyState = extData.getInt("standbyState");
                        // Only the value 1 means standby. Any other integer clears the flag before
                        // parseStandBy applies the change.
                        if (standbyState == 1) {
                            Configs.isStandbyState = true;
                        } else {
                            Configs.isStandbyState = false;
                        }
                        parseStandBy();
                    }
                }
            } else if (method.equals("onHuSwitchDoorState")) {
                //车机开门状态
                if (command.has("extData")) {
                    JSONObject extData = command.getJSONObject("extData");
                    if (extData.has("switchDoorState")) {
                        //开门状态 Status: 1，Open the door
                        int switchDoorState = extData.getInt("switchDoorState");
                        // The value 1 marks the door as open. Any other value clears it.
                        if (switchDoorState == 1) {
                            Configs.isSwitchDoorState = true;
                        } else {
                            Configs.isSwitchDoorState = false;
                        }
                        // The door and reversing-camera branches both call parseRVCOpenDoor, which
                        // reads both flags. For example, if the door is at 1 and a
                        // reversing-camera 0 then arrives, the door flag is still set and the
                        // restricted path runs again.
                        parseRVCOpenDoor();
                    }
                }
            } else if (method.equals("onHuRVCState")) {
                //车机倒车状态
                if (command.has("extData")) {
                    JSONObject extData = command.getJSONObject("extData");
                    // The extData key has the same name as the method, "onHuRVCState".
                    if (extData.has("onHuRVCState")) {
                        //RVC状态 'Status: 1，Car backing'
                        int onHuRVCState = extData.getInt("onHuRVCState");
                        // The value 1 marks the car as reversing. Any other value clears the flag.
                        if (onHuRVCState == 1) {
                            Configs.isRVCState = true;
                        } else {
                            Configs.isRVCState = false;
                        }
                        parseRVCOpenDoor();
                    }
                }
            }
        } catch (Exception e) {
            // Flags that were set before an exception stay set, because this catch only prints the
            // error.
            e.printStackTrace();
        }
    }

    /**
     * <p/>
     * 判断蓝牙Mac地址是否可用
     *
     * @param mac
     * @return
     */
    private boolean checkBtAddr(String mac) {
        // Rejects the all-FF address in any letter case, and the empty string. Every other string
        // is accepted as is.
        if (mac.
                equalsIgnoreCase
                        ("FF:FF:FF:FF:FF:FF") || TextUtils.isEmpty(mac)) {
            return false;
        }
        return true;
    }

    /**
     * 车机待机赋值。
     */
    private void parseStandBy() {
        // Entering standby does the following: page 1 gets code 104; the recorder closes if the
        // voice view is showing; the WeChat location stops if a location broadcast is playing;
        // live, break or weather broadcasts are paused and their flags reset; the full-screen
        // sender stops. In both branches, code 63 is sent at the end.
        if (Configs.isStandbyState) {
            mainActivity.sendToPage(1, 104, null);
            //车机进入待机状态
            if (Configs.isShowAitalkView) {
                SoundRecordManager.getSoundRecordManager().dismiss();
            }
            boolean liveIn = VoiceBroadcast.getInstance(mainActivity).isLiveIn();
            boolean breakIn = VoiceBroadcast.getInstance(mainActivity).isBreakIn();
            boolean weatherIn = VoiceBroadcast.getInstance(mainActivity).isWeatherIn();
            boolean locationIn = VoiceBroadcast.getInstance(mainActivity).isLocationIn();
            if (locationIn) {
                //提示微信位置的消息，取消对应的tts广播
                PopDialogManager.getInstance(mainActivity).onStopWXLocation();
            }
            if (liveIn || breakIn || weatherIn) {
                VoiceBroadcast.getInstance(mainActivity).pause();
                VoiceBroadcast.getInstance(mainActivity).resetBroadcastingFlag();
            }
            if (SenderDialog.getInstance(mainActivity).mIsShowFullScreen) {
                SenderDialog.getInstance(mainActivity).stop();
            }
        } else {
            //车机退出待机状态
            sendStandByOffMessage();
        }
        OutRecordingManager.sendDataToNews(mainActivity, 63, null);
    }

    /**
     * 待机状态关闭  之后 语音
     */
    private void sendStandByOffMessage() {
        // In the background, the broadcast always resumes. In the foreground, a cached WeChat
        // location takes priority over a plain resume. Either way, page 1 then gets code 105.
        if (!mainActivity.isAppLifForeground()) {
            LogManager.e("tts", "StandBy : resume");
            VoiceBroadcast.getInstance(mainActivity).resume();
        } else {
            if (VoiceBroadcast.getInstance(mainActivity).hasLocationCache()) {
                //有缓存位置消息
                LogManager.e("tts", "StandBy : onResumeWXLocation");
                PopDialogManager.getInstance(mainActivity).onResumeWXLocation();
            } else {
                LogManager.e("tts", "StandBy : resume");
                VoiceBroadcast.getInstance(mainActivity).resume();
            }
        }
        mainActivity.sendToPage(1, 105, null);
    }

    /**
     * 车机开门状态赋值
     */
    private void parseRVCOpenDoor() {
        // Code 62 is sent before the branch, so the news module is told about both setting and
        // clearing.
        LogManager.e("isSwitchDoorState:" + Configs.isSwitchDoorState + ",isRVCState:" + Configs.isRVCState);
        OutRecordingManager.sendDataToNews(mainActivity, 62, null);
        // The restricted path runs when at least one of the two flags is set.
        if (Configs.isSwitchDoorState || Configs.isRVCState) {
            if (Configs.isShowAitalkView) {
                WmAitalkManager.getInstance(mainActivity).dismiss();
            }
            if (SenderDialog.getInstance(mainActivity).mIsShowFullScreen) {
                SenderDialog.getInstance(mainActivity).stop();
            }
            //暂停收发位置消息的TTS
            boolean locationIn = VoiceBroadcast.getInstance(mainActivity).isLocationIn();
            if (locationIn) {
                //提示微信位置的消息，取消对应的tts广播
                PopDialogManager.getInstance(mainActivity).onStopWXLocation();
            }
            // On page position 4, the platform is muted and that page gets code 601 with true. On
            // any other page, the hint voice mode is switched on only if it was off. That switch
            // also abandons audio focus and clears, stops and resets the broadcast. Because the
            // mode is saved as true, later events skip this block.
            if (mainActivity.getCurrentPagePosition() == 4) {
                PlatformManager.getInstance(mainActivity).onMute(true);
                mainActivity.sendToPage(4, 601, true);
            } else {
                boolean mHintMode = MyPreferenceManager.getInstance(mainActivity).getHintVoiceMode();
                if (!mHintMode) {
                    MyPreferenceManager.getInstance(mainActivity).setHintVoiceMode(true);
                    AudioManager operationManager = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
                    operationManager.abandonAudioFocus(AitalkManager.getInstance(mainActivity).mAudioFocusChangeListener);
                    VoiceBroadcast.getInstance(mainActivity).clearMessageQueue();
                    VoiceBroadcast.getInstance(mainActivity).stop();
                    VoiceBroadcast.getInstance(mainActivity).clearPlayingSid();
                }
            }
            PageObject currentPageObj = mainActivity.getCurrentPageObj();
            // With no current page object, the method returns here. Every step above has already
            // run, and only the settings-page button update is skipped.
            if (currentPageObj == null) {
                return;
            }
            BasePage page = currentPageObj.getPage();
            // The button style changes only when the current page is a SettingPage that has a
            // non-null navi view.
            if (page instanceof SettingPage) {
                SettingPage settingPage = (SettingPage) page;
                SettingPageMessageView settingPageNaviView = (SettingPageMessageView) settingPage.getSettingPageNaviView();
                if (settingPageNaviView != null) {
                    settingPageNaviView.setButtonStyle(true);
                }
            }
        } else {
            // With both flags cleared, the playing flag, background-PCM flag and broadcasting flag
            // are reset. Playback then resumes with the same foreground and cache choice as
            // sendStandByOffMessage, except that no page message is sent.
            AitalkManager.getInstance(mainActivity).setmIsStartPlaying(false);
            if (Configs.isBackgroundVRPlayingPCM) {
                Configs.isBackgroundVRPlayingPCM = false;
            }
            VoiceBroadcast.getInstance(mainActivity).resetBroadcastingFlag();
            if (!mainActivity.isAppLifForeground()) {
                VoiceBroadcast.getInstance(mainActivity).resume();
            } else {
                if (VoiceBroadcast.getInstance(mainActivity).hasLocationCache()) {
                    //有缓存位置消息
                    PopDialogManager.getInstance(mainActivity).onResumeWXLocation();
                } else {
                    VoiceBroadcast.getInstance(mainActivity).resume();
                }
            }
        }
    }

    public void onStateChanged(int state) {
        // Only state 7 does anything: it clears the telephone flag unless BtPhoneManager reports
        // an active Bluetooth call. btPhoneManager is always set by the constructor.
        if (state == 7) {
            if (!btPhoneManager.isBtPhone) {
                Configs.isTelphoneState = false;
            }
        }
    }

    public void onDestroy() {
        // If unregistering the phone receiver throws, the Bluetooth receivers are not
        // unregistered, and the exception is only printed.
        try {
            if (btPhoneManager != null) {
                btPhoneManager.unRegisterPhoneReceiver();
            }
            if (mBluetoothManager != null) {
                mBluetoothManager.unregisterReceivers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Wraps one WeLinkController in a process-wide singleton: the app's calls to start and stop, send
 * text, bytes, voice, video or car data, record, license and certificate setup are forwarded to
 * it, and its callbacks are relayed back to a single WLMuHelperListener. The manager passes itself
 * to the controller's constructor as that controller's Listener. Text and state callbacks are
 * re-posted to a Handler on the thread that built the instance, while byte, touch and car-data
 * callbacks reach the listener directly on the calling thread. getInstance must come first, and
 * destroy clears the singleton so the next getInstance builds a fresh controller. A few settings
 * skip the controller and write GlobalConfig or SocketConfig statics instead.
 */
package com.meldeza.android.welink.muapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.meldeza.android.welink.control.GlobalConfig;
import com.meldeza.android.welink.control.Utils;
import com.meldeza.android.welink.control.WelinkCode;
import com.meldeza.android.welink.control.WeLinkController;
import com.meldeza.android.welink.socket.SocketConfig;

import java.security.KeyStore;

public final class WLMuManager implements WelinkCode, WeLinkController.Listener {

    /**
     * Shared singleton, created lazily by getInstance and reset to null only by destroy.
     */
    private static WLMuManager instance;
    /**
     * Static switch read only by onDebugText, so it applies to every instance.
     */
    public static boolean isDebug;
    private Context context;
    private Handler handler;
    /**
     * Guards start7 and restart so that repeated start or stop calls do nothing until the state
     * flips.
     */
    private boolean started;
    private WeLinkController controller;
    /**
     * Package-private and read from both the handler thread and callback threads; while it is
     * null, every callback is dropped.
     */
    WLMuHelperListener listener;

    private WLMuManager(Context context2, String serverName) {
        this.context = context2.getApplicationContext();
        // The no-argument Handler constructor binds to the current thread's looper and throws if
        // there is none, so a looper is prepared first; posted callbacks therefore belong to the
        // constructing thread.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        this.handler = new Handler();
        // The controller receives the application context and this manager as its callback target,
        // so every controller event flows back through the methods below.
        this.controller = new WeLinkController(this.context, this, serverName);
    }

    private WLMuManager(Context context2) {
        this.context = context2.getApplicationContext();
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        this.handler = new Handler();
        this.controller = new WeLinkController(this.context, this);
    }

    /**
     * Creation happens once under the class lock, and later calls only replace the stored context
     * while the controller keeps the one it was built with; a null context on the first call fails
     * inside the constructor at getApplicationContext.
     */
    public static synchronized WLMuManager getInstance(Context context2) {
        WLMuManager wLMuManager;
        synchronized (WLMuManager.class) {
            if (instance == null) {
                instance = new WLMuManager(context2);
            }
            if (context2 != null) {
                instance.context = context2.getApplicationContext();
            }
            wLMuManager = instance;
        }
        return wLMuManager;
    }

    /**
     * serverName is used only when the instance is first created, so a call on an existing
     * instance ignores it; setUdpType changes it afterwards.
     */
    public static synchronized WLMuManager getInstance(Context context2, String serverName) {
        WLMuManager wLMuManager;
        synchronized (WLMuManager.class) {
            if (instance == null) {
                instance = new WLMuManager(context2, serverName);
            }
            if (context2 != null) {
                instance.context = context2.getApplicationContext();
            }
            wLMuManager = instance;
        }
        return wLMuManager;
    }

    /**
     * Only the first call after construction, or after stopWeLink, reaches controller.start7.
     */
    public final void startWeLink() {
        if (!this.started) {
            this.started = true;
            this.controller.start7();
        }
    }

    /**
     * Stopping calls controller.restart rather than destroy, so the same controller can be started
     * again.
     */
    public final void stopWeLink() {
        if (this.started) {
            this.started = false;
            this.controller.restart();
        }
    }

    public final void sendData(String message) {
        this.controller.sendText(message);
    }

    public final void sendData(byte[] data, int len) {
        this.controller.sendData(data, len);
    }

    /**
     * The only forwarding method synchronized on the instance, so concurrent calls to it reach the
     * controller one at a time.
     */
    public final synchronized void sendDataToHu(byte[] data, int len) {
        this.controller.sendDataToHu(data, len);
    }

    @Override
    public final void receiveCarDataFromHu(byte[] carData, Object evtMsg) {
        if (this.listener != null) {
            this.listener.receiveCarDataFromHu(carData, evtMsg);
        }
    }

    public final void setLicense(int val) {
        this.controller.checkMuLib(val);
    }

    /**
     * The controller is torn down first and the singleton is cleared, so the next getInstance
     * builds a new controller; clearing the listener makes runnables that are already posted skip
     * delivery.
     */
    public final void destroy() {
        this.controller.destroy();
        instance = null;
        this.listener = null;
    }

    public final void setOnWLMuHelperListener(WLMuHelperListener wlMuListen) {
        this.listener = wlMuListen;
    }

    @Override
    public final void onDataReceive(final String msg) {
        if (this.listener != null) {
            this.handler.post(new Runnable() {
                public void run() {
                    // Checked again inside run because the listener may be cleared by destroy or
                    // replaced between the post and its execution.
                    if (WLMuManager.this.listener != null) {
                        WLMuManager.this.listener.onDataReceive(msg);
                    }
                }
            });
        }
    }

    @Override
    public final void onStateChanged(final int state, final Object obj) {
        if (this.listener != null) {
            this.handler.post(new Runnable() {
                public void run() {
                    if (WLMuManager.this.listener != null) {
                        WLMuManager.this.listener.onStateChanged(state, obj);
                    }
                }
            });
        }
    }

    /**
     * Not an interface override, so it runs on whatever thread the caller uses, without the
     * handler hop.
     */
    public final void onTouchReceive(int touchEvt, int xLen, int yLen) {
        if (this.listener != null) {
            this.listener.onTouchReceive(touchEvt, xLen, yLen);
        }
    }

    public final void enableBluetooth() {
        this.controller.enableBluetooth();
    }

    public final String getTopAppPackageName() {
        return null;
    }

    public final String getLastAppPackageName() {
        return null;
    }

    public final void adbStartApp(String pkgName) {
    }

    public final String getPlatform() {
        return this.controller.getPlatform();
    }

    public final String getHuVersion() {
        return this.controller.getHuVersion();
    }

    public final String getHuSnCode() {
        return this.controller.getHuModel();
    }

    @Override
    public final void onReceiveDataChanncel(byte[] data, int len) {
        if (this.listener != null) {
            this.listener.onReceiveDataChanncel(data, len);
        }
    }

    @Override
    public final void onReceiveRecordDataChanncel(byte[] data) {
        if (this.listener != null) {
            this.listener.onReceiveRecordDataChanncel(data);
        }
    }

    public final void startRecord() {
        this.controller.startRecord();
    }

    public final void stopRecord() {
        this.controller.stopRecord();
    }

    /**
     * Returns the controller's boxed value as is, so callers should expect a possible null before
     * unboxing.
     */
    public final Boolean isHuSupportRecording() {
        return this.controller.getSupportRecord();
    }

    public final String getGuid() {
        return this.controller.getHuName();
    }

    public final boolean isHuSupportCall() {
        return false;
    }

    public final int getRecordDefault() {
        return this.controller.getRecordDefault();
    }

    public final String getVersionCode() {
        return this.controller.getHuSource();
    }

    public final String gethuLocalDownLoadCode() {
        return this.controller.getDownloadCode();
    }

    @Override
    public final void onStopPlayVoice(byte[] data) {
        if (this.listener != null) {
            this.listener.onStopPlayVoice(data);
        }
    }

    public final void sendVoiceData(byte[] data) {
        this.controller.sendPcmData(data);
    }

    public final int getLinkMethod() {
        return this.controller.getLinkMethod();
    }

    public final void startAoa(Intent m_intent) {
        this.controller.handleUsbIntent(m_intent);
    }

    /**
     * When GlobalConfig.DEBUG is set, a timestamp line is appended to a text file on every call,
     * before the data is passed on.
     */
    public final void sendCarDataToHu(byte[] data) {
        if (GlobalConfig.DEBUG) {
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "=sendCarDataToHu--->", "/Test/sendCarDataToHu.txt", true);
        }
        this.controller.sendCarData(data);
    }

    public final WLMuParam getWLMuParam() {
        return this.controller.getMuParam();
    }

    /**
     * Frame bytes go to the controller first, and the debug log runs only after that and records
     * the array's length.
     */
    public final void onCallBack(int vedioByte, byte[] vedioData) {
        this.controller.sendVideoData(vedioData);
        if (GlobalConfig.DEBUG) {
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---------onCallBack===VedioData---->" + vedioData.length, "/Test/onCallBack.txt", true);
        }
    }

    public final void isStartVideo(boolean b) {
        this.controller.resumeProjection(b);
    }

    public final void onScreenNoUpdate() {
        this.controller.notifyScreenFrozen();
    }

    public final void setPhoneWH(int mWidth, int mHeight) {
        this.controller.setPhoneSize(mWidth, mHeight);
    }

    public final void destroyReceiver() {
        this.controller.stopMsgChannel();
    }

    public final void setUdpType(String serverName) {
        // Null check so a call made while the controller is absent does nothing.
        if (this.controller != null) {
            this.controller.setServerName(serverName);
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---------setUdpType---->" + serverName, "/Test/WIFI.txt", true);
            }
        }
    }

    /**
     * Only writes a debug log line when DEBUG is on, and otherwise has no effect.
     */
    public final void isSendUdp(Boolean isFlag) {
        if (this.controller != null && GlobalConfig.DEBUG) {
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---------isSendUdp---->" + isFlag, "/Test/WIFI.txt", true);
        }
    }

    @Override
    public final void onDebugText(final String text) {
        if (isDebug && this.listener != null) {
            this.handler.post(new Runnable() {
                public void run() {
                }
            });
        }
    }

    public final void setServerCertInfo(KeyStore server, String pass) {
        // Stored in the SocketConfig singleton rather than on this manager, so the certificate
        // info is shared by whatever reads SocketConfig, whichever manager instance set it.
        SocketConfig.getInstance().setServerCertInfo(server, pass);
        if (GlobalConfig.DEBUG) {
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===setServerCertInfo===store==" + server, "/Test/AoaSSLChannelMuController.txt", true);
        }
    }

    public final void setClientCertInfo(KeyStore client, String pass) {
        SocketConfig.getInstance().setClientCertInfo(client, pass);
        if (GlobalConfig.DEBUG) {
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===setClientCertInfo===store==" + client, "/Test/AoaSSLChannelMuController.txt", true);
        }
    }

    /**
     * Writes the GlobalConfig statics directly rather than going through the controller as
     * setPhoneWH does, storing height and width under phoneHeight and phoneWidth.
     */
    public final void setH264WH(int mWidth, int mHeight) {
        GlobalConfig.phoneHeight = mHeight;
        GlobalConfig.phoneWidth = mWidth;
        if (GlobalConfig.DEBUG) {
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===setH264WH--mHeight--->" + GlobalConfig.phoneHeight + "----mWidth--->" + GlobalConfig.phoneWidth, "/Test/AOA.txt", true);
        }
    }
}

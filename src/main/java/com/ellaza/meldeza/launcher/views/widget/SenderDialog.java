/*
 * Runs a full-screen voice reply flow: it shows a reply panel over the main activity, records
 * speech into a raw PCM file, shrinks the audio and transcodes it to AMR, uploads the file, and
 * sends the returned link as a message to the chosen contact. Control starts in
 * showFullScreenWithPremission or showFullScreen, which build the view. It then passes through
 * onClick and sendWXContext into this Handler, which downsamples on message 1 and starts a
 * TransferThread. That thread's success callback starts an UploadRunnable on an IThread, whose
 * result comes back as a Handler message and is handed to PlatformManager with this object as the
 * status listener. State is shared through static Configs flags and one static instance, and
 * release() resets those flags, removes the panel and clears the instance.
 */
package com.ellaza.meldeza.launcher.views.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.control.AppActivity;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.AppUtils;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.common.util.FileUploader;
import com.ellaza.meldeza.launcher.common.util.IThread;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.common.util.MessageRecord;
import com.ellaza.meldeza.launcher.presenters.control.AudioTransfer;
import com.ellaza.meldeza.launcher.presenters.control.TransferThread;
import com.ellaza.meldeza.launcher.presenters.control.VoiceBroadcast;
import com.ellaza.meldeza.launcher.presenters.manager.AitalkManager;
import com.ellaza.meldeza.launcher.presenters.manager.PCMManager;
import com.ellaza.meldeza.launcher.presenters.manager.PermissionLimitViewManager;
import com.ellaza.meldeza.launcher.presenters.manager.PlatformManager;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.presenters.manager.SoundRecordManager;
import com.ellaza.meldeza.launcher.presenters.manager.WmAitalkManager;
import com.ellaza.meldeza.launcher.presenters.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.views.view.aitalkpage.RecordView;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.launcher.R;
import com.meldeza.welink.message.models.bean.WeChatMessageBean;
import com.meldeza.welink.message.views.interfaces.IMessageStatusListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The implicit no-argument Handler constructor ties the instance to the Looper of the thread that
 * builds it. So handleMessage, and with it the transcoding start and the message send, run on that
 * thread even when the upload thread posts the result.
 */
public class SenderDialog extends Handler implements View.OnClickListener, IMessageStatusListener {

    protected Context mContext = null;
    private View mView = null;
    private FrameLayout mFrameLayout;
    private TextView nicknameView;
    private ImageView send;
    private ImageView action_message_sended;
    private RecordView mBtnAction_message_sending;
    private CircularImageV2 wx_img;
    private String nickName = "";
    private TextView sender_tips;
    private static final int DownSample = 1;
    public boolean mIsShowFullScreen = false;
    private ContactInfo mContactInfo = null;
    /**
     * Created on the first putPCMData call but filled only in DownloadSample, from the downsampled
     * file; TransferThread encodes this list.
     */
    private ArrayList<byte[]> mPcmData = null;//录音数据
    /**
     * Raw samples build up here in append mode across putPCMData calls, until DownloadSample reads
     * them out and deletes the file.
     */
    private String pcm16 = Environment.getExternalStorageDirectory().toString() + "/Test/record.pcm";
    /**
     * Downsampled copy of pcm16, written and deleted inside DownloadSample.
     */
    private String pcm8 = Environment.getExternalStorageDirectory().toString() + "/Test/record8.pcm";
    /**
     * Message codes for upload results; they differ from code 1, which starts downsampling and
     * transcoding in handleMessage.
     */
    private static final int UPLOAD_FAILURE = 777;
    private static final int UPLOAD_COMPLETE = 888;
    /**
     * Frame animation shown while a message is being sent; setAnimation reloads it on every
     * showFullScreen2 and release stops it.
     */
    private AnimationDrawable animationSend;

    /**
     * Private, so instances come only from getInstance; each new instance calls
     * IThread.initThreadPool(5) again, including after release has cleared the static reference.
     */
    private SenderDialog(Context context) {
        mContext = context;
        IThread.initThreadPool(5);
    }

    private static SenderDialog sSenderDialog = null;

    /**
     * Returns the stored instance when one exists, ignoring the passed context; otherwise builds
     * one with this context. Because release sets sSenderDialog to null, the next call after a
     * close makes a new object, so callers should not hold on to the old reference.
     */
    public static SenderDialog getInstance(Context context) {
        if (sSenderDialog == null) {
            synchronized (SenderDialog.class) {
                sSenderDialog = new SenderDialog(context);
            }
        }
        return sSenderDialog;
    }


    /**
     * Writes each chunk of samples straight to pcm16 with append enabled. The list is only created
     * here, not filled, so DownloadSample needs at least one call to this method before it runs.
     */
    public void putPCMData(short[] data) {
        if (mPcmData == null) {
            mPcmData = new ArrayList<byte[]>();
        }
        AppUtils.writeFile(data, pcm16, true);
    }

    /**
     * When Configs.isUSBRecordState is set, the panel opens at once without asking for
     * RECORD_AUDIO; otherwise it opens only from onPermissionGranted. mContext must be a
     * MainActivity for the cast to succeed.
     */
    public void showFullScreenWithPremission(final ContactInfo info) {
        if (Configs.isUSBRecordState) {
            showFullScreen(info);
        } else {
            XPermissionManager.getInstance((MainActivity) mContext).requestPermissions(102, new String[]{"android.permission.RECORD_AUDIO"}, new XPermissionManager.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    WmAitalkManager.getInstance(MainActivity.getInstance());
                    // isOpenPCM is set before the PCM thread starts, so a later grant while the
                    // car is still connected skips this block.
                    if (Configs.isConnectCar) {
                        if (!Configs.isOpenPCM) {
                            LogManager.e("premissions", "打开PCM!!!");
                            Configs.isOpenPCM = true;
                            PCMManager.getInstance(MainActivity.getInstance()).startPcmThread();
                            AitalkManager.getInstance(MainActivity.getInstance()).onConnectStateChanged(true);
                        }
                    }
                    showFullScreen(info);

                }

                @Override
                public void onPermissionDenied(String[] deniedPermission, boolean showTipWin, final String AdviceMessage) {
                    // A dialog appears only when showTipWin is set, and its OK button opens the
                    // system settings page; a denial without it leaves the panel closed and says
                    // nothing.
                    if (showTipWin) {
                        PopDialogManager.getInstance(mContext).showPermissionDialog(104, AdviceMessage, new OnDialogListener() {
                            @Override
                            public void onOk() {
                                XPermissionManager.getInstance((AppActivity) mContext).openSettingsPage();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }

                @Override
                public void onShowTips(int requestCode, boolean tipEnable) {
                    // Tips are shown only while connected to the car, but they are dismissed
                    // whenever tipEnable is false, whatever the connection state.
                    if (tipEnable) {
                        if (Configs.isConnectCar) {
                            PermissionLimitViewManager.getInstance((AppActivity) mContext).showPermissonTips(requestCode);
                        }
                    } else {
                        PermissionLimitViewManager.getInstance((AppActivity) mContext).dismissPermissionTips();
                    }
                }
            });
        }
    }

    /**
     * Sends the startMute broadcast before building the panel; calling showFullScreen2 directly
     * skips that broadcast.
     */
    public void showFullScreen(ContactInfo contactInfo) {
        SoundRecordManager.getSoundRecordManager().sendBroadCast("startMute");
        showFullScreen2(contactInfo);
    }

    public void showFullScreen2(ContactInfo mContactInfo) {
        // Clears files through AppUtils.deleteFiles and resets isOpenWX before marking the panel
        // as shown through isShowWXSendView and mIsShowFullScreen.
        AppUtils.deleteFiles();
        Configs.isOpenWX = false;
        Configs.isShowWXSendView = true;
        mIsShowFullScreen = true;
        this.mContactInfo = mContactInfo;
        // A new view is inflated on every call, so the view fields always point at the newest
        // panel; updateRecordStatus cases 5 and 6 depend on these fields being bound here.
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sender_fullscreen, null, false);
        nicknameView = (TextView) mView.findViewById(R.id.sender_content);
        sender_tips = (TextView) mView.findViewById(R.id.sender_tips);
        send = (ImageView) mView.findViewById(R.id.action_message_send);
        action_message_sended = (ImageView) mView.findViewById(R.id.action_message_sended);
        mBtnAction_message_sending = (RecordView) mView.findViewById(R.id.action_message_sending);
        wx_img = (CircularImageV2) mView.findViewById(R.id.wx_img);
        mView.findViewById(R.id.action_message_send_exit).setOnClickListener(this);
        send.setOnClickListener(this);
        mBtnAction_message_sending.setOnClickListener(this);
        setAnimation();
        // With a null contact, the title and spoken prompt keep whatever nickName held before,
        // which is the empty string on a new instance.
        if (mContactInfo != null) {
            String username = mContactInfo.getUserName();
            String url = mContactInfo.getHeadImgUrl();
            wx_img.setImageUrl(mContactInfo.getHeadImgUrl());
            // The nickname comes from the platform's user record when one is found, and from the
            // passed contact otherwise.
            ContactInfo userInfo = PlatformManager.getInstance(mContext).getUserInfoByUserName(username);
            if (userInfo == null) {
                userInfo = mContactInfo;
            }
            nickName = userInfo.getNickName();
            if (!TextUtils.isEmpty(nickName)) {
                // Names longer than 10 characters are cut so that both forms come out at 12
                // characters. A 12-character name whose username starts with "@@" becomes its
                // first 8 characters plus "...群"; otherwise it becomes its first 9 plus "...". A
                // 10-character name is kept whole.
                if (nickName.length() > 10) {
                    if (username != null && username.startsWith("@@")) {
                        nickName = nickName.substring(0, 8);
                        nickName = nickName + "...群";
                    } else {
                        nickName = nickName.substring(0, 9);
                        nickName = nickName + "...";
                    }
                }
            }
            nicknameView.setText("即将向" + nickName + "回复微信");
        }
        // Attaching can fail inside showDialogFullscreen, which then clears the shown flags, but
        // the broadcast pause, mute notification and prompt below still run.
        showDialogFullscreen();
        boolean isLiveIn = VoiceBroadcast.getInstance(mContext).isLiveIn();
        boolean isBreakIn = VoiceBroadcast.getInstance(mContext).isBreakIn();
        boolean isWeatherIn = VoiceBroadcast.getInstance(mContext).isWeatherIn();
        // Any of the three broadcast kinds playing causes a pause; release restarts broadcasting
        // only when VoiceBroadcast.isReceive is set.
        if (isLiveIn || isBreakIn || isWeatherIn) {
            VoiceBroadcast.getInstance(mContext).pause();
        }
        // Passes 1 here and 2 in release, so the two calls bracket the time the panel is up.
        PCMManager.getInstance(mContext).notifyCarChangeMuteState(1);
        String recordPlay = "即将录音发送微信给“" + nickName + "”,放弃请说取消取消";
        SoundRecordManager.getSoundRecordManager().playSceneData(recordPlay, null, 8);
    }

    /**
     * Reloads the frame animation on every panel build, replacing the one that release may have
     * stopped.
     */
    private void setAnimation() {
        animationSend = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.audio_recording_frame);
    }

    /**
     * Does nothing when mContext is not a MainActivity, which leaves mFrameLayout null; release
     * then skips removeView because of its null check.
     */
    private void showDialogFullscreen() {
        if (mContext instanceof MainActivity) {
            mFrameLayout = (FrameLayout) ((MainActivity) mContext).findViewById(R.id.flyt_dialog);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            try {
                if (mView != null) {
                    // The background follows CommonUtil.isNight at attach time only and is not
                    // updated while the panel stays open.
                    boolean night = CommonUtil.isNight();
                    if (night) {
                        mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_night));
                    } else {
                        mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_day));
                    }
                    mFrameLayout.addView(mView, params);
                }
            } catch (Exception e) {
                Configs.isShowWXSendView = false;
                mIsShowFullScreen = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches the panel between three looks: 5 shows the start button, 6 shows the recording view
     * with the tips, and 7 shows the sending animation and hides the tips. Other values change
     * nothing.
     */
    public void updateRecordStatus(int status) {
        //send：开始说话
        //sending：结束说话
        //sended:正在发送
        switch (status) {
            case 6:
                LogManager.e("tts", "STATUS_WX_AITALK_RECORD");
                nicknameView.setText("正在向" + nickName + "回复微信");
                sender_tips.setVisibility(View.VISIBLE);
                send.setVisibility(View.GONE);
                action_message_sended.setVisibility(View.GONE);
                mBtnAction_message_sending.setVisibility(View.VISIBLE);
                break;
            case 5:
                LogManager.e("tts", "STATUS_WX_AITALK_NONE");
                nicknameView.setText("即将向" + nickName + "回复微信");
                sender_tips.setVisibility(View.VISIBLE);
                send.setVisibility(View.VISIBLE);
                action_message_sended.setVisibility(View.GONE);
                mBtnAction_message_sending.setVisibility(View.INVISIBLE);
                break;
            case 7:
                LogManager.e("tts", "STATUS_WX_AITALK_SEND");
                Log.e("message", "3333==" + action_message_sended + "s=" + send + "f=" + sender_tips + "d=" + mBtnAction_message_sending + "f=" + action_message_sended);
                // Only status 7 checks for unbound views and returns quietly; 5 and 6 assume
                // showFullScreen2 has already run.
                if (action_message_sended == null || send == null || sender_tips == null || mBtnAction_message_sending == null || action_message_sended == null) {
                    return;
                }
                action_message_sended.setVisibility(View.VISIBLE);
                send.setVisibility(View.GONE);
                sender_tips.setVisibility(View.GONE);
                mBtnAction_message_sending.setVisibility(View.INVISIBLE);
                action_message_sended.setBackground(animationSend);
                animationSend.start();

                nicknameView.setText("正在向" + nickName + "发送微信");
                break;
        }
    }

    /**
     * Switches the panel to the sending look at once, then queues message 1 so downsampling and
     * transcoding happen later on the Handler's thread. The cast keeps only the low 32 bits of dt.
     */
    public void sendWXContext(long dt) {
        updateRecordStatus(7);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = (int) dt;
        this.sendMessage(msg);
    }

    private boolean isFirst = false;
    private long touchTime = 0;

    /**
     * 转换音频，将PCM转为amr
     */
    public void transferAudio(final int time) {
        // Builds and starts a TransferThread that encodes mPcmData, which DownloadSample has just
        // filled, to the AMR path from MessageRecord. On success that path is uploaded with time
        // passed on as the timeLong field; on failure onFailure speaks the error.
        TransferThread.Builder builder = new TransferThread.Builder();
        // 从PCM转换为AMR
        builder.setCoderDecoder(2);
        String amrFilePath = MessageRecord.getInstance().getAMRFilePath();
        // set source file.
        builder.setSourcePath(MessageRecord.getInstance().getAudioTempFilePath());
        // set save file.
        builder.setDestination(amrFilePath);
        // set pcm data
        builder.setPCMData(mPcmData);
        // set encodetype
        builder.setEncodeType("audio/3gpp");
        builder.setTransferCallback(new TransferThread.TransferCallback() {
            @Override
            public void onSuccess(AudioTransfer.AudioTransferParams params) {
                String amrFilePath = MessageRecord.getInstance().getAMRFilePath();
                startUpload(mContactInfo, new File(amrFilePath), time);
            }

            @Override
            public void onFailed(String desc) {
                onFailure();
            }
        });
        TransferThread transferThread = builder.create();
        transferThread.start();
    }

    @Override
    public void onClick(View v) {
        // One listener serves three buttons: start recording, exit, and stop recording.
        switch (v.getId()) {
            case R.id.action_message_send:
                // Recording starts only while the start button is visible and AitalkManager
                // reports playing; otherwise the tap is ignored. touchTime is stored here for the
                // stop-button delay check.
                if (send.getVisibility() == View.VISIBLE) {
                    if (AitalkManager.getInstance(mContext).isPlaying()) {
                        PCMManager.getInstance(mContext).interruptPcmProtocol(4);
                        touchTime = System.currentTimeMillis();
                        Configs.isOpenWX = true;
                        SoundRecordManager.getSoundRecordManager().stopPlay();
                        SoundRecordManager.getSoundRecordManager().startRecording();
                    }
                }
                break;
            case R.id.action_message_send_exit:
                // Exit closes the panel and dismisses the WmAitalkManager view; release also
                // clears the singleton.
                release();
                WmAitalkManager.getInstance(mContext).dismiss();
                break;
            case R.id.action_message_sending:
                if (!SoundRecordManager.getSoundRecordManager().isRecording()) {
                    return;
                }
                // Taps within 500 ms of starting are ignored. If recording started at 1000 ms, a
                // tap at 1400 gives 400 and is dropped, while a tap at 1600 gives 600 and stops
                // recording.
                long left = System.currentTimeMillis() - touchTime;
                if (left > 500) {
                    SoundRecordManager.getSoundRecordManager().stopRecording();
                }
                break;
        }
    }

    /**
     * The first call sets isFirst, resets the panel to status 5 and plays wx_send_second_txt with
     * value 10. Every later call on the same instance plays wx_send_txt with value 9 and leaves
     * the panel as it is. A new instance after release starts over with isFirst false.
     */
    public void setRePlay() {
        Configs.isOpenWX = false;
        if (isFirst) {
            SoundRecordManager.getSoundRecordManager().playSceneData(mContext.getString(R.string.wx_send_txt), null, 9);
        } else {
            isFirst = true;
            updateRecordStatus(5);
            SoundRecordManager.getSoundRecordManager().playSceneData(mContext.getString(R.string.wx_send_second_txt), null, 10);
        }
    }

    /**
     * Acts only while the panel is marked as shown, so repeated calls after the first do nothing.
     */
    public void stop() {
        if (mIsShowFullScreen) {
            release();
            WmAitalkManager.getInstance(mContext).dismiss();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.e("message", "msg.what==" + msg.what);
        switch (msg.what) {
            // Message 1 comes from sendWXContext. Downsampling must finish before transferAudio,
            // because TransferThread takes mPcmData as DownloadSample filled it.
            case 1:
                DownloadSample();
                transferAudio(msg.arg1);
                break;
            case UPLOAD_FAILURE://失败
                onFailure();
                break;
            // The bundle carries the message text under "data" and the contact username under
            // "destinationId". An empty text counts as a failure, and the destination defaults to
            // empty when the upload ran without a contact.
            case UPLOAD_COMPLETE://成功 data内容-->Text
                Bundle bundle = msg.getData();
                String audioUrl = null;
                String destinationId = null;
                if (bundle != null) {
                    audioUrl = bundle.getString("data", "");
                    destinationId = bundle.getString("destinationId", "");
                }
                if (!TextUtils.isEmpty(audioUrl)) {
                    WeChatMessageBean msgBean = new WeChatMessageBean();
                    msgBean.setContent(audioUrl);
                    msgBean.setDestinationId(destinationId);
                    msgBean.setPlatform(0);
                    // Passing this registers the dialog as the status listener, so the platform's
                    // result arrives in onSuccess or onFailure below.
                    PlatformManager.getInstance(mContext).sendMessage(msgBean, this);
                } else {
                    onFailure();
                }
                break;
        }
    }

    //下采样
    private void DownloadSample() {
        // Converts pcm16 into pcm8 with AppUtils.simpleDownSample and replaces the list contents
        // with the chunks read back. It then deletes both files, so the next recording starts a
        // new pcm16.
        AppUtils.simpleDownSample(pcm16, pcm8);
        final ArrayList<byte[]> pcmData2 = AppUtils.readFormFile(pcm8);
        mPcmData.clear();
        mPcmData.addAll(pcmData2);
        deleteFile(pcm16);
        deleteFile(pcm8);
    }

    /**
     * Returns true when the path named an existing regular file and deletion was attempted; the
     * return value of delete() itself is not checked.
     */
    public boolean deleteFile(String file) {
        boolean result = false;
        File f = new File(file);
        if (f.isFile() && f.exists()) {
            f.delete();
            result = true;
        }
        return result;
    }

    /**
     * Runs the upload on an IThread so the network call stays off the Handler's thread; the
     * outcome comes back through sendMessage.
     */
    private void startUpload(ContactInfo info, File file, int time) {
        UploadRunnable uploadRunnable = new UploadRunnable(info, file, time);
        new IThread(uploadRunnable).start();
    }

    /**
     * Holds the contact, AMR file and length captured at transcoding time, so a later change to
     * mContactInfo does not redirect this upload.
     */
    private class UploadRunnable implements Runnable {
        ContactInfo info;
        File file;
        int time = 0;

        UploadRunnable(ContactInfo info, File file, int time) {
            this.info = info;
            this.file = file;
            this.time = time;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("welinklauncher_wxAudioFileUpload");
            // Form fields sent with the file: format amr, type 2, and the length as text under
            // timeLong.
            Map<String, String> params = new HashMap<String, String>();
            params.put("audioFormat", "amr");
            params.put("type", "2");
            params.put("timeLong", String.valueOf(time));
            JSONObject json = FileUploader.uploadFile(params, file);
            String data = dataFormat(json);
            Message msg = Message.obtain();
            // A null or unusable server reply gives an empty data string and becomes
            // UPLOAD_FAILURE; with a null contact the bundle lacks destinationId.
            if (!TextUtils.isEmpty(data)) {
                Bundle bundle = new Bundle();
                if (info != null) {
                    bundle.putString("destinationId", info.getUserName());
                } else {
                    LogManager.e("tts", "start upload data ContactInfo is null！！！");
                }
                bundle.putString("data", data);
                msg.setData(bundle);
                msg.what = UPLOAD_COMPLETE;
            } else {
                msg.what = UPLOAD_FAILURE;
            }
            sendMessage(msg);
        }

        /**
         * Turns the server reply into the message text, or null. A status present and not 200
         * rejects the reply, and a non-empty msg is prefixed with PlatformManager's flag and used
         * alone. Otherwise the link is url, or one built from data when url is empty, preceded by
         * text when given, else by the user's nickname and a fixed sentence. Example: status 200,
         * url "u" and text "t" give "tu". Any JSON or encoding exception returns null.
         */
        private String dataFormat(JSONObject json) {
            if (json == null) return null;
            String param = null;
            try {
                if (json.has("status")) {
                    int status = json.getInt("status");
                    if (status != 200) return null;
                }
                String msg = json.has("msg") ? json.getString("msg") : null;
                if (!TextUtils.isEmpty(msg)) {
                    String text = PlatformManager.getInstance(mContext).getMsgFlag();
                    msg = text + msg;
                    param = new String(msg.getBytes(), "utf-8");
                } else {
                    String vk = json.has("data") ? json.getString("data") : null;
                    String url = json.has("url") ? json.getString("url") : null;
                    String text = json.has("text") ? json.getString("text") : null;
                    if (TextUtils.isEmpty(url)) {
                        url = "https://wdservice.example/welink/getWelinkJsp?vk=" + vk;
                    }
                    if (!TextUtils.isEmpty(text)) {
                        param = text + url;
                        param = new String(param.getBytes(), "utf-8");
                    } else {
                        ContactInfo userInfo = PlatformManager.getInstance(mContext).getUserInfo();
                        // Falls back to "我" when no user info is available.
                        String nickName = (userInfo != null) ? userInfo.getNickName() : "我";
                        param = nickName + "正在使用趣驾微信给你发送语音消息：" + url;
                        param = new String(param.getBytes(), "utf-8");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return param;
        }
    }

    /**
     * Called by PlatformManager after sendMessage; it moves the contact to the top of the list and
     * speaks the success line.
     */
    @Override
    public void onSuccess() {
        LogManager.e("tts", "wechat send message success");
        if (mContactInfo != null) {
            PlatformManager.getInstance(mContext).contactStickTopInArray(mContactInfo);
        }
        String text = "微信发送成功";
        SoundRecordManager.getSoundRecordManager().playSceneData(text, null, 9);
    }

    /**
     * Reached from the platform's send result and also directly from a failed transcoding or
     * upload. Besides speaking the error, it queues dialog id 19 with PopDialogManager.
     */
    @Override
    public void onFailure() {
        LogManager.e("tts", " wechat send message failure");
        if (mContactInfo != null) {
            PlatformManager.getInstance(mContext).contactStickTopInArray(mContactInfo);
        }
        String text = "微信发送失败，请稍后重试";
        SoundRecordManager.getSoundRecordManager().playSceneData(text, null, 9);
        PopDialogManager.getInstance(mContext).addDialogID(19);
    }

    /**
     * Stops the animation and resets the shared flags before detaching, and removes any
     * UPLOAD_FAILURE and UPLOAD_COMPLETE messages that are already queued.
     */
    public void release() {
        if (animationSend != null) {
            animationSend.stop();
        }
        Configs.isOpenWX = false;
        Configs.isShowWXSendView = false;
        PCMManager.getInstance(mContext).notifyCarChangeMuteState(2);
        mIsShowFullScreen = false;
        removeMessages(UPLOAD_FAILURE);
        removeMessages(UPLOAD_COMPLETE);

        if (mView != null && mFrameLayout != null) {
            mFrameLayout.removeView(mView);
        }
        // Broadcasting restarts only when isReceive is set; this path casts mContext to
        // MainActivity.
        if (VoiceBroadcast.getInstance(mContext).isReceive) {
            ((MainActivity) mContext).sendToPage(4, 605, null);
            VoiceBroadcast.getInstance(mContext).startBroadcast();
        }
        // Dropping the static reference makes the next getInstance build a new object; this object
        // keeps its fields but is no longer returned.
        sSenderDialog = null;
    }
}

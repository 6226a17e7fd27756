/*
 * Message settings page with two on/off buttons. One flips the "isActionTanChu" preference;
 * initView reads the value into memory and each click writes it back, and the button's background
 * shows the state. The other flips MyPreferenceManager's hint voice mode. Turning that mode on
 * also gives up the audio focus held through AitalkManager's listener and stops and clears
 * VoiceBroadcast playback. After either change, if the context is MainActivity, the stored mode is
 * sent to page 1 as type 226. initView must run before setButtonStyle or onClick, because they use
 * the buttons it finds.
 */
package com.ellaza.meldeza.launcher.views.view.settingpage;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageButton;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.presenters.control.VoiceBroadcast;
import com.ellaza.meldeza.launcher.presenters.manager.AitalkManager;
import com.ellaza.meldeza.launcher.views.interfaces.BasePageView;
import com.meldeza.welink.launcher.R;

public class SettingPageMessageView extends BasePageView implements View.OnClickListener{
    private View mView; //被布局文件实例出来的总的View
    /**
     * In-memory copy of the stored flag. It defaults to true and is overwritten from the
     * preference in initView.
     */
    private boolean isActionTanChu = true;
    private ImageButton button;
    private ImageButton message_action_tiaojie;
    private ActivityInterface mAif;

    public SettingPageMessageView(Context context,ActivityInterface aif) {
        super(context);
        mAif =aif;
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.layout_setting_message, null);
        button = (ImageButton)mView.findViewById(R.id.message_btn_auto_adjust);
        message_action_tiaojie = (ImageButton)mView.findViewById(R.id.message_action_tiaojie);

        // keep the toggle state in line with the stored preference
        isActionTanChu = MyPreferenceManager.getInstance(mContext).getBoolean("isActionTanChu", true);
        if (isActionTanChu) {
            message_action_tiaojie.setBackgroundResource(R.drawable.setting_btn_on);
        } else {
            message_action_tiaojie.setBackgroundResource(R.drawable.setting_btn_off);
        }
        button.setOnClickListener(this);
        message_action_tiaojie.setOnClickListener(this);
        return mView;
    }
    /**
     * 设置背景按钮样式
     * @param isOpen
     */
    public void setButtonStyle(boolean isOpen) {
        // Used by loadingPageData to match the hint-voice button to the stored mode.
        if (isOpen) {
            button.setBackgroundResource(R.drawable.setting_btn_on);
        } else {
            button.setBackgroundResource(R.drawable.setting_btn_off);
        }
    }
    @Override
    public void loadingPageData() {
        super.loadingPageData();
        setButtonStyle(MyPreferenceManager.getInstance(mContext).getHintVoiceMode());

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.message_action_tiaojie:

                // The flag is flipped and saved before the background changes, so the stored value
                // and the button agree.
                isActionTanChu = !isActionTanChu;
                MyPreferenceManager.getInstance(mContext).commitBoolean("isActionTanChu",isActionTanChu);
                if(isActionTanChu){
                    message_action_tiaojie.setBackgroundResource(R.drawable.setting_btn_on);
                }else {
                    message_action_tiaojie.setBackgroundResource(R.drawable.setting_btn_off);
                }
                break;
            case R.id.message_btn_auto_adjust:
                // Going from off to on stores the mode, releases audio focus, and then clears the
                // broadcast queue, stops playback and clears the playing id. Going from on to off
                // only stores the mode and updates the button.
                if(!MyPreferenceManager.getInstance(mContext).getHintVoiceMode()){
                    MyPreferenceManager.getInstance(mContext).setHintVoiceMode(true);
                    AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    am.abandonAudioFocus(AitalkManager.getInstance(mContext).mAudioFocusChangeListener);
                    button.setBackgroundResource(R.drawable.setting_btn_on);
                    VoiceBroadcast.getInstance(mContext).clearMessageQueue();
                    VoiceBroadcast.getInstance(mContext).stop();
                    VoiceBroadcast.getInstance(mContext).clearPlayingSid();
                }else {
                    MyPreferenceManager.getInstance(mContext).setHintVoiceMode(false);
                    button.setBackgroundResource(R.drawable.setting_btn_off);
                }
                if(mContext instanceof MainActivity){
                    // Reads the saved value back, so the message carries whatever the preference
                    // now holds.
                    boolean hintVoiceMode = MyPreferenceManager.getInstance(mContext).getHintVoiceMode();
                    ((MainActivity)mContext).sendToPage(1, 226
                            , hintVoiceMode);
                }
                break;
            default:
                break;
        }
    }
}

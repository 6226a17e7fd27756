/*
 * Shows the voice settings page, where the wake-up switch lives in Configs.isOpenArouse and in the
 * preference of the same name. loadingPageData reads the preference into Configs and redraws the
 * button; a click writes the flipped value to both places and redraws. The help entry only opens
 * another page.
 */
package com.ellaza.meldeza.launcher.views.view.settingpage;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.views.interfaces.BasePageView;
import com.meldeza.welink.launcher.R;

/**
 * 语音设置: the voice wake-up switch (Configs.isOpenArouse, kept in the preference
 * "isOpenArouse") and the voice command help.
 */
public class SettingPageVoiceView extends BasePageView implements View.OnClickListener {

    private ImageButton mArouseButton;
    private ActivityInterface mAif;
    private MainActivity mActivity;

    public SettingPageVoiceView(Context context, ActivityInterface aif, MainActivity activity) {
        super(context);
        mAif = aif;
        mActivity = activity;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.layout_setting_voice, null);
        mArouseButton = (ImageButton) view.findViewById(R.id.voice_btn_arouse);
        mArouseButton.setOnClickListener(this);
        view.findViewById(R.id.voice_btn_help).setOnClickListener(this);
        // Drawn from the value already in Configs; loadingPageData redraws it from the stored
        // preference.
        updateButton();
        return view;
    }

    /**
     * The wake-up is switched on or off from outside (a voice command).
     */
    public void soundRecordAvailable(boolean available) {
        // Memory and preference are changed together so they never disagree, but the button is not
        // redrawn here; the caller must call updateButton.
        Configs.isOpenArouse = available;
        MyPreferenceManager.getInstance(mContext).commitBoolean("isOpenArouse", available);
    }

    public void updateButton() {
        mArouseButton.setBackgroundResource(Configs.isOpenArouse ? R.drawable.setting_btn_on : R.drawable.setting_btn_off);
    }

    @Override
    public void loadingPageData() {
        super.loadingPageData();
        // Defaults to on when the preference was never saved.
        Configs.isOpenArouse = MyPreferenceManager.getInstance(mContext).getBoolean("isOpenArouse", true);
        updateButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_btn_arouse:
                StatisticsManager.onEvent_View_OnClick(mContext, "Setting_VoiceSettings_Arouse");
                // Flips the current value, saves it and then redraws the button.
                soundRecordAvailable(!Configs.isOpenArouse);
                updateButton();
                break;
            case R.id.voice_btn_help:
                mAif.showPage(10014, 10021, null, false, null, null);
                break;
        }
    }
}

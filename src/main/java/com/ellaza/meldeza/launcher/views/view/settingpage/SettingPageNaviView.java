/*
 * Shows the navigation settings page and keeps its two values in UserMsg. updateViews redraws both
 * the traffic switch and the guidance mode from UserMsg when the page loads, when it resumes and
 * after each click, so a value changed elsewhere shows here too. The offline map entry opens
 * another page and changes nothing itself.
 */
package com.ellaza.meldeza.launcher.views.view.settingpage;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.ellaza.meldeza.launcher.views.interfaces.BasePageView;
import com.meldeza.welink.launcher.R;

/**
 * 导航设置: traffic on the map, the map's way during guidance (north up, heading up, 3D; kept by
 * UserMsg) and the offline map of the car's region (opens the offline data page, which downloads
 * it).
 */
public class SettingPageNaviView extends BasePageView implements View.OnClickListener {

    /**
     * The stored mode is an index into this array, so its order must match the stored values 0 to
     * 2.
     */
    private static final String[] NAVI_TYPES = {"正北朝上", "车头朝上", "3D"};

    private ImageButton mTmcButton;
    private TextView mNaviType;
    private ActivityInterface mAif;
    private MainActivity mActivity;

    public SettingPageNaviView(Context context, ActivityInterface aif, MainActivity activity) {
        super(context);
        mAif = aif;
        mActivity = activity;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.layout_setting_navi, null);
        mTmcButton = (ImageButton) view.findViewById(R.id.navi_btn_tmc);
        mNaviType = (TextView) view.findViewById(R.id.navi_type);
        mTmcButton.setOnClickListener(this);
        mNaviType.setOnClickListener(this);
        view.findViewById(R.id.navi_offline_map).setOnClickListener(this);
        return view;
    }

    private void updateViews() {
        mTmcButton.setBackgroundResource(UserMsg.getEnableTmc() ? R.drawable.setting_btn_on : R.drawable.setting_btn_off);
        int type = UserMsg.getMapNaviType();
        // A stored value outside 0 to 2 is shown as the first mode.
        mNaviType.setText(NAVI_TYPES[type >= 0 && type < NAVI_TYPES.length ? type : 0]);
    }

    @Override
    public void loadingPageData() {
        super.loadingPageData();
        updateViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_btn_tmc:
                StatisticsManager.onEvent_View_OnClick(mContext, "Setting_NavigationSettings_Tmc");
                // Once the map is ready its controller switches traffic; before that only the
                // stored flag is flipped.
                if (NaviManager.getNaviManager().isMapInitFinish()) {
                    NaviManager.getNaviManager().getMapController().openAndCloseTmc();
                } else {
                    UserMsg.saveEnableTmc(!UserMsg.getEnableTmc());
                }
                updateViews();
                break;
            case R.id.navi_type:
                // Cycles through the modes: 0 to 1, 1 to 2, and 2 wraps to (2 + 1) % 3 = 0.
                UserMsg.saveMapNaviType((UserMsg.getMapNaviType() + 1) % NAVI_TYPES.length);
                updateViews();
                break;
            case R.id.navi_offline_map:
                FilterObj filterObj = new FilterObj();
                // The page opened below gets the key "SettingPage" through this FilterObj.
                filterObj.setKey("SettingPage");
                mAif.showPage(10014, 101, filterObj, false, null, null);
                break;
        }
    }
}

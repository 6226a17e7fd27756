/*
 * A board that becomes visible when navigation starts and offers a button and a confirm dialog,
 * both of which call Utils.openGPS to open the system GPS settings.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.common.util.navi.Utils;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.views.interfaces.BaseView;
import com.meldeza.welink.launcher.R;

/**
 * GPS状态提示面板
 */
public class GpsStateDisplayBoard extends BaseView implements View.OnClickListener {

    public GpsStateDisplayBoard(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public GpsStateDisplayBoard(Context context) {
	super(context);
    }

    @Override
    public void updata(MapStatus status, Object object) {
	// Only startNavi changes anything; no status in this code hides the board again.
	switch (status) {
	case startNavi: // 如果开启了导航，则显示这个布局
	    this.setVisibility(View.VISIBLE);
	    break;
	default:
	    break;
	}
    }

    @Override
    public void initView(Context context) {
	View view = LayoutInflater.from(context).inflate(
		R.layout.gps_state_display_board_layout, null);
	// This button is the only click target, so onClick only needs its id.
	view.findViewById(R.id.bt_open_os_setting).setOnClickListener(this);
	addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.bt_open_os_setting:
	    Utils.openGPS(getContext());
	    break;
	}
    }

    /**
     * Registers a listener whose OK opens the GPS settings and whose cancel does nothing, then
     * queues dialog 27 through PopDialogManager.
     */
    public void gpsDailog() {
	PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(
		new OnDialogListener() {

		    @Override
		    public void onOk() {
			Utils.openGPS(getContext());
		    }

		    @Override
		    public void onCancel() {

		    }
		}, null);
	PopDialogManager.getInstance(getContext()).addDialogID(27);
    }
}

/*
 * Hosts the home screen's user centre page: each button logs a statistics event and asks the
 * ActivityInterface to open a page by numeric id, while the back button and any key return to the
 * previous page. The offline-map button first goes through OutCallNaviManager.requestPermission
 * and is refused with a warning while a navigation route exists.
 */
package com.ellaza.meldeza.launcher.views.view.userpage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.OutCallNaviManager;
import com.meldeza.welink.launcher.R;

/**
 * 主页用户中心页面
 *
 */
public class UserPage extends BasePage implements View.OnClickListener {

	private Context mContext;
	private ActivityInterface mAif;
	private View mView;

	public UserPage(Context context, View view, ActivityInterface activityInterface) {
		super(context, view, activityInterface);
		this.mContext = context;
		this.mAif = activityInterface;
		this.mView = view;
		// The view must contain all five button ids, or findViewById returns null and
		// setOnClickListener throws.
		initView(view);
	}

	/**
	 * 初始化各按钮
	 * 
	 * @param view
	 */
	private void initView(View view) {
		
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		view.findViewById(R.id.img_offline_map).setOnClickListener(this);
		view.findViewById(R.id.img_route).setOnClickListener(this);
		view.findViewById(R.id.img_setting).setOnClickListener(this);
		view.findViewById(R.id.img_help).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 离线地图
		case R.id.img_offline_map:
			// The route check and page switch run only when requestPermission calls filter().
			OutCallNaviManager.requestPermission(new OutCallNaviManager.FilterPhoneFunction() {
				@Override
				public void filter() {
					// An active route blocks the offline map: only the warning is shown and no
					// statistics event is logged.
					if (NaviManager.getNaviManager().isRouteExist()) {
						mAif.showAlert(mContext.getString(R.string.welink_navi_naving_warnings));
					} else {
						StatisticsManager.onEvent_View_OnClick(mContext, "User_OfflineMap");
						mAif.showPage(2, 101, null, false, null, null);
					}
				}
			});
			break;
		// 我的行程
		case R.id.img_route:
			StatisticsManager.onEvent_View_OnClick(mContext, "User_MyTrip");
			mAif.showPage(2, 102, null, false, null, null);
			break;
		// 设置
		case R.id.img_setting:
			StatisticsManager.onEvent_View_OnClick(mContext, "User_Setting");
			mAif.showPage(2, 10014, null, false, null, null);
			break;
		// 帮助
		case R.id.img_help:
			StatisticsManager.onEvent_View_OnClick(mContext, "User_Help");
			mAif.showPage(2, 10023, null, false, null, null);
			break;
		// 返回
		case R.id.iv_back:
			mAif.showPrevious(null);
			break;
		}
	}

	@Override
	public int getMyViewPosition() {
		return 2;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void viewWillAppear(int animResId) {
		super.viewWillAppear(animResId);
		// The background is chosen on every appearance, so a day/night switch takes effect the
		// next time the page is shown.
		if(CommonUtil.isNight()){
			mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_night));
		}else {
			mView.setBackground(mContext.getResources().getDrawable(R.drawable.page_bg_day));
		}

	}

	/**
	 * Consumes every key, not only back, and always returns to the previous page.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		mAif.showPrevious(null);
		return true;
	}
}
